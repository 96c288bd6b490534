/*
 * Wraps an org.json JSONArray so callers see JsonObject and JsonException instead of the library's
 * types; each JSONException is rethrown with the same message.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array read from the server; hands on to org.json.
 */
public final class JsonArray {

	private final JSONArray array;

	JsonArray(final JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public JsonObject getObject(final int index) throws JsonException {
		try {
			return new JsonObject(array.getJSONObject(index));
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	public String getString(final int index) throws JsonException {
		try {
			return array.getString(index);
		} catch (JSONException e) {
			throw new JsonException(e.getMessage());
		}
	}

	/**
	 * Lets JsonWriter.encode reach the library array.
	 */
	final JSONArray unwrap() {
		return array;
	}
}
