package com.dalvemex.apps.mobile.android.json;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A serializable JSON array whose get methods return null (or 0) instead of throwing when the
 * value at the index is absent or null.
 */
public class AbcJSONArray implements AbcJSON {
	
	private static final long serialVersionUID = 1876216106047528153L;

	/**
	 * Kept transient because JSONArray is not serializable; writeObject and readObject carry it as
	 * its string form.
	 */
	private transient JSONArray jsonArray;

	public AbcJSONArray() {
		jsonArray = new JSONArray();
	}

	public AbcJSONArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}
	
	public AbcJSONArray(String serializedForm) throws AbcJSONException {
		try {
			jsonArray = new JSONArray(serializedForm);
		} catch (JSONException e) {
			throw new AbcJSONException("Error de-serializing string", e);
		}
	}

	
	public boolean isArray() {
		return true;
	}
	
	/**
	 * Get the JSONArray that is used to store data.
	 * 
	 * @return
	 */
	public JSONArray getJSONArray() {
		return jsonArray;
	}

	/**
	 * Writes the default fields, then the array as a JSON string; readObject must read the same
	 * two parts in this order.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		oos.writeObject(jsonArray.toString());
	}

	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException, JSONException {
		ois.defaultReadObject();
		jsonArray = new JSONArray((String)ois.readObject());
	}

	/**
	 * Get the string representation of this json object.
	 * 
	 */
	@Override
	public String toString() {
		return jsonArray.toString();
	}
	
	/**
	 * Returns an empty string instead of throwing if the array cannot be rendered with the given
	 * indent.
	 */
	public String toString(int tab) {
		String s = "";
		try {
			s = jsonArray.toString(tab);
		} catch (JSONException e) {
			// ignore
		}
		return s;
	}
	
	/**
	 * True only when the index holds a non-null value; a missing index reads the same as a JSON
	 * null.
	 */
	private boolean isThere(int index) {
		return jsonArray.length() >= index  && !jsonArray.isNull(index);
	}
	

	/**
	 * Return the length of this array.
	 * 
	 * @return
	 */
	public int length() {
		return jsonArray.length();
	}

	/**
	 * Return the index of the first object equal to the object passed in.  Return -1 if no
	 * such object is found.
	 * 
	 * @param obj
	 * @return
	 */
	public int indexOf(Object obj) {
		// Stays -1 when no element matches or the array is empty.
		int rcode = -1;
		
		for (int i = 0; i < this.length(); i++) {
			Object o = this.get(i);
			// A JSON null element compares through JSONObject.NULL, while an element get cannot
			// read comes back as null and matches only a null obj.
			if (o == null ? obj == null : o.equals(obj)) {
				rcode = i;
				break;
			}
		}
		
		return rcode;
	}
	
	/**
	 * Put an object in the array.  If the index is one index beyond the end of this array, it will
	 * be added to the end of the array.
	 * 
	 * 
	 * @param index
	 * @param obj
	 * @return
	 */
	public AbcJSONArray put(int index, Object obj) {
		// A JSONException is swallowed, so a failed put leaves the array unchanged and still
		// returns this for chaining.
		try {
			jsonArray.put(index, obj);
		} catch (JSONException e) {
			// ignore
		}
		return this;
	}

	/**
	 * Put an object in the array.  If the index is one index beyond the end of this array, it will
	 * be added to the end of the array.
	 * 
	 * 
	 * @param index
	 * @param obj
	 * @return
	 */
	public AbcJSONArray put(int index, AbcJSONArray obj) {
		try {
			// Stores the wrapped JSONArray itself, so later changes through obj show up in this
			// array.
			jsonArray.put(index, obj.getJSONArray());
		} catch (JSONException e) {
			// ignore
		}
		return this;
	}

	/**
	 * Put an object in the array.  If the index is one index beyond the end of this array, it will
	 * be added to the end of the array.
	 * 
	 * 
	 * @param index
	 * @param obj
	 * @return
	 */
	public AbcJSONArray put(int index, AbcJSONObject obj) {
		try {
			jsonArray.put(index, obj.getJSONObject());
		} catch (JSONException e) {
			// ignore
		}
		return this;
	}

	public String optString(int index) {
		return jsonArray.optString(index);
	}

	public String optString(int index, String def) {
		return jsonArray.optString(index, def);
	}
	
	public Object opt(int index) {
		return jsonArray.opt(index);
	}
	
	/**
	 * Returns null rather than throwing when the index cannot be read.
	 */
	public Object get(int index) {
		Object o = null;
		try {
			o = jsonArray.get(index);
		} catch (JSONException e) {
			// ignore
		}
		return o;
	}
	
	/**
	 * Returns null for a missing or JSON-null index, and also when the value cannot be read as a
	 * string.
	 */
	public String getString(int index) {
		String result = null;
		if (!isThere(index)) {
			result = null;
		} else {
			try {
				result = jsonArray.getString(index);
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}
	
	/**
	 * Returns 0 for a missing, null or non-numeric value, so 0 cannot be told apart from absence.
	 */
	public int getInt(int index) {
		int result = 0;
		if (!isThere(index)) {
			result = 0;
		} else {
			try {
				result = jsonArray.getInt(index);
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}
	
	public JSONObject getJSONObject(int index) {
		JSONObject result = null;
		if (!isThere(index)) {
			result = null;
		} else {
			try {
				result = jsonArray.getJSONObject(index);
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}
	
	public AbcJSONObject getAbcJSONObject(int index) {
		AbcJSONObject result = null;
		if (!isThere(index)) {
			result = null;
		} else {
			try {
				// The new wrapper shares the nested JSONObject, so writes through it change this
				// array.
				result = new AbcJSONObject(jsonArray.getJSONObject(index));
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}

	public JSONArray getJSONArray(int index) {
		JSONArray result = null;
		if (!isThere(index)) {
			result = null;
		} else {
			try {
				result = jsonArray.getJSONArray(index);
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}

	public AbcJSONArray getAbcJSONArray(int index) {
		AbcJSONArray result = null;
		if (!isThere(index)) {
			result = null;
		} else {
			try {
				result = new AbcJSONArray(jsonArray.getJSONArray(index));
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}
	
	/**
	 * Create a JSON array from the values provided by the List passed in.
	 * 
	 * @param <T>
	 * @param values
	 * @return
	 */
	public static <T> AbcJSONArray toArray(List<T> values) {
		// Create array from list
		AbcJSONArray array = new AbcJSONArray();
		// Appending at length() adds each value to the end, keeping the list order.
		for (T value : values) {
			array.put(array.length(), value);
		}
		return array;
	}
	
	/**
	 * Appends each element's string to values; a string that does not parse adds nothing, and a
	 * null element adds null.
	 */
	public static void toList(String json, List<String> values) {
		try {
			AbcJSONArray array = new AbcJSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				values.add(array.getString(i));
			}
		} catch (AbcJSONException e) {
			// ignore
		}
	}
}
