/*
 * Builds UploadRequest objects for analytics uploads but never sends them. reportLegacy and
 * reportUser wrap a JSON body and pass it through buildRequest, which attaches fixed and app
 * headers and tags the request with ReportTask. reportEvent instead puts signed parameters into
 * the header map and tags the request with ParamUploadTask. Callers decide when a returned request
 * is executed.
 */
package frame.analytics.net;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.User;

import frame.analytics.config.AppConfig;
import frame.analytics.config.UrlProvider;
import frame.analytics.report.ReportTask;
import frame.net.UploadRequest;
import frame.upload.task.ParamUploadTask;
import frame.storage.Hasher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

	private static final Class eventClass = ReportTask.class;
	private static final Class dataClass = ParamUploadTask.class;

	/**
	 * The header values include AppConfig.version and AppConfig.deviceId, and the JSON text is
	 * handed to setEncoding as the payload.
	 */
	private static UploadRequest buildRequest(String url, String data) {

		UploadRequest request = new UploadRequest(url);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put(StringHelper.decode(""), StringHelper.decode(""));
		headers.put(StringHelper.decode(""), StringHelper.decode(""));
		headers.put(StringHelper.decode(""), StringHelper.decode(""));
		headers.put(StringHelper.decode(""), AppConfig.version);
		headers.put(StringHelper.decode(""), AppConfig.deviceId);
		request.setHeaders(headers);
		request.setEncoding(data);
		request.setTaskClass(eventClass);
		return request;
	}

	@Deprecated
	public static UploadRequest reportLegacy(String data) {

		JSONObject json = new JSONObject();
		// If put fails, the exception is only printed, and the request is still built from
		// whatever the object holds.
		try {
			json.put(StringHelper.decode(""), data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest(UrlProvider.instance.deprecatedUrl, json.toString());
	}

	public static UploadRequest reportUser(User user, boolean isTourist, JSONObject extraData) {

		JSONObject json = new JSONObject();
		try {
			// With a null user, only the extra data is sent; when a user is present, the tourist
			// flag is encoded as 1 or 0.
			if (user != null) {
				json.put(StringHelper.decode(""), user.getUserId());
				json.put(StringHelper.decode(""), user.getPlatform());
				json.put(StringHelper.decode(""), user.getCoin());
				json.put(StringHelper.decode(""), isTourist ? 1 : 0);
			}
			json.put(StringHelper.decode(""), extraData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest(UrlProvider.instance.url, json.toString());
	}

	public static UploadRequest reportEvent(String id, String category, String action, String label, String token,
											String platform, Double price) {

		// The timestamp is in whole seconds, so 12345678 ms becomes 12345. token must be non-null
		// because it is lower-cased before hashing.
		String time = String.valueOf((System.currentTimeMillis() / 1000));
		String hash = Hasher.hash(token.toLowerCase());
		// The signature hashes the platform, the timestamp, the token hash and the action, joined
		// with decoded separators; reordering these parts changes the result.
		String signKey = StringHelper.decode("") + platform + StringHelper.decode("") + time + StringHelper.decode("") + hash + StringHelper.decode("") + action;
		signKey = Hasher.hash(signKey);
		Map<String, String> params = new HashMap<String, String>();
		params.put(StringHelper.decode(""), "");
		params.put(StringHelper.decode(""), id);
		params.put(StringHelper.decode(""), hash);
		params.put(StringHelper.decode(""), time);
		params.put(StringHelper.decode(""), platform);
		params.put(StringHelper.decode(""), signKey);
		params.put(StringHelper.decode(""), StringHelper.decode(""));
		params.put(StringHelper.decode(""), category);
		params.put(StringHelper.decode(""), StringHelper.decode(""));
		params.put(StringHelper.decode(""), label);
		// A null or non-positive price leaves the parameter out. Otherwise the price is scaled by
		// 10000 and truncated, so 2.5 becomes 25000.
		if (price != null && price > 0) {
			price = price * 10000;
			params.put(StringHelper.decode(""), String.valueOf(price.intValue()));
		}
		// The URL comes from a decoded template in which the event id replaces a decoded
		// placeholder.
		String url = StringHelper.decode("").replace(StringHelper.decode(""), id);
		UploadRequest request = new UploadRequest(url);
		request.setHeaders(params);
		request.setTaskClass(dataClass);
		return request;
	}
}
