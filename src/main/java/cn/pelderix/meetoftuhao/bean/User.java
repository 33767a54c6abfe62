/*
 * Holds one user's profile, location, balances and goods as a Serializable bean of getters and
 * setters. Several differently named accessors share one field, so a change under one name shows
 * under all of them: userId through getId and setId, nickname through getName and getNickName,
 * avatar through three setters, charm through three getters. The String setters for job, marriage,
 * constellation and last login time parse their text leniently. On bad text they store null or 0
 * instead of throwing. describe joins the editable profile fields into one line that can be
 * compared.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A user of the app: the profile, the location, the account balances and the goods in use.
 */
public class User implements Serializable {
	/**
	 * A fixed serial version lets a User put into an Intent extra, as the tests do, deserialize
	 * while the field list stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by Integer and written only through setGoods or setGoodsMap. Both store the caller's
	 * map itself, so later changes the caller makes to that map show here.
	 */
	public ConcurrentHashMap<Integer, Goods> goods;
	private Long userId;
	private String nickname;
	private String avatar;
	private Integer platform;
	private String phone;
	private String email;
	private Double lng;
	private Double lat;
	private String address;
	private String company;
	private Integer job;
	private Integer charm;
	private Integer charmLevel;
	private Integer coin;
	private Integer vipType;
	private Integer vipLevel;
	private Long vipExpireTime;
	private int rank;
	private int income;
	private Integer degree;
	private Double height;
	private Double weight;
	private String hobby;
	private String interest;
	private String dream;
	private String habit;
	private String pet;
	private Integer level;
	private long firstLoginTime;
	private long lastLoginTime;
	private long createdTime;
	private Long updateTime;
	private long deletedTime;
	private int priority;
	private Double distance;
	private Integer marriage;
	private Integer age;
	private Integer sex;
	private int wealth;
	private Integer richLevel;
	private String signature;
	private String hometown;
	private String city;
	private String district;
	private Integer constellation;
	private String education;
	private String birthday;
	private String bodyType;
	private Double budgetLow;
	private Double budgetHigh;
	private Integer followCount;
	private String tags;
	private Integer onlineState;
	private Integer identityState;
	private int realNameState;
	private int memberLevel;
	private Double coins;
	private Double balance;
	private Long frozenAmount;
	private Long totalIncome;
	private Long totalExpense;
	private Integer courseCount;
	private Integer expertState;
	private Integer applyState;
	private String token;
	private Integer status;
	private Integer coupons;
	private int score;
	private int callState;
	private int type;
	private Integer rechargeFlag;
	private String storedString3;
	private String storedString4;
	private String occupation;
	private int badgeLevel;
	/** 0 (not bound) until the server says otherwise. Callers read it unboxed. */
	private Integer bindStatus = Integer.valueOf(0);
	private String invitationCode;
	/** 1: the limited type; the others (0 unless set) are plain users. Callers read it unboxed. */
	private Integer userType = Integer.valueOf(0);
	private int verifyMode;
	private Double silver;
	private Double pressedIcons;
	private int points;
	private int currencyType;
	private long specialClock;
	private Double diamonds;
	private String vipEndDate;
	private Double categoryIconsAlt;

	public void setGoods(ConcurrentHashMap<Integer, Goods> goods) {
		this.goods = goods;
	}

	public void setGoodsMap(ConcurrentHashMap<Integer, Goods> goods) {
		this.goods = goods;
	}

	/**
	 * Widens the long count to the Double that getDiamonds returns; for example, 1500 is stored as
	 * 1500.0.
	 */
	public void setDiamondCount(long diamondCount) {
		this.diamonds = Double.valueOf(diamondCount);
	}

	/**
	 * Takes the job as text. " 12 " trims to 12, while null, blank or non-numeric text such as "a"
	 * leaves job null without throwing. setJob(Integer) stores its value unchanged.
	 */
	public void setJob(String job) {
		this.job = parseInteger(job);
	}

	/**
	 * Same lenient parse as setJob(String): text that is not an integer leaves marriage null.
	 */
	public void setMarriage(String marriage) {
		this.marriage = parseInteger(marriage);
	}

	/**
	 * Same lenient parse: " 5" gives 5 and "x" gives null.
	 */
	public void setConstellation(String constellation) {
		this.constellation = parseInteger(constellation);
	}

	/**
	 * Unlike parseInteger, an unreadable value resets the time to 0 rather than null, because the
	 * field is a primitive long. Null makes trim throw NullPointerException and "abc" throws
	 * NumberFormatException; both are RuntimeExceptions caught below. " 42 " gives 42.
	 */
	public void setLastLoginTime(String lastLoginTime) {
		try {
			this.lastLoginTime = Long.parseLong(lastLoginTime.trim());
		} catch (RuntimeException e) {
			this.lastLoginTime = 0;
		}
	}

	/**
	 * The profile fields the user can edit, in one line; two users describe
	 * alike when none of these fields differs.
	 */
	public String describe() {
		// String concatenation turns a null field into the text "null". For example, platform 1
		// with every other field null gives "1|null|null|...|null". Adding, removing or reordering
		// fields changes every string this returns, and so every comparison between them.
		return platform + "|" + address + "|" + company + "|" + job + "|" + charm
				+ "|" + height + "|" + weight + "|" + hobby + "|" + interest + "|"
				+ dream + "|" + habit + "|" + pet + "|" + avatar;
	}

	/**
	 * Returns null for null, empty or whitespace-only text, and for anything Integer.valueOf
	 * rejects, such as "3.5" or a number above Integer.MAX_VALUE. Otherwise it returns the trimmed
	 * value, so " 7" gives 7.
	 */
	private static Integer parseInteger(String value) {
		if (value == null || value.trim().length() == 0)
			return null;
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Long getUserId() {
		return userId;
	}

	/**
	 * Reads the same userId field as getUserId; setId writes it too.
	 */
	public Long getId() {
		return userId;
	}

	/**
	 * Also returns the userId field, as a Long.
	 */
	public Long getUserNick() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setId(Long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * getNickName and getName both read the nickname field that setNickname writes.
	 */
	public String getNickName() {
		return nickname;
	}

	public String getName() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarUrl() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * setAvatarUrl and setHeadUrl both write the avatar field read by getAvatar and getAvatarUrl.
	 */
	public void setAvatarUrl(String avatar) {
		this.avatar = avatar;
	}

	public void setHeadUrl(String avatar) {
		this.avatar = avatar;
	}

	public Integer getPlatform() {
		return platform;
	}

	public void setPlatform(Integer platform) {
		this.platform = platform;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public Integer getJob() {
		return job;
	}

	public void setJob(Integer job) {
		this.job = job;
	}

	public Integer getCharm() {
		return charm;
	}

	/**
	 * getTemperament and getCategoryIndex both return the charm field that setCharm writes.
	 */
	public Integer getTemperament() {
		return charm;
	}

	public Integer getCategoryIndex() {
		return charm;
	}

	public void setCharm(Integer charm) {
		this.charm = charm;
	}

	public void setCharmLevel(Integer charmLevel) {
		this.charmLevel = charmLevel;
	}

	public Integer getCoin() {
		return coin;
	}

	public void setCoin(Integer coin) {
		this.coin = coin;
	}

	public Integer getVipType() {
		return vipType;
	}

	public void setVipType(Integer vipType) {
		this.vipType = vipType;
	}

	public Integer getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(Integer vipLevel) {
		this.vipLevel = vipLevel;
	}

	public Long getVipExpireTime() {
		return vipExpireTime;
	}

	public void setVipExpireTime(Long vipExpireTime) {
		this.vipExpireTime = vipExpireTime;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	/**
	 * Returns the degree field, the one setDegree writes.
	 */
	public Integer getCredit() {
		return degree;
	}

	public void setDegree(Integer degree) {
		this.degree = degree;
	}

	public Double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	/**
	 * Overload for a primitive double, autoboxed into the field, so it can never store null. A
	 * call setHeight(null) resolves to the Double overload.
	 */
	public void setHeight(double height) {
		this.height = height;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	/**
	 * Same overload pair as height; only the Double form can clear weight to null.
	 */
	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getDream() {
		return dream;
	}

	public void setDream(String dream) {
		this.dream = dream;
	}

	public String getHabit() {
		return habit;
	}

	public void setHabit(String habit) {
		this.habit = habit;
	}

	public String getPet() {
		return pet;
	}

	public void setPet(String pet) {
		this.pet = pet;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setFirstLoginTime(long firstLoginTime) {
		this.firstLoginTime = firstLoginTime;
	}

	/**
	 * Primitive overload of setLastLoginTime(String); stores the value as given, with no parsing.
	 */
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public void setDeletedTime(long deletedTime) {
		this.deletedTime = deletedTime;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Integer getMarriage() {
		return marriage;
	}

	public void setMarriage(Integer marriage) {
		this.marriage = marriage;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public int getWealth() {
		return wealth;
	}

	public void setWealth(int wealth) {
		this.wealth = wealth;
	}

	/**
	 * Writes the same wealth field as setWealth.
	 */
	public void setWealthLevel(int wealth) {
		this.wealth = wealth;
	}

	public void setRichLevel(Integer richLevel) {
		this.richLevel = richLevel;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Returns the district field, which setDistrict writes.
	 */
	public String getProvince() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setConstellation(Integer constellation) {
		this.constellation = constellation;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public void setBudgetLow(Double budgetLow) {
		this.budgetLow = budgetLow;
	}

	public void setBudgetHigh(Double budgetHigh) {
		this.budgetHigh = budgetHigh;
	}

	public void setFollowCount(Integer followCount) {
		this.followCount = followCount;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public Integer getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(Integer onlineState) {
		this.onlineState = onlineState;
	}

	public void setIdentityState(Integer identityState) {
		this.identityState = identityState;
	}

	public void setRealNameState(int realNameState) {
		this.realNameState = realNameState;
	}

	public void setMemberLevel(int memberLevel) {
		this.memberLevel = memberLevel;
	}

	public Double getCoins() {
		return coins;
	}

	/**
	 * Takes a primitive, so this setter never stores null. getCoins still returns null until it
	 * has run once.
	 */
	public void setCoins(double coins) {
		this.coins = coins;
	}

	public Double getBalance() {
		return balance;
	}

	/**
	 * Same as coins: getBalance returns null until this runs, and after that never null.
	 */
	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setFrozenAmount(Long frozenAmount) {
		this.frozenAmount = frozenAmount;
	}

	public void setTotalIncome(Long totalIncome) {
		this.totalIncome = totalIncome;
	}

	public void setTotalExpense(Long totalExpense) {
		this.totalExpense = totalExpense;
	}

	public void setCourseCount(Integer courseCount) {
		this.courseCount = courseCount;
	}

	public void setExpertState(Integer expertState) {
		this.expertState = expertState;
	}

	public void setApplyState(Integer applyState) {
		this.applyState = applyState;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getCoupons() {
		return coupons;
	}

	public void setCoupons(Integer coupons) {
		this.coupons = coupons;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setCallState(int callState) {
		this.callState = callState;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getRechargeFlag() {
		return rechargeFlag;
	}

	public void setRechargeFlag(Integer rechargeFlag) {
		this.rechargeFlag = rechargeFlag;
	}

	public void setStoredString3(String storedString3) {
		this.storedString3 = storedString3;
	}

	public void setStoredString4(String storedString4) {
		this.storedString4 = storedString4;
	}

	public String getOccupation() {
		return occupation;
	}

	public int getBadgeLevel() {
		return badgeLevel;
	}

	/**
	 * Not null on a freshly constructed User, because the field starts at 0.
	 */
	public Integer getBindStatus() {
		return bindStatus;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	/**
	 * Not null on a freshly constructed User, because the field starts at 0.
	 */
	public Integer getUserType() {
		return userType;
	}

	public int getVerifyMode() {
		return verifyMode;
	}

	/** The user's fcoins, which the code keeps under lat (the mine screen shows lat as the fcoins). */
	public Double getFcoin() {
		return lat;
	}

	public Double getSilver() {
		return silver;
	}

	/**
	 * A plain getter despite the init prefix: it returns pressedIcons as stored and sets nothing.
	 */
	public Double initPressedIcons() {
		return pressedIcons;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getCurrencyType() {
		return currencyType;
	}

	public void setSpecialClock(long specialClock) {
		this.specialClock = specialClock;
	}

	public Double getDiamonds() {
		return diamonds;
	}

	public String getVipEndDate() {
		return vipEndDate;
	}

	/**
	 * A plain getter like initPressedIcons: it returns the field and sets nothing.
	 */
	public Double initCategoryIconsAlt() {
		return categoryIconsAlt;
	}
}
