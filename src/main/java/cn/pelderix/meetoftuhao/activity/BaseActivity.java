/*
 * Gives the screens a common base: a static field tracks the screen in front, server answers reach
 * one override point with their status already read, and the back key becomes an overridable hook.
 * The remaining methods are thin renames of FrameActivity helpers, so screens written against any
 * of the names behave the same.
 */
package cn.pelderix.meetoftuhao.activity;

import android.view.KeyEvent;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.base.FrameActivity;
import frame.net.HttpResponse;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the app's screens: keeps the screen in front ({@link #currentActivity}), hands the back key to
 * {@link #handleBackKey}, and gives the short names that the screens use for the start, toast and
 * progress helpers of {@link FrameActivity}.
 */
public class BaseActivity extends FrameActivity {

	/** The screen that was last brought to the front and is not destroyed. */
	public static BaseActivity currentActivity;

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so after the user returns from another screen the field points back
		// here.
		currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if this screen still holds the field. If A starts B, B's onResume has
		// already replaced A, and A's later destroy must not wipe out B.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public BaseActivity getSelf() {
		return this;
	}

	public BaseActivity getThisActivity() {
		return this;
	}

	public BaseActivity getContext() {
		return this;
	}

	public BaseActivity getActivity() {
		return this;
	}

	// ---------------------------------------------------------------------------
	// Answers
	// ---------------------------------------------------------------------------

	/** Field of a server answer that holds its status (0: done), under the same hidden name the screens read it by. */
	public static final String STATUS_KEY = StringHelper.decode("");

	/** Hands a server answer to {@link #onDataReceived} with its JSON root and status. */
	@Override
	public void handleResponse(HttpResponse response, int code) {
		JSONObject json = response.getJson();
		// An answer with no JSON root gets status -1. A root without the status field, or with a
		// non-numeric one, reads as 0 through optInt, the same as a finished request.
		onDataReceived(json, json == null ? -1 : json.optInt(STATUS_KEY), code);
	}

	/** Takes the JSON root of a server answer, its status and the request's code; the screens that ask the server override it. */
	public void onDataReceived(JSONObject json, int status, int requestCode) {
	}

	// ---------------------------------------------------------------------------
	// Back key
	// ---------------------------------------------------------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The value handleBackKey returns becomes onKeyDown's result; other keys keep the
			// parent's handling.
			return handleBackKey(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** What the back key does: closes the screen. Screens that keep it open return false. */
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		// Returning true marks the back key as consumed once the screen is closing.
		finish();
		return true;
	}

	/** Back on a main screen: the app goes to the background and keeps its screens. */
	public void handleBackPress() {
		// Passing true moves the whole task back even when this screen is not its root, so no
		// screen is destroyed.
		moveTaskToBack(true);
	}

	// ---------------------------------------------------------------------------
	// Toasts and progress
	// ---------------------------------------------------------------------------

	public void showToast(String text) {
		showToast2(text);
	}

	public void showLoading(String action) {
		showLoadingDialog(action);
	}

	public void hideLoading() {
		dismissProgress();
	}

	// ---------------------------------------------------------------------------
	// Starting screens
	// ---------------------------------------------------------------------------

	public void openActivity(Class cls) {
		// Same as startActivityByClass; both names go to startActivity2.
		startActivity2(cls);
	}

	public void startActivityByClass(Class cls) {
		startActivity2(cls);
	}

	public void jump(Class cls, String name, Serializable value) {
		// Starts cls with value stored under the extra name, so the value must be Serializable.
		startActivityWithExtra(cls, name, value);
	}

	/** Starts cls and hands it the screen to come back to once it is done. */
	public void startActivityWithReturn(Class cls, String name, Class returnTo) {
		startActivityWithClassExtra(cls, name, returnTo);
	}
}
