/*
 * Replaces the post step so that a request with a listener goes through uploadFiles, which is
 * handed that listener. A request without one falls back to the plain form post.
 */
package frame.upload.task;

import frame.http.HttpClient;
import frame.net.HttpResponse;
import frame.net.UploadRequest;

/**
 * Posts the request's multipart parameters as a form and reports the upload's progress to the request's
 * listener.
 */
public class ProgressUploadTask extends FileUploadTask {

	@Override
	protected HttpResponse post(HttpClient http, UploadRequest request) {
		if (request.listener == null) {
			return super.post(http, request);
		}
		// no content type of its own: file parts take their default one
		return http.uploadFiles(request.getUrl(), request.getParams(), null, request.listener);
	}
}
