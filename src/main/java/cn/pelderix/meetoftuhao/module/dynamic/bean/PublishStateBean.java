/*
 * Describes one post waiting to be published: its kind, text, category, topics, privacy, video
 * data, attached images, coordinates and a result status. PublishQueue keeps these beans in its
 * pending list, and PublishStateTask reads them to build requests. The task also writes back into
 * the bean: it stores the video URLs returned by the server and the final status, so the same bean
 * carries the progress of a post from start to finish.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import cn.pelderix.meetoftuhao.StringHelper;

import java.io.Serializable;
import java.util.List;

public class PublishStateBean implements Serializable {

    private static final long serialVersionUID = 7419228452229210970L;

    /**
     * Selects the path in PublishStateTask.run: 0 publishes at once, 1 compresses and uploads
     * images first, 2 uploads the video first, and any other value fails. On success the value is
     * mapped for Dynamic as 0 to 2, 1 to 1 and 2 to 0.
     */
    private int type;
    private String content;
    /**
     * A boxed Integer, so it is null until set, and it is passed to publishDynamic as it stands.
     */
    private Integer categoryId;
    private List<String> topicNames;
    /**
     * PublishStateTask sets 1 in succeed and 2 in fail; the default 0 means no result has been
     * recorded yet.
     */
    private int status;
    /**
     * After a successful publish, 2 and 1 each pick their own toast and any other value picks a
     * third.
     */
    private int privacy;
    private String videoPath;
    /**
     * Boxed, so it stays null unless set, and it is forwarded unchanged to the video upload
     * request.
     */
    private Double videoDuration;
    private String videoCover;
    /**
     * Once this is non-empty, uploadVideo skips the upload and publishes directly. This means a
     * bean whose video already uploaded does not send the file again.
     */
    private String videoUrl;
    /**
     * This field and the two after it are filled from the video upload reply (request code 202)
     * and copied into the Dynamic built on success.
     */
    private String thumbPath;
    private String thumbUrl;
    private String voiceUrl;
    /**
     * These are the same PublishImgFileBean objects that ImageUploadTask writes remote URLs into,
     * and publishDynamic later sends them.
     */
    private List<PublishImgFileBean> images;
    /**
     * Read by uploadState and sent with the publish request.
     */
    private double longitude;
    private double latitude;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public List<String> getTopicNames() {
        return topicNames;
    }

    public void setTopicNames(List<String> topicNames) {
        this.topicNames = topicNames;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public Double getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(Double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public List<PublishImgFileBean> getImages() {
        return images;
    }

    public void setImages(List<PublishImgFileBean> images) {
        this.images = images;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public String toString() {
        // Builds a log line from the type, text, category, privacy and video fields. Topics, thumb
        // and voice fields, status and coordinates are not included. Images are appended only when
        // the list is non-empty: first the count, then each index followed by that image's own
        // toString.
        StringBuilder strBui = new StringBuilder();
        strBui.append(StringHelper.decode("") + type);
        strBui.append(StringHelper.decode("") + content);
        strBui.append(StringHelper.decode("") + categoryId);
        strBui.append(StringHelper.decode("") + privacy);
        strBui.append(StringHelper.decode("") + videoPath);
        strBui.append(StringHelper.decode("") + videoDuration);
        strBui.append(StringHelper.decode("") + videoCover);
        strBui.append(StringHelper.decode("") + videoUrl);
        if (images != null && !images.isEmpty()) {
            strBui.append(StringHelper.decode("") + images.size());
            for (int i = 0; i < images.size(); i++) {
                strBui.append(i + StringHelper.decode("") + images.get(i).toString());
            }
            strBui.append(StringHelper.decode(""));
        }
        return strBui.toString();
    }
}
