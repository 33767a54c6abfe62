package frame.analytics.service;

import android.app.IntentService;

import frame.base.BackgroundTask;
import frame.http.UploadCallback;
import frame.http.UploadListener;
import frame.net.HttpResponse;
import frame.net.UploadRequest;

/**
 * An IntentService that sends requests and hears their answers: a request sent from onHandleIntent runs
 * right there on the service's worker thread, and its answer comes back through the service's looper
 * before the service stops.
 */
public abstract class BaseService extends IntentService implements UploadListener, UploadCallback {

	public BaseService(String name) {
		super(name);
	}

	public void sendRequest(UploadRequest request, int requestCode, String tag) {
		request.send(this, requestCode, this, tag);
	}

	/** Runs the request's task in the calling worker thread. */
	@Override
	public void showError(BackgroundTask task, String tag) {
		task.run();
	}

	public abstract void onRequestSuccess(HttpResponse response, int requestCode);

	public abstract void onRequestFailure(int requestCode);

	@Override
	public void onSuccess(HttpResponse response, int requestCode) {
		onRequestSuccess(response, requestCode);
	}

	@Override
	public void onFailure(int requestCode) {
		onRequestFailure(requestCode);
	}

	/** The answer is taken on the service's looper, through onSuccess. */
	@Override
	public void onResponse(HttpResponse response, int requestCode) {
	}

	/** The failure is taken on the service's looper, through onFailure. */
	@Override
	public void onError(int requestCode) {
	}

	/** The service always waits for its answers. */
	@Override
	public void onFinish(int requestCode) {
	}
}
