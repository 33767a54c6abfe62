package frame.http;

import frame.net.HttpResponse;

/**
 * A screen that sends requests for itself and owns their tasks. Its own handler names take the calls of
 * {@link UploadListener}: onSuccess goes to handleResponse, onFailure to onRequestError, onFinish to
 * onRequestFinish.
 */
public interface UploadTarget extends UploadListener, UploadCallback {

	void onRequestStart(int code);

	void handleResponse(HttpResponse response, int code);

	void onRequestError(int code);

	void onRequestFinish(int code);

	@Override
	default void onSuccess(HttpResponse response, int code) {
		handleResponse(response, code);
	}

	@Override
	default void onFailure(int code) {
		onRequestError(code);
	}

	@Override
	default void onFinish(int code) {
		onRequestFinish(code);
	}

	/** The failure reaches the screen on its own thread, through onFailure. */
	@Override
	default void onError(int code) {
	}
}
