package frame.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a server answer (null when the request failed) and its JSON root, parsed once so that
 * changes made to it by one reader are seen by the next.
 */
public class HttpResponse {

	private final String body;
	private JSONObject json;
	private boolean parsed;

	public HttpResponse(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	/** The JSON root of the body, or null when there is no body or it is not a JSON object. */
	public synchronized JSONObject getJson() {
		if (!parsed) {
			parsed = true;
			if (body != null) {
				try {
					json = new JSONObject(body.trim());
				} catch (JSONException e) {
					json = null;
				}
			}
		}
		return json;
	}

	public JSONObject getJsonObject() {
		return getJson();
	}

	public JSONObject getJsonBody() {
		return getJson();
	}

	/** A text field of the JSON root ("" when absent). */
	public String getString(String key) {
		JSONObject root = getJson();
		return root == null ? "" : root.optString(key);
	}

	public String getMessage(String key) {
		return getString(key);
	}

	public String getErrorMessage(String key) {
		return getString(key);
	}
}
