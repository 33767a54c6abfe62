package frame.http;

import frame.base.BackgroundTask;

/**
 * The owner of the tasks started for it (a screen or service): it runs each task under a tag, keeping it
 * so that it can be cancelled (see {@link Registry}).
 */
public interface UploadCallback {

	void showError(BackgroundTask task, String tag);
}
