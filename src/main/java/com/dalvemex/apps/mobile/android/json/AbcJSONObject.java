package com.dalvemex.apps.mobile.android.json;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A serializable JSON object whose get methods return a default value (null, 0 or false) instead of
 * throwing when the value for the key is absent or null.
 */
public class AbcJSONObject implements AbcJSON {
	
	private static final long serialVersionUID = 8106924656292109930L;
	
	/**
	 * The JSON null marker; put it to store an explicit null that has(key) still reports.
	 */
	public static final Object NULL = JSONObject.NULL;

    /**
     * Kept transient because JSONObject is not serializable; writeObject and readObject carry it
     * as its string form.
     */
    private transient JSONObject jsonObject;
	
	public AbcJSONObject() {
		jsonObject = new JSONObject();
	}

	public AbcJSONObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
	
	public AbcJSONObject(String serializedForm) throws AbcJSONException {
		try {
			jsonObject = new JSONObject(serializedForm);
		} catch (JSONException e) {
			throw new AbcJSONException("Error de-serializing string", e);
		}
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	
	public boolean isArray() {
		return false;
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		oos.writeObject(jsonObject.toString());
	}

	/**
	 * Reads the parts in the order writeObject wrote them; a bad string is raised as the unchecked
	 * AbcJSONException.
	 */
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
        try {
			jsonObject = new JSONObject((String)ois.readObject());
		} catch (JSONException e) {
			throw new AbcJSONException("error reading serialized form off stream", e);
		}
	}

	/**
	 * Get the string representation of this json object.
	 * 
	 */
	@Override
	public String toString() {
		return jsonObject.toString();
	}
	
	/**
	 * Get string representation of json object with prettied up format.
	 */
    public String toString(int tab) {
		String str = "";
		try {
			str = jsonObject.toString(tab);
		} catch (JSONException e) {
			// ignore
		}
		return str;
	}
		
	/**
	 * False for a missing key and for a key set to JSON null, so both give the getters' default.
	 */
	private boolean isThere(String key) {
		return jsonObject.has(key) && !jsonObject.isNull(key);
	}

	/**
	 * Get the string for the key specified or return null if the key is absent or the value is null.
	 * 
	 * @param key
	 */
	public String getString(String key) {
		String result = null;
		if (!isThere(key)) {
			result = null;
		} else {
			try {
				result = jsonObject.getString(key);
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}
	
	/**
	 * Get the int for the key specified or return 0 if the key is absent or the value is null.
	 * 
	 * @param key
	 */
	public int getInt(String key) {
		// 0 also results when the value cannot be converted to an int, so absence and a stored
		// zero look the same.
		int result = 0;
		if (!isThere(key)) {
			result = 0;
		} else {
			try {
				result = jsonObject.getInt(key);
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}
	
	/**
	 * Get the long for the key specified or return 0 if the key is absent or the value is null.
	 * 
	 * @param key
	 */
	public long getLong(String key) {
		long result = 0;
		if (!isThere(key)) {
			result = 0;
		} else {
			try {
				result = jsonObject.getLong(key);
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}
	
	/**
	 * Get the boolean for the key specified or return 'false' if the key is absent or the value is null.
	 * 
	 * @param key
	 */
	public boolean getBoolean(String key) {
		// A value that is not a boolean or boolean string also yields false.
		boolean result = false;
		if (!isThere(key)) {
			result = false;
		} else {
			try {
				result = jsonObject.getBoolean(key);
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}
	
	/**
	 * Get the double for the key specified or return 0.0 if the key is absent or the value is null.
	 * 
	 * @param key
	 */
	public double getDouble(String key) {
		double result = 0.0;
		if (!isThere(key)) {
			result = 0.0;
		} else {
			try {
				result = jsonObject.getDouble(key);
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}
	
	/**
	 * Get the JSONObject associated with the key or null if it's absent or set to null.
	 * 
	 * @param key
	 */
	public JSONObject getJSONObject(String key) {
		JSONObject result = null;
		if (!isThere(key)) {
			result = null;
		} else {
			try {
				result = jsonObject.getJSONObject(key);
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}
	
	/**
	 * Get the AbcJSONObject associated with the key or null if it's absent or set to null.
	 * 
	 * @param key
	 */
	public AbcJSONObject getAbcJSONObject(String key) {
		AbcJSONObject result = null;
		if (!isThere(key)) {
			result = null;
		} else {
			try {
				// The new wrapper shares the nested JSONObject, so writes through it change this
				// object.
				result = new AbcJSONObject(jsonObject.getJSONObject(key));
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}

	/**
	 * Get the JSONArray associated with the key or null if it's absent or set to null.
	 * 
	 * @param key
	 */
	public JSONArray getJSONArray(String key) {
		JSONArray result = null;
		if (!isThere(key)) {
			result = null;
		} else {
			try {
				result = jsonObject.getJSONArray(key);
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}

	/**
	 * Get the AbcJSONArray associated with the key or null if it's absent or set to null.
	 * 
	 * @param key
	 */
	public AbcJSONArray getAbcJSONArray(String key) {
		AbcJSONArray result = null;
		if (!isThere(key)) {
			result = null;
		} else {
			try {
				result = new AbcJSONArray(jsonObject.getJSONArray(key));
			} catch (JSONException e) {
				// ignore
			}
		}
		return result;
	}
	
	/**
	 * True even when the key maps to JSON null, unlike the getters.
	 */
	public boolean has(String key) {
		return jsonObject.has(key);
	}
	
	public boolean isNull(String key) {
		return jsonObject.isNull(key);
	}
	
	public String optString(String key, String def) {
		return jsonObject.optString(key, def);
	}
	
	public String optString(String key) {
		return jsonObject.optString(key);
	}
	
	public double optDouble(String key) {
		return jsonObject.optDouble(key);
	}
	
	public double optDouble(String key, double def) {
		return jsonObject.optDouble(key, def);
	}
	
	/**
	 * A JSONException, such as a null key, is swallowed and the object is left unchanged.
	 */
	public AbcJSONObject put(String key, Object obj) {
		try {
			jsonObject.put(key, obj);
		} catch (JSONException e) {
			// ignore
		}
		return this;
	}
	
	public AbcJSONObject put(String key, AbcJSONObject obj) {
		try {
			// Stores the wrapped JSONObject itself, so later changes through obj show up here.
			jsonObject.put(key, obj.getJSONObject());
		} catch (JSONException e) {
			// ignore
		}
		return this;
	}

	public AbcJSONObject put(String key, AbcJSONArray obj) {
		try {
			jsonObject.put(key, obj.getJSONArray());
		} catch (JSONException e) {
			// ignore
		}
		return this;
	}

    public Iterator<String> keys() {
		return jsonObject.keys();
	}
}
