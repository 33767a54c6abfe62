package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.module.user.view.AgePickerDialog;
import cn.pelderix.meetoftuhao.support.AppTestSupport;

/** Register, log in, find and reset the password, bind a phone: each reached as a user reaches it. */
public class AccountJobsTest extends AppTestSupport {

	private void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String next(Activity activity) {
		Intent next = nextScreen(activity);
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Opens the screen that a tap on the splash leads to. The splash keeps its start time under the hidden
	 * key that every preference shares (see README), so the host's preferences are cleared between the two.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T fromSplash(int button) throws Exception {
		LoadingActivity splash = open(LoadingActivity.class);
		click(splash, button);
		Intent intent = nextScreen(splash);
		clearPreferences();
		return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	@Test
	public void registerAsksForANameAndChecksTheFields() throws Exception {
		final RegistActivity regist = fromSplash(R.id.yh_user_regist_btn_girl);
		assertTrue(requested("/config"));
		// no answer comes back (see README): the random-name button is given back
		idleUntil(() -> regist.findViewById(R.id.regist_editor_rand_name_btn).isEnabled());
		assertTrue(regist.findViewById(R.id.regist_editor_rand_name_btn).isEnabled());
		int toasts = ShadowToast.shownToastCount();

		click(regist, R.id.regist_editor_regist_btn);
		type(regist, R.id.regist_editor_name_edt, "Tester");
		// the default birthday is formatted with a hidden pattern, so the age is empty (see README)
		click(regist, R.id.regist_editor_regist_btn);

		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertFalse(requestedPaths().contains("/login"));
	}

	@Test
	public void registerWithAPickedBirthdaySendsTheNewUser() throws Exception {
		RegistActivity regist = fromSplash(R.id.yh_user_regist_btn_girl);
		// the birthday picker asks for the layout inflater under a hidden name: the host serves it there
		serveUnderHiddenName(LayoutInflater.from(RuntimeEnvironment.getApplication()), regist);
		click(regist, R.id.regist_editor_age_ll);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof AgePickerDialog);
		picker.findViewById(R.id.personaldetail_birthdaydialog_true_btn).performClick();
		assertFalse(picker.isShowing());
		assertFalse(((TextView) regist.findViewById(R.id.regist_editor_age_tx)).getText().toString().isEmpty());

		type(regist, R.id.regist_editor_name_edt, "Tester");
		click(regist, R.id.regist_editor_regist_btn);

		assertTrue(requested("/login"));
	}

	@Test
	public void registerAsAWomanShowsTheInvitationCodeWhenTheServerTurnsItOn() throws Exception {
		RegistActivity regist = fromSplash(R.id.yh_user_regist_btn_girl);
		click(regist, R.id.regist_woman_btn);
		// no configuration answer comes back (see README), so the invitation stays off
		assertEquals(View.GONE, regist.findViewById(R.id.regist_invitation_code_ll).getVisibility());

		// the configuration's switch, as an answer that this build's requests cannot bring back would set it
		setField(regist, "invitationEnabled", Boolean.TRUE);
		click(regist, R.id.regist_woman_btn);

		assertEquals(View.VISIBLE, regist.findViewById(R.id.regist_invitation_code_ll).getVisibility());
	}

	@Test
	public void logInSendsTheAccount() throws Exception {
		final LoginActivity login = fromSplash(R.id.yh_user_regist_login);
		// the network check asks for the network service under a hidden name: the host serves it there
		serveUnderHiddenName(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE), login);
		type(login, R.id.login_loginName_et, "tester");
		type(login, R.id.login_password_et, "secret1");

		click(login, R.id.login_login_btn);

		assertTrue(requested("/registerDevice"));
		// no answer comes back (see README): the progress is taken away
		idleUntil(() -> !login.progressDialog.isShowing());
		assertFalse(login.progressDialog.isShowing());
	}

	@Test
	public void logInChecksItsFieldsAndLeadsToRegisterAndFindPassword() throws Exception {
		LoginActivity login = fromSplash(R.id.yh_user_regist_login);
		assertTrue(requested("/config"));
		int toasts = ShadowToast.shownToastCount();

		click(login, R.id.login_login_btn);
		type(login, R.id.login_loginName_et, "tester");
		click(login, R.id.login_login_btn);

		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertFalse(requestedPaths().contains("/registerDevice"));
		click(login, R.id.login_regist_tx);
		assertEquals(RegistActivity.class.getName(), next(login));
		click(login, R.id.login_forget_tx);
		assertEquals(FindPassActivity.class.getName(), next(login));
	}

	@Test
	public void logInEntryLeadsToRegisterAndLogIn() {
		// where the main screen sends a user who is not logged in
		NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).create().get();
		LoginEnterActivity enter = open(LoginEnterActivity.class, nextScreen(nearby));

		click(enter, R.id.login_enter_register_iv);
		assertEquals(RegistActivity.class.getName(), next(enter));
		click(enter, R.id.login_enter_login_iv);
		assertEquals(LoginActivity.class.getName(), next(enter));
	}

	@Test
	public void findPasswordSendsTheCodeAndChecksIt() throws Exception {
		LoginActivity login = fromSplash(R.id.yh_user_regist_login);
		click(login, R.id.login_forget_tx);
		final FindPassActivity find = open(FindPassActivity.class, nextScreen(login));
		int toasts = ShadowToast.shownToastCount();
		click(find, R.id.findpass_yzm_btn);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());

		type(find, R.id.findpass_loginname_et, "13800000000");
		click(find, R.id.findpass_yzm_btn);
		assertTrue(requested("/keyword"));
		// the request fails here (see README): the button is given back and the countdown hidden
		idleUntil(() -> find.findViewById(R.id.findpass_yzm_btn).isEnabled());
		assertTrue(find.findViewById(R.id.findpass_yzm_btn).isEnabled());
		assertEquals(View.GONE, find.findViewById(R.id.findpass_time_ly).getVisibility());

		type(find, R.id.findpass_code_et, "1234");
		click(find, R.id.findpass_next_btn);
		assertTrue(requested("/pair"));
	}

	@Test
	public void resetPasswordChecksTheNewPassword() {
		ResetPassActivity reset = open(ResetPassActivity.class);
		int toasts = ShadowToast.shownToastCount();

		click(reset, R.id.resetpass_submit_btn);
		type(reset, R.id.find_new_pwd, "secret1");
		click(reset, R.id.resetpass_submit_btn);
		type(reset, R.id.find_confirm_new_pwd, "secret1");
		click(reset, R.id.resetpass_submit_btn);

		assertEquals(toasts + 3, ShadowToast.shownToastCount());
		// the password rule is a hidden pattern, which nothing but "" matches (see README)
		assertFalse(requestedPaths().contains("/triple"));
	}

	@Test
	public void bindPhoneChecksThePhone() {
		signIn();
		SettingMainActivity settings = open(SettingMainActivity.class);
		click(settings, R.id.setting_mian_accountsettings_rl);
		PhoneBoundActivity bind = open(PhoneBoundActivity.class, nextScreen(settings));
		int toasts = ShadowToast.shownToastCount();

		click(bind, R.id.phone_bound_complete_btn);
		type(bind, R.id.phone_bound_phone_edt, "13800000000");
		click(bind, R.id.phone_bound_verification_btn);
		type(bind, R.id.phone_bound_verification_edt, "1234");
		type(bind, R.id.phone_bound_password_edt, "secret1");
		click(bind, R.id.phone_bound_complete_btn);

		assertEquals(toasts + 3, ShadowToast.shownToastCount());
		// the phone rule is a hidden pattern, which nothing but "" matches (see README)
		assertFalse(requestedPaths().contains("/plain"));
		assertFalse(requestedPaths().contains("/triple"));
		click(bind, R.id.phone_bound_back_ly);
		assertTrue(bind.isFinishing());
	}
}
