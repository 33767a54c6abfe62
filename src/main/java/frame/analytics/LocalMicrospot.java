package frame.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The tracking points counted on the device: how many times each event happened since the last upload.
 */
public class LocalMicrospot {

	private final JSONObject spots;

	LocalMicrospot(JSONObject spots) {
		this.spots = spots;
	}

	/** The number of events counted. */
	public int getCount() {
		int count = 0;
		for (Iterator<String> keys = spots.keys(); keys.hasNext();) {
			count += spots.optInt(keys.next());
		}
		return count;
	}

	/** Event name to count, as sent to the analytics server. */
	public JSONObject getSpots() {
		return spots;
	}

	/** A copy of the counts, taking away those of sent (events counted while it was sent stay). */
	LocalMicrospot minus(LocalMicrospot sent) {
		JSONObject left = new JSONObject();
		for (Iterator<String> keys = spots.keys(); keys.hasNext();) {
			String key = keys.next();
			int count = spots.optInt(key) - sent.spots.optInt(key);
			if (count > 0) {
				try {
					left.put(key, count);
				} catch (JSONException ignored) {
				}
			}
		}
		return new LocalMicrospot(left);
	}
}
