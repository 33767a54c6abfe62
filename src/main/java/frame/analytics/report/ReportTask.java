/*
 * Sends an upload request as an HTTP POST through an HttpSender, using the request's URL, headers
 * and encoding together with a fixed body string, and logs before sending.
 */
package frame.analytics.report;

import cn.pelderix.meetoftuhao.StringHelper;
import frame.analytics.net.HttpSender;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.upload.task.UploadTask;
import frame.storage.Logger;

public class ReportTask extends UploadTask {

    public ReportTask() {
        super();
    }

    @Override
    public HttpResponse execute(UploadRequest request, Boolean async) {
        // The caller's async flag goes straight to the sender, so this method only chooses what is
        // posted and not how it is posted.
        HttpSender sender = new HttpSender(async);
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        return sender.post(request.getUrl(), request.getHeaders(), request.getEncoding(),
                StringHelper.decode(""));
    }
}
