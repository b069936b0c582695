/*
 * Wraps a mutable org.json JSONObject: the put overloads store under a key and the getters read
 * back, and every JSONException is printed and swallowed. On a failure the getters return 0,
 * false, an empty string or null, so isMember is the way to tell a missing key from a stored
 * default. Value(JSONObject), getValue and getValueArray wrap the existing JSON objects without
 * copying, so writes through a returned wrapper show up in the parent. Nested Value and ValueArray
 * are stored as their inner JSON so they serialize as plain JSON.
 */
package taltanor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Value
{
	private JSONObject m_JsonObj = null;

	/**
	 * Malformed JSON yields an empty object rather than a failure, so a Value built from a string
	 * always holds a usable object.
	 */
	public Value(String json)
	{
		try {
			m_JsonObj = new JSONObject(json);
		} catch (JSONException e) 
		{
			e.printStackTrace();
			m_JsonObj = new JSONObject();
		}
	}
	
	public Value()
	{
		m_JsonObj = new JSONObject();
	}

	/**
	 * Unlike the constructor, a parse failure here keeps the previous contents unchanged.
	 */
	public void SetJson(String json)
	{
		try {
			m_JsonObj = new JSONObject(json);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	public Object GetObject()	{ return m_JsonObj; }

	/**
	 * Stores the given reference itself, so the caller and this Value share one object.
	 */
	public Value(JSONObject v)
	{
		m_JsonObj = v;
	}

	public void put(String name, boolean value)
	{
		try {
			m_JsonObj.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void put(String name, double value)
	{
		try {
			m_JsonObj.put(name,value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void put(String name, int value)
	{
		try {
			m_JsonObj.put(name,value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void put(String name, long value)
	{
		try {
			m_JsonObj.put(name,value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Overload resolution picks the more specific Value, ValueArray and String overloads where
	 * they apply; this one takes everything else as is.
	 */
	public void put(String name, Object value)
	{
		try {
			m_JsonObj.put(name,value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void put(String name, ValueArray value)
	{
		try {
			m_JsonObj.put(name,value.GetArrayObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void put(String name, String value)
	{
		try {
			m_JsonObj.put(name,value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stores the inner JSONObject rather than the wrapper, so toString prints nested JSON instead
	 * of the wrapper's default text.
	 */
	public void put(String name, Value value)
	{
		try {
			m_JsonObj.put(name,value.GetObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void put(String name, byte value)
	{
		try {
			// Masking widens the byte as unsigned: (byte)-1 is stored as 255.
			m_JsonObj.put(name,value & 0xFF);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing key or an unconvertible value gives 0.0 here, which is the same as a stored zero.
	 */
	public double getDouble(String name)
	{
		double r = 0.0;
		try {
			r = m_JsonObj.getDouble(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public boolean getBoolean(String name)
	{
		boolean r =  false;
		try {
			r = m_JsonObj.getBoolean(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public int getInt(String name)
	{
		int r = 0;
		try {
			r = m_JsonObj.getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	public long getLong(String name)
	{
		long r = 0;
		try {
			r = m_JsonObj.getLong(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public String getString(String name)
	{
		String r = "";
		try {
			r = m_JsonObj.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}

	// Creates and stores an empty array when the member is missing
	public ValueArray getValueArray(String name)
	{
		try {
			// A member that exists but is not an array makes getJSONArray throw, and the method
			// then returns null instead of replacing it.
			if (m_JsonObj.has(name)) {
				return new ValueArray(m_JsonObj.getJSONArray(name));
			}
			else
			{
				JSONArray o = new JSONArray();
				m_JsonObj.put(name,o);
				return new ValueArray(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null when the key is missing or does not hold an object.
	 */
	public Value getValue(String name)
	{
		try {
			return new Value (m_JsonObj.getJSONObject(name));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public byte getByte(String name)
	{
		byte r = 0;
		try {
			// Narrowing reverses the unsigned store in put(byte): 255 reads back as -1, and 300
			// reads as 44 because only the low 8 bits remain.
			r = (byte)m_JsonObj.getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public boolean isMember(String name)
	{
		return m_JsonObj.has(name);
	}
	
	@Override
	public String toString()
	{
		return m_JsonObj.toString();
	}

}
