/*
 * Sends HTTP requests through Apache Commons HttpClient: GET with a query string, POST of a raw
 * byte body, multipart form requests, and a multipart upload that reports progress. Each call
 * builds a fresh Commons client that uses this instance's two timeouts. A call returns an
 * HttpResponse holding the body only for status 200, and returns HttpResponse(null) after a
 * non-200 status or an exception, so callers see one shape for every failure. Instance state is
 * shared across calls: cookie is added as a header to multipart requests, and totalBytes and
 * lastStatusCode are written by the progress request. When offline is set, get and postBytes
 * return the empty response before any network I/O.
 */
package frame.http;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.StringHelper;

import frame.net.FormFiles;
import frame.net.HttpResponse;
import frame.listener.ProgressListener;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.json.JSONObject;

public class HttpClient {
	/**
	 * Milliseconds passed to setConnectionManagerTimeout, which limits the wait for a connection
	 * from the connection manager; 20000 is 20 s.
	 */
	private int timeout = 20000;
	/**
	 * Checked only by get and postBytes, after the client is configured and right before it would
	 * execute; the multipart paths ignore it.
	 */
	private Boolean offline = Boolean.valueOf(false);
	/**
	 * Socket read timeout in milliseconds, applied through setSoTimeout on every request.
	 */
	private int readTimeout = 20000;
	/**
	 * Content length of the entity currently being uploaded; the progress callback divides by it,
	 * so it must be set before executeMethod starts writing.
	 */
	long totalBytes = 0L;
	/**
	 * Set to -100 at the start of each progress request and replaced by the HTTP status once
	 * executeMethod returns, so -100 afterwards means the request threw before a status arrived.
	 */
	int lastStatusCode;
	/**
	 * When non-null, sent as a request header on both multipart paths; get and postBytes do not
	 * send it.
	 */
	public String cookie;
	
	public HttpClient() {
	}

	public HttpClient(Boolean offline) {
		this.offline = offline;
	}
	
	
	/**
	 * If params yields a non-empty query, it is joined to the URL with a separator, unless the URL
	 * already ends with either of two suffixes, in which case the query is appended directly. With
	 * a null or empty map the URL is used unchanged.
	 */
	public HttpResponse get(String url, Map<String, String> params) {
		String querys = buildQuery(params);
		if (querys != null && querys.length() > 0) {
			if (!url.endsWith(StringHelper.decode("")) && !url.endsWith(StringHelper.decode(""))) {
				url = url + StringHelper.decode("") + querys;
			} else {
				url = url + querys;
			}
		}
		Logger.log("", StringHelper.decode("") + url + StringHelper.decode("") + querys);
		try {
			org.apache.commons.httpclient.methods.GetMethod get = new org.apache.commons.httpclient.methods.GetMethod(url);
			org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();

			// A proxy is configured only when a non-empty host string is stored in SharedPrefs;
			// the port comes from a second stored int.
			if (!TextUtils.isEmpty(SharedPrefs.getString(StringHelper.decode(""))) ) {
				HttpHost proxyHost = new HttpHost(SharedPrefs.getString( StringHelper.decode("")),
						SharedPrefs.getInt3( StringHelper.decode("")));
				client.getParams().setParameter(StringHelper.decode(""), proxyHost);
			}

			client.getParams().setConnectionManagerTimeout((long) timeout);
			client.getParams().setSoTimeout(readTimeout);
			
			if (offline) {
				return new HttpResponse(null);
			}

			// Any exception from connecting or reading, including a timeout, lands in the catch
			// below and yields HttpResponse(null).
			int code = client.executeMethod(get);
			if (code == 200) {
				String body = get.getResponseBodyAsString();
				
				Logger.log( StringHelper.decode(""), StringHelper.decode("")+body);
				return new HttpResponse(body);
			} else {
				Logger.log( StringHelper.decode(""), StringHelper.decode("")+code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log( StringHelper.decode(""),StringHelper.decode("")+e.getMessage());
		}
		return new HttpResponse(null);
	}
	
	/**
	 * Keys and values are URL-encoded with URLEncoder's one-argument form, and entries with a null
	 * key or value are skipped. Pairs follow the map's own iteration order. A null map, an empty
	 * map, or a map whose every entry has a null returns "".
	 */
	public static String buildQuery(Map<String, String> querys) {
		String querys_str = "";
		if (querys != null && querys.size() > 0) {
			StringBuilder svalue = new StringBuilder();
			for (Map.Entry<String, String> heads : querys.entrySet()) {
				if ((heads.getKey() != null) && (heads.getValue() != null)) {
					svalue.append(URLEncoder.encode(heads.getKey().toString()) + StringHelper.decode("")
							+ URLEncoder.encode(heads.getValue().toString()));
					svalue.append(StringHelper.decode(""));
				}
			}
			// drop the trailing separator, if any pair was appended
			if (svalue.length() > 0) {
				// Each appended pair ends with a separator, so the last character of the builder
				// is cut off here. If no pair was appended, the check above leaves the result as
				// "".
				querys_str = svalue.substring(0, svalue.length() - 1);
			}
		}
		return querys_str;
	}
	
	/**
	 * The JSON text is sent via postText, so it goes through the same byte encoding and content
	 * type as plain text.
	 */
	public HttpResponse postJson(String url, JSONObject json) {
		return postText(url, json.toString());
	}

	public HttpResponse postText(String url, String txt) {
		return postTextWithType(url, txt, StringHelper.decode(""));
	}

	/**
	 * The text is encoded to bytes with a fixed charset and handed to postBytes. An
	 * UnsupportedEncodingException for that charset name is turned into an empty response.
	 */
	public HttpResponse postTextWithType(String url, String txt, String type) {
		try {
			Logger.log("", StringHelper.decode("")+url+StringHelper.decode("")+ txt);
			return postBytes(url, txt.getBytes(StringHelper.decode("")), StringHelper.decode(""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new HttpResponse(null);
	}
	
	/**
	 * The bytes are sent as a ByteArrayRequestEntity tagged with the given content type.
	 * Exceptions of any kind are swallowed and yield HttpResponse(null), as does any status other
	 * than 200.
	 */
	public HttpResponse postBytes(String url, byte[] bytes, String type) {
		try {
			org.apache.commons.httpclient.methods.PostMethod post = new org.apache.commons.httpclient.methods.PostMethod(url);
			post.setRequestEntity( new org.apache.commons.httpclient.methods.ByteArrayRequestEntity(bytes, type));
			
			org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
			if(!TextUtils.isEmpty(SharedPrefs.getString(StringHelper.decode(""))) ){
				HttpHost proxyHost = new HttpHost(SharedPrefs.getString( StringHelper.decode("")), SharedPrefs.getInt3(StringHelper.decode("")));
				client.getParams().setParameter(StringHelper.decode(""), proxyHost);		 
			 }		
			client.getParams().setConnectionManagerTimeout((long) timeout);
			client.getParams().setSoTimeout(readTimeout);
			if (offline) {
				return new HttpResponse(null);
			}
			int code = client.executeMethod(post);
			if (code == 200) {
				String body = post.getResponseBodyAsString();
				Logger.log(StringHelper.decode(""), StringHelper.decode("")+body);
				return new HttpResponse(body);
			}else{
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new HttpResponse(null);
	}
	
	/**
	 * post, postForm and postWithCharset all reach the private request method with the same fixed
	 * method constant; postForm supplies a default charset.
	 */
	public HttpResponse post(String url, Map<String, String> params) {
		return postForm(url, params);
	}

	public HttpResponse getWithCharset(String url, Map<String, String> params, String charset) {
		return postWithCharset(url, params, charset);
	}

	public HttpResponse postForm(String url, Map params) {
		return postWithCharset(url, params, StringHelper.decode(""));
	}

	public HttpResponse postWithCharset(String url, Map params, String charset) {
		return request(StringHelper.decode(""), url, params, charset);
	}

	/**
	 * Builds a multipart body from params and sends it with the method chosen by name: a PutMethod
	 * when method equals the fixed constant, otherwise a GetRequest. Values are dispatched on
	 * their exact runtime class, so a subclass of File becomes a text part via toString. A
	 * non-String key throws ClassCastException, which the catch turns into an empty response.
	 */
	private HttpResponse request(String method, String url, Map params, String charset) {
		long start = System.currentTimeMillis();
		try {
			org.apache.commons.httpclient.methods.EntityEnclosingMethod postMethod = StringHelper.decode("").equals(method) ? new org.apache.commons.httpclient.methods.PutMethod(
					url) : new GetRequest(url);
			
			List parts = new ArrayList();
			// Null keys and null values are skipped, so they add no part at all.
			for (Object item : params.keySet()) {
				if (item == null) {
					continue;
				}
				String paraKey = (String) item;
				Object value = params.get(paraKey);
				if (value == null) {
					continue;
				}
				if (value.getClass() == FormFiles.class) {
					// A FormFiles value contributes all of its ready-made parts; the key itself is
					// not used.
					parts.addAll(((FormFiles) value).getFiles());
					continue;
				}
				if (value.getClass() == File.class) {
					parts.add(FormFiles.createPart(paraKey, (File) value, charset));
					continue;
				}
				// Every non-null File in the array becomes its own part under the same key; an
				// empty array adds nothing.
				if (value.getClass() == File[].class) {
					File files[] = (File[]) (File[]) value;
					if (files != null && files.length > 0) {
						for (int i = 0; i < files.length; i++) {
							File oneFile = files[i];
							if (oneFile != null) {
								parts.add(FormFiles.createPart(paraKey, oneFile, charset));
							}
						}
					}
					continue;
				}
				parts.add(new TextPart(paraKey, value.toString()));
			}

			// Each collected element must be a Part, or the cast below throws and the caught
			// exception ends in HttpResponse(null).
			org.apache.commons.httpclient.methods.multipart.Part[] io_parts = new org.apache.commons.httpclient.methods.multipart.Part[parts.size()];
			if (parts.size() > 0) {
				for (int i = 0; i < parts.size(); i++) {
					io_parts[i] = (org.apache.commons.httpclient.methods.multipart.Part) parts.get(i);
				}
			}
			
			if (this.cookie != null) {
	
				Logger.log(StringHelper.decode(""), StringHelper.decode("")+this.cookie);
				postMethod.addRequestHeader(StringHelper.decode(""), this.cookie + "");
			}
			// The cookie header is added before the entity is attached; both must be in place
			// before executeMethod runs.
			postMethod.setRequestEntity(new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(io_parts,
					postMethod.getParams()));
			org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
			client.getParams().setConnectionManagerTimeout((long) timeout);
			client.getParams().setSoTimeout(readTimeout);
			int code;
			if ((code = client.executeMethod(postMethod)) == 200) {
				String body = postMethod.getResponseBodyAsString();
				Logger.log(StringHelper.decode(""), StringHelper.decode("")+body);
				long end = System.currentTimeMillis();
				Logger.log(StringHelper.decode(""), StringHelper.decode("")+url+StringHelper.decode("")+end);
				Logger.log(StringHelper.decode(""), StringHelper.decode("")+(end-start)+StringHelper.decode(""));
				
				// A 200 reply whose body is null or only whitespace is reported the same way as a
				// failure.
				if (body != null && body.trim().length() > 0) {
					return new HttpResponse(body);
				} else {
					return new HttpResponse(null);
				}
			} else {
				Logger.log(StringHelper.decode(""), StringHelper.decode("")+code);
			}
		} catch (Exception e) {
			Logger.log( StringHelper.decode(""), ""+e);
			e.printStackTrace();
			Logger.log( StringHelper.decode(""),   StringHelper.decode("")); 
		}
		return new HttpResponse(null);
	}

	// Entity-enclosing request that reports its own method name
	class GetRequest extends org.apache.commons.httpclient.methods.PostMethod {
		public GetRequest(String url) {
			super(url);
		}

		@Override
		public String getName() {
			// Commons HttpClient writes getName() into the request line, so this string replaces
			// the method name while PostMethod's entity handling stays in use.
			return StringHelper.decode("");
		}
	}

	// Text form part with a fixed charset
	class TextPart extends org.apache.commons.httpclient.methods.multipart.StringPart {
		public TextPart(String paramKey, String value) {
			super(paramKey, value);
			// This charset overrides StringPart's default, so text values ignore the charset
			// argument that request uses for file parts.
			setCharSet(StringHelper.decode(""));
		}
	}

	public HttpResponse uploadFiles(String url, Map params, String charset, final ProgressListener listener) {
		return requestWithProgress(StringHelper.decode(""), url, params, charset, listener);
	}

	/**
	 * Repeats request's part building, but wraps the parts in a StringDecoder entity whose
	 * callback reports progress. It also records the status in lastStatusCode, which stays -100 if
	 * executeMethod throws.
	 */
	private HttpResponse requestWithProgress(String method, String url, Map params, String charset,
			final ProgressListener listener) {
		this.lastStatusCode = -100;
		long start = System.currentTimeMillis();
		try {
			org.apache.commons.httpclient.methods.EntityEnclosingMethod postMethod = StringHelper.decode("").equals(method) ? new org.apache.commons.httpclient.methods.PutMethod(
					url) : new GetRequest(url);
			List parts = new ArrayList();
			for (Object item : params.keySet()) {
				if (item == null) {
					continue;
				}
				String paraKey = (String) item;
				Object value = params.get(paraKey);
				if (value == null) {
					continue;
				}
				if (value.getClass() == FormFiles.class) {
					parts.addAll(((FormFiles) value).getFiles());
					continue;
				}
				if (value.getClass() == File.class) {
					parts.add(FormFiles.createPart(paraKey, (File) value, charset));
					continue;
				}
				if (value.getClass() == File[].class) {
					File files[] = (File[]) (File[]) value;
					if (files != null && files.length > 0) {
						for (int i = 0; i < files.length; i++) {
							File oneFile = files[i];
							if (oneFile != null) {
								parts.add(FormFiles.createPart(paraKey, oneFile, charset));
							}
						}
					}
					continue;
				}
				parts.add(new TextPart(paraKey, value.toString()));
			}

			org.apache.commons.httpclient.methods.multipart.Part[] ioParts = new org.apache.commons.httpclient.methods.multipart.Part[parts.size()];
			if (parts.size() > 0) {
				for (int i = 0; i < parts.size(); i++) {
					ioParts[i] = (org.apache.commons.httpclient.methods.multipart.Part) parts.get(i);
				}
			}
			if (this.cookie != null) {
				Logger.log( StringHelper.decode(""), StringHelper.decode("")+this.cookie);
				postMethod.addRequestHeader( StringHelper.decode(""), this.cookie + "");
			}
			
			// reports upload progress as a percentage of the total entity size
			StringDecoder multipartEntity = new StringDecoder(ioParts,
					postMethod.getParams(), new StringDecoder.ProgressCallback() {
						@Override
						public void onTransferred(long transfered) {
							// Percentage is transferred bytes over totalBytes, truncated by the
							// int cast: 500000 of 2000000 gives 0.25 * 100 = 25.
							listener.onProgress((int) ((float) transfered / HttpClient.this.totalBytes * 100f));
						}
					});
			// Read from the entity only after it is built and before it is sent, so the callback's
			// first call already sees the full size.
			this.totalBytes = multipartEntity.getContentLength();
			postMethod.setRequestEntity(multipartEntity);
			org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
			client.getParams().setConnectionManagerTimeout((long) timeout);
			client.getParams().setSoTimeout(readTimeout);
			int code;
			// The status is stored before the 200 check, so callers can tell a non-200 reply (real
			// status) from an exception (-100).
			this.lastStatusCode = (code = client.executeMethod(postMethod));
			if (code == 200) {
				String body = postMethod.getResponseBodyAsString();
				Logger.log(StringHelper.decode(""), StringHelper.decode("")+body);
				long end = System.currentTimeMillis();
				Logger.log( StringHelper.decode(""), StringHelper.decode("")+url+StringHelper.decode("")+end);
				Logger.log( StringHelper.decode(""), StringHelper.decode("")+(end-start)+StringHelper.decode(""));
				if (body != null && body.trim().length() > 0) {
					return new HttpResponse(body);
				} else {
					return new HttpResponse(null);
				}
			} else {
				Logger.log( StringHelper.decode(""), StringHelper.decode("")+this.lastStatusCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log( StringHelper.decode(""), StringHelper.decode(""));
		}
		return new HttpResponse(null);
	}
}
