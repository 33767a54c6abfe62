/*
 * Carries everything one profile page shows in one serializable object: the User, a Dynamic, a
 * date theme and an AppointmentMessage, the Pic album, gift image URLs, counters, and the viewer's
 * follow and block states. Setters fill it and getters read it back. No method computes or checks
 * anything, so each value is exactly what was last set. Boxed fields such as followState,
 * giftCount, blackState and price stay null until set, while primitive counters start at 0.
 * Readers must null-check the boxed ones before unboxing.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's home page: the profile, the latest date and post, photos, gifts and the relation to the viewer.
 */
public class PersonalHome implements Serializable {
	private static final long serialVersionUID = 1L;
	private User user;
	private Dynamic dynamic;
	private DateTheme dateTheme;
	/**
	 * The date is written through setAppointmentMessage and read through getDate; both reach this
	 * one field.
	 */
	private AppointmentMessage date;
	private List<Pic> pics;
	private String[] tags;
	/**
	 * Null until setFollowState runs; compare with equals, or unbox only after a null check.
	 */
	private Integer followState;
	private long visitCount;
	private long praiseCount;
	private Integer expertLevel;
	private Integer talentLevel;
	private String remark;
	private double score;
	private Integer giftCount;
	private Integer fansCount;
	private Integer followCount;
	private int watchCount;
	private int admireValue;
	private int diamondCount;
	private long agreementFlag;
	private long agreementId;
	private Integer blackState;
	private Double price;
	/**
	 * giftUrls has three accessors: setGiftPhotos writes it, and getGiftUrls and getGiftPhotos
	 * both return the same array reference. A change made through one is seen through the other.
	 */
	private String[] giftUrls;
	private int dataAudit;
	private int headAudit;
	private Integer dateCount;
	private WantGo wantGo;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Dynamic getDynamic() {
		return dynamic;
	}

	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}

	public void setDateTheme(DateTheme dateTheme) {
		this.dateTheme = dateTheme;
	}

	public AppointmentMessage getDate() {
		return date;
	}

	public void setAppointmentMessage(AppointmentMessage date) {
		this.date = date;
	}

	public List<Pic> getPics() {
		return pics;
	}

	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public Integer getFollowState() {
		return followState;
	}

	public void setFollowState(Integer followState) {
		this.followState = followState;
	}

	public void setVisitCount(long visitCount) {
		this.visitCount = visitCount;
	}

	public void setPraiseCount(long praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setExpertLevel(Integer expertLevel) {
		this.expertLevel = expertLevel;
	}

	public void setTalentLevel(Integer talentLevel) {
		this.talentLevel = talentLevel;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public Integer getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(Integer giftCount) {
		this.giftCount = giftCount;
	}

	public void setFansCount(Integer fansCount) {
		this.fansCount = fansCount;
	}

	public void setFollowCount(Integer followCount) {
		this.followCount = followCount;
	}

	public void setWatchCount(int watchCount) {
		this.watchCount = watchCount;
	}

	public void setAdmireValue(int admireValue) {
		this.admireValue = admireValue;
	}

	public void setDiamondCount(int diamondCount) {
		this.diamondCount = diamondCount;
	}

	public long getAgreementFlag() {
		return agreementFlag;
	}

	public void setAgreementFlag(long agreementFlag) {
		this.agreementFlag = agreementFlag;
	}

	public long getAgreementId() {
		return agreementId;
	}

	public void setAgreementId(long agreementId) {
		this.agreementId = agreementId;
	}

	public Integer getBlackState() {
		return blackState;
	}

	public void setBlackState(Integer blackState) {
		this.blackState = blackState;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String[] getGiftUrls() {
		return giftUrls;
	}

	public String[] getGiftPhotos() {
		return giftUrls;
	}

	public void setGiftPhotos(String[] giftUrls) {
		this.giftUrls = giftUrls;
	}

	/**
	 * No method here writes dataAudit, so on an object filled only through these setters this
	 * returns 0; headAudit and getHeadAuditState behave the same way.
	 */
	public int getDataAuditState() {
		return dataAudit;
	}

	public int getHeadAuditState() {
		return headAudit;
	}

	public Integer getDateCount() {
		return dateCount;
	}

	public WantGo getWantGo() {
		return wantGo;
	}
}
