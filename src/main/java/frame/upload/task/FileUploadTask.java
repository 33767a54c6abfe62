/*
 * Uploads a request as a form post through a new HttpClient built with the offline flag. A
 * non-null request.name is copied into the client's cookie first. post is the step subclasses
 * override to change how the body is sent.
 */
package frame.upload.task;

import frame.http.HttpClient;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.storage.Logger;

/**
 * Posts the request's multipart parameters (texts and files) as a form.
 */
public class FileUploadTask extends UploadTask {

	@Override
	public HttpResponse execute(UploadRequest request, Boolean offline) {
		Logger.log(getClass().getSimpleName(), request.getUrl());
		HttpClient http = new HttpClient(offline);
		// With no name the cookie field is left as the client created it.
		if (request.name != null) {
			http.cookie = request.name;
		}
		return post(http, request);
	}

	protected HttpResponse post(HttpClient http, UploadRequest request) {
		return http.postForm(request.getUrl(), request.getParams());
	}
}
