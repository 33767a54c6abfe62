/*
 * Turns a user name in text into a link. A tap with no current user goes to
 * ActivityLauncher.launchIfLoggedIn with the home screen. A tap on the current user's own id opens
 * the own-profile screen. Any other id is saved to SharedPrefs and opens the other user's profile.
 * Link text uses a color parsed from a decoded string, with no underline.
 */
package cn.pelderix.meetoftuhao.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.storage.SharedPrefs;

public class UserSpan extends ClickableSpan {
	private String userId;
	private String userName;
	private String linkColor = StringHelper.decode("");
	private Context context;
	public static long lastClickTime;

	public UserSpan(Context context, String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
        lastClickTime = System.currentTimeMillis();
		Intent intent = new Intent();
		if(MyApplication.currentUser==null){
            ActivityLauncher.launchIfLoggedIn(context, HomeActivity.class);
		}else{
		// The comparison is on text: the current id becomes its decimal string, so "42" matches 42
		// but "042" does not.
		if (userId.equals("" + MyApplication.currentUser.getUserId().longValue())) {
		    intent.setClass(context, MeHomeActivity.class);
		    context.startActivity(intent);
		} else {
			// Long.valueOf parses userId here, so an id that is not a decimal long throws
			// NumberFormatException before the screen opens.
			SharedPrefs.setLong(StringHelper.decode(""),Long.valueOf(userId).longValue());
			intent.setClass(context, OthersHomeActivity.class);
			context.startActivity(intent);
		}}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Color.parseColor throws IllegalArgumentException when linkColor is not a recognised
		// color string.
		ds.setColor(Color.parseColor(linkColor));
		ds.setUnderlineText(false);
	}

}
