/*
 * Holds one image attached to a post as it moves from a local file to the server: the original
 * path, an optional compressed copy, the quality and size used when compressing, and the three
 * URLs the server returns. PublishStateTask fills in the compressed path, the quality and, after a
 * resize, the dimensions. ImageUploadTask fills in the remote URLs after a successful upload, and
 * the bean travels inside PublishStateBean's image list.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import cn.pelderix.meetoftuhao.StringHelper;

import java.io.Serializable;

public class PublishImgFileBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized by one build readable by another, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = -5326026218814308475L;

    /**
     * 本地路径
     */
    private String path;

    /**
     * 压缩后的本地路径
     */
    private String compressedPath;

    /**
     * Set only when the first compression pass produced the upload file (80, 50 or 30). It stays 0
     * when the image was not recompressed or when only the 720x1280 pass succeeded.
     */
    private int quality;
    /**
     * Overwritten with the decoded bitmap's size only when the 720x1280 resample produced the
     * upload file; otherwise it keeps whatever the caller set.
     */
    private double width;
    private double height;

    private String remoteUrl;
    private String remoteThumbUrl;
    private String remoteOriginUrl;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getRemoteThumbUrl() {
        return remoteThumbUrl;
    }

    public void setRemoteThumbUrl(String remoteThumbUrl) {
        this.remoteThumbUrl = remoteThumbUrl;
    }

    public String getRemoteOriginUrl() {
        return remoteOriginUrl;
    }

    public void setRemoteOriginUrl(String remoteOriginUrl) {
        this.remoteOriginUrl = remoteOriginUrl;
    }

    @Override
    public String toString() {
        // Concatenates a label and value for the path, size and URLs only, leaving out
        // compressedPath and quality. Null fields print as "null" through string concatenation.
        String str = "";
        str += StringHelper.decode("") + path;
        str += StringHelper.decode("") + width;
        str += StringHelper.decode("") + height;
        str += StringHelper.decode("") + remoteUrl;
        str += StringHelper.decode("") + remoteThumbUrl;
        str += StringHelper.decode("") + remoteOriginUrl;
        return str;
    }
}
