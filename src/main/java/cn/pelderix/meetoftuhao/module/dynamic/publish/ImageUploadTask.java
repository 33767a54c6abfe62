/*
 * Uploads one image of a post and reports the outcome to the caller's Handler as a message with
 * code 201 and a Boolean. It prefers the compressed copy and falls back to the original file. On
 * success it writes the three returned URLs into the shared image bean and deletes the compressed
 * copy. PublishStateTask counts these messages to decide when the post itself can be published.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;

import frame.listener.ProgressListener;
import frame.net.HttpResponse;
import frame.storage.Logger;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class ImageUploadTask extends NetTask {

    /**
     * This is shared with the post's image list, so the URLs written here are what
     * PublishStateTask later reads for the published pictures.
     */
    private PublishImgFileBean image;
    private Handler handler;

    public ImageUploadTask(Handler handler, PublishImgFileBean image) {
        this.handler = handler;
        this.image = image;
    }

    @Override
    public void run() {
        super.run();
        try {
            String compressedPath = image.getCompressedPath();
            File imageFile = null;
            // The compressed copy is used only if its path is set and the file exists. For
            // example, when compressImage skipped a file under 100 KB, compressedPath stays empty
            // and the original is sent.
            if (!TextUtils.isEmpty(compressedPath)) {
                imageFile = new File(compressedPath);
            }
            if (imageFile == null || !imageFile.exists()) {
                imageFile = new File(image.getPath());
            }

            // A value of 0 and null video fields are passed here, while the video upload in
            // PublishStateTask passes 1 together with its duration and cover.
            int isVoiced = 0;
            Double videoDuration = null;
            String videoCover = null;
            ProgressListener listener = this.listener;
            int quality = image.getQuality();
            double width = image.getWidth();
            double height = image.getHeight();
            // Request code 201 is passed back as requestCode in onResponse.
            ApiRequests
                    .uploadPhoto(imageFile, isVoiced, videoDuration, videoCover, listener, quality, width, height)
                    .execute(this, 201, StringHelper.decode(""));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file is reported as a failure at once, and no request is sent.
            report(false);
        }
    }

    @Override
    public void onResponse(HttpResponse response, int requestCode) {
        JSONObject json = response.getJson();
        Logger.log(StringHelper.decode(""), "" + json);

        // An unparseable or empty body counts as a failure.
        if (json == null) {
            report(false);
        } else {
            int status = json.optInt(StringHelper.decode(""));
            switch (requestCode) {
                case 201:
                    // Status 0 marks success, and any other status is reported as a failure.
                    if (status == 0) {
                        JSONObject data = json.optJSONObject(StringHelper.decode(""));
                        image.setRemoteUrl(data.optString(StringHelper.decode("")));
                        image.setRemoteThumbUrl(data.optString(StringHelper.decode("")));
                        image.setRemoteOriginUrl(data.optString(StringHelper.decode("")));
                        // The compressed copy is deleted only after success, so after a failure
                        // compressImages finds it still on disk and reuses it instead of
                        // compressing again.
                        if (!TextUtils.isEmpty(image.getCompressedPath())) {
                            File file = new File(image.getCompressedPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // The report is sent after the URLs are set, so the caller already sees a
                        // filled-in bean when it counts this success.
                        report(true);
                    } else {
                        report(false);
                    }
                    break;
                default:
                    report(false);
                    break;
            }
        }
    }

    @Override
    public void onError(int errCode) {
        report(false);
    }

    /**
     * Code 201 matches the case in PublishStateTask's handler, and the boolean is boxed into a
     * Boolean as the message obj.
     */
    private void report(boolean result) {
        handler.obtainMessage(201, result).sendToTarget();
    }

    /**
     * Upload progress is received but ignored.
     */
    ProgressListener listener = new ProgressListener() {

        @Override
        public void onProgress(int progress) {
        }
    };
}
