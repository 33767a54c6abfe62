/*
 * Reads and writes single values in one private preferences file whose name is fixed when the
 * class loads. Methods that take a Context use it directly, while the others get one from
 * FrameApplication.getInstance(), so both families see the same stored values. Every write commits
 * synchronously and ignores the commit result.
 */
package frame.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.base.FrameApplication;

public class SharedPrefs {
	
	/**
	 * Set once at class load, so every method shares this file name.
	 */
	private static String prefsName = StringHelper.decode("");

	public static void setBoolean(Context context, String key, boolean value){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		// commit() writes to disk before returning, so calling these on the main thread blocks it
		// for the write.
		editor.commit();
	}
	
	public static void setLong(Context context, String key, long value){
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Missing keys read as false.
	 */
	public static boolean getBoolean5(Context context, String key) {
		return getBoolean4(context, key, false);
	}
	
	public static boolean getBoolean4(Context context, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
	
	/**
	 * Returns l when the key is absent; TimerReceiver passes -1 to detect that no time is stored
	 * yet.
	 */
	public static long getLong4(Context context, String key, long l) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getLong(key, l);
	}
	
	/**
	 * If FrameApplication.getInstance() returns null, this and every other context-free method
	 * throws NullPointerException.
	 */
	public static void setString(String key, String value) {
		Context cxt = FrameApplication.getInstance();
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void setBoolean(String key, boolean value) {
		Context cxt = FrameApplication.getInstance();
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static void setInt(String key, int value) {
		Context cxt = FrameApplication.getInstance();
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void setLong(String key, long value) {
		Context cxt = FrameApplication.getInstance();
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * Absent keys read as 0.
	 */
	public static int getInt3(String key) {
		return getInt(key, 0);
	}
	
	public static int getInt(String key, int defValue) {
		Context cxt = FrameApplication.getInstance();
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}
	
	/**
	 * Absent keys read as null, so callers must check for null.
	 */
	public static String getString(String key) {
		return getString2(key, null);
	}
	
	public static String getString2(String key, String defValue) {
		Context cxt = FrameApplication.getInstance();
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
	
	/**
	 * Absent keys read as false.
	 */
	public static boolean getBoolean2(String key) {
		return getBoolean3(key, false);
	}
	
	public static boolean getBoolean3(String key, boolean defValue) {
		Context cxt = FrameApplication.getInstance();
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
	
	/**
	 * Absent keys read as 0, which cannot be told apart from a stored 0; use contains() when that
	 * matters.
	 */
	public static long getLong2(String key) {
		return getLong3(key, 0);
	}
	
	public static long getLong3(String key, long defValue) {
		Context cxt = FrameApplication.getInstance();
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}
		
	/**
	 * Reports whether the key exists, whatever type its value has.
	 */
	public static boolean contains(String key) {
		Context cxt = FrameApplication.getInstance();
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.contains(key);
	}
	
	/**
	 * Removing an absent key leaves the stored values unchanged.
	 */
	public static void remove(String key) {
		Context cxt = FrameApplication.getInstance();
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}
	
	
}
