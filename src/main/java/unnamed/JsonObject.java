package unnamed;

import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object: a request built for the server or a response read from it; hands on to org.json.
 * The get methods throw JsonException when the key is absent or holds another type; the opt
 * methods return the default ("" when none is given) instead.
 */
public final class JsonObject {

	private final JSONObject object;

	public JsonObject() {
		object = new JSONObject();
	}

	/**
	 * Parses JSON text; null or malformed text throws JsonException.
	 */
	public JsonObject(final String source) throws JsonException {
		if (source == null) {
			throw new JsonException("No JSON text");
		}
		try {
			object = new JSONObject(source);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	JsonObject(final JSONObject object) {
		this.object = object;
	}

	public boolean has(final String key) {
		return object.has(key);
	}

	/**
	 * Returns the value as String, Boolean, Integer, Long, Double, JsonObject or JsonArray; a JSON
	 * null comes back as a non-null object whose toString() is "null".
	 */
	public Object get(final String key) throws JsonException {
		try {
			return wrap(object.get(key));
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public JsonArray getArray(final String key) throws JsonException {
		try {
			return new JsonArray(object.getJSONArray(key));
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public boolean getBoolean(final String key) throws JsonException {
		try {
			return object.getBoolean(key);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public int getInt(final String key) throws JsonException {
		try {
			return object.getInt(key);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public long getLong(final String key) throws JsonException {
		try {
			return object.getLong(key);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public String getString(final String key) throws JsonException {
		try {
			return object.getString(key);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public String optString(final String key) {
		return object.optString(key);
	}

	public String optString(final String key, final String defaultValue) {
		return object.optString(key, defaultValue);
	}

	/**
	 * A null value removes the key.
	 */
	public void put(final String key, final String value) throws JsonException {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public void put(final String key, final int value) throws JsonException {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	/**
	 * Writes the object as compact JSON text; the writer is not flushed or closed.
	 */
	public void write(final Writer writer) throws JsonException {
		try {
			object.write(writer);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	final JSONObject unwrap() {
		return object;
	}

	/**
	 * Turns a value from org.json into this package's form: objects and arrays are wrapped.
	 */
	static Object wrap(final Object value) {
		if (value instanceof JSONObject) {
			return new JsonObject((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return new JsonArray((JSONArray) value);
		}
		return value;
	}
}
