package frame.http;

import frame.net.HttpResponse;

/**
 * Hears how a request ends. An upload task calls onResponse or onError on its worker thread as soon as the
 * answer is known, then onSuccess or onFailure (or onFinish for a request sent without waiting) on the
 * thread that created it. The int is the request code the sender chose.
 */
public interface UploadListener {

	/** Worker thread: an answer with a JSON body arrived. */
	void onResponse(HttpResponse response, int code);

	/** Worker thread: no usable answer. */
	void onError(int code);

	/** Creating thread: an answer with a JSON body arrived. */
	void onSuccess(HttpResponse response, int code);

	/** Creating thread: no usable answer. */
	void onFailure(int code);

	/** Creating thread: a request sent without waiting for its answer has been handed on. */
	void onFinish(int code);
}
