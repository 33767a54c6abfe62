/*
 * Makes a run of text clickable so that a tap opens either a topic screen or, for a dynamic of
 * type 5 (commented as a test date), a detail screen. Identifiers for the target screen are handed
 * over through SharedPrefs under decoded keys, not as Intent extras. The span paints its text in
 * the given color with no underline.
 */
package cn.pelderix.meetoftuhao.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;

import frame.storage.SharedPrefs;

public class TopicSpan extends ClickableSpan {
	private Dynamic dynamic;
	private Context context;
	private int color;
	private boolean clickable;
	private Topics topic;
	public static long lastClickTime;

	/**
	 * clickable starts false, which is the only state in which onClick acts; topic may be null,
	 * and then dynamic picks the target.
	 */
	public TopicSpan(Context context, Dynamic dynamic, int color,Topics topic) {
		this.dynamic = dynamic;
		this.context = context;
		this.color = color;
		this.topic = topic;
		clickable = false;
	}

	@Override
	public void onClick(View v) {
           if(!clickable){
           // lastClickTime is static, so every TopicSpan writes the same value on each accepted
           // tap.
           lastClickTime = System.currentTimeMillis();	
		Intent intent = new Intent();
		// A non-null topic wins over dynamic; when topic is null, dynamic must be non-null or
		// getType throws NullPointerException.
		if(topic!=null){
		  intent.setClass(context, DynamicTopicActivity.class);
          // Id and name are written before startActivity so the topic screen can read them; the
          // Intent itself carries no extras.
          SharedPrefs.setString(StringHelper.decode(""), topic.getId());
  		  SharedPrefs.setString(StringHelper.decode(""), topic.getName());
          context.startActivity(intent);
		}else{
			switch (dynamic.getType()) {
			case 5://测试约会
				// The target id is stored as a long under a decoded key for the detail screen to
				// read.
				SharedPrefs.setLong(StringHelper.decode(""),Long.valueOf(dynamic.getTargetId()).longValue());
				SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
				intent.setClass(context, DetailTestActivitiy.class);
		        context.startActivity(intent);
		        break;
			// Any type other than 5 makes the tap do nothing.
			default:
				break;
             }
		}}

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Replaces the default link color with the constructor's color and removes the underline.
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
	
}
