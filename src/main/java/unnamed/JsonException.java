package unnamed;

import java.io.IOException;

/**
 * Thrown where the JSON library fails: a missing key or a value of the wrong type, text that is
 * not JSON, or a writer used out of order. It is an IOException because the service reports
 * every JSON failure as a failed transfer.
 */
public class JsonException extends IOException {

	public JsonException(final String message) {
		super(message);
	}
}
