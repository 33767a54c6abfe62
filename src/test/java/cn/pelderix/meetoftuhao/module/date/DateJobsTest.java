/*
 * Robolectric tests that drive the date screens: most sign a user in, open a screen through the
 * shared test support, then act on its views, handlers or dialogs and check the screen it starts
 * next, the request paths it sent, the dialog it shows or the text a view holds. Screens that look
 * up a system service by a name they do not declare get one registered first through
 * serveUnderHiddenName, sometimes before onCreate and sometimes on the screen itself afterwards,
 * so the order of setup steps is part of each test. Where a server answer is needed, the test
 * builds an HttpResponse and passes it to the screen's handleResponse with the request code that
 * screen switches on. Two tests expect a ClassCastException and use thrownIn to pin it to the
 * method it comes from.
 */
package cn.pelderix.meetoftuhao.module.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.tencent.lbssearch.object.result.SearchResultObject;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.AppointmentRecord;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.activity.*;
import cn.pelderix.meetoftuhao.module.date.adapter.DateListAdapter2;
import cn.pelderix.meetoftuhao.module.date.view.CreditDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateSelectDialog;
import cn.pelderix.meetoftuhao.module.date.view.PayTypeDialog;
import cn.pelderix.meetoftuhao.module.date.view.TimeSelectDialog;
import cn.pelderix.meetoftuhao.module.date.view.TypeDialog;
import cn.pelderix.meetoftuhao.module.date.view.TypeListDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import cn.pelderix.meetoftuhao.view.DetailListView;
import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.SharedPrefs;

/** The date jobs: create, lists, detail and map, replies, themes and interests, and their dialogs. */
public class DateJobsTest extends AppTestSupport {

	/** A signed-in user who has bound an invitation code, as the server's user answer says (no setter: set as it would be). */
	private User signInBound() {
		// bindStatus is written by reflection through setField; the platform, 30 coins and a
		// balance of 5 go through their setters, so every test using this helper starts from the
		// same account values.
		User user = signIn();
		setField(user, "bindStatus", Integer.valueOf(1));
		user.setPlatform(Integer.valueOf(1));
		user.setCoins(30);
		user.setBalance(5);
		return user;
	}

	/**
	 * Returned as Object, like network and windows below, so the result can go straight to
	 * serveUnderHiddenName; each call builds an inflater on the application context.
	 */
	private static Object inflater() {
		return LayoutInflater.from(RuntimeEnvironment.getApplication());
	}

	/**
	 * A fresh lookup of the application's connectivity service on every call.
	 */
	private static Object network() {
		return RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The application's window service, wanted by the list screens and the detail bar while they
	 * are created.
	 */
	private static Object windows() {
		return RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
	}

	/** Opens a screen whose creation asks the hidden service name for one service, and whose lists then ask it for the network. */
	private <T extends Activity> T openWith(Class<T> type, Intent intent, Object atCreate) {
		// The first service has to be registered before create() runs onCreate, and the network
		// service can only be bound to the screen once create() has produced the instance, which
		// is why the lifecycle is built in two halves.
		serveUnderHiddenName(atCreate);
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).create();
		serveUnderHiddenName(network(), screen.get());
		// The remaining lifecycle steps run only after the network service is in place, and idle
		// then drains what the screen posted while resuming.
		screen.start().postCreate(null).resume().visible();
		idle();
		return screen.get();
	}

	/**
	 * Fails the test at once if no dialog has been shown or the latest one is already dismissed,
	 * so callers can cast the result without checking it.
	 */
	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * screen has no such view.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reads only the component class name, so an intent without a component makes this throw
	 * NullPointerException.
	 */
	private static String screenName(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The create form, opened by a bound user, with the type dialog closed and the fields filled in. */
	private CreateDateActivity filledForm() {
		// Callers sign in first. The inflater must be served before open because the form shows
		// its TypeDialog while starting; dismissing that dialog lets later clicks reach the form,
		// and filling all three fields is what enables the issue button.
		serveUnderHiddenName(inflater());
		CreateDateActivity form = open(CreateDateActivity.class);
		ShadowDialog.getLatestDialog().dismiss();
		type(form, R.id.createdate_dateType_et, "Dinner");
		type(form, R.id.createdate_theme_et, "Dinner by the river");
		type(form, R.id.createdate_address_et, "Riverside");
		return form;
	}

	// ---------------------------------------------------------------- create a date

	@Test
	public void createDateWithoutInvitationCodeGoesToBindIt() {
		// A user who is signed in but not bound: the form starts BindInvitationCodeActivity and
		// finishes itself instead of staying open.
		signIn();
		CreateDateActivity screen = open(CreateDateActivity.class);
		assertEquals(BindInvitationCodeActivity.class.getName(), screenName(nextScreen(screen)));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void createDateFormPublishesTheDate() {
		signInBound();
		// createDateOverTheLimitAsksForVipOrPayment keeps the default limit and is sent to VIP or
		// payment, whereas this test sets the limit to -1 and its press reaches /publishDate.
		MyApplication.userConfig.setLimit(-1);
		serveUnderHiddenName(inflater());
		CreateDateActivity screen = open(CreateDateActivity.class);
		// the type dialog opens with the form; its type names are hidden, so the field stays as typed
		Dialog types = shownDialog();
		assertTrue(types instanceof TypeDialog);
		// A type button in the dialog closes it, but the issue button stays disabled while the
		// text fields are empty.
		types.findViewById(R.id.createdate_type_dining_tx).performClick();
		assertFalse(types.isShowing());
		assertFalse(screen.findViewById(R.id.createdate_issue_btn).isEnabled());

		// The button stays disabled after the type and the theme, and only the third field, the
		// address, turns it on.
		type(screen, R.id.createdate_dateType_et, "Dinner");
		type(screen, R.id.createdate_theme_et, "Dinner by the river");
		assertFalse(screen.findViewById(R.id.createdate_issue_btn).isEnabled());
		type(screen, R.id.createdate_address_et, "Riverside");
		assertTrue(screen.findViewById(R.id.createdate_issue_btn).isEnabled());
		click(screen, R.id.createdate_issue_btn);
		// The path list doubles as the assertion message, so a failure shows which requests did go
		// out.
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/publishDate"));
	}

	@Test
	public void createDateOverTheLimitAsksForVipOrPayment() {
		// The same press twice: without VIP it leads to VipActivity, and after setVipLevel(1) it
		// leads to ChargeCreateDateActivity; neither press sends /publishDate.
		User user = signInBound();
		CreateDateActivity screen = filledForm();
		click(screen, R.id.createdate_issue_btn);
		assertEquals(VipActivity.class.getName(), screenName(nextScreen(screen)));

		user.setVipLevel(Integer.valueOf(1));
		click(screen, R.id.createdate_issue_btn);
		assertEquals(ChargeCreateDateActivity.class.getName(), screenName(nextScreen(screen)));
		assertFalse(requestedPaths().contains("/publishDate"));
	}

	/** Picks the item at position of a dialog's list, as a tap on it. */
	private void pick(Dialog dialog, int listId, int position, int itemId) {
		// The row view is built fresh from the adapter rather than taken from the visible
		// children, then its inner view is clicked; idle runs what the click posted, such as
		// closing the dialog.
		ListView list = (ListView) dialog.findViewById(listId);
		list.getAdapter().getView(position, null, list).findViewById(itemId).performClick();
		idle();
	}

	@Test
	public void createDateDialogsSetTheDayTheTimeAndWhoPays() {
		signInBound();
		CreateDateActivity screen = filledForm();
		click(screen, R.id.createdate_date_btn);
		Dialog days = shownDialog();
		assertTrue(days instanceof DateSelectDialog);
		// Day 0 keeps the time button hidden and day 3 shows it. The second pick uses the same
		// days object, so the test relies on the screen reusing one DateSelectDialog instance for
		// the second click.
		pick(days, R.id.date_createdate_date_listview, 0, R.id.createdate_item_time_ly);
		assertFalse(days.isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.createdate_time_btn).getVisibility());
		click(screen, R.id.createdate_date_btn);
		pick(days, R.id.date_createdate_date_listview, 3, R.id.createdate_item_time_ly);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.createdate_time_btn).getVisibility());

		click(screen, R.id.createdate_time_btn);
		Dialog times = shownDialog();
		assertTrue(times instanceof TimeSelectDialog);
		// Time row 2 closes the TimeSelectDialog; the payer dialog then closes on its own me item.
		pick(times, R.id.date_createdate_time_item_listview, 2, R.id.createdate_item_time_ly);
		assertFalse(times.isShowing());

		click(screen, R.id.createdate_pay_type_ll);
		Dialog payers = shownDialog();
		assertTrue(payers instanceof PayTypeDialog);
		payers.findViewById(R.id.createdate_pay_type_me_tx).performClick();
		assertFalse(payers.isShowing());
	}

	@Test
	public void createDateTakesItsPlaceFromThePlaceSearch() {
		signInBound();
		CreateDateActivity screen = filledForm();
		// The address is cleared first, so only the result handed back from the map can make the
		// issue button enabled again.
		type(screen, R.id.createdate_address_et, "");
		click(screen, R.id.createdate_address_btn);
		// The MapActivity intent taken here is passed to receiveResult below, so the screen's
		// onActivityResult sees the request it started.
		Intent search = nextScreen(screen);
		assertEquals(MapActivity.class.getName(), screenName(search));
		// the place the search hands back (its name and coordinates under the hidden keys, one here)
		Shadows.shadowOf(screen).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("", "Riverside cafe"));
		assertEquals("Riverside cafe", text(screen, R.id.createdate_address_et));
		assertTrue(screen.findViewById(R.id.createdate_issue_btn).isEnabled());
	}

	@Test
	public void paidCreateShowsThePriceAndOffersVip() {
		signInBound();
		// With that cache entry removed, the actual pay reads 0 and the open-VIP row shows;
		// tapping the deductible radio reveals the coin line, and the open-VIP text starts
		// VipActivity.
		CacheStore.remove("");
		ChargeCreateDateActivity screen = open(ChargeCreateDateActivity.class);
		assertEquals("0", text(screen, R.id.yh_date_charge_createdate_actualpay_num_tx));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.yh_date_charge_createdate_open_vip_rl).getVisibility());
		click(screen, R.id.yh_date_charge_createdate_deductible_radio_img);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.yh_date_charge_createdate_deductible_coin_tx).getVisibility());
		click(screen, R.id.yh_date_charge_createdate_open_vip_tx);
		assertEquals(VipActivity.class.getName(), screenName(nextScreen(screen)));
	}

	// ---------------------------------------------------------------- the place search and the maps

	/** The host's geocoder, which knows a cafe near the user's fix and a park 11 km away (Robolectric's knows none). */
	@Implements(Geocoder.class)
	public static class KnownPlacesGeocoder {
		@Implementation
		protected static boolean isPresent() {
			// Reporting the geocoder as present lets the screen use it at all.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Reverse lookups find nothing, so any address looked up by coordinates comes back
			// empty.
			return new ArrayList<Address>();
		}

		@Implementation
		protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
			// Answers at once through the listener with both places. The cafe sits at 31.201, a
			// thousandth of a degree north of the fix at 31.2, and the park at 31.3, a tenth of a
			// degree, or about 11 km, north.
			listener.onGeocode(Arrays.asList(place("Riverside cafe", 31.201), place("Hill park", 31.3)));
		}

		private static Address place(String name, double latitude) {
			// Both places share longitude 121.5 with the fix, so they differ only in latitude.
			Address place = new Address(Locale.getDefault());
			place.setFeatureName(name);
			place.setLatitude(latitude);
			place.setLongitude(121.5);
			return place;
		}
	}

	@Test
	@Config(shadows = KnownPlacesGeocoder.class)
	public void placeSearchListsThePlacesAroundAndHandsOneBack() {
		// Both location permissions are granted before the screen opens, so it starts with
		// location access.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		signInBound();
		MapActivity screen = open(MapActivity.class);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.5);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation delivers the fix to the listeners registered with the shadow
		// LocationManager, and idle runs whatever that fix sets off.
		Shadows.shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		ListView around = (ListView) screen.findViewById(R.id.date_map_around_listview);
		assertTrue(around.getAdapter().getCount() > 0);
		// Every listed row has to be the cafe, so the park, about 11 km away, never shows among
		// the places around.
		for (int i = 0; i < around.getAdapter().getCount(); i++) {
			assertEquals("Riverside cafe", ((SearchResultObject.SearchResultData) around.getAdapter().getItem(i)).title);
		}

		// the host's geocoder knows no city here: a search by name gets the code's own message
		serveUnderHiddenName(screen.getSystemService(Context.INPUT_METHOD_SERVICE), screen);
		// The input-method service is bound to the screen itself before the search page opens.
		click(screen, R.id.date_map_search_ly);
		type(screen, R.id.date_map_searchpage_et, "Cafe");
		click(screen, R.id.date_map_searchpage_confirm_btn);
		// Exactly one toast: the search by name produced only that message.
		assertEquals(1, ShadowToast.shownToastCount());
		click(screen, R.id.date_map_searchpage_back_img);

		// A fresh row from the adapter is clicked, which has to set the static
		// MapActivity.selectedResult before the OK button is pressed.
		around.getAdapter().getView(0, null, around).performClick();
		idle();
		assertNotNull(MapActivity.selectedResult);
		click(screen, R.id.date_map_ok_ly);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
		// The result carries the longitude as the text "121.5", the coordinate shared by the cafe
		// and the fix.
		assertEquals("121.5", Shadows.shadowOf(screen).getResultIntent().getStringExtra(""));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void dateMapShowsThePlaceAndLooksUpItsAddress() {
		// The three extras share one key, so each putExtra replaces the one before and only the
		// last value reaches the screen. No user is signed in here.
		Intent intent = new Intent();
		intent.putExtra("", 121.5);
		intent.putExtra("", 31.2);
		intent.putExtra("", "");
		DateMapActivity screen = open(DateMapActivity.class, intent);
		// Only that the address line is not empty is checked, not what it says.
		assertFalse(text(screen, R.id.yh_date_datemap_addr_tx).isEmpty());
		click(screen, R.id.date_datemap_back_ly);
		assertTrue(screen.isFinishing());
	}

	// ---------------------------------------------------------------- replies

	@Test
	public void freeReplyAsksForTheDateAndShowsTheGifts() {
		signInBound();
		FreeReplyDateActivity screen = open(FreeReplyDateActivity.class);
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/privacy"));
		// The gift title toggles the list: the first tap hides it, the second shows it again
		// together with its prompt.
		click(screen, R.id.date_replydate_additional_gift_tine_ll);
		assertEquals(View.GONE, screen.findViewById(R.id.date_replydate_gift_hlv_ll).getVisibility());
		click(screen, R.id.date_replydate_additional_gift_tine_ll);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.date_replydate_gift_hlv_ll).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.date_replydate_additional_gift_promt_tx).getVisibility());
	}

	@Test
	public void aVoiceReplyWhoseUploadFailsLetsTheScreenGo() throws IOException {
		signInBound();
		FreeReplyDateActivity screen = open(FreeReplyDateActivity.class);
		// the recorder's file, in the voice mode that the screen's (hidden, one) mode tag stands for
		File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply.amr");
		// createNewFile gives recordPath a file that exists; its contents are not read by this
		// test.
		voice.createNewFile();
		screen.recordPath = voice.getPath();
		// The input-method service is bound to the screen only after open, just before the reply
		// button is pressed.
		serveUnderHiddenName(RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE), screen);
		// the upload's answer, refused, stands in for the one that this build's requests cannot bring (see README)
		screen.findViewById(R.id.date_replydate_reply_btn).performClick();
		Dialog progress = shownDialog();
		// Request code 455 routes the answer to the screen's upload case, and the refused answer
		// must dismiss the progress dialog that the press opened.
		screen.handleResponse(new HttpResponse("{\"\":1}"), 455);
		assertFalse(progress.isShowing());
	}

	@Test
	public void paidReplyPaysForTheReply() {
		signInBound();
		ChargeReplyDateActivity screen = open(ChargeReplyDateActivity.class);
		assertEquals("0", text(screen, R.id.yh_date_charge_replydate_actualpay_num_tx));
		// The pay button sends /reportLocation, the only request this test checks.
		click(screen, R.id.yh_date_charge_replydate_payorcharge_btn);
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/reportLocation"));
	}

	@Test
	public void paidReplySendsAVipToTheFreeReply() {
		User user = signInBound();
		// With VIP level 1, the paid screen forwards to FreeReplyDateActivity and finishes without
		// showing its price.
		user.setVipLevel(Integer.valueOf(1));
		ChargeReplyDateActivity screen = open(ChargeReplyDateActivity.class);
		assertEquals(FreeReplyDateActivity.class.getName(), screenName(nextScreen(screen)));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void giftBenefitsShowTheirPage() {
		GiftbenefitsActivity screen = open(GiftbenefitsActivity.class,
				new Intent().putExtra("", "http://127.0.0.1/benefits"));
		WebView page = (WebView) screen.findViewById(R.id.webview);
		// getLastLoadedUrl shows that the URL from the extra was loaded as given.
		assertEquals("http://127.0.0.1/benefits", Shadows.shadowOf(page).getLastLoadedUrl());
		// a volume key is not the page's to take: the page stays open
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(screen.isFinishing());
	}

	// ---------------------------------------------------------------- lists

	@Test
	public void publishedDatesOfMineAskForMyDates() {
		signInBound();
		// The long is stored before open, and the network is served before open because the list
		// checks it while starting.
		SharedPrefs.setLong("", 1001L);
		serveUnderHiddenName(network());
		PublishDateActivity screen = open(PublishDateActivity.class);
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/status"));
		// The gl row shows on open, and tapping it starts CreateDateListActivity.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.date_publishdate_gl_ly).getVisibility());
		click(screen, R.id.date_publishdate_gl_ly);
		assertEquals(CreateDateListActivity.class.getName(), screenName(nextScreen(screen)));
	}

	@Test
	public void vipCityDatesShowTheirPage() {
		signInBound();
		VipH5DateListActivity screen = open(VipH5DateListActivity.class);
		WebView page = (WebView) screen.findViewById(R.id.fragment_vip_city_date_wb);
		assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("1001"));
		// The first back press is absorbed without finishing the screen, and the second finishes
		// it.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());

		// the page is released a while after the screen has gone
		ActivityController<VipH5DateListActivity> gone = Robolectric.buildActivity(VipH5DateListActivity.class).setup();
		final WebView released = (WebView) gone.get().findViewById(R.id.fragment_vip_city_date_wb);
		gone.pause().stop().destroy();
		idleUntil(() -> Shadows.shadowOf(released).wasDestroyCalled());
		assertTrue(Shadows.shadowOf(released).wasDestroyCalled());
	}

	@Test
	public void theDetailBarIsDraggedOnFromWhereItStands() {
		signInBound();
		serveUnderHiddenName(windows());
		// A bare Activity hosts the bar, so none of the app's own screens takes part.
		Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
		DetailButtomScrollView bar = new DetailButtomScrollView(detail);
		bar.addView(new LinearLayout(detail));
		bar.addView(new LinearLayout(detail));
		// Two children, measured and laid out at 480 by 60 px, give the bar content to scroll
		// sideways.
		bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 480, 60);
		bar.openMenu();
		// Advancing the main looper by 600 ms lets the open animation run out, and computeScroll
		// then applies the scroller's final position.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		bar.computeScroll();
		int open = bar.getScrollX();
		assertTrue(bar.isOpen());

		// a drag of 60 px back towards the row
		long now = SystemClock.uptimeMillis();
		// Down at x 200, then move to x 260: the scroll must drop by exactly the 60 px moved from
		// where openMenu left it, rather than jump to a fixed position.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 30, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 260, 30, 0));
		assertEquals(open - 60, bar.getScrollX());
	}

	/** The date list as the login opens it (the area is known, the pager comes up). */
	private DateListActivity openDateList() {
		signInBound();
		CacheStore.remove("");
		// create() alone runs onCreate, so the preferences can be cleared before onResume runs.
		ActivityController<DateListActivity> controller = Robolectric.buildActivity(DateListActivity.class,
				new Intent().putExtra("", true)).create();
		// onCreate keeps a number under the (hidden, one) key that onResume reads a text from: the host clears them
		clearPreferences();
		DateListActivity screen = controller.start().postCreate(null).resume().visible().get();
		idle();
		return screen;
	}

	@Test
	public void dateListShowsTheCityDatesAndTheThemes() {
		DateListActivity screen = openDateList();
		// Opening the list sends both /vip and /submitProfile.
		assertTrue(requestedPaths().toString(), requestedPaths().containsAll(Arrays.asList("/vip", "/submitProfile")));
		assertEquals(View.GONE, screen.findViewById(R.id.datelist_right_mywantgo).getVisibility());

		((RadioButton) screen.findViewById(R.id.top_center_segment_red_second_rb)).setChecked(true);
		// The want-go button is hidden on the first segment and shown once the second segment is
		// checked.
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.datelist_right_mywantgo).getVisibility());
		click(screen, R.id.datelist_right_mywantgo);
		assertEquals(WantGoActivity.class.getName(), screenName(nextScreen(screen)));
		click(screen, R.id.datelist_publish_date_yue_rl);
		assertEquals(CreateDateActivity.class.getName(), screenName(nextScreen(screen)));
	}

	@Test
	public void dateListFilterOpensTheTypeList() {
		DateListActivity screen = openDateList();
		// The left title opens the overflow panel; the inflater is then bound to the screen so the
		// type item can build TypeListDialog.
		click(screen, R.id.top_segment_left_img_text_ll);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dateList_overflow_float_rl).getVisibility());
		serveUnderHiddenName(inflater(), screen);
		click(screen, R.id.dateList_float_type_ll);
		assertTrue(shownDialog() instanceof TypeListDialog);
	}

	@Test
	public void createdDatesListAndItsTabs() {
		signInBound();
		// openWith is used because this screen needs the window service in onCreate and the
		// network service after it.
		CreateDateListActivity screen = openWith(CreateDateListActivity.class, new Intent(), windows());
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/dynamicList"));
		// The title opens the tab bar, and its replied tab starts ReplyDateListActivity and
		// finishes this screen.
		click(screen, R.id.date_manage_top_bar_title_ll);
		click(screen, R.id.date_manage_top_bar_replied_tx);
		assertEquals(ReplyDateListActivity.class.getName(), screenName(nextScreen(screen)));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aCreatedDateIsRatedAndEnded() {
		signInBound();
		CreateDateListActivity screen = openWith(CreateDateListActivity.class, new Intent(), windows());
		serveUnderHiddenName(inflater(), screen);
		// messageHandler is the screen's private Handler, read by reflection so the test can send
		// the messages a row would send: 51 opens the rating dialog and 50 the options dialog.
		Handler rows = ReflectionHelpers.getField(screen, "messageHandler");
		AppointmentRecord date = new AppointmentRecord();
		date.setMessage(new AppointmentMessage());
		date.getMessage().setMessageId(Long.valueOf(9L));

		// rated three stars short on the first bar, then four on the second: the second rating stands
		rows.obtainMessage(51, date).sendToTarget();
		idle();
		// Each right press on a rating bar moves it half a star. Six presses put three stars on
		// credit1Bar and leave score at -2; eight put four stars on credit2Bar and score becomes
		// 4.
		CreditDialog rating = (CreditDialog) shownDialog();
		press(rating.credit1Bar, 6);
		assertEquals(Integer.valueOf(-2), rating.score);
		press(rating.credit2Bar, 8);
		assertEquals(4f, rating.credit2Bar.getRating(), 0f);
		assertEquals(Integer.valueOf(4), rating.score);
		rating.dismiss();

		// ending the listed date: the server's success leaves it listed once, or not at all
		List<AppointmentRecord> listed = ReflectionHelpers.<DateListAdapter2>getField(screen, "adapter").pageList.getList();
		// The record is added to the adapter's own page list, so the end action has an entry to
		// take out.
		listed.add(date);
		rows.obtainMessage(50, date).sendToTarget();
		idle();
		// The options dialog's custom item starts the end request, and the success answer to code
		// 113 must remove the record from the list.
		shownDialog().findViewById(R.id.date_listdialog_custom_ly).performClick();
		screen.handleResponse(new HttpResponse("{\"\":0}"), 113);
		assertFalse(listed.contains(date));
	}

	/** A user's key presses on a rating bar, each half a star to the right. */
	private static void press(RatingBar bar, int times) {
		// Each DPAD_RIGHT key-down steps the rating once; with half-star steps, eight presses make
		// four stars.
		for (int i = 0; i < times; i++) {
			bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
	}

	@Test
	public void repliedDatesListAndItsTabs() {
		signInBound();
		ReplyDateListActivity screen = openWith(ReplyDateListActivity.class, new Intent(), windows());
		// Only that some request went out is checked here.
		assertFalse(requestedPaths().toString(), requestedPaths().isEmpty());
		click(screen, R.id.date_manage_top_bar_created_tx);
		assertEquals(CreateDateListActivity.class.getName(), screenName(nextScreen(screen)));
	}

	@Test
	public void repliesToMyDateAreAskedForAndVipIsOffered() {
		signInBound();
		ReplyListActivity screen = open(ReplyListActivity.class);
		// This user has no VIP level, so the buy-VIP row shows; its button starts VipActivity.
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/dateRecord"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.yh_reply_list_buy_vip_rl).getVisibility());
		click(screen, R.id.yh_reply_list_buy_vip_btn);
		assertEquals(VipActivity.class.getName(), screenName(nextScreen(screen)));

		// a reply's options: chat with the replier, and the server's answer ends the wait
		ReplyMessage reply = new ReplyMessage();
		reply.setId("5");
		serveUnderHiddenName(inflater(), screen);
		// Message 34 carrying the reply opens its options dialog; the second custom item opens a
		// loading dialog, which the answer to code 113 must dismiss.
		ReflectionHelpers.<Handler>getField(screen, "handler").obtainMessage(34, reply).sendToTarget();
		idle();
		shownDialog().findViewById(R.id.date_listdialog_custom2_ly).performClick();
		Dialog loading = shownDialog();
		screen.handleResponse(new HttpResponse("{\"\":0}"), 113);
		assertFalse(loading.isShowing());
	}

	@Test
	public void dateDetailFromTheListStopsAtItsDefaultConfigFlag() {
		signInBound();
		// as the city list hands a date on, under the one hidden entry where the detail reads its default-config flag
		SharedPrefs.setLong("", 42L);
		SharedPrefs.setString("", "");
		try {
			// thrownIn checks where the exception came from, so the test passes only if the cast
			// fails inside DetailTestActivitiy.findViews.
			openWith(DetailTestActivitiy.class, new Intent(), windows());
			fail("a text read as the default-config flag");
		} catch (ClassCastException stop) {
			assertTrue(thrownIn(stop, "DetailTestActivitiy", "findViews"));
		}
	}

	// ---------------------------------------------------------------- themes and interests

	@Test
	public void themeListAsksForTheThemes() {
		signInBound();
		// Here the network service, rather than the window service, is what has to be served at
		// create.
		DateThemeListActivity screen = openWith(DateThemeListActivity.class, new Intent(), network());
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/coupons"));
		click(screen, R.id.yh_date_theme_want_tx);
		assertEquals(WantGoActivity.class.getName(), screenName(nextScreen(screen)));
	}

	@Test
	public void themeDetailAsksForTheThemeMarksItWantedAndLeadsToItsInterests() {
		signInBound();
		DateThemeDetailActivity screen = open(DateThemeDetailActivity.class, new Intent().putExtra("", "7"));
		// The extra carries the id "7"; opening sends /reward and the want-go button sends
		// /events.
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/reward"));
		click(screen, R.id.yh_theme_detail_wantgo_ll);
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/events"));
		click(screen, R.id.date_theme_header_view_count_tx);
		assertEquals(InterestListActivity.class.getName(), screenName(nextScreen(screen)));

		// its list pulled down at the top, once a page listens for a refresh
		DetailListView list = (DetailListView) screen.findViewById(R.id.yh_theme_detail_listview);
		// A one-element array lets the lambda set a flag, since a captured local must be
		// effectively final.
		final boolean[] refreshed = {false};
		list.setOnRefreshListener(() -> refreshed[0] = true);
		pullDown(list);
		assertTrue(refreshed[0]);
		// once that refresh is done, the next pull refreshes again
		refreshed[0] = false;
		list.onRefreshComplete();
		pullDown(list);
		assertTrue(refreshed[0]);
	}

	@Test
	public void singleThemeListsItsPlaces() {
		signInBound();
		// Opening sends /transfers, and the back button finishes the screen.
		SingleThemeActivity screen = openWith(SingleThemeActivity.class, new Intent().putExtra("", "7"), network());
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/transfers"));
		click(screen, R.id.yh_date_theme_single_back_ll);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void sameThemeDatesAskForTheListAndStopAtTheSexFilter() {
		signInBound();
		SameThemeDatesActivity screen = openWith(SameThemeDatesActivity.class, new Intent().putExtra("", "7"), network());
		assertTrue(requestedPaths().toString(), requestedPaths().contains("/rank"));
		// The create-date image opens the sex filter, and the finish text applies it and starts
		// the next list request.
		click(screen, R.id.top_main_cratedate_img);
		// the chosen sex is kept under the one hidden entry, where the list's next request reads the location
		try {
			click(screen, R.id.top_main_finish_tx);
			fail("a number read as the latitude");
		} catch (ClassCastException stop) {
			// thrownIn pins the exception to ApiRequests.queryRank.
			assertTrue(thrownIn(stop, "ApiRequests", "queryRank"));
		}
	}
}
