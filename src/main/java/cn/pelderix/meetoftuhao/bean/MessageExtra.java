/*
 * Carries the extra payload attached to a chat message: text, a question and its options, goods
 * and a gift, the ids of the date, sender, receiver and record, a viewed flag and a deadline. Most
 * getters expose a field under another name, so a caller must pair them by field. For example,
 * setTargetId writes the value getDateId returns.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The extra data carried by a chat message: question options, gift goods, the date it refers to.
 */
public class MessageExtra implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String imageUrl;
	private Integer questionType;
	private List<QuestionOption> options;
	private int displayType;
	private int actionCount;
	private Goods goods;
	private String linkUrl;
	private long adId;
	private long targetId;
	private long senderId;
	private long receiverId;
	private long recordId;
	private boolean viewed;
	private long deadline;
	private int gender;
	private Goods gift;
	private Long giftId;
	private User profile;
	private String senderName;
	private String type;

	/**
	 * Returns title, as stored by setTitle.
	 */
	public String getHelloText() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns questionType; it is boxed, so an unset question type stays null.
	 */
	public Integer getTemplateId() {
		return questionType;
	}

	public void setQuestionType(Integer questionType) {
		this.questionType = questionType;
	}

	public List<QuestionOption> getOptions() {
		return options;
	}

	public void setOptions(List<QuestionOption> options) {
		this.options = options;
	}

	/**
	 * Returns displayType; getTempSequence below returns actionCount.
	 */
	public int getSource() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public int getTempSequence() {
		return actionCount;
	}

	public void setActionCount(int actionCount) {
		this.actionCount = actionCount;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setAdId(long adId) {
		this.adId = adId;
	}

	/**
	 * getDateId returns targetId, getDateSponsorId returns senderId and getQuestionId returns
	 * recordId.
	 */
	public long getDateId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public long getDateSponsorId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

	public long getQuestionId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public boolean isViewed() {
		return viewed;
	}

	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}

	/**
	 * deadline, gender, gift, giftId, profile, senderName and type have getters but no setters
	 * here. gift is a separate field from goods, so setGoods does not change getGift.
	 */
	public long getDeadline() {
		return deadline;
	}

	public int getGender() {
		return gender;
	}

	public Goods getGift() {
		return gift;
	}

	public Long getGiftId() {
		return giftId;
	}

	public User getProfile() {
		return profile;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getType() {
		return type;
	}
}
