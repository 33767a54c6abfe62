package cn.pelderix.meetoftuhao.module.dynamic.publish;

import frame.http.UploadListener;
import frame.net.HttpResponse;

/**
 * A step of publishing a dynamic: a thread-like piece of work whose requests report to it on the upload
 * task's worker thread (onResponse / onError); subclasses hand their results on through handlers.
 */
public abstract class NetTask extends Thread implements UploadListener {

	/** The result was already taken in onResponse on the worker thread. */
	@Override
	public void onSuccess(HttpResponse response, int requestCode) {
	}

	/** The failure was already taken in onError on the worker thread. */
	@Override
	public void onFailure(int requestCode) {
	}

	/** Publishing steps wait for their answers; nothing is sent without waiting. */
	@Override
	public void onFinish(int requestCode) {
	}
}
