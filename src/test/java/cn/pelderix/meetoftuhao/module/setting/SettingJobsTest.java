/*
 * Robolectric tests that drive the settings screens as a signed-in user. Each test calls signIn,
 * opens an activity through AppTestSupport's open and taps views with click. It then checks the
 * outcome by one of three means: the class of the next launched Intent, the change in
 * ShadowToast's count, or the request paths the support class records. Toast counts are read
 * before the first tap and compared as offsets, so toasts from setup don't affect the asserts.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BlackListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

/** Settings, feedback, app info, change password, invitation code and the version check. */
public class SettingJobsTest extends AppTestSupport {

	/**
	 * Sets the field's text in one call; the id must belong to an EditText or the cast throws.
	 */
	private void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reduces the next started Intent to its target class name, or null when nothing was started,
	 * so asserts can compare it with Class.getName().
	 */
	private String next(Activity activity) {
		Intent next = nextScreen(activity);
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void settingsShowsTheCacheAndOpensItsScreens() throws Exception {
		signIn();
		final SettingMainActivity settings = open(SettingMainActivity.class);
		final TextView cacheSize = (TextView) settings.findViewById(R.id.setting_main_cacheSize);
		// The cache size label is filled in off the test thread, so the test waits until it is
		// non-empty before checking the rest of the screen.
		idleUntil(() -> cacheSize.getText().length() > 0);
		assertEquals(MyApplication.getInstance2().getVersionName(),
				((TextView) settings.findViewById(R.id.setting_main_version_tx)).getText().toString());

		click(settings, R.id.setting_main_feedback_rl);
		assertEquals(FeedBackActivity.class.getName(), next(settings));
		// no phone is bound yet
		click(settings, R.id.setting_mian_accountsettings_rl);
		assertEquals(PhoneBoundActivity.class.getName(), next(settings));
		click(settings, R.id.setting_mian_black);
		assertEquals(BlackListActivity.class.getName(), next(settings));

		// with a bound phone, account settings get its number
		SharedPrefs.setString("", "13800000000");
		// A new instance is opened after the preference is stored, so this screen has the number
		// from the moment it is created.
		SettingMainActivity bound = open(SettingMainActivity.class);
		click(bound, R.id.setting_mian_accountsettings_rl);
		Intent account = nextScreen(bound);
		assertEquals(CashSetActivity.class.getName(), account.getComponent().getClassName());
		assertEquals("13800000000", account.getStringExtra(""));
	}

	@Test
	public void cleaningEmptiesTheCache() throws Exception {
		signIn();
		// A 2048-byte file in the app cache directory gives the cleaning action something to
		// delete. Try-with-resources closes the stream before the screen opens.
		File kept = new File(MyApplication.getInstance2().getCacheDir(), "kept");
		try (FileOutputStream out = new FileOutputStream(kept)) {
			out.write(new byte[2048]);
		}
		SettingMainActivity settings = open(SettingMainActivity.class);

		click(settings, R.id.setting_mian_cleaning_rl);
		// Deleting the file and hiding the progress dialog both finish asynchronously, so the two
		// conditions are polled together before the plain asserts.
		idleUntil(() -> !kept.exists() && !settings.progressDialog.isShowing());

		assertFalse(kept.exists());
		assertFalse(settings.progressDialog.isShowing());
	}

	@Test
	public void versionCheckAsksTheServer() {
		signIn();
		SettingMainActivity settings = open(SettingMainActivity.class);

		click(settings, R.id.setting_main_version_rl);

		// Only the request path is checked; the test asserts nothing about the request body.
		assertTrue(requested("/version"));
		// no answer comes back (see README), so the update prompt does not open
		idleUntil(() -> !settings.progressDialog.isShowing());
		assertFalse(settings.progressDialog.isShowing());
	}

	@Test
	public void feedbackIsCheckedAndSent() {
		signIn();
		FeedBackActivity feedback = open(FeedBackActivity.class);
		int toasts = ShadowToast.shownToastCount();

		click(feedback, R.id.setting_feedback_submit_ly);
		// An empty suggestion gives exactly one toast, and the next line shows it sends nothing.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(requestedPaths().contains("/searchUser"));

		type(feedback, R.id.setting_feedback_suggestion_et, "More cities, please");
		click(feedback, R.id.setting_feedback_submit_ly);
		assertTrue(requested("/searchUser"));
	}

	@Test
	public void channelDialogChecksThePass() {
		signIn();
		SettingMainActivity settings = open(SettingMainActivity.class);
		click(settings, R.id.setting_main_show_channel_v);
		// getLatestDialog returns the dialog the tap just showed. The instanceof check makes sure
		// it is the password prompt.
		Dialog pass = ShadowDialog.getLatestDialog();
		assertTrue(pass instanceof PassComparisonDialog);
		int toasts = ShadowToast.shownToastCount();

		// The prompt is confirmed twice, once with the field empty and once with a wrong entry.
		// Each confirm adds one toast, which gives the +2 below.
		pass.findViewById(R.id.yh_setting_pass_comparison_confirm).performClick();
		((EditText) pass.findViewById(R.id.yh_setting_pass_comparison_edit)).setText("guess");
		pass.findViewById(R.id.yh_setting_pass_comparison_confirm).performClick();
		// Runs queued work so any screen the dialog might start is already recorded before
		// nextScreen is read.
		idle();

		// the stored pass is hidden, so no entry opens the app info (see README)
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertNull(nextScreen(settings));
		pass.findViewById(R.id.yh_setting_pass_comparison_cancel).performClick();
		assertFalse(pass.isShowing());
	}

	@Test
	public void appInfoShowsTheChannelAndKeepsTheLocationChoice() {
		signIn();
		ShowAppInfoActivity info = open(ShowAppInfoActivity.class);
		assertEquals(EnvironmentConfig.channelId,
				((TextView) info.findViewById(R.id.setting_show_appinfo_channel_tv)).getText().toString());
		RadioGroup locations = (RadioGroup) info.findViewById(R.id.setting_show_appinfo_location_rg);
		assertEquals(R.id.setting_show_appinfo_location_default_rb, locations.getCheckedRadioButtonId());

		// The location is chosen on one instance and read back from a second one, which shows the
		// choice outlives the activity.
		locations.check(R.id.setting_show_appinfo_location_chengd_rb);
		ShowAppInfoActivity again = open(ShowAppInfoActivity.class);

		assertEquals(R.id.setting_show_appinfo_location_chengd_rb,
				((RadioGroup) again.findViewById(R.id.setting_show_appinfo_location_rg)).getCheckedRadioButtonId());
	}

	@Test
	public void changePasswordChecksItsFields() {
		signIn();
		ChangePasswordActivity change = open(ChangePasswordActivity.class);
		int toasts = ShadowToast.shownToastCount();

		// Three submits are made with the fields filled one step further each time. Each submit
		// adds one toast, three in total.
		click(change, R.id.setting_changepassword_change_btn);
		type(change, R.id.change_pass_old_et, "secret1");
		click(change, R.id.setting_changepassword_change_btn);
		type(change, R.id.change_pass_new_et, "secret2");
		click(change, R.id.setting_changepassword_change_btn);

		assertEquals(toasts + 3, ShadowToast.shownToastCount());
		// the password rule is a hidden pattern, which nothing but "" matches (see README)
		assertFalse(requestedPaths().contains("/bindPhone"));
		// After the eye icon is tapped, the new-password field must be masked again.
		click(change, R.id.change_pass_new_img);
		assertTrue(((EditText) change.findViewById(R.id.change_pass_new_et)).getTransformationMethod()
				instanceof PasswordTransformationMethod);
		click(change, R.id.setting_changepassword_forgetpaw_tx);
		assertEquals(FindPassActivity.class.getName(), next(change));
		// The forgot-password link both starts FindPassActivity and finishes this screen.
		assertTrue(change.isFinishing());
	}

	@Test
	public void invitationCodeIsCheckedAndSent() {
		signIn();
		// as the phone binding opens it: the code is asked for, and may only be skipped
		BindInvitationCodeActivity bind = open(BindInvitationCodeActivity.class, new Intent().putExtra("", true));
		// When the extra is set, the back control is hidden, so skipping is the only way out.
		assertEquals(View.GONE, bind.findViewById(R.id.bind_invitation_code_back_ly).getVisibility());
		int toasts = ShadowToast.shownToastCount();

		click(bind, R.id.bind_invitation_code_btn);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		type(bind, R.id.bind_invitation_code_edt, "AB12");
		click(bind, R.id.bind_invitation_code_btn);
		assertTrue(requested("/token"));
		// the signed request's body, with what the user typed, is not written to the log
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The log message is passed as the assert message, so a failure shows the line that
			// leaked the code.
			assertFalse(item.msg, String.valueOf(item.msg).contains("AB12"));
		}

		click(bind, R.id.bind_invitation_code_skip_tv);
		// Skipping goes straight to the date list.
		assertEquals(DateListActivity.class.getName(), next(bind));

		// the server's acceptance, which this build's requests cannot bring back (see README), keeps the code
		String nickname = MyApplication.currentUser.getNickname();
		// handleResponse is called directly with a prepared body and a request code. Afterwards
		// the nickname must be unchanged and the typed code must be stored on the current user.
		bind.handleResponse(new HttpResponse("{\"\":0}"), 333);
		assertEquals(nickname, MyApplication.currentUser.getNickname());
		assertEquals("AB12", MyApplication.currentUser.getInvitationCode());
	}
}
