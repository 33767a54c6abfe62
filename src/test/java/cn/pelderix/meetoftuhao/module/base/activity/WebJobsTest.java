/*
 * Tests for the embedded web screen and the mini-program launch screen. EmbedHtmlActivity is
 * checked through Robolectric's ShadowWebView, which records loaded addresses and headers without
 * fetching anything. It is also checked through the web view client's link handling and its finish
 * when it resumes after a link. LaunchMiniProActivity is checked across two opens, because the
 * first one stores state the second one reads. Its launch button is checked before and after the
 * preferences are cleared and with the server switch on, and clearPrefs is what lets the launch go
 * on.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/** Embedded web pages and the mini program launch. */
public class WebJobsTest extends AppTestSupport {

	/**
	 * Only passed in and compared; ShadowWebView records the address and never connects to it.
	 */
	private static final String PAGE = "http://127.0.0.1:18080/page.html";

	/** As the home screen opens an ad's page: the page is loaded in the screen's web view, back closes it. */
	@Test
	public void webPageLoadsTheAddressItIsGiven() {
		EmbedHtmlActivity page = open(EmbedHtmlActivity.class, new Intent().putExtra("", PAGE));
		ShadowWebView web = Shadows.shadowOf((WebView) page.findViewById(R.id.webview));
		assertEquals(PAGE, web.getLastLoadedUrl());
		// title, address and header share one hidden extra name: the header is sent with the address
		assertEquals(PAGE, web.getLastAdditionalHttpHeaders().get(""));
		// The title text also equals the page address, for the same reason.
		assertEquals(PAGE, ((TextView) page.findViewById(R.id.yh_prompt_top_tx)).getText().toString());
		click(page, R.id.setting_userhelp_back_ly);
		assertTrue(page.isFinishing());
	}

	/** A link followed in the page opens outside it (the hidden prefix matches every link); back there closes it. */
	@Test
	public void followedLinkOpensOutsideAndThePageCloses() {
		EmbedHtmlActivity page = open(EmbedHtmlActivity.class, new Intent().putExtra("", PAGE));
		WebView view = (WebView) page.findViewById(R.id.webview);
		// The shadow's web view client is called directly; true means the page does not load the
		// link itself.
		assertTrue(Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, PAGE + "#next"));
		Intent outside = nextScreen(page);
		// The link is handed on in the outgoing intent's data, unchanged.
		assertEquals(PAGE + "#next", outside.getDataString());
		// onResume is called by hand, as on coming back from the outside screen; the screen then
		// finishes.
		page.onResume();
		assertTrue(page.isFinishing());
	}

	/**
	 * Builds a fresh user for each open so the two screens in one test never share an object.
	 */
	private User nearbyUser() {
		User user = new User();
		user.setUserId(Long.valueOf(2002L));
		user.setNickname("Anna");
		return user;
	}

	/** As the main screen opens it with a nearby user: the first show is the plain launch page; refuse closes it. */
	@Test
	public void miniProgramPageShowsAndIsRefused() {
		signIn();
		LaunchMiniProActivity launch = open(LaunchMiniProActivity.class, new Intent().putExtra("", nearbyUser()));
		// The first show has the plain launch panel visible and the other panel gone, and it shows
		// the user's nickname.
		assertEquals(View.VISIBLE, launch.findViewById(R.id.yh_launch_mini_pro_rl).getVisibility());
		assertEquals(View.GONE, launch.findViewById(R.id.yh_launch_mini_pro_pro_rl).getVisibility());
		assertEquals("Anna", ((TextView) launch.findViewById(R.id.yh_launch_mini_pro_nick_tv)).getText().toString());
		click(launch, R.id.yh_launch_mini_pro_refuse_btn);
		assertTrue(launch.isFinishing());

		// the next show offers the nearby user
		launch = open(LaunchMiniProActivity.class, new Intent().putExtra("", nearbyUser()));
		// The second open in the same test reads the count the first show left, so this time the
		// second panel is the visible one.
		assertEquals(View.VISIBLE, launch.findViewById(R.id.yh_launch_mini_pro_pro_rl).getVisibility());
	}

	/**
	 * Launching reads a flag under the hidden key that holds the show count: it stops there. With the host's
	 * preferences cleared it goes on: without the server's switch the page closes; with it, the mini program's
	 * details are asked for, and with no answer the page closes (nothing is paid).
	 */
	@Test
	public void miniProgramLaunchAsksForTheProgram() {
		signIn();
		LaunchMiniProActivity launch = open(LaunchMiniProActivity.class, new Intent().putExtra("", nearbyUser()));
		try {
			// The first launch click must throw ClassCastException from
			// LaunchMiniProActivity.startPayment; thrownIn is asked for that class and method.
			click(launch, R.id.yh_launch_mini_pro_btn);
			fail("the count under the hidden key is read as a flag");
		} catch (ClassCastException expected) {
			assertTrue(thrownIn(expected, "LaunchMiniProActivity", "startPayment"));
		}
		// Wiping the preferences removes the stored count, so the same click goes on: with the
		// server switch off, the page just closes.
		clearPrefs();
		click(launch, R.id.yh_launch_mini_pro_btn);
		assertTrue(launch.isFinishing());

		// Turns the server switch on in the shared user config. This launch must request /byType
		// before the page closes.
		MyApplication.userConfig.setEnabled(true);
		launch = open(LaunchMiniProActivity.class, new Intent().putExtra("", nearbyUser()));
		clearPrefs();
		click(launch, R.id.yh_launch_mini_pro_btn);
		assertTrue(requested("/byType"));
		assertTrue(launch.isFinishing());
	}

	/**
	 * Clears both the default shared preferences and whatever clearPreferences covers. commit
	 * writes synchronously, so the next click sees the empty values.
	 */
	private static void clearPrefs() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		clearPreferences();
	}
}
