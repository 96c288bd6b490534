package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.JSONWriter;

/**
 * Writes JSON text to a Writer as it goes (object, key, value, endObject...); hands on to
 * org.json. Its static encode and decode turn one value into UTF-8 JSON bytes and back, as the
 * record store keeps its values.
 */
public final class JsonWriter {

	private final JSONWriter writer;

	public JsonWriter(final Writer out) {
		writer = new JSONWriter(out);
	}

	public void object() throws JsonException {
		try {
			writer.object();
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public void endObject() throws JsonException {
		try {
			writer.endObject();
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public void array() throws JsonException {
		try {
			writer.array();
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public void endArray() throws JsonException {
		try {
			writer.endArray();
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public void key(final String key) throws JsonException {
		try {
			writer.key(key);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public void value(final long value) throws JsonException {
		try {
			writer.value(value);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public void value(final String value) throws JsonException {
		try {
			writer.value(value);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	/**
	 * Encodes one value (String, Boolean, number, JsonObject, JsonArray, Hashtable, Vector or
	 * null) as UTF-8 JSON text.
	 */
	public static byte[] encode(final Object value) {
		Object plain = value;
		if (value instanceof JsonObject) {
			plain = ((JsonObject) value).unwrap();
		} else if (value instanceof JsonArray) {
			plain = ((JsonArray) value).unwrap();
		}
		try {
			return JSONObject.valueToString(plain).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Decodes what encode wrote. Zero bytes (an entry stored empty) and JSON null give null;
	 * text that is not JSON throws JsonException.
	 */
	public static Object decode(final byte[] data) throws IOException {
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			final Object value = new JSONTokener(new String(data, "UTF-8")).nextValue();
			return JSONObject.NULL.equals(value) ? null : JsonObject.wrap(value);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}
}
