/*
 * Wraps an org.json JSONArray with append and indexed put overloads and index-based getters that
 * print a JSONException and return 0, false, an empty string or null. An array passed to the
 * constructor is shared and not copied, so arrays taken from a Value through getValueArray edit
 * that Value's data. The append overloads for boolean, int, long, Object, Value and byte have no
 * catch; the double append and every indexed put catch JSONException.
 */
package taltanor;

import org.json.JSONArray;
import org.json.JSONException;

public class ValueArray 
{
	private JSONArray mJsonArray = null;

	public ValueArray()
	{
		mJsonArray = new JSONArray();
	}
	
	public ValueArray(JSONArray obj)
	{
		mJsonArray = obj;
	}
	
	public JSONArray GetArrayObject()
	{
		return mJsonArray;
	}

	/**
	 * Removes elements in place from the front instead of swapping in a new array, so every other
	 * holder of the same JSONArray, such as a parent Value, also sees it emptied.
	 */
	public void clear()
	{
		if(null!=mJsonArray) {
			while (mJsonArray.length() > 0) {
				mJsonArray.remove(0);
			}
		}
	}

	public int length()
	{
		return mJsonArray.length();
	}
	
	public void put(boolean  value)
	{
		mJsonArray.put(value);
	}
	
	/**
	 * JSONArray.put(double) throws JSONException for NaN or infinite values, which is why only
	 * this append needs a catch.
	 */
	public void put(double  value)
	{
		try {
			mJsonArray.put(value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void put(int value)
	{
		mJsonArray.put(value);
	}
	
	public void put(long value)
	{
		mJsonArray.put(value);
	}
	
	public void put(Object value)
	{
		mJsonArray.put(value);
	}
	
	/**
	 * Appends the inner JSONObject so that the element serializes as plain JSON.
	 */
	public void put(Value value)
	{
		mJsonArray.put(value.GetObject());
	}

	public void put(byte value)
	{
		// Stored unsigned, as in Value.put(String, byte): (byte)-128 becomes 128.
		mJsonArray.put(value & 0xFF);
	}
	
	/**
	 * In org.json an index past the end pads the gap with nulls, for example put(3, true) on an
	 * empty array gives [null,null,null,true], while a negative index throws and is caught here.
	 */
	public void put(int index,boolean  value)
	{
		try {
			mJsonArray.put(index, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void put(int index,double  value)
	{
		try {
			mJsonArray.put(index, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void put(int index,int value)
	{
		try {
			mJsonArray.put(index, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void put(int index,long value)
	{
		try {
			mJsonArray.put(index, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void put(int index,Object value)
	{
		try {
			mJsonArray.put(index, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void put(int index,  byte value)
	{
		try {
			mJsonArray.put(index, value & 0xFF);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for an out-of-range index, which is the same result as a stored JSON null.
	 */
	public Object get(int index)
	{
		Object r =  null;
		try {
			r = mJsonArray.get(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public boolean getBoolean(int index)
	{
		boolean r = false;
		try {
			r = mJsonArray.getBoolean(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public double getDouble(int index)
	{
		double r = 0.0f;
		try {
			r = mJsonArray.getDouble(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public int getInt(int index)
	{
		int r = 0;
		try {
			r = mJsonArray.getInt(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public long getLong(int index)
	{
		long r = 0l;
		try {
			r = mJsonArray.getLong(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public String getString(int index)
	{
		String r = "";
		try {
			r = mJsonArray.getString(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	/**
	 * Wraps the nested array without copying it, so changes reach this array's element.
	 */
	public ValueArray getValueArray(int index)
	{
		try {
			return new ValueArray(mJsonArray.getJSONArray(index));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Value getValue(int index)
	{
		try {
			return new Value (mJsonArray.getJSONObject(index));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Narrows as Value.getByte does, so 200 reads back as -56, and any failure returns 0.
	 */
	public byte getByte(int index)
	{
		try {
			return (byte)mJsonArray.getInt(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public String toString()
	{
		return mJsonArray.toString();
	}
}
