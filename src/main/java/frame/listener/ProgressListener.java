package frame.listener;

/**
 * Hears how far an upload has got, in percent of the request body.
 */
public interface ProgressListener {

	void onProgress(int progress);
}
