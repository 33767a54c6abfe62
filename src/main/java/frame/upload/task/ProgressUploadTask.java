package frame.upload.task;

import frame.http.HttpClient;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.storage.Logger;

/**
 * Posts the request's multipart parameters as a form and reports the upload's progress to the request's
 * listener.
 */
public class ProgressUploadTask extends UploadTask {

	@Override
	public HttpResponse execute(UploadRequest request, Boolean offline) {
		Logger.log("ProgressUploadTask", request.getUrl());
		HttpClient http = new HttpClient(offline);
		if (request.name != null) {
			http.cookie = request.name;
		}
		if (request.listener == null) {
			return http.postForm(request.getUrl(), request.getParams());
		}
		// no content type of its own: file parts take their default one
		return http.uploadFiles(request.getUrl(), request.getParams(), null, request.listener);
	}
}
