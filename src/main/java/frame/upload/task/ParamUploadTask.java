/*
 * Logs, then performs the upload as an HTTP GET of the request URL and headers through an
 * HttpClient built for the offline flag, with a decoded charset. Request parameters are not read
 * here.
 */
package frame.upload.task;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.http.HttpClient;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.storage.Logger;

/**
 * @ClassName ParamUploadTask.java
 */
public class ParamUploadTask extends UploadTask {

    @Override
    public HttpResponse execute(UploadRequest request, Boolean offline) {
        // log
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        // 以http client处理
        HttpClient http = new HttpClient(offline);
        // When the request's name is set, it is used as the client's cookie.
        if (request.name != null) {
            http.cookie = request.name;
        }
        HttpResponse response = http.getWithCharset(request.getUrl(),
                request.getHeaders(), StringHelper.decode(""));
        return response;
    }
}
