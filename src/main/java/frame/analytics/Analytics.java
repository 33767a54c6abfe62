/*
 * Gives each tracked event its own static method, which passes a fixed counter name (or that name,
 * a colon and a value) to AnalyticsTracker.record, where that name's count goes up by one. Every
 * method but init only counts; nothing leaves the device until init or another caller asks the
 * tracker to upload. Counts for distinct names never merge, so similar pairs below, such as
 * onPayStart and trackPayStart, are two separate counters.
 */
package frame.analytics;

import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * The app's own event tracking: each call counts one event, under its own name (and value, where it
 * has one), in the tracking points kept on the device ({@link AnalyticsTracker}); they go to the
 * analytics server with the user's data.
 */
public class Analytics {

	/** The main screen is open for a logged-in user: send the events counted so far. */
	public static void init() {
		// Without a logged-in user nothing is sent, and the counts stay stored for a later call.
		if (MyApplication.currentUser != null) {
			// reportEnabled goes in as the tracker's isNeedSex flag. If an upload is already
			// flagged as running, the request is dropped and the counts wait.
			AnalyticsTracker.reportUser(MyApplication.currentUser, MyApplication.reportEnabled);
		}
	}

	public static void onAdClick(String value) {
		// The value is appended after a colon, so each value has its own counter: two calls with
		// "banner" give onAdClick:banner a count of 2, and a null value counts under
		// onAdClick:null.
		AnalyticsTracker.record("onAdClick:" + value);
	}

	public static void onAdDownload(String value) {
		AnalyticsTracker.record("onAdDownload:" + value);
	}

	public static void onCallAnswerNeedVip() {
		// Here and in the other calls without a value, the counter name is the method's own name
		// written out as a literal, so renaming the method does not change it.
		AnalyticsTracker.record("onCallAnswerNeedVip");
	}

	public static void onCallCommand() {
		AnalyticsTracker.record("onCallCommand");
	}

	public static void onCallRefused() {
		AnalyticsTracker.record("onCallRefused");
	}

	public static void onCallRequestFailed() {
		AnalyticsTracker.record("onCallRequestFailed");
	}

	public static void onCallRequestSuccess() {
		AnalyticsTracker.record("onCallRequestSuccess");
	}

	public static void onCallShown() {
		AnalyticsTracker.record("onCallShown");
	}

	public static void onCallWithMedia() {
		AnalyticsTracker.record("onCallWithMedia");
	}

	public static void onDateReplied() {
		// Counts separately from trackDateReplied; each call bumps only its own name.
		AnalyticsTracker.record("onDateReplied");
	}

	public static void onDateTabClick() {
		AnalyticsTracker.record("onDateTabClick");
	}

	public static void onDownloadStart(String value) {
		AnalyticsTracker.record("onDownloadStart:" + value);
	}

	public static void onGreetSent() {
		AnalyticsTracker.record("onGreetSent");
	}

	public static void onHomeTabClick() {
		AnalyticsTracker.record("onHomeTabClick");
	}

	public static void onJoinSuccess() {
		AnalyticsTracker.record("onJoinSuccess");
	}

	public static void onNearbyTabClick() {
		AnalyticsTracker.record("onNearbyTabClick");
	}

	public static void onNewsTabClick() {
		AnalyticsTracker.record("onNewsTabClick");
	}

	public static void onPayAmount(String value) {
		// Distinct from trackPayAmount and trackSecondaryPayAmount: the same amount passed to each
		// gives three separate counters.
		AnalyticsTracker.record("onPayAmount:" + value);
	}

	public static void onPayStart() {
		AnalyticsTracker.record("onPayStart");
	}

	public static void onPaySuccess() {
		// onPaySuccess, trackPaySuccess and trackPaymentSuccess are three names, so one payment
		// reported through two of them is counted once under each.
		AnalyticsTracker.record("onPaySuccess");
	}

	public static void onQuickPayShow() {
		AnalyticsTracker.record("onQuickPayShow");
	}

	public static void onSayHello() {
		AnalyticsTracker.record("onSayHello");
	}

	public static void onVideoCallAnswerNeedVip() {
		AnalyticsTracker.record("onVideoCallAnswerNeedVip");
	}

	public static void onVideoCallRefused() {
		AnalyticsTracker.record("onVideoCallRefused");
	}

	public static void onVideoCallShown() {
		AnalyticsTracker.record("onVideoCallShown");
	}

	public static void onVoiceCallLowBalance() {
		AnalyticsTracker.record("onVoiceCallLowBalance");
	}

	public static void recordVisit() {
		// Counted each time it is called; nothing here limits it to once per visit.
		AnalyticsTracker.record("recordVisit");
	}

	public static void reportVipPageView() {
		AnalyticsTracker.record("reportVipPageView");
	}

	public static void trackAcceptDate() {
		AnalyticsTracker.record("trackAcceptDate");
	}

	public static void trackBuyVipClicked() {
		AnalyticsTracker.record("trackBuyVipClicked");
	}

	public static void trackCallBalanceShort() {
		AnalyticsTracker.record("trackCallBalanceShort");
	}

	public static void trackCallFailed() {
		AnalyticsTracker.record("trackCallFailed");
	}

	public static void trackCallRejected() {
		AnalyticsTracker.record("trackCallRejected");
	}

	public static void trackCallStarted() {
		AnalyticsTracker.record("trackCallStarted");
	}

	public static void trackCallbackAnswer() {
		AnalyticsTracker.record("trackCallbackAnswer");
	}

	public static void trackCallbackConnected() {
		AnalyticsTracker.record("trackCallbackConnected");
	}

	public static void trackCallbackRefuse() {
		AnalyticsTracker.record("trackCallbackRefuse");
	}

	public static void trackCallbackRing() {
		AnalyticsTracker.record("trackCallbackRing");
	}

	public static void trackChatOpened() {
		AnalyticsTracker.record("trackChatOpened");
	}

	public static void trackChatRequest() {
		AnalyticsTracker.record("trackChatRequest");
	}

	public static void trackClick(int value) {
		// The int is written in decimal, so trackClick(-1) counts under trackClick:-1 and each
		// distinct number is its own counter.
		AnalyticsTracker.record("trackClick:" + value);
	}

	public static void trackConversationHandled() {
		AnalyticsTracker.record("trackConversationHandled");
	}

	public static void trackDateCreated() {
		AnalyticsTracker.record("trackDateCreated");
	}

	public static void trackDateReplied() {
		AnalyticsTracker.record("trackDateReplied");
	}

	public static void trackDateSent() {
		AnalyticsTracker.record("trackDateSent");
	}

	public static void trackEvent(String event) {
		// The name is used exactly as given, so trackEvent("trackGreet") adds to the same counter
		// as trackGreet(), and a null name counts under "null".
		AnalyticsTracker.record(event);
	}

	public static void trackFemaleExtraMessage() {
		AnalyticsTracker.record("trackFemaleExtraMessage");
	}

	public static void trackFirstPromptViewed() {
		AnalyticsTracker.record("trackFirstPromptViewed");
	}

	public static void trackFirstPromptVipClicked() {
		AnalyticsTracker.record("trackFirstPromptVipClicked");
	}

	public static void trackGreet() {
		AnalyticsTracker.record("trackGreet");
	}

	public static void trackIncomingConnected() {
		AnalyticsTracker.record("trackIncomingConnected");
	}

	public static void trackIncomingRing() {
		AnalyticsTracker.record("trackIncomingRing");
	}

	public static void trackInviteFailure() {
		AnalyticsTracker.record("trackInviteFailure");
	}

	public static void trackInviteSuccess() {
		AnalyticsTracker.record("trackInviteSuccess");
	}

	public static void trackLaunch(int value) {
		// Like trackClick, one counter per launch number.
		AnalyticsTracker.record("trackLaunch:" + value);
	}

	public static void trackLowBalance() {
		AnalyticsTracker.record("trackLowBalance");
	}

	public static void trackManualGiftNotify() {
		AnalyticsTracker.record("trackManualGiftNotify");
	}

	public static void trackOptionChosen() {
		AnalyticsTracker.record("trackOptionChosen");
	}

	public static void trackOthersHome() {
		AnalyticsTracker.record("trackOthersHome");
	}

	public static void trackOutgoingConnected() {
		AnalyticsTracker.record("trackOutgoingConnected");
	}

	public static void trackOutgoingRing() {
		AnalyticsTracker.record("trackOutgoingRing");
	}

	public static void trackPayAmount(String value) {
		AnalyticsTracker.record("trackPayAmount:" + value);
	}

	public static void trackPayPageShown() {
		AnalyticsTracker.record("trackPayPageShown");
	}

	public static void trackPayStart() {
		AnalyticsTracker.record("trackPayStart");
	}

	public static void trackPaySuccess() {
		AnalyticsTracker.record("trackPaySuccess");
	}

	public static void trackPaymentSuccess() {
		AnalyticsTracker.record("trackPaymentSuccess");
	}

	public static void trackRechargePrompt() {
		AnalyticsTracker.record("trackRechargePrompt");
	}

	public static void trackSecondPromptViewed() {
		AnalyticsTracker.record("trackSecondPromptViewed");
	}

	public static void trackSecondPromptVipClicked() {
		AnalyticsTracker.record("trackSecondPromptVipClicked");
	}

	public static void trackSecondaryPayAmount(String value) {
		// Same pattern: trackSecondaryPayAmount: followed by the value as text.
		AnalyticsTracker.record("trackSecondaryPayAmount:" + value);
	}

	public static void trackSecondaryPayStart() {
		AnalyticsTracker.record("trackSecondaryPayStart");
	}

	public static void trackSecondaryPaySuccess() {
		AnalyticsTracker.record("trackSecondaryPaySuccess");
	}

	public static void trackSourceTwoPromptViewed() {
		AnalyticsTracker.record("trackSourceTwoPromptViewed");
	}

	public static void trackSourceTwoVipClicked() {
		AnalyticsTracker.record("trackSourceTwoVipClicked");
	}

	public static void trackSuccess(int value) {
		// One counter per int value, as with trackClick and trackLaunch.
		AnalyticsTracker.record("trackSuccess:" + value);
	}

	public static void trackSystemGiftNotify() {
		AnalyticsTracker.record("trackSystemGiftNotify");
	}

	public static void trackVoiceCallFailed() {
		AnalyticsTracker.record("trackVoiceCallFailed");
	}

	public static void trackVoiceCallRecharge() {
		AnalyticsTracker.record("trackVoiceCallRecharge");
	}

	public static void trackVoiceCallSuccess() {
		// Like every call here, this reads, updates and rewrites the whole stored set of counts
		// under the tracker's lock, so its cost grows with the number of distinct names counted.
		AnalyticsTracker.record("trackVoiceCallSuccess");
	}
}
