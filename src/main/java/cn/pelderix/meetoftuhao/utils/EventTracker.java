/*
 * Sends usage events to the Umeng MobclickAgent analytics service, behind a gate built from a
 * channel key and a string stored by the application. Most reporting methods check that gate, ask
 * pickEventId to choose one of up to five event ids from the global report flag, the current
 * user's type and the paid-plan state, send that id, and then send a second, fixed id. Methods
 * that take a value put it into a new single-entry map that goes out with each of their events.
 * Everything read here lives in static members of MyApplication and in SharedPrefs, so what gets
 * sent depends on what the rest of the app has set before the call. The two reportCurrentPage
 * methods pick a page-specific reporter from the activity class stored in
 * MyApplication.activityClassTwo.
 */
package cn.pelderix.meetoftuhao.utils;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so callers need no instance and no setup call; the only state this class
 * holds itself is channelKey.
 */
public class EventTracker {

	/**
	 * Public and assignable, so any code that changes it changes the gate result for every later
	 * event; it must not be null, because isTrackingEnabled calls contains on it.
	 */
	public static String channelKey = StringHelper.decode("");

	/**
	 * Returns true when channelKey contains the decoded marker, or else when the stored
	 * application string is non-empty and contains channelKey. Each reporting method other than
	 * the two page routers calls this first, so a false result stops every Umeng send in this
	 * class.
	 */
	private static boolean isTrackingEnabled() {

		// The || short-circuits, so the stored string is read only when the first test fails. The
		// isEmpty check keeps contains from being called on a null stored value, and the getter is
		// then called a second time for the actual match.
		return channelKey.contains(StringHelper.decode(""))
				|| (!TextUtils.isEmpty(MyApplication.getStoredString4()) && MyApplication.getStoredString4().contains(EventTracker.channelKey));

	}

	// Chooses the event id by report mode, user type and plan state.
	private static String pickEventId(String event1, String event2, String event3, String event4, String event5) {

		// With reporting off, the choice depends on user type and plan. A type-1 user with a paid
		// plan gets event1, a type-1 user without one gets event2, and a null user or any other
		// type gets event3.
		if (!MyApplication.reportEnabled) {
			// The null test comes before getUserType, so a missing current user falls through to
			// event3 instead of being dereferenced.
			if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
				if (!MyApplication.hasPaidPlan()) {
					return event2;
				}
				return event1;
			}
			return event3;
		}
		else {
			// With reporting on, plan state is ignored. For example, reportEnabled true with user
			// type 2 returns event5, and reportEnabled false with type 1 and hasPaidPlan false
			// returns event2.
			if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
				return event4;
			}
			// Callers that pass null as event1, event3 and event5 get a non-null id only in the
			// two type-1 cases that yield event2 or event4.
			return event5;
		}
		
	}

	/**
	 * Sends the id chosen from five non-null candidates, so one event is always sent once the gate
	 * opens, and then sends a fixed id. No log line is written here.
	 */
	public static void reportHomeEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode("")));

			// This fixed event goes out whichever branch pickEventId took, including for paid
			// users.
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Chooses one of six fixed ids from the stored open-tab index and whether the user is type 1.
	 * pickEventId is not used here, so the report flag and plan state have no effect.
	 */
	public static void reportTabEvents() {

		if (isTrackingEnabled()) {
			// Index 1 and index 2 each select their own pair of ids. Any other stored value,
			// including whatever the preference store returns for an unset key, takes the last
			// pair.
			int openTabIndex = SharedPrefs.getInt3(StringHelper.decode(""));

			if (openTabIndex == 1) {
				// A null current user is treated like a user who is not type 1 and gets the else
				// id.
				if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
					MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
				}
				else {
					MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
				}
			}
			else if (openTabIndex == 2) {
				if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
					MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
				}
				else {
					MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
				}
			}
			else {
				if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
					MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
				}
				else {
					MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
				}
			}

		}

	}

	/**
	 * Writes a debug line with the chosen id before checking the gate, so the log appears even
	 * when nothing is sent. pickEventId runs twice, once for the log and once for the send; both
	 * runs read the same globals, so they agree unless those globals change in between.
	 */
	public static void reportLaunchEvents() {

		Logger.log(StringHelper.decode(""),
				StringHelper.decode("") + EventTracker.pickEventId(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
						StringHelper.decode(""), StringHelper.decode("")));

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Only event2 and event4 are given, so the pick is non-null just for type-1 users. If the pick
	 * is null, string concatenation puts the text "null" into the log line.
	 */
	public static void trackPayPrompt() {

		Logger.log(StringHelper.decode(""),
				StringHelper.decode("") + EventTracker.pickEventId(null, StringHelper.decode(""), null,
						StringHelper.decode(""), null));

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(),
					pickEventId(null, StringHelper.decode(""), null, StringHelper.decode(""), null));
			// The fixed event is counted only for users without a paid plan, unlike the home and
			// launch reporters, which send theirs in every case.
			if (!MyApplication.hasPaidPlan()) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
			}
		}

	}

	/**
	 * Same shape as trackPayPrompt with its own pair of candidate ids: log first, then the gated
	 * picked send, then the fixed send only when hasPaidPlan is false.
	 */
	public static void trackPushPay() {

		Logger.log(StringHelper.decode(""),
				StringHelper.decode("") + EventTracker.pickEventId(null, StringHelper.decode(""), null,
						StringHelper.decode(""), null));

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(null, StringHelper.decode(""), null,
					StringHelper.decode(""), null));
			if (!MyApplication.hasPaidPlan()) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
			}
		}
	}

	/**
	 * Logs the picked id ungated, then sends it and, for users without a paid plan, a fixed id;
	 * non-type-1 users get a null pick.
	 */
	public static void freeChatUsedUp() {

		Logger.log(StringHelper.decode(""),
				StringHelper.decode("") + EventTracker.pickEventId(null, StringHelper.decode(""), null,
						StringHelper.decode(""), null));

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(null, StringHelper.decode(""), null,
					StringHelper.decode(""), null));
			if (!MyApplication.hasPaidPlan()) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
			}
		}
	}

	/**
	 * Follows the log-then-gated-send pattern with two candidates, so the picked id depends only
	 * on the report flag for type-1 users.
	 */
	public static void vipForPromptClicked() {

		Logger.log(StringHelper.decode(""),
				StringHelper.decode("") + EventTracker.pickEventId(null, StringHelper.decode(""), null,
						StringHelper.decode(""), null));

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(null, StringHelper.decode(""), null,
					StringHelper.decode(""), null));
			if (!MyApplication.hasPaidPlan()) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
			}
		}
	}

	/**
	 * Same log, pick and paid-plan-gated fixed send as the other two-candidate reporters, with its
	 * own ids.
	 */
	public static void reportFeedEvents() {

		Logger.log(StringHelper.decode(""),
				StringHelper.decode("") + EventTracker.pickEventId(null, StringHelper.decode(""), null,
						StringHelper.decode(""), null));

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(null, StringHelper.decode(""), null,
					StringHelper.decode(""), null));
			if (!MyApplication.hasPaidPlan()) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
			}
		}

	}

	/**
	 * Logs the chosen id followed by the key, then, under the gate, sends the picked id and, for
	 * users without a paid plan, the fixed id. Each carries the key as the single attribute of the
	 * map.
	 */
	public static void reportValueEvent(String key) {

		Logger.log(StringHelper.decode(""),
				StringHelper.decode("") + EventTracker.pickEventId(null, StringHelper.decode(""), null,
						StringHelper.decode(""), null) + StringHelper.decode("") + key);

		if (isTrackingEnabled()) {
			// A new map on each call means attributes from one report never carry into the next. A
			// null key is stored as a null value, since HashMap accepts null values.
			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), key);
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(null, StringHelper.decode(""), null,
					StringHelper.decode(""), null), map);
			if (!MyApplication.hasPaidPlan()) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);
			}
		}

	}

	/**
	 * Mirrors reportValueEvent with its own ids and attribute name; the key appears both in the
	 * log line and as the map value.
	 */
	public static void reportTagEvent(String key) {

		Logger.log(StringHelper.decode(""),
				StringHelper.decode("") + EventTracker.pickEventId(null, StringHelper.decode(""), null,
						StringHelper.decode(""), null) + StringHelper.decode("") + key);

		if (isTrackingEnabled()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), key);
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(null, StringHelper.decode(""), null,
					StringHelper.decode(""), null), map);
			if (!MyApplication.hasPaidPlan()) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);
			}
		}

	}

	/**
	 * Reports the same value under two id families: a plain pair, and a pair whose candidates end
	 * in the decimal digits of count. For example, count 3 appends "3" to each suffixed candidate
	 * before pickEventId chooses between them.
	 */
	public static void reportAutoPayClick(String value, int count) {

		Logger.log(StringHelper.decode(""),
				StringHelper.decode("") + EventTracker.pickEventId(null, StringHelper.decode(""), null,
						StringHelper.decode(""), null) + StringHelper.decode("") + value);

		// Here count is concatenated into the candidate strings themselves, so pickEventId chooses
		// among ids that already carry the suffix; a negative count keeps its minus sign.
		Logger.log(StringHelper.decode(""),
				StringHelper.decode("")
						+ EventTracker.pickEventId(null, StringHelper.decode("") + count, null,
								StringHelper.decode("") + count, null) + StringHelper.decode("") + value);

		if (isTrackingEnabled()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), value);
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(null, StringHelper.decode(""), null,
					StringHelper.decode(""), null), map);
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(null, StringHelper.decode("") + count, null,
					StringHelper.decode("") + count, null), map);
			// Users without a paid plan also get two fixed events, the plain one and the
			// count-suffixed one, sharing the same map. Paid users get only the two picked events.
			if (!MyApplication.hasPaidPlan()) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);
				MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode("") + count, map);
			}
		}

	}

	/**
	 * Same four-event pattern as reportAutoPayClick, with key as the attribute value and count as
	 * the id suffix. Both log lines are written before the gate.
	 */
	public static void reportTagAndCount(String key, int count) {

		Logger.log(StringHelper.decode(""),
				StringHelper.decode("") + EventTracker.pickEventId(null, StringHelper.decode(""), null,
						StringHelper.decode(""), null) + StringHelper.decode("") + key);

		Logger.log(StringHelper.decode(""),
				StringHelper.decode("")
						+ EventTracker.pickEventId(null, StringHelper.decode("")
								+ count, null, StringHelper.decode("") + count, null)
						+ StringHelper.decode("") + key);

		if (isTrackingEnabled()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), key);
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(null, StringHelper.decode(""), null,
					StringHelper.decode(""), null), map);
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(null, StringHelper.decode("") + count, null,
					StringHelper.decode("") + count, null), map);
			if (!MyApplication.hasPaidPlan()) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);
				MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode("") + count, map);
			}
		}

	}

	/**
	 * Like reportHomeEvents: five non-null candidates and no log, then a fixed id sent whatever
	 * the user's plan.
	 */
	public static void giftPromptClicked() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * The picked id always exists here, so one role-specific event and one fixed event are sent
	 * per call while the gate is open.
	 */
	public static void buyVipPromptShown() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Same two-send pattern; plan state matters only when reporting is off and the user is type 1,
	 * where it chooses between event1 and event2.
	 */
	public static void quickReplyClicked() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}
	}

	/**
	 * Sends the picked id and then the fixed id, in that order, with no attributes.
	 */
	public static void optionReplySent() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}
	}

	/**
	 * Two sends under the gate: the role-chosen id, then a fixed id that counts every call
	 * whatever the role.
	 */
	public static void trackExtraReceived() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}
	}

	/**
	 * Same two-send pattern with its own five candidates and fixed id.
	 */
	public static void chatPageShown() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Also reached from reportCurrentPageEvents when the stored page class is
	 * ChatFragmentActivity, so the chat page and direct callers share these ids.
	 */
	public static void reportNoticeEventsHelper() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Private, so it is reached only through reportCurrentPageValue for the chat page. The key
	 * goes in a new map with both the picked event and the fixed event.
	 */
	private static void reportChatValueEvent(String key) {

		if (isTrackingEnabled()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), key);
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")), map);
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);
		}

	}

	/**
	 * Picked id from five candidates, then the fixed id, both without attributes.
	 */
	public static void giftRechargeClicked() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Same gated two-send pattern as giftRechargeClicked, with its own ids.
	 */
	public static void giftPaid() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Same gated two-send pattern; no logging and no plan check on the fixed send.
	 */
	public static void giftGiveClicked() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Sends the role-chosen id and then the fixed id while the gate is open.
	 */
	public static void trackPlainReply() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Two sends under the gate, with no attributes.
	 */
	public static void reportFriendEvents() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Same pattern: role-chosen id first, then the fixed id.
	 */
	public static void reportPhotoEvents() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Same pattern, with its own id set.
	 */
	public static void reportDateEvents() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Also reached from reportCurrentPageEvents when the stored page class is
	 * ChargeCreateDateActivity.
	 */
	public static void reportCreateDateEvents() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Private, so only reportCurrentPageValue calls it, for the charge-create page; both events
	 * carry the key.
	 */
	private static void reportCreateDateValue(String key) {

		if (isTrackingEnabled()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), key);
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")), map);
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);
		}

	}

	/**
	 * Values 1, 2 and 3 each add one entry. Any other value still sends both events, with an empty
	 * map, instead of skipping them.
	 */
	public static void reportOptionEvents(int value) {

		if (isTrackingEnabled()) {
			Map<String, String> map = new HashMap<String, String>();
			if (value == 1) {
				map.put(StringHelper.decode(""), StringHelper.decode(""));
			}
			else if (value == 2) {
				map.put(StringHelper.decode(""), StringHelper.decode(""));
			}
			else if (value == 3) {
				map.put(StringHelper.decode(""), StringHelper.decode(""));
			}
			// Both sends share the same map, so they carry identical attributes.
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")), map);
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);
		}

	}

	/**
	 * Only event2 and event4 are given, so the picked id is null unlike type-1 users. The fixed
	 * event still goes out on every gated call, not only for unpaid users.
	 */
	public static void reportCommentEvents() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(),
					EventTracker.pickEventId(null, StringHelper.decode(""), null, StringHelper.decode(""), null));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * The null check skips the send when the pick lands on a null candidate. For example,
	 * reporting on with a type-1 user sends event4, while reporting off with a type-2 user picks
	 * event3, which is null, and nothing goes out.
	 */
	public static void trackExtraReply() {

		if (isTrackingEnabled()) {
			String event = EventTracker.pickEventId(null, StringHelper.decode(""), null,
					StringHelper.decode(""), null);
			if (event != null) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), event);
			}
		}

	}

	/**
	 * A single null-guarded send with no fixed second event. It is also reached through
	 * reportCurrentPageEvents when the stored page class is ReplyListActivity.
	 */
	public static void reportReplyListEvents() {

		if (isTrackingEnabled()) {
			String event = EventTracker.pickEventId(null, StringHelper.decode(""), null,
					StringHelper.decode(""), null);
			if (event != null) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), event);
			}
		}

	}

	/**
	 * Called only from reportCurrentPageValue. The map is built before the null test, so when no
	 * id is picked it is simply discarded and nothing is sent.
	 */
	private static void reportReplyListValue(String key) {

		if (isTrackingEnabled()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), key);
			String event = EventTracker.pickEventId(null, StringHelper.decode(""), null,
					StringHelper.decode(""), null);
			if (event != null) {
				MobclickAgent.onEvent(MyApplication.getInstance2(), event, map);
			}
		}

	}

	/**
	 * Gated two-send pattern with five candidates.
	 */
	public static void reportBannerEvents() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Same pattern: picked id, then fixed id.
	 */
	public static void reportGuideEvents() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Same pattern with its own ids; a closed gate sends nothing.
	 */
	public static void onStateChangeRequested() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Picked id, then fixed id, neither with attributes.
	 */
	public static void reportShareEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Keys 1 to 3 each set one attribute entry. Any other key sends both events with an empty map.
	 */
	public static void reportOptionCountEvents(int key) {

		if (isTrackingEnabled()) {

			Map<String, String> map = new HashMap<String, String>();
			if (key == 1) {
				map.put(StringHelper.decode(""), StringHelper.decode(""));
			}
			else if (key == 2) {
				map.put(StringHelper.decode(""), StringHelper.decode(""));
			}
			else if (key == 3) {
				map.put(StringHelper.decode(""), StringHelper.decode(""));
			}
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")), map);
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);
		}

	}

	/**
	 * Gated two-send pattern with its own ids.
	 */
	public static void reportLoginEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Picked id and then fixed id, sent only while the gate is open.
	 */
	public static void trackGiftListShown() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Same pattern with five candidates.
	 */
	public static void trackRechargeClick() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Same pattern; plan state affects only which candidate is picked.
	 */
	public static void trackGiftReplySent() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Also reached from reportCurrentPageEvents when the stored page class is
	 * FreeReplyDateActivity.
	 */
	public static void reportFreeReplyEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Private, and reached only through reportCurrentPageValue for the free-reply page; the key
	 * goes with both events.
	 */
	private static void reportFreeReplyValue(String key) {

		if (isTrackingEnabled()) {

			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), key);

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")), map);

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);

		}

	}

	/**
	 * Gated two-send pattern with its own ids.
	 */
	public static void reportPayEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Picked id, then fixed id, when the gate is open.
	 */
	public static void onStateChangeConfirmed() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Also reached from reportCurrentPageEvents when the stored page class is
	 * ChargeReplyDateActivity.
	 */
	public static void reportChargeReplyEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Private, and called only by reportCurrentPageValue for the charge-reply page; both sends
	 * carry the key.
	 */
	private static void reportChargeReplyValue(String key) {

		if (isTrackingEnabled()) {

			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), key);

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")), map);

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);

		}

	}

	/**
	 * Unlike the option reporters, the recognised keys here are 0, 1 and 2. Any other key sends
	 * both events with an empty map.
	 */
	public static void reportChoiceEvents(int key) {

		if (isTrackingEnabled()) {

			Map<String, String> map = new HashMap<String, String>();
			if (key == 0) {
				map.put(StringHelper.decode(""), StringHelper.decode(""));
			}
			else if (key == 1) {
				map.put(StringHelper.decode(""), StringHelper.decode(""));
			}
			else if (key == 2) {
				map.put(StringHelper.decode(""), StringHelper.decode(""));
			}
			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")), map);
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);

		}

	}

	/**
	 * Gated two-send pattern with five candidates.
	 */
	public static void reportAlbumEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Same pattern with its own ids.
	 */
	public static void reportCardEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Picked id, then fixed id.
	 */
	public static void reportTaskEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Same pattern; nothing is logged.
	 */
	public static void reportNewsEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Same pattern with its own ids.
	 */
	public static void reportBlacklistEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Same pattern: role-chosen id first, then the fixed id.
	 */
	public static void reportFilterEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Only two candidates are given, so the picked id is null unless the user is type 1. The fixed
	 * id is still sent on every gated call.
	 */
	public static void reportPreviewEvents() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(),
					EventTracker.pickEventId(null, StringHelper.decode(""), null, StringHelper.decode(""),
							null));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Same two-candidate shape as reportPreviewEvents, with its own ids.
	 */
	public static void reportDetailEvents() {

		if (isTrackingEnabled()) {
			MobclickAgent.onEvent(MyApplication.getInstance2(),
					EventTracker.pickEventId(null, StringHelper.decode(""), null, StringHelper.decode(""),
							null));
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));
		}

	}

	/**
	 * Public value variant with two candidates. The key is attached to both the picked send and
	 * the fixed send, and the fixed send happens whatever the plan state.
	 */
	public static void reportDetailValue(String key) {

		if (isTrackingEnabled()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), key);
			MobclickAgent.onEvent(MyApplication.getInstance2(),
					EventTracker.pickEventId(null, StringHelper.decode(""), null, StringHelper.decode(""),
							null), map);
			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);
		}

	}

	/**
	 * Gated two-send pattern with five candidates.
	 */
	public static void reportEditEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Same pattern with its own ids.
	 */
	public static void reportUploadEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Sends the picked id and the fixed id, both carrying the key in a new map.
	 */
	public static void reportUploadValue(String key) {

		if (isTrackingEnabled()) {

			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), key);

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")), map);

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);

		}

	}

	/**
	 * Sends only a fixed id; no pickEventId choice is made, so user type, report flag and plan
	 * state have no effect.
	 */
	public static void reportGroupEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Gated two-send pattern with its own ids.
	 */
	public static void reportActivityEvents() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Both the role-chosen event and the fixed event carry the key as their single attribute.
	 */
	public static void reportSearchValueEvent(String key) {

		if (isTrackingEnabled()) {

			Map<String, String> map = new HashMap<String, String>();
			map.put(StringHelper.decode(""), key);

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")), map);

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""), map);

		}

	}

	/**
	 * Picked id, then fixed id, while the gate is open.
	 */
	public static void trackTypedReply() {

		if (isTrackingEnabled()) {

			MobclickAgent.onEvent(MyApplication.getInstance2(), EventTracker.pickEventId(StringHelper.decode(""),
					StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
					StringHelper.decode("")));

			MobclickAgent.onEvent(MyApplication.getInstance2(), StringHelper.decode(""));

		}

	}

	/**
	 * Chooses a reporter by comparing the stored class with == against five activity classes.
	 * Class objects compare by identity, so a subclass of a listed activity does not match, and an
	 * unlisted class reports nothing. Each target checks the gate itself.
	 */
	public static void reportCurrentPageEvents() {

		// With no stored class, nothing is reported and no gate check runs.
		if (MyApplication.activityClassTwo != null) {

			if (MyApplication.activityClassTwo == ChargeCreateDateActivity.class) {

				reportCreateDateEvents();

			}
			else if (MyApplication.activityClassTwo == ReplyListActivity.class) {

				reportReplyListEvents();

			}
			else if (MyApplication.activityClassTwo == FreeReplyDateActivity.class) {

				reportFreeReplyEvents();

			}
			else if (MyApplication.activityClassTwo == ChargeReplyDateActivity.class) {

				reportChargeReplyEvents();

			}
			else if (MyApplication.activityClassTwo == ChatFragmentActivity.class) {

				// The chat page uses the notice reporter, not a chat-named one.
				reportNoticeEventsHelper();

			}

		}

	}

	/**
	 * Same routing as reportCurrentPageEvents, but to the value-taking variants. Each one builds
	 * its own map holding key, so unlisted or null page classes drop the key silently.
	 */
	public static void reportCurrentPageValue(String key) {

		if (MyApplication.activityClassTwo != null) {

			if (MyApplication.activityClassTwo == ChargeCreateDateActivity.class) {

				reportCreateDateValue(key);

			}
			else if (MyApplication.activityClassTwo == ReplyListActivity.class) {

				reportReplyListValue(key);

			}
			else if (MyApplication.activityClassTwo == FreeReplyDateActivity.class) {

				reportFreeReplyValue(key);

			}
			else if (MyApplication.activityClassTwo == ChargeReplyDateActivity.class) {

				reportChargeReplyValue(key);

			}
			else if (MyApplication.activityClassTwo == ChatFragmentActivity.class) {

				// The chat page routes to the private chat value reporter, which sends both the
				// picked and the fixed event with the key.
				reportChatValueEvent(key);

			}

		}

	}

}
