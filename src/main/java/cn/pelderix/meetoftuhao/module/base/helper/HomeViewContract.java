/*
 * Splits the generic upload callbacks into the home screen's three steps.
 */
package cn.pelderix.meetoftuhao.module.base.helper;

import frame.http.UploadTarget;
import frame.net.HttpResponse;

/**
 * The home screen's side of the requests it sends for itself: an answer is first taken in
 * ({@link #onHomeResponse}: parsed and kept) and then shown ({@link #onApiResponse}); a request that got no
 * answer ends in {@link #onNetworkState}.
 */
public interface HomeViewContract extends UploadTarget {

	void onHomeResponse(HttpResponse response, int requestCode);

	void onApiResponse(HttpResponse response, int requestCode);

	void onNetworkState(int requestCode);

	/**
	 * The response is parsed and stored before it is shown, so onApiResponse can rely on the
	 * stored data.
	 */
	@Override
	default void onSuccess(HttpResponse response, int requestCode) {
		onHomeResponse(response, requestCode);
		onApiResponse(response, requestCode);
	}

	/**
	 * A failure carries only the request code, so the screen can tell which request failed.
	 */
	@Override
	default void onFailure(int requestCode) {
		onNetworkState(requestCode);
	}
}
