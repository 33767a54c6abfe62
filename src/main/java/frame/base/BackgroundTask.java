package frame.base;

import android.os.Handler;
import android.os.Looper;

import frame.http.Registry;
import frame.http.UploadCallback;
import frame.storage.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A piece of work run on a background thread. A task started for a screen (its owner) is kept in the
 * {@link Registry} under the owner and a tag, so that the screen can cancel it; a cancelled task sets
 * {@link #offline} and makes no more calls back.
 */
public abstract class BackgroundTask implements Runnable {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private static final Handler mainThread = new Handler(Looper.getMainLooper());

	/** Set when the task is cancelled: it neither sends its request nor calls back any more. */
	protected volatile boolean offline;

	private int retries;

	/** Runs the task on a background thread. */
	public void start() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					BackgroundTask.this.run();
				} finally {
					// forgotten after the answer it has posted to the main thread: an owner destroyed before
					// that answer is delivered still cancels it
					mainThread.post(new Runnable() {
						@Override
						public void run() {
							Registry.remove(BackgroundTask.this);
						}
					});
				}
			}
		});
	}

	/**
	 * Runs the task for an owner: the owner registers it under the tag and starts it. Without an owner
	 * the task just starts.
	 */
	public void execute(UploadCallback owner, String tag) {
		if (owner != null) {
			owner.showError(this, tag);
		} else {
			start();
		}
	}

	/** Stops the task's calls back; a running request still finishes but is not reported. */
	public void cancel() {
		offline = true;
	}

	/**
	 * Runs the task once more in the current thread, up to max extra runs.
	 *
	 * @return false when the task is cancelled or has used up its extra runs
	 */
	protected boolean retry(int max) {
		if (offline || retries >= max) {
			return false;
		}
		retries++;
		Logger.log("BackgroundTask", "retry " + retries + "/" + max + " " + getClass().getName());
		run();
		return true;
	}
}
