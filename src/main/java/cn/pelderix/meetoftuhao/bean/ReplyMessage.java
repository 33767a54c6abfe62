/*
 * Carries one reply: the sender, an optional Goods gift, the message id, text, type, time, status,
 * read flag, amount and extra data, plus the AppointmentMessage it answers. Several accessors have
 * names that differ from their field: setId and getReplyId share messageId, and setAmount and
 * getPrice share amount.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A reply to a date: who replied, with what gift and message.
 */
public class ReplyMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private User user;
	private Goods goods;
	private String messageId;
	private String content;
	private Integer messageType;
	private String sendTime;
	private Integer status;
	private String nickname;
	private Integer readFlag;
	/**
	 * Boxed, so getPrice returns null when no amount was set; unbox only after a check.
	 */
	private Double amount;
	private int replyType;
	private String extra;
	private int source;
	/**
	 * Read by getMessage, but no method here writes it, so it stays null on an object filled only
	 * through these setters. The same holds for targetId.
	 */
	private AppointmentMessage message;
	private String targetId;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public String getReplyId() {
		return messageId;
	}

	public void setId(String messageId) {
		this.messageId = messageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getMessageType() {
		return messageType;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setReadFlag(Integer readFlag) {
		this.readFlag = readFlag;
	}

	public Double getPrice() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public AppointmentMessage getMessage() {
		return message;
	}

	public String getTargetId() {
		return targetId;
	}
}
