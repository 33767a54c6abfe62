/*
 * Walks the signed-in user's own pages, another user's home page, and the details editor with its
 * dialogs. Every test starts from me(), either directly or through openEditor, which also serves
 * the layout inflater that the dialogs use on the already open editor. clickInDialog acts on
 * whichever dialog opened last, so each click follows the one that opened its dialog. Where a
 * value would come from a server answer, the tests set fields by reflection or call handleResponse
 * and onRestart directly.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.view.AgePickerDialog;
import cn.pelderix.meetoftuhao.module.user.view.FemaleTemperamentDialog;
import cn.pelderix.meetoftuhao.module.user.view.HeightWeightDialog;
import cn.pelderix.meetoftuhao.module.user.view.MaleTemperamentDialog;
import cn.pelderix.meetoftuhao.module.user.view.MaritalStatusDialog;
import cn.pelderix.meetoftuhao.module.user.view.SexDialog;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;
import frame.net.HttpResponse;
import frame.storage.SharedPrefs;

/** My pages, others' profile and editing my details, as a signed-in user reaches them. */
public class ProfileJobsTest extends AppTestSupport {

	/** A signed-in user with what the login answer gives: coins, sex, age. */
	private User me() {
		// Starts from signIn's user (id 1001, nickname Tester) and adds the fields that the mine
		// and home screens read.
		User user = signIn();
		user.setLat(Double.valueOf(12));
		user.setLng(Double.valueOf(0));
		user.setPlatform(Integer.valueOf(1));
		user.setLevel(Integer.valueOf(30));
		user.setCoin(Integer.valueOf(0));
		return user;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view of the dialog shown last and returns that dialog, so the caller can check
	 * whether it closed.
	 */
	private static Dialog clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		return dialog;
	}

	@Test
	public void minePageShowsMeAsksMyBalanceAndOpensMyPages() {
		me();
		MineActivity mine = open(MineActivity.class);
		assertEquals("Tester", text(mine, R.id.user_mine_userid_tx));
		assertEquals("12", text(mine, R.id.user_mine_fcoin_tx));
		assertTrue(requested("/account"));
		// getNextStartedActivity takes the started intents one at a time in order, so reading it
		// after each click pairs each click with its own screen.
		click(mine, R.id.user_mine_personal_rl);
		assertEquals(MeHomeActivity.class.getName(), nextScreen(mine).getComponent().getClassName());
		click(mine, R.id.user_mine_myfriment_rl);
		assertEquals(MyFollowsActivity.class.getName(), nextScreen(mine).getComponent().getClassName());
		click(mine, R.id.user_mine_cloakroom_rl);
		assertEquals(PackageActivity.class.getName(), nextScreen(mine).getComponent().getClassName());

		// before the server's configuration has come, the pay rows stay
		MyApplication.userConfig = null;
		MineActivity unconfigured = open(MineActivity.class);
		assertEquals(View.VISIBLE, unconfigured.findViewById(R.id.user_mine_vip_rl).getVisibility());
	}

	@Test
	public void meHomeAsksMyProfileAndOpensEditorWantGoAndGifts() {
		me();
		MeHomeActivity home = open(MeHomeActivity.class);
		assertEquals("Tester", text(home, R.id.user_me_home_nickname_tx));
		assertEquals("1001", text(home, R.id.user_me_home_user_id_tx));
		assertTrue(requested("/fans"));
		click(home, R.id.user_me_home_edit_img);
		assertEquals(PersonalDetailsEditorActivity.class.getName(), nextScreen(home).getComponent().getClassName());
		click(home, R.id.user_me_home_want_go_ly);
		assertEquals(WantGoActivity.class.getName(), nextScreen(home).getComponent().getClassName());
		click(home, R.id.yh_personal_me_home_gift_rl);
		assertEquals(GiftActivity.class.getName(), nextScreen(home).getComponent().getClassName());

		// on the server's default configuration, whose flag the splash keeps: no gifts
		SharedPrefs.setBoolean("", true);
		// Reopened after the boolean is set, so the new screen reads it while building its views.
		home = open(MeHomeActivity.class);
		assertEquals(View.GONE, home.findViewById(R.id.yh_personal_me_home_gift_rl).getVisibility());
	}

	@Test
	public void othersHomeAsksTheirProfileAndOffersGiftAndWantGo() {
		me();
		// a list hands their id on under the one hidden entry, where the screen then reads its default-config flag
		SharedPrefs.setLong("", 2002L);
		try {
			open(OthersHomeActivity.class);
			fail("a number read as the default-config flag");
		} catch (ClassCastException stop) {
			assertTrue(thrownIn(stop, "OthersHomeActivity", "initViews"));
		}
		// With every preference cleared, the screen opens.
		clearPreferences();
		OthersHomeActivity other = open(OthersHomeActivity.class);
		assertTrue(requested("/fans"));
		// before their profile has come: following, greeting and calling say so and send nothing
		int toasts = ShadowToast.shownToastCount();
		click(other, R.id.user_others_home_attend_img);
		click(other, R.id.user_others_home_chat_say_hello_ly);
		click(other, R.id.user_others_home_chat_voice_call_ll);
		assertEquals(toasts + 3, ShadowToast.shownToastCount());
		assertFalse(requestedPaths().contains("/history") || requestedPaths().contains("/verifyCode"));

		click(other, R.id.user_others_home_personal_gift_rl);
		assertEquals(GiftActivity.class.getName(), nextScreen(other).getComponent().getClassName());
		// Opening the gift screen writes a preference entry again.
		assertTrue(SharedPrefs.contains(""));
		click(other, R.id.user_others_home_want_go_ll);
		assertEquals(WantGoActivity.class.getName(), nextScreen(other).getComponent().getClassName());
		// back from giving them a gift before their profile came: it counts as their one gift
		User them = new User();
		them.setUserId(Long.valueOf(2002L));
		// userId has no setter, so it is set by reflection.
		setField(other, "userId", Long.valueOf(2002L));
		MyApplication.cachedUser = them;
		Goods rose = new Goods();
		rose.setImageUrl("http://127.0.0.1/rose.png");
		MyApplication.goodsList.add(rose);
		// onRestart is protected, so it is called by reflection, as when the screen is returned
		// to; the screen's personalHome must then report a gift count of 1.
		ReflectionHelpers.callInstanceMethod(other, "onRestart");
		assertEquals(Integer.valueOf(1), ReflectionHelpers.<PersonalHome>getField(other, "personalHome").getGiftCount());

		// what a date's price may be paid with: a tenth of my limit, which may have cents, rounded down
		setField(MyApplication.currentUser, "pressedIcons", Double.valueOf(125.5));
		assertEquals(12L, ViewUtils.getCappedValue(Double.valueOf(20)));
	}

	/** The editor with the dialogs' layout inflater served under the code's hidden service name. */
	private PersonalDetailsEditorActivity openEditor() {
		me();
		PersonalDetailsEditorActivity editor = open(PersonalDetailsEditorActivity.class);
		// The editor already exists when the inflater is served, so it is passed in to get the
		// service too.
		serveUnderHiddenName(LayoutInflater.from(editor), editor);
		return editor;
	}

	@Test
	public void editorShowsMyDetailsAndItsDialogsFillThem() {
		PersonalDetailsEditorActivity editor = openEditor();
		assertTrue(requested("/menu"));
		assertEquals("Tester", text(editor, R.id.personaldetail_editor_nickname_text));

		click(editor, R.id.personaldetail_editor_heightweight_rl);
		HeightWeightDialog heightWeight = (HeightWeightDialog) ShadowDialog.getLatestDialog();
		heightWeight.heightEdit.setText("170");
		heightWeight.weightEdit.setText("60");
		// 170 and 60 typed into the fields come back as the decimals 170.0 and 60.0, and the OK
		// button closes the dialog.
		clickInDialog(R.id.personaldetail_heightweightdialog_true_btn);
		assertEquals("170.0", text(editor, R.id.personaldetail_editor_height_text));
		assertEquals("60.0", text(editor, R.id.personaldetail_editor_weight_text));
		assertFalse(heightWeight.isShowing());

		click(editor, R.id.personaldetail_editor_maritalstatus_rl);
		assertTrue(ShadowDialog.getLatestDialog() instanceof MaritalStatusDialog);
		clickInDialog(R.id.personaldetail_editor_maritalstatusdialog_love_ll);
		// Choosing a status hides the hint text beside it.
		assertEquals(View.GONE, editor.findViewById(R.id.personaldetail_editor_maritalstatushint_text).getVisibility());

		click(editor, R.id.personaldetail_editor_piont_rl);
		assertTrue(ShadowDialog.getLatestDialog() instanceof FemaleTemperamentDialog);
		clickInDialog(R.id.personaldetail_editor_womanpiontdialog_temperament3_ll);
		// Choosing a temperament hides its hint text in the same way.
		assertEquals(View.GONE, editor.findViewById(R.id.personaldetail_editor_pionthint_text).getVisibility());

		// the sex is fixed once registered: its row takes no clicks
		click(editor, R.id.personaldetail_editor_sex_rl);
		// The temperament dialog is still the latest one, which shows that the sex row opened no
		// dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof FemaleTemperamentDialog);
	}

	@Test
	public void choiceDialogsHandTheChoiceToTheirListener() {
		PersonalDetailsEditorActivity editor = openEditor();
		final StringBuilder chosen = new StringBuilder();
		SexDialog sex = new SexDialog(editor, R.style.Dialog);
		sex.setOnSexSelectListener(new SexDialog.OnSexSelectListener() {
			public void onSexSelected(String label) {
				chosen.append("sex;");
			}
		});
		sex.show();
		clickInDialog(R.id.personaldetail_editor_sexdialog_manll);
		MaleTemperamentDialog temperament = new MaleTemperamentDialog(editor, R.style.Dialog);
		temperament.setOnTemperamentSelectListener(new MaleTemperamentDialog.OnTemperamentSelectListener() {
			public void onTemperamentSelected(String label, Integer number) {
				chosen.append(number).append(';');
			}
		});
		temperament.show();
		clickInDialog(R.id.personaldetail_editor_manpiontdialog_temperament2_ll);
		// The sex listener appends a fixed "sex;", and the second male temperament passes the
		// number 8, so the record is "sex;8;".
		assertEquals("sex;8;", chosen.toString());
		assertFalse(sex.isShowing() || temperament.isShowing());
	}

	@Test
	public void agePickerHandsTheDateOnItsWheels() {
		PersonalDetailsEditorActivity editor = openEditor();
		final StringBuilder chosen = new StringBuilder();
		// The dialog is given two date strings; the test expects the listener's birthday to be the
		// three wheel values joined in year, month, day order.
		AgePickerDialog picker = new AgePickerDialog(editor, R.style.Dialog, "2000-01-01", "1990-05-06");
		picker.setListener(new AgePickerDialog.BirthdayListener() {
			public void onBirthdaySelected(StringBuffer birthday) {
				chosen.append(birthday);
			}
		});
		picker.show();
		String wheels = ((WheelView) picker.findViewById(R.id.yearwheel)).getCurrentItemValue()
				+ ((WheelView) picker.findViewById(R.id.monthwheel)).getCurrentItemValue()
				+ ((WheelView) picker.findViewById(R.id.daywheel)).getCurrentItemValue();
		clickInDialog(R.id.personaldetail_birthdaydialog_true_btn);
		assertEquals(wheels, chosen.toString());
		assertFalse(picker.isShowing());
	}

	@Test
	public void birthdayAndHometownPickersStopOnWhatTheHiddenStringsLeave() {
		PersonalDetailsEditorActivity editor = openEditor();
		try {
			click(editor, R.id.personaldetail_editor_birthday_rl);
			// Each click must throw a NullPointerException; if it returns, fail() ends the test.
			fail();
		} catch (NullPointerException noBirthdayAnswer) {
		}
		try {
			click(editor, R.id.personaldetail_editor_hometown_rl);
			fail();
		} catch (NullPointerException noDefaultProvince) {
		}
	}

	@Test
	public void leavingTheEditorWithChangesAsksAndSavesThem() {
		PersonalDetailsEditorActivity editor = openEditor();
		click(editor, R.id.personaldetail_editor_maritalstatus_rl);
		clickInDialog(R.id.personaldetail_editor_maritalstatusdialog_married_ll);
		// A change made through the marital dialog makes back ask with a ConfirmDialog instead of
		// closing.
		click(editor, R.id.personaldetails_back_ly);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		assertFalse(editor.isFinishing());
		clickInDialog(R.id.date_prompt_confirm_btn);
		// Lets the confirm click's save request leave before /updateUser is looked for.
		idle();
		assertTrue(requested("/updateUser"));
		// saved, for a user who kept no nickname: the editor closes
		MyApplication.currentUser.setNickname(null);
		MyApplication.currentUser.setAvatar("http://127.0.0.1/me.png");
		// With no nickname and an avatar set, a success answer passed to handleResponse under
		// request code 112 closes the editor.
		editor.handleResponse(new HttpResponse("{\"\":{\"\":1}}"), 112);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void leavingTheEditorUnchangedJustCloses() {
		PersonalDetailsEditorActivity editor = openEditor();
		click(editor, R.id.personaldetails_back_ly);
		// With nothing changed, back finishes at once and shows no dialog.
		assertTrue(editor.isFinishing());
	}

	@Test
	public void finishingTheEditorWithoutAShownSexSaysSoAndSavesNothing() {
		PersonalDetailsEditorActivity editor = openEditor();
		int toasts = ShadowToast.shownToastCount();
		click(editor, R.id.personaldetail_editor_finish_ll);
		// The finish button gives one toast, sends no /updateUser, and leaves the editor open.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(requestedPaths().contains("/updateUser"));
		assertFalse(editor.isFinishing());
	}

	@Test
	public void avatarDialogOpensTheCamera() {
		PersonalDetailsEditorActivity editor = openEditor();
		click(editor, R.id.personaldetail_editor_head_rl);
		clickInDialog(R.id.personaldetail_editor_headdialog_photograph_rl);
		// The photograph row in the avatar dialog starts the camera intent, whose action is
		// checked.
		Intent camera = nextScreen(editor);
		assertEquals("", camera.getAction());
		// the photo taken goes to a crop app, which this device hasn't: the code says so
		int toasts = ShadowToast.shownToastCount();
		// The camera's OK result makes the editor ask for a crop; with no app to take it, one
		// toast shows and no screen is started.
		Shadows.shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(null, nextScreen(editor));
	}
}
