/*
 * Drives the publishing of one post. run branches on the post's type: type 0 publishes directly,
 * type 2 uploads the video and then publishes, and type 1 compresses the images on a background
 * thread, then uploads each image that is not yet uploaded through ImageUploadTask and publishes
 * once every image is counted. Replies to the video upload and the publish request arrive in
 * onResponse as request codes 202 and 333, while image results arrive in the handler as code 201.
 * A successful publish builds a Dynamic from the reply and the bean and stores it in
 * MyApplication.pendingDynamic. succeed and fail record the status on the bean and broadcast it.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.BitmapUtils;
import frame.listener.ProgressListener;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishStateTask extends NetTask {

    private PublishStateBean state;

    /**
     * Counts the images that already had a remote URL plus each successful ImageUploadTask report.
     * For example, with 3 images of which 1 is already uploaded, the loop counts 1, and two true
     * reports raise the count to 3, which triggers uploadState.
     */
    private int uploadedCount = 0;

    /**
     * The application context, used for the toasts and the result broadcast.
     */
    private Context context;

    /**
     * Video upload progress is received but ignored.
     */
    ProgressListener listener = new ProgressListener() {

        @Override
        public void onProgress(int progress) {
        }
    };

    public PublishStateTask(PublishStateBean state) {
        this.state = state;
        this.context = MyApplication.getInstance2();
    }

    @Override
    public void run() {
        Logger.log(StringHelper.decode(""), state.toString());

        switch (state.getType()) {
            case 0:
                uploadState();
                break;
            case 1:
                compressImages();
                break;
            case 2:
                uploadVideo();
                break;
            default:
                fail();
                break;
        }

        // For type 1 this is logged before compression finishes, because compression continues on
        // another thread.
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
    }

    /**
     * The images passed along carry the remote URLs set by ImageUploadTask, and the reply comes
     * back as request code 333.
     */
    private void uploadState() {
        String content = state.getContent();
        Integer type = state.getType();
        String videoUrl = state.getVideoUrl();
        Integer categoryId = state.getCategoryId();
        List<String> topicNames = state.getTopicNames();
        double longitude = state.getLongitude();
        double latitude = state.getLatitude();
        List<PublishImgFileBean> images = state.getImages();
        ApiRequests.publishDynamic(content, type, videoUrl, categoryId, topicNames, longitude, latitude, null,
                images).execute(this, 333, StringHelper.decode(""));
    }

    private void uploadVideo() {
        // If the video URL is already set, for example by an earlier 202 success on this bean, the
        // upload is skipped.
        if (!TextUtils.isEmpty(state.getVideoUrl())) {
            uploadState();
        } else {
            try {
                File file = new File(state.getVideoPath());
                // A value of 1 here, versus 0 for images. Quality and size are zero because the
                // file is not an image.
                int isStrangng = 1;
                Double videoDuration = state.getVideoDuration();
                String videoCover = state.getVideoCover();
                ProgressListener listener = this.listener;
                int quality = 0;
                double width = 0;
                double height = 0;
                ApiRequests.uploadPhoto(file, isStrangng, videoDuration, videoCover, listener, quality, width, height)
                        .execute(this, 202, StringHelper.decode(""));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    /**
     * This runs on the handler's thread after message 114. The check after the loop is needed for
     * the case where every image already had a URL, because then no 201 message will come. An
     * empty list gives 0 >= 0, so the post is published immediately.
     */
    private void uploadImages() {
        List<PublishImgFileBean> images = state.getImages();
        for (PublishImgFileBean image : images) {
            if (TextUtils.isEmpty(image.getRemoteUrl())) {
                new ImageUploadTask(handler, image).run();
            } else {
                uploadedCount++;
            }
        }
        if (uploadedCount >= images.size()) {
            uploadState();
        }
    }

    /**
     * Bitmap decoding and encoding run on a separate thread. Images that are already uploaded, or
     * whose compressed file still exists, are skipped. A null result leaves compressedPath
     * unchanged, so the original file is uploaded. Message 114 then moves the upload step onto the
     * handler's thread.
     */
    private void compressImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PublishImgFileBean> images = state.getImages();
                for (PublishImgFileBean image : images) {
                    if (TextUtils.isEmpty(image.getRemoteUrl())) {
                        if (TextUtils.isEmpty(image.getCompressedPath()) || !new File(image.getCompressedPath())
                                .exists()) {
                            String path = compressImage(image);
                            if (path != null) {
                                image.setCompressedPath(path);
                            }
                        }
                    }
                }
                handler.obtainMessage(114).sendToTarget();
            }
        }).start();
    }

    private String compressImage(PublishImgFileBean imageBean) {
        String cachePath = null;
        Logger.log(StringHelper.decode(""), "" + imageBean.getPath());
        File imageFile = new File(imageBean.getPath());
        // Gives the size in kilobytes, rounded up. For example, 1024 bytes gives 1, 1025 bytes
        // gives 2, and 150000 bytes gives 149999/1024 = 146, plus 1, so 147. Files under 100 KB
        // return null and are sent as they are.
        int size = (int) ((imageFile.length() - 1) / 1024 + 1);
        Logger.log(StringHelper.decode(""), size + StringHelper.decode(""));
        if (size < 100) {
            return cachePath;
        }

        // 设置初始生成图片质量
        int quality;
        // Larger files get a lower quality: under 200 KB uses 80, under 400 KB uses 50, and
        // anything larger uses 30. For example, 147 KB uses 80.
        if (size < 200) {
            quality = 80;
        } else if (size < 400) {
            quality = 50;
        } else {
            quality = 30;
        }
        Bitmap bitmap = null;
        try {
            // 生成一个缓存文件
            File cacheFile = new File(MyApplication.externalDir,
                    StringHelper.decode("") + String.valueOf(System.currentTimeMillis()) + StringHelper.decode(""));
            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
                cacheFile.createNewFile();
            }
            bitmap = BitmapUtils.decodeFile(imageFile, 0);
            // This stays 0 when decoding fails, which makes the check below reject the first pass.
            int newSize = 0;
            if (bitmap != null) {
                Logger.log(StringHelper.decode(""), "" + quality);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, new FileOutputStream(cacheFile));
                newSize = (int) ((cacheFile.length() - 1) / 1024 + 1);
                Logger.log(StringHelper.decode(""), newSize + StringHelper.decode(""));
            }
            // The first pass is accepted only if its output is not larger than the original. Only
            // the quality is recorded on this path; the dimensions are left as they were.
            if (newSize != 0 && newSize <= size) {
                imageBean.setQuality(quality);
                cachePath = cacheFile.getPath();
                return cachePath;
            }

            // 按720x1280重新解码并压缩
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            // The second pass resamples to fit 720x1280 and rewrites the same cache file at a
            // fixed quality of 80; the quality field is not set on this path.
            bitmap = BitmapUtils.decodeSampled(imageBean.getPath(), 720, 1280);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            cacheFile.createNewFile();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(cacheFile));
            newSize = (int) ((cacheFile.length() - 1) / 1024 + 1);
            Logger.log(StringHelper.decode(""), newSize + StringHelper.decode(""));
            Logger.log(StringHelper.decode(""), "" + imageBean.getWidth());
            Logger.log(StringHelper.decode(""), "" + imageBean.getHeight());
            Logger.log(StringHelper.decode(""), "" + bitmap.getWidth());
            Logger.log(StringHelper.decode(""), "" + bitmap.getHeight());
            // Because the resample may have changed the dimensions, the bitmap's actual size is
            // stored. If the output is still larger than the original, null is returned and the
            // original file is uploaded.
            if (newSize != 0 && newSize <= size) {
                cachePath = cacheFile.getPath();
                imageBean.setWidth(bitmap.getWidth());
                imageBean.setHeight(bitmap.getHeight());
                return cachePath;
            } else {
                Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                cachePath = null;
                return cachePath;
            }
        } catch (Exception e) {
            // Any exception during decoding, encoding or file creation results in null, so the
            // original file is uploaded.
            Logger.log("", StringHelper.decode(""));
            cachePath = null;
            return cachePath;
        } finally {
            // Recycles whichever bitmap the variable refers to when the method exits.
            recycleBitmap(bitmap);
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the task, which is the thread calling
     * PublishQueue.enqueue. Code 114 comes from compressImages and code 201 from ImageUploadTask.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 114:
                    Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                    uploadImages();
                    break;
                case 201:
                    Boolean flag = (Boolean) msg.obj;
                    // A single null or false image result fails the whole post.
                    if (flag == null || !flag) {
                        fail();
                    } else {
                        uploadedCount++;
                        // The post is published once the count reaches the number of images.
                        if (uploadedCount >= state.getImages().size()) {
                            uploadState();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResponse(HttpResponse response, int requestCode) {
        JSONObject json = response.getJson();
        Logger.log(StringHelper.decode(""), "" + json);

        // A reply without JSON fails the post for every request code.
        if (json == null) {
            fail();
            return;
        }
        int status = json.optInt(StringHelper.decode(""));

        switch (requestCode) {
            case 202:
                if (status == 0) {
                    // The video URL, thumb path, thumb URL and voice URL come from the reply's
                    // data object, and the post is then published with them.
                    JSONObject data = json.optJSONObject(StringHelper.decode(""));
                    state.setVideoUrl(data.optString(StringHelper.decode("")));
                    state.setThumbPath(data.optString(StringHelper.decode("")));
                    state.setThumbUrl(data.optString(StringHelper.decode("")));
                    state.setVoiceUrl(data.optString(StringHelper.decode("")));
                    uploadState();
                } else {
                    fail();
                }
                break;

            case 333:
                // This flag is set whenever the post had topics, even if the status below then
                // fails, because it runs before the status is checked.
                if (state.getTopicNames() != null && !state.getTopicNames().isEmpty()) {
                    SharedPrefs.setBoolean(StringHelper.decode(""), true);
                }

                // Status 0 continues. Status 1 shows the server's message and fails. Status 2
                // shows a fixed message and fails. Status 3 shows the server's message but still
                // continues as a success. Any other status fails without a message.
                switch (status) {
                    case 0:
                        break;
                    case 1:
                        String message_1 = json.optString(StringHelper.decode(""));
                        Toast.makeText(context, message_1, Toast.LENGTH_SHORT).show();
                        fail();
                        return;
                    case 2:
                        Toast.makeText(context, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
                        fail();
                        return;
                    case 3:
                        String message_3 = json.optString(StringHelper.decode(""));
                        Toast.makeText(context, message_3, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        fail();
                        return;
                }

                // 上传成功
                if (MyApplication.userConfig != null && MyApplication.userConfig.getUserId()) {
                    if (state.getPrivacy() == 2) {
                        Toast.makeText(context, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
                    } else if (state.getPrivacy() == 1) {
                        Toast.makeText(context, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
                    }
                }

                // The Dynamic is built from the reply and the bean, with zero comments and likes
                // and empty comment and like-user lists.
                Dynamic dy = new Dynamic();
                dy.setContent(state.getContent());
                long id = json.optLong(StringHelper.decode(""));
                dy.setId(id);

                // optString returns an empty string, never null, for a missing key, so after any
                // successful video upload these fields are copied even if empty; for other posts
                // they stay null.
                if (state.getThumbUrl() != null) {
                    dy.setThumbPath(state.getThumbPath());
                    dy.setThumbUrl(state.getThumbUrl());
                }

                if (state.getVoiceUrl() != null) {
                    dy.setVoiceUrl(state.getVoiceUrl());
                }

                // Server ids are matched to images by index. If the id array is missing or shorter
                // than the image list, the remaining pictures get no id. The width and height are
                // the resampled size when the second compression pass was used.
                if (state.getImages() != null && !state.getImages().isEmpty()) {
                    JSONArray array = json.optJSONArray(StringHelper.decode(""));
                    ArrayList<MultiPictureBean> mpbs = new ArrayList<MultiPictureBean>();
                    for (int i = 0; i < state.getImages().size(); i++) {
                        MultiPictureBean mpb = new MultiPictureBean();
                        PublishImgFileBean pifb = state.getImages().get(i);

                        if (array != null && array.length() > i) {
                            mpb.setId(array.optLong(i));
                        }

                        mpb.setThumbUrl(pifb.getRemoteThumbUrl());
                        mpb.setUrl(pifb.getRemoteOriginUrl());
                        mpb.setWidth(pifb.getWidth());
                        mpb.setHeight(pifb.getHeight());
                        mpb.setIndex(i);

                        mpbs.add(mpb);
                    }
                    dy.setPictures(mpbs);
                }

                // The post's type is translated in reverse for Dynamic: 0 becomes 2, 1 stays 1,
                // and 2 becomes 0.
                int type = -1;
                switch (state.getType()) {
                    case 0:
                        type = 2;
                        break;
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 0;
                        break;
                    default:
                        break;
                }
                dy.setType(type);
                long currentTime = json.optLong(StringHelper.decode(""));
                dy.setPublishTime(currentTime);
                dy.setUser(MyApplication.currentUser);
                dy.getUser().setStoredString4(MyApplication.getStoredString4());
                dy.getUser().setStoredString3(MyApplication.getProvince());
                dy.setLabel(StringHelper.decode(""));
                dy.setCommentCount(0);
                ArrayList<DynamicComment> list = new ArrayList<DynamicComment>();
                dy.setComments(list);

                // 设置动态的话题
                ArrayList<Topics> ts = new ArrayList<>();
                JSONArray topicNamesArr = json.optJSONArray(StringHelper.decode(""));
                JSONArray topicIdsArr = json.optJSONArray(StringHelper.decode(""));
                // Topic names and ids are paired by index and cut to the shorter array. For
                // example, 3 names and 2 ids give 2 topics. If either array is missing, the list
                // stays empty.
                if (topicNamesArr != null && topicIdsArr != null) {
                    int topicLength = topicNamesArr.length() <= topicIdsArr.length() ? topicNamesArr.length() : topicIdsArr.length();
                    for (int i = 0; i < topicLength; i++) {
                        Topics t = new Topics();
                        t.setName(topicNamesArr.optString(i));
                        t.setId(topicIdsArr.optLong(i));
                        ts.add(t);
                    }
                }
                dy.setTopics(ts);

                dy.setLiked(false);
                dy.setLikeCount(0);
                ArrayList<User> playUsers = new ArrayList<User>();
                dy.setLikeUsers(playUsers);

                // 缓存上传成功的动态
                MyApplication.pendingDynamic = dy;
                succeed();
                break;

            default:
                fail();
                break;
        }
    }

    @Override
    public void onError(int errCode) {
        fail();
    }

    /**
     * Marks the bean failed and leaves it in PublishQueue.pending.
     */
    private void fail() {
        state.setStatus(2);
        broadcastResult(2);
    }

    private void succeed() {
        state.setStatus(1);
        // PublishStateBean does not override equals, so this removes this exact instance from the
        // list.
        PublishQueue.pending.remove(state);
        broadcastResult(1);
    }

    /**
     * The broadcast carries the result status, 1 or 2, as an int extra.
     */
    private void broadcastResult(int resultStatus) {
        Intent intent = new Intent();
        intent.setAction(StringHelper.decode(""));
        intent.putExtra(StringHelper.decode(""), resultStatus);
        context.sendBroadcast(intent);
    }
}
