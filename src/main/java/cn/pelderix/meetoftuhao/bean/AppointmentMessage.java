/*
 * Holds one date as the server sends it and the screens read it back, with no logic beyond storing
 * values. Several getters and setters under different names share one field, so a value written
 * under one name is read under all its aliases, and some setters turn numbers into text on the way
 * in. Boxed fields such as age, price, target and dateStatus stay null until set, and unboxing
 * them into a primitive then throws NullPointerException.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A date: what is offered, when and where, by whom, and its replies and comments.
 */
public class AppointmentMessage implements Serializable {
	/**
	 * A fixed UID keeps earlier serialized forms readable when fields are added, so the class can
	 * still travel as an extra through BaseActivity.jump.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed so that a date not yet saved can be told apart by null. getMessageId and getId both
	 * read it.
	 */
	private Long messageId;
	/**
	 * Written by setPartner or setFromUser, read by getPartner or getUser; the last setter called
	 * wins.
	 */
	private User partner;
	private int count;
	private String content;
	private int weight;
	/**
	 * Latitude and longitude stay null until set, unlike CreateDate, which keeps them as text.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Held as text. setType(int) converts on the way in, and getType, getTypeName, getDateTypeName
	 * and getDateType all return it.
	 */
	private String type;
	private String address;
	private long createTime;
	private String occupation;
	private String city;
	private int level;
	private int marriage;
	private int minAge;
	private int maxCount;
	private int height;
	private int education;
	private String district;
	private Integer age;
	private Integer target;
	private Double price;
	private String extra;
	private int flag;
	/**
	 * Read only through hasMoreComments; false until setEnabled(true).
	 */
	private boolean enabled;
	private Integer byCar;
	private Double distance;
	private String description;
	private long startTime;
	private long endTime;
	private int quota;
	private long score;
	private long bonus;
	private int income;
	private String location;
	private String note;
	/**
	 * The reply made to this date, if any; null until setReply.
	 */
	private ReplyData reply;
	/**
	 * comments and hotComments are separate lists. setComments fills the first and setReplies the
	 * second, and either stays null until set.
	 */
	private List<Comments> comments;
	private List<Comments> hotComments;
	private String title;
	private Integer dateStatus;
	/**
	 * Held as text. setTime(long) and setTime(String) both write it, and getDateTime and getTime
	 * both read it.
	 */
	private String dateTime;
	private String place;
	/**
	 * The theme as text, set by setThemeTitle and read by getTheme, while the list of themes lives
	 * apart in dateThemes.
	 */
	private String theme;
	private List<DateTheme> dateThemes;
	private String info;
	private String highlightText;
	private String iconUrl;
	private String statusText;
	private int messageCount;
	private Integer newMessageCount;
	private Integer openContactCount;
	private Integer openContactNum;
	private Integer contactStatus;
	private String contact;
	private Integer guideType;
	private int iconId;
	private String remark;
	private Long giftId;
	private Long replyId;
	private Integer replyState;
	private Integer replyCount;
	private String itemType;
	private int position;
	private Ad ad;
	private int auditState;
	private int browseCount;
	private Integer category;
	private int closedState;
	private int commentCount;
	private double imageHeight;
	private double imageWidth;
	private String imageUrl;
	private Integer mode;
	private Integer payType;
	private String publishTime;
	private String themeDetail;
	private long themeId;
	private int timeSlot;
	private Long updateTime;
	private String videoCover;
	private String videoUrl;
	private int highlightFlag;
	private long placeId;

	/**
	 * Stores the number as its decimal text: setType(3) leaves "3" for every type getter, and -1
	 * leaves "-1".
	 */
	public void setType(int type) {
		this.type = String.valueOf(type);
	}

	/**
	 * Stores the number's decimal text, so setTime(1500) makes getTime return "1500". A later
	 * setTime(String) overwrites it.
	 */
	public void setTime(long time) {
		this.dateTime = String.valueOf(time);
	}

	public Long getMessageId() {
		return messageId;
	}

	public Long getId() {
		return messageId;
	}

	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

	public User getPartner() {
		return partner;
	}

	public User getUser() {
		return partner;
	}

	public void setPartner(User partner) {
		this.partner = partner;
	}

	/**
	 * Writes the same field as setPartner, so getUser then returns this user.
	 */
	public void setFromUser(User partner) {
		this.partner = partner;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getType() {
		return type;
	}

	public String getTypeName() {
		return type;
	}

	public String getDateTypeName() {
		return type;
	}

	public String getDateType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMarriage() {
		return marriage;
	}

	public void setMarriage(int marriage) {
		this.marriage = marriage;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getTarget() {
		return target;
	}

	public void setTarget(Integer target) {
		this.target = target;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Returns the enabled flag; false until setEnabled(true).
	 */
	public boolean hasMoreComments() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Integer getByCar() {
		return byCar;
	}

	/**
	 * Writes byCar, the value getByCar returns; null means no value was set.
	 */
	public void setCarStatus(Integer byCar) {
		this.byCar = byCar;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public void setBonus(long bonus) {
		this.bonus = bonus;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public ReplyData getReply() {
		return reply;
	}

	public void setReply(ReplyData reply) {
		this.reply = reply;
	}

	public List<Comments> getComments() {
		return comments;
	}

	public void setComments(List<Comments> comments) {
		this.comments = comments;
	}

	public List<Comments> getHotComments() {
		return hotComments;
	}

	/**
	 * Fills hotComments, the list getHotComments returns, and leaves comments untouched.
	 */
	public void setReplies(List<Comments> hotComments) {
		this.hotComments = hotComments;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getDateStatus() {
		return dateStatus;
	}

	/**
	 * Writes dateStatus, read by getDateStatus; passing null clears it.
	 */
	public void setStatus(Integer dateStatus) {
		this.dateStatus = dateStatus;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getTime() {
		return dateTime;
	}

	public void setTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getTheme() {
		return theme;
	}

	/**
	 * Sets the text theme returned by getTheme.
	 */
	public void setThemeTitle(String theme) {
		this.theme = theme;
	}

	public List<DateTheme> getDateThemes() {
		return dateThemes;
	}

	/**
	 * Takes a list and stores it in dateThemes, which getDateThemes returns. getTheme still
	 * returns the text set by setThemeTitle.
	 */
	public void setTheme(List<DateTheme> dateThemes) {
		this.dateThemes = dateThemes;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setHighlightText(String highlightText) {
		this.highlightText = highlightText;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public void setNewMessageCount(Integer newMessageCount) {
		this.newMessageCount = newMessageCount;
	}

	public void setOpenContactCount(Integer openContactCount) {
		this.openContactCount = openContactCount;
	}

	public void setOpenContactNum(Integer openContactNum) {
		this.openContactNum = openContactNum;
	}

	public void setContactStatus(Integer contactStatus) {
		this.contactStatus = contactStatus;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setGuideType(Integer guideType) {
		this.guideType = guideType;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getGiftId() {
		return giftId;
	}

	public void setGiftId(Long giftId) {
		this.giftId = giftId;
	}

	public Long getReplyId() {
		return replyId;
	}

	public void setReplyId(Long replyId) {
		this.replyId = replyId;
	}

	public Integer getReplyState() {
		return replyState;
	}

	public void setReplyState(Integer replyState) {
		this.replyState = replyState;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Ad getAd() {
		return ad;
	}

	public int getAuditState() {
		return auditState;
	}

	public int getBrowseCount() {
		return browseCount;
	}

	public Integer getCategory() {
		return category;
	}

	/**
	 * Same value as getCategory; may be null.
	 */
	public Integer getCategoryId() {
		return category;
	}

	public int getClosedState() {
		return closedState;
	}

	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * Image sizes are plain doubles and read 0.0 until filled.
	 */
	public double getImageHeight() {
		return imageHeight;
	}

	public double getImageWidth() {
		return imageWidth;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Integer getMode() {
		return mode;
	}

	public Integer getPayType() {
		return payType;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getThemeDetail() {
		return themeDetail;
	}

	public long getThemeId() {
		return themeId;
	}

	public int getTimeSlot() {
		return timeSlot;
	}

	/**
	 * getTimeSlot, getTimeType and getTimeOption all return timeSlot.
	 */
	public int getTimeType() {
		return timeSlot;
	}

	public int getTimeOption() {
		return timeSlot;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public int getHighlightFlag() {
		return highlightFlag;
	}

	public long getPlaceId() {
		return placeId;
	}
}
