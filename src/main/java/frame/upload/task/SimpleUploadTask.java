/*
 * Logs, then issues a GET of the request URL with its headers through an HttpClient built for the
 * offline flag, and returns the client's response to UploadTask.run for checking.
 */
package frame.upload.task;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.http.HttpClient;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.storage.Logger;

/**
 * @ClassName SimpleUploadTask.java
 * @Description 简单请求,不提交数据
 */
public class SimpleUploadTask extends UploadTask {

    @Override
    public HttpResponse execute(UploadRequest request, Boolean offline) {
        // 以http client处理
        HttpClient http = new HttpClient(offline);
        // log
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        HttpResponse response = http.get(request.getUrl(), request.getHeaders());
        return response;
    }
}
