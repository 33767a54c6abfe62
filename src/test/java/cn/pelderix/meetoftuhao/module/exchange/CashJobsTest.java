/*
 * Opens the cash account settings for a signed-in user, with a phone number passed in as an extra.
 * It checks that the bound-phone row shows and the bind-new-phone row is gone. It then checks that
 * the password row starts the password change screen and that the return row finishes the screen.
 */
package cn.pelderix.meetoftuhao.module.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.setting.ChangePasswordActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;

/** The cash account settings, as "Mine" opens them for a user with a bound phone. */
public class CashJobsTest extends AppTestSupport {

	@Test
	public void cashSettingsShowTheBoundPhoneAndOpenThePassword() {
		signIn();
		CashSetActivity set = open(CashSetActivity.class, new Intent().putExtra("", "13800138000"));
		// The two rows exclude each other: with a phone number given, the bound row is visible and
		// the bind row stays gone.
		assertEquals(View.VISIBLE, set.findViewById(R.id.pay_account_bind_phone_rl).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.pay_bind_phone_new_rl).getVisibility());
		click(set, R.id.pay_account_set_password_rl);
		assertEquals(ChangePasswordActivity.class.getName(), nextScreen(set).getComponent().getClassName());
		click(set, R.id.pay_account_set_return_ll);
		assertTrue(set.isFinishing());
	}
}
