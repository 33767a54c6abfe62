/*
 * Sends a byte or string body by HTTP POST with Apache Commons HttpClient and wraps the result in
 * HttpResponse. Headers come from the caller's map, and an optional proxy comes from SharedPrefs.
 * Every exception, non-200 status or blank body yields an HttpResponse holding null rather than a
 * thrown error.
 */
package frame.analytics.net;

import android.text.TextUtils;

import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import cn.pelderix.meetoftuhao.StringHelper;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.HttpHost;

public class HttpSender {

	/**
	 * Read once per post, just before execution; nothing in this class changes it after
	 * construction.
	 */
	private Boolean cancelled = false;
	/**
	 * Both limits are in milliseconds, so 20000 means 20 seconds.
	 */
	private int connectTimeout = 20000;
	private int readTimeout = 20000;

	public HttpSender() {
	}

	public HttpSender(Boolean cancelled) {
		this.cancelled = cancelled;
	}

	public HttpResponse post(String sUrl, Map<String, String> param, String sBody, String charsetName) {

		try {
			Logger.log(StringHelper.decode(""), sBody);
			// The string is encoded with a decoded charset name before delegating; if that charset
			// is unsupported, the null response is returned.
			return post(sUrl, param, sBody.getBytes(StringHelper.decode("")), charsetName);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpResponse httpResponse = new HttpResponse(null);
		return httpResponse;
	}

	public HttpResponse post(String sUrl, Map<String, String> param, byte[] bArray, String charsetName) {

		Logger.log(StringHelper.decode(""), sUrl);
		try {
			String body = null;
			long startTime = System.currentTimeMillis();
			PostMethod method = new PostMethod(sUrl);
			ByteArrayRequestEntity rq = new ByteArrayRequestEntity(bArray, charsetName);
			method.setRequestEntity(rq);

			if (param != null) {
				Iterator<Entry<String, String>> iterator = param.entrySet().iterator();
				for(;iterator.hasNext();) {
					Entry<String, String> entry = iterator.next();
					String key = entry.getKey();
					// Entries with a null or empty key are skipped rather than sent as headers.
					if (!TextUtils.isEmpty(key)) {
						method.setRequestHeader(key, entry.getValue());
					}
				}
			}
			HttpClient client = new HttpClient();
			// A proxy is set only when the stored host is non-empty, and its port is read from a
			// separate stored key.
			if (!TextUtils.isEmpty(SharedPrefs.getString(StringHelper.decode("")))) {
				HttpHost  proxy = new HttpHost(SharedPrefs.getString(StringHelper.decode("")), SharedPrefs.getInt3(StringHelper.decode("")));
				client.getParams().setParameter(StringHelper.decode(""), proxy);
			}
			// setConnectionManagerTimeout bounds the wait for a pooled connection, while
			// setSoTimeout bounds each socket read.
			client.getParams().setConnectionManagerTimeout((long) connectTimeout);
			client.getParams().setSoTimeout(readTimeout);
			
			if (cancelled) {
				return new HttpResponse(null);
			}
			int state = client.executeMethod(method);
			if (state == 200) {
				body = method.getResponseBodyAsString();
				long endTime = System.currentTimeMillis();
				Logger.log(StringHelper.decode(""), StringHelper.decode("") + (endTime - startTime) + StringHelper.decode(""));
				// A 200 response with an empty or whitespace-only body falls through to the status
				// log and the null response.
				if (body != null && body.trim().length() > 0) {
					Logger.log(StringHelper.decode(""), body);
					return new HttpResponse(body);
				}
				
			}
			Logger.log(StringHelper.decode(""), StringHelper.decode("") + state);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new HttpResponse(null);
	}

}
