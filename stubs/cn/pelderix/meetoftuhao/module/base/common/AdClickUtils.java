// Stand-in for the ad-click service behind the home screen's ads, an outside ad service that is not part of this
// program. With no ad service there is no ad mode, no ad page in place of the home feed, no ad tip and no ad state
// to bind, renew or drop: those calls leave the app as it is. Only the decision that needs no service is made here:
// an app ad whose status asks for it is announced with a prompt before its download.
package cn.pelderix.meetoftuhao.module.base.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;

import cn.pelderix.meetoftuhao.module.base.helper.HomeViewContract;

public final class AdClickUtils {

	/** Status of an app ad that asks for the prompt before its download. */
	private static final int STATUS_PROMPT = 1;

	/** The home page opened: the ad service would start here. */
	public static void init(Activity activity) {
	}

	/** Whether the ad mode is on (it changes the home tab's label): never without the ad service. */
	public static boolean isEnabled() {
		return false;
	}

	/** Whether the home tab shows an ad page instead of the feed: never without the ad service. */
	public static boolean shouldShowAd() {
		return false;
	}

	/** Puts the ad page into the home page; without the ad service there is none, and the transaction is committed as it is. */
	public static void showAd(FragmentTransaction transaction) {
		transaction.commitAllowingStateLoss();
	}

	/** Whether an app ad of this status is announced with a prompt before its download. */
	public static boolean shouldShowPopup(int status) {
		return status == STATUS_PROMPT;
	}

	/** Tip of the ad prompt; without the ad service there is none. */
	public static String getAdClickText(Context context) {
		return "";
	}

	/** The user accepted the ad prompt on this home screen: the ad service would report the ad's progress to it. */
	public static void bindProgress(Context context, HomeViewContract view) {
	}

	/** The home screen reloads: the ad service would drop what it showed there. */
	public static void release(Activity activity) {
	}

	/** A user logged in: the ad service would forget the previous user's ads. */
	public static void reset() {
	}

	/** The user's profile changed: the ad service would renew it. */
	public static void refresh() {
	}
}
