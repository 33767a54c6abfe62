/*
 * Carries one feed post as a serializable bag of fields: text and long sections, media URLs and
 * sizes, place, counters, author, topics, like users and comments. Almost every accessor copies a
 * reference or value. The one exception is setComments, which normalizes its list to an ArrayList.
 * Many names are aliases that share one field, such as the five getters over desc or the two
 * setters over id. Writing through any one name therefore changes what all its aliases return.
 */
package cn.pelderix.meetoftuhao.bean;

import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post in the feed: text, pictures, video or voice, its author, topics, likes and comments.
 */
public class Dynamic implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Public and outside the accessors, so any holder can change it directly; it is the only field
	 * not reached through a method.
	 */
	public boolean shouldPlay;
	private Long id;
	private Long recordId;
	/**
	 * Boxed, so an unknown collected state stays null.
	 */
	private Boolean collected;
	private String content;
	private String createTime;
	private long publishTime;
	private Integer type;
	private String place;
	private String region;
	private String city;
	private String address;
	/**
	 * Primitive doubles, so a post without coordinates reads as 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;
	private String desc;
	private int commentCount;
	private int likeCount;
	private int shareCount;
	private int viewCount;
	private int giftCount;
	private String updateTime;
	private boolean liked;
	private User user;
	private List<Topics> topics;
	private List<Topic> topicList;
	private ArrayList<User> likeUsers;
	private ArrayList<DynamicComment> comments;
	private List<MultiPictureBean> pictures;
	private List<LongContentSection> sections;
	private String imageUrl;
	private String thumbUrl;
	private String thumbPath;
	private String videoUrl;
	private String voiceUrl;
	private String coverUrl;
	private int duration;
	private int status;
	private String label;
	private long index;
	private int imageCount;
	private Long picId;
	private int praiseNum;
	private int commentNum;
	private String commentContent;
	private Long commentCursor;
	private boolean hasMore;
	private long dateId;
	private double imageHeight;
	private double imageWidth;
	private int previewHeight;
	private int previewWidth;
	private String previewUrl;
	private String picture;
	private Long source;
	private Integer sourceType;
	private String targetId;
	private String topicText;
	private DynamicTopicPush topicPush;
	private int vipFlag;

	/**
	 * Keeps comments as an ArrayList because getComments returns that type. Null and an ArrayList
	 * are stored as given, and any other List is copied into a new ArrayList. For example, an
	 * unmodifiable list of two comments becomes a fresh ArrayList holding the same two, and later
	 * edits go to that copy.
	 */
	public void setComments(List<DynamicComment> comments) {
		this.comments = comments == null || comments instanceof ArrayList
				? (ArrayList<DynamicComment>) comments : new ArrayList<DynamicComment>(comments);
	}

	public Long getId() {
		return id;
	}

	/**
	 * Returns id, the same value as getId, so the page key and the post id never differ.
	 */
	public Long getPageKey() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Alias of setId; both write id, so whichever runs last wins.
	 */
	public void setDynamicId(Long id) {
		this.id = id;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public void setCollected(Boolean collected) {
		this.collected = collected;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Returns createTime, the same string as getCreateTime.
	 */
	public String getTimeText() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocation() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * getSubject, getHotTopicName, getInsertText, getReplacement and getTargetName all return
	 * desc, so one setDesc call sets all five.
	 */
	public String getSubject() {
		return desc;
	}

	public String getHotTopicName() {
		return desc;
	}

	public String getInsertText() {
		return desc;
	}

	public String getReplacement() {
		return desc;
	}

	public String getTargetName() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	/**
	 * Returns likeCount, the same value as getLikeCount.
	 */
	public int getZanCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<Topics> getTopics() {
		return topics;
	}

	public void setTopics(List<Topics> topics) {
		this.topics = topics;
	}

	public void setTopicList(List<Topic> topicList) {
		this.topicList = topicList;
	}

	public ArrayList<User> getLikeUsers() {
		return likeUsers;
	}

	public void setLikeUsers(ArrayList<User> likeUsers) {
		this.likeUsers = likeUsers;
	}

	/**
	 * Writes likeUsers, the same field as setLikeUsers, so the list passed here is what
	 * getLikeUsers returns.
	 */
	public void setDisturbUsers(ArrayList<User> likeUsers) {
		this.likeUsers = likeUsers;
	}

	public ArrayList<DynamicComment> getComments() {
		return comments;
	}

	public List<MultiPictureBean> getPictures() {
		return pictures;
	}

	public void setPictures(List<MultiPictureBean> pictures) {
		this.pictures = pictures;
	}

	public List<LongContentSection> getSections() {
		return sections;
	}

	public void setLongContentSections(List<LongContentSection> sections) {
		this.sections = sections;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPicUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * Returns voiceUrl, the value stored by setVoiceUrl.
	 */
	public String getExtraInfo() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Returns status as stored by setStatus.
	 */
	public int getAuditStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	public int getImageCount() {
		return imageCount;
	}

	/**
	 * Writes imageCount, which getImageCount reads.
	 */
	public void setPicCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public Long getPicId() {
		return picId;
	}

	public void setPicId(Long picId) {
		this.picId = picId;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentText(String commentContent) {
		this.commentContent = commentContent;
	}

	/**
	 * commentCursor is read and written through getCursor and setCursor; it is boxed, so an absent
	 * cursor stays null.
	 */
	public Long getCursor() {
		return commentCursor;
	}

	public void setCursor(Long commentCursor) {
		this.commentCursor = commentCursor;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * No setter in this class writes dateId, imageHeight, imageWidth, the preview fields, picture,
	 * source, sourceType, targetId, topicText or topicPush. An instance filled only through its
	 * setters therefore returns 0, 0.0 or null from these getters.
	 */
	public long getDateId() {
		return dateId;
	}

	public double getImageHeight() {
		return imageHeight;
	}

	public double getImageWidth() {
		return imageWidth;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public String getPicture() {
		return picture;
	}

	public Long getSource() {
		return source;
	}

	public Integer getSourceType() {
		return sourceType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getTopicText() {
		return topicText;
	}

	public DynamicTopicPush getTopicPush() {
		return topicPush;
	}

	public int getVipFlag() {
		return vipFlag;
	}

	/**
	 * Writes vipFlag, which getVipFlag reads.
	 */
	public void setVip(int vipFlag) {
		this.vipFlag = vipFlag;
	}
}
