/*
 * Holds the URL, headers, parameters and task class for one upload and starts it by building a
 * task of that class. Every send, execute and request variant leads to the five-argument send.
 * That method creates the task through UploadTask.createTask, initialises it with this request,
 * the listener, the task type and the backup flag, and then runs it with the callback and tag. If
 * no task class is set, or the class cannot be instantiated as an UploadTask, nothing is sent and
 * no callback fires.
 */
package frame.net;

import android.os.Handler;
import android.os.Looper;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.listener.ProgressListener;
import frame.http.UploadCallback;
import frame.http.UploadListener;
import frame.http.UploadTarget;
import frame.upload.task.UploadTask;

import java.util.Map;

public class UploadRequest {
	private String url;
	private Map<String, String> headers;
	private Map params;
	private String encoding;
	private String charset = StringHelper.decode("");
	private String contentType = StringHelper.decode("");
	public ProgressListener listener;
	/**
	 * ParamUploadTask sets this as the HTTP client's cookie when it is not null.
	 */
	public String name;
	/**
	 * Must be set before sending, because a null class makes createTask return null and the send
	 * then does nothing.
	 */
	private Class taskClass;

	public UploadRequest() {

	}

	public UploadRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public String getContentType() {
		return contentType;
	}

	public Map getParams() {
		return params;
	}

	public Class getTaskClass() {
		return taskClass;
	}

	public void setTaskClass(Class taskClass) {
		this.taskClass = taskClass;
	}

	public void setMultipartParams(Map params) {
		setParams(params);
	}

	/**
	 * The target acts as both listener and callback, with no tag and hasBackUp false.
	 */
	public void send(UploadTarget target, int taskType) {
		send(target, taskType, target, null, false);
	}

	public void send(UploadTarget target, int taskType, String callbackTag) {
		send(target, taskType, target, callbackTag, false);
	}

	public void send(UploadListener listener, int taskType,
			UploadCallback callback, String callbackTag) {
		send(listener, taskType, callback, callbackTag, false);
	}

	public void send(UploadListener listener, int taskType,
			UploadCallback callback, String callbackTag, boolean hasBackUp) {
		UploadTask task = UploadTask.createTask(taskClass);
		if (task != null) {
			// init must come before execute, because run reads the request and listener that init
			// stores.
			task.init(this, listener, taskType, hasBackUp);
			task.execute(callback, callbackTag);
		}
	}

	/**
	 * Sends for a listener that may own its task (a screen) or not (a task of its own); from a thread
	 * without a looper the request is handed to the main thread, whose handler then delivers the answer.
	 */
	public void execute(final UploadListener listener, final int taskType, final String callbackTag) {
		// The call posted here runs again on the main thread, which has a looper, so the second
		// pass gets past this check.
		if (Looper.myLooper() == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					execute(listener, taskType, callbackTag);
				}
			});
			return;
		}
		// A listener is passed as the callback only when it also implements UploadCallback;
		// otherwise the callback is null.
		UploadCallback owner = listener instanceof UploadCallback ? (UploadCallback) listener : null;
		send(listener, taskType, owner, callbackTag);
	}

	public void execute(UploadListener listener, int taskType) {
		execute(listener, taskType, null);
	}

	/**
	 * This and the named variants below it behave exactly like send with a target and a tag.
	 */
	public void executeWithTag(UploadTarget target, int taskType, String callbackTag) {
		send(target, taskType, callbackTag);
	}

	public void executeWithExtra(UploadTarget target, int taskType, String callbackTag) {
		send(target, taskType, callbackTag);
	}

	public void executeWithMessage(UploadTarget target, int taskType, String callbackTag) {
		send(target, taskType, callbackTag);
	}

	public void sendTagged(UploadTarget target, int taskType, String callbackTag) {
		send(target, taskType, callbackTag);
	}

	public void sendWithTag(UploadTarget target, int taskType, String callbackTag) {
		send(target, taskType, callbackTag);
	}

	public void sendWithExtra(UploadTarget target, int taskType, String callbackTag) {
		send(target, taskType, callbackTag);
	}

	public void enqueue(UploadTarget target, int taskType, String callbackTag) {
		send(target, taskType, callbackTag);
	}

	public void request(UploadTarget target, int taskType) {
		send(target, taskType);
	}

	public void request(UploadTarget target, int taskType, String callbackTag) {
		send(target, taskType, callbackTag);
	}

	public void requestWithTag(UploadTarget target, int taskType, String callbackTag) {
		send(target, taskType, callbackTag);
	}
}
