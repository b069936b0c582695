/*
 * Covers Value and ValueArray as JSON-backed containers: typed put and get, round trips through
 * toString, defaults for missing entries and in-place updates by index.
 */
package taltanor;

import static org.junit.Assert.*;

import org.junit.Test;

public class ValueTest
{
	@Test
	public void buildAndReadValue()
	{
		Value v = new Value();
		v.put("b", true);
		v.put("d", 1.5);
		v.put("i", 7);
		v.put("l", 1L << 40);
		v.put("s", "text");
		// The byte is stored unsigned, so 0xC8 reads back as the int 200 and as the same byte
		// through getByte.
		v.put("y", (byte)0xC8);
		v.put("v", new Value("{\"x\":1}"));
		ValueArray a = new ValueArray();
		a.put(3);
		v.put("a", a);
		assertTrue(v.getBoolean("b"));
		assertEquals(1.5, v.getDouble("d"), 0);
		assertEquals(7, v.getInt("i"));
		assertEquals(1L << 40, v.getLong("l"));
		assertEquals("text", v.getString("s"));
		assertEquals(200, v.getInt("y"));
		assertEquals((byte)0xC8, v.getByte("y"));
		assertEquals(1, v.getValue("v").getInt("x"));
		assertEquals(3, v.getValueArray("a").getInt(0));
		assertTrue(v.isMember("s"));
		assertFalse(v.isMember("t"));

		// Rebuilding from the JSON text keeps the 2^40 long exact and keeps nested objects.
		Value copy = new Value(v.toString());
		assertEquals(1L << 40, copy.getLong("l"));
		assertEquals(1, copy.getValue("v").getInt("x"));
		copy.SetJson("{\"k\":\"w\"}");
		assertEquals("{\"k\":\"w\"}", copy.toString());
		// SetJson ignores malformed text and leaves the earlier content in place.
		copy.SetJson("{bad");
		assertEquals("{\"k\":\"w\"}", copy.toString());
	}

	@Test
	public void missingMemberGivesDefaultAndMissingArrayIsStored()
	{
		// Malformed text passed to the constructor yields an empty object, so every lookup below
		// falls back to false, zero, an empty string or null.
		Value v = new Value("{bad");
		assertFalse(v.getBoolean("n"));
		assertEquals(0, v.getDouble("n"), 0);
		assertEquals(0, v.getInt("n"));
		assertEquals(0, v.getLong("n"));
		assertEquals("", v.getString("n"));
		assertEquals(0, v.getByte("n"));
		assertNull(v.getValue("n"));
		// A missing array is created and stored in the parent, so a put on it shows up in the
		// parent's JSON.
		v.getValueArray("list").put(5);
		assertEquals("{\"list\":[5]}", v.toString());
		assertEquals(5, v.getValueArray("list").getInt(0));
	}

	@Test
	public void buildAndReadValueArray()
	{
		ValueArray a = new ValueArray();
		a.put(true);
		a.put(2.5);
		a.put(9);
		a.put(1L << 40);
		a.put("s");
		a.put((byte)0xC8);
		a.put(new Value("{\"x\":1}"));
		ValueArray inner = new ValueArray();
		inner.put(4);
		// A nested array is added through its GetArrayObject result and reads back as a
		// ValueArray.
		a.put(inner.GetArrayObject());
		assertEquals(8, a.length());
		assertEquals("[true,2.5,9,1099511627776,\"s\",200,{\"x\":1},[4]]", a.toString());
		assertTrue(a.getBoolean(0));
		assertEquals(2.5, a.getDouble(1), 0);
		assertEquals(9, a.getInt(2));
		assertEquals(1L << 40, a.getLong(3));
		assertEquals("s", a.getString(4));
		assertEquals((byte)0xC8, a.getByte(5));
		assertEquals(1, a.getValue(6).getInt("x"));
		assertEquals(4, a.getValueArray(7).getInt(0));
		assertEquals(9, a.get(2));

		// Indexed put replaces the entry in place; 0xFF is written as 255.
		a.put(0, false);
		a.put(1, 0.5);
		a.put(2, 3);
		a.put(3, 4L);
		a.put(4, "t");
		a.put(5, (byte)0xFF);
		assertEquals("[false,0.5,3,4,\"t\",255,{\"x\":1},[4]]", a.toString());
		// An out-of-range index returns 0 or null instead of throwing.
		assertEquals(0, a.getInt(99));
		assertNull(a.getValue(99));
		a.clear();
		assertEquals(0, a.length());
	}
}
