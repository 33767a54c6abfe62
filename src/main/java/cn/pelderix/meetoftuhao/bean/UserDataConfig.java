/*
 * Holds the per-user settings and usage counters as one serializable bean: limits, prices,
 * prompts, feature flags and counts of what the user has used. Most settings have only getters,
 * while the counters also have setters, so the client can update how much was used but not the
 * limits it is measured against. Several getters read fields under other names, noted at each one.
 * CallConfig treats MyApplication.userConfig being non-null as the configuration having arrived,
 * and it reads getPrice to decide whether calls are charged.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The configuration the server hands to the current user, and the counters kept with it.
 */
public class UserDataConfig implements Serializable {
	/**
	 * Fixed so that objects serialized earlier can still be read after fields are added or
	 * removed; added fields then come back as 0, false or null.
	 */
	private static final long serialVersionUID = 1L;
	private String caption;
	private int maxRetry;
	private int offset;
	private double threshold;
	private int size;
	private int count;
	private double delay;
	private double timeout;
	private int index;
	private int page;
	private int cursor;
	private int total;
	private int step;
	private int window;
	private boolean open;
	private boolean safe;
	private boolean debug;
	private boolean verbose;
	private boolean strict;
	private int maxSize;
	private int minSize;
	private int concurrency;
	private int queue;
	private boolean async;
	private int poolSize;
	private boolean cached;
	private int cacheSize;
	/**
	 * Boxed Integer elements, so an entry can be null, and unboxing such an entry into an int
	 * throws NullPointerException.
	 */
	private List<Integer> codes;
	private int priority;
	private int version;
	private String title;
	private String text;
	private String code;
	private String suffix;
	private String alias;
	private String tag;
	private String label;
	private String hint;
	private boolean enabled;
	private String key;
	private double rate;
	private int limit;
	private int backoff;
	private int length;
	/**
	 * Of the counts from here to callCount, acceptedDateCount, callUsed, dateCount, joinCount and
	 * replyCount can be changed through setters; callCount has only a getter.
	 */
	private int acceptedDateCount;
	private int callUsed;
	private int dateCount;
	private int joinCount;
	private int replyCount;
	private int callCount;
	private int callDuration;
	/**
	 * Prices here are doubles and can hold fractions such as 0.5, while counts and limits are
	 * ints.
	 */
	private double callPrice;
	private int distance;
	private int duration;
	/**
	 * exchangeCodeSwitch and rechargeSwitch are ints rather than booleans; this class gives their
	 * values no meaning.
	 */
	private int exchangeCodeSwitch;
	private double fcoinCost;
	private int job;
	private double minCallBalance;
	private int payAmount;
	private int payNumber;
	private int rechargeSwitch;
	private int screenHeight;
	private int screenWidth;
	private boolean markEnabled;
	private boolean payHidden;
	private boolean vip;
	private boolean vipEnabled;
	private boolean warning;
	private boolean userId;
	/**
	 * agreeCount has a setter and agreeLimit does not, so the count can move while the limit stays
	 * as received.
	 */
	private int agreeCount;
	private int agreeLimit;
	private String agreeDatePrompt;
	/**
	 * billingInterval is the only boxed number here, so it can be null when no value was given,
	 * while the int fields default to 0.
	 */
	private Integer billingInterval;
	private int callPayMode;
	private double createDatePrice;
	private int createdDateCount;
	private String dateVipPrompt;
	private String defaultVipPrompt;
	/**
	 * freeChatUsed, freeReplyCount, createdDateCount and usedCount have setters, but the limits
	 * and prices around them do not.
	 */
	private int freeChatLimit;
	private int freeChatUsed;
	/**
	 * freeCount is a double while the other free counts are ints, so getFreeCount returns a
	 * double.
	 */
	private double freeCount;
	private int freeCreateDateNum;
	private int freeDuration;
	private int freeReplyCount;
	private String giftPrompt;
	private int giftPromptMode;
	private int maxChatTargets;
	private int maxMessagesPerTarget;
	private int planLimit;
	/**
	 * CallConfig.isChargeEnabled charges calls only when this is above 0: a price of 0.5 charges,
	 * while 0 or -1 leaves calls free.
	 */
	private double price;
	private int quickPayMode;
	private double replyDatePrice;
	private String replyDatePrompt;
	private int replyLimit;
	/** 1-based (callers index a table with level - 1): the first level until the server says otherwise. */
	private int replyLimitLevel = 1;
	private String tempPrompt;
	private int usedCount;
	private int vipMode;
	private String vipPrompt;
	private boolean autoDeleteEnabled;
	private boolean callInviteEnabled;
	private boolean coverEnabled;
	private boolean customNotificationEnabled;

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDelay(double delay) {
		this.delay = delay;
	}

	public void setTimeout(double timeout) {
		this.timeout = timeout;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setWindow(int window) {
		this.window = window;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setSafe(boolean safe) {
		this.safe = safe;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}

	public void setConcurrency(int concurrency) {
		this.concurrency = concurrency;
	}

	public void setQueue(int queue) {
		this.queue = queue;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	/**
	 * Returns cacheSize, the value stored by setCacheSize; this class has no separate remain-count
	 * field.
	 */
	public int getRemainCount() {
		return cacheSize;
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	/**
	 * Returns the codes list itself, not a copy, so changes through either reference show in both;
	 * it is null until setCodes runs.
	 */
	public List<Integer> getPushList() {
		return codes;
	}

	public void setCodes(List<Integer> codes) {
		this.codes = codes;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	/**
	 * Returns limit, the value stored by setLimit.
	 */
	public int getDateLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setBackoff(int backoff) {
		this.backoff = backoff;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getAcceptedDateCount() {
		return acceptedDateCount;
	}

	public void setAcceptedDateCount(int acceptedDateCount) {
		this.acceptedDateCount = acceptedDateCount;
	}

	public int getCallUsed() {
		return callUsed;
	}

	public void setCallUsed(int callUsed) {
		this.callUsed = callUsed;
	}

	public int getDateCount() {
		return dateCount;
	}

	public void setDateCount(int dateCount) {
		this.dateCount = dateCount;
	}

	public int getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	/**
	 * Getters from here on that have no matching setter return 0, false or null for an object
	 * built with new and filled only through setters.
	 */
	public int getCallCount() {
		return callCount;
	}

	public int getCallDuration() {
		return callDuration;
	}

	public double getCallPrice() {
		return callPrice;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public int getExchangeCodeSwitch() {
		return exchangeCodeSwitch;
	}

	public double getFcoinCost() {
		return fcoinCost;
	}

	public int getJob() {
		return job;
	}

	public double getMinCallBalance() {
		return minCallBalance;
	}

	public int getPayAmount() {
		return payAmount;
	}

	public int getPayNumber() {
		return payNumber;
	}

	public int getRechargeSwitch() {
		return rechargeSwitch;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public boolean isMarkEnabled() {
		return markEnabled;
	}

	public boolean isPayHidden() {
		return payHidden;
	}

	public boolean isVip() {
		return vip;
	}

	public boolean isVipEnabled() {
		return vipEnabled;
	}

	/**
	 * Returns the warning field, which is false unless it was filled otherwise.
	 */
	public boolean needWarning() {
		return warning;
	}

	/**
	 * Returns the boolean userId flag, not a numeric id.
	 */
	public boolean getUserId() {
		return userId;
	}

	public int getAgreeCount() {
		return agreeCount;
	}

	public void setAgreeCount(int agreeCount) {
		this.agreeCount = agreeCount;
	}

	public int getAgreeLimit() {
		return agreeLimit;
	}

	public String getAgreeDatePrompt() {
		return agreeDatePrompt;
	}

	/**
	 * Can return null; assigning the result to an int unboxes it and throws NullPointerException
	 * in that case.
	 */
	public Integer getBillingInterval() {
		return billingInterval;
	}

	public int getCallPayMode() {
		return callPayMode;
	}

	public double getCreateDatePrice() {
		return createDatePrice;
	}

	public int getCreatedDateCount() {
		return createdDateCount;
	}

	public void setCreatedDateCount(int createdDateCount) {
		this.createdDateCount = createdDateCount;
	}

	public String getDateVipPrompt() {
		return dateVipPrompt;
	}

	public String getDefaultVipPrompt() {
		return defaultVipPrompt;
	}

	public int getFreeChatLimit() {
		return freeChatLimit;
	}

	public int getFreeChatUsed() {
		return freeChatUsed;
	}

	/**
	 * Accepts any int, including a negative one or one above getFreeChatLimit; nothing here checks
	 * the range.
	 */
	public void setFreeChatUsed(int freeChatUsed) {
		this.freeChatUsed = freeChatUsed;
	}

	public double getFreeCount() {
		return freeCount;
	}

	public int getFreeCreateDateNum() {
		return freeCreateDateNum;
	}

	public int getFreeDuration() {
		return freeDuration;
	}

	public int getFreeReplyCount() {
		return freeReplyCount;
	}

	public void setFreeReplyCount(int freeReplyCount) {
		this.freeReplyCount = freeReplyCount;
	}

	public String getGiftPrompt() {
		return giftPrompt;
	}

	public int getGiftPromptMode() {
		return giftPromptMode;
	}

	public int getMaxChatTargets() {
		return maxChatTargets;
	}

	public int getMaxMessagesPerTarget() {
		return maxMessagesPerTarget;
	}

	public int getPlanLimit() {
		return planLimit;
	}

	public double getPrice() {
		return price;
	}

	public int getQuickPayMode() {
		return quickPayMode;
	}

	public double getReplyDatePrice() {
		return replyDatePrice;
	}

	public String getReplyDatePrompt() {
		return replyDatePrompt;
	}

	public int getReplyLimit() {
		return replyLimit;
	}

	/**
	 * A new object returns 1, so the first table index callers use is 1 - 1 = 0.
	 */
	public int getReplyLimitLevel() {
		return replyLimitLevel;
	}

	public String getTempPrompt() {
		return tempPrompt;
	}

	public int getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}

	public int getVipMode() {
		return vipMode;
	}

	public String getVipPrompt() {
		return vipPrompt;
	}

	public boolean isAutoDeleteEnabled() {
		return autoDeleteEnabled;
	}

	public boolean isCallInviteEnabled() {
		return callInviteEnabled;
	}

	public boolean isCoverEnabled() {
		return coverEnabled;
	}

	public boolean isCustomNotificationEnabled() {
		return customNotificationEnabled;
	}
}
