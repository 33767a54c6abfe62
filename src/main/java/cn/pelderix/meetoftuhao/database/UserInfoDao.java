/*
 * Stores the IM library's UserInfo records (id, name, portrait URI) in a local table reached
 * through DbManager's static getDatabase. save checks exists and then either updates through
 * update2 or inserts a new row. update2 checks existence again before writing. findUserInfo
 * rebuilds a UserInfo from the row for a given id. Each query method closes its cursor on every
 * return path.
 */
package cn.pelderix.meetoftuhao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.database.DbManager;
import frame.storage.Logger;

import io.rong.imlib.model.UserInfo;

public class UserInfoDao extends DbManager{
	public static final String TABLE_NAME = StringHelper.decode("");
	public static final String COLUMN_USER_ID = StringHelper.decode("");
	public static final String COLUMN_NAME = StringHelper.decode("");
	public static final String COLUMN_PORTRAIT_URI = StringHelper.decode("");
	public static final String COLUMN_EXTRA = StringHelper.decode("");
	
	/**
	 * 保存信息
	 */
	public static long save(UserInfo userInfo){
		// The result is update2's result for a known user, otherwise the result of the insert.
		long flag ;
		if (exists(userInfo)) {
			Logger.log(StringHelper.decode(""),StringHelper.decode(""));
			flag = update2(userInfo);
		} else {
			Logger.log(StringHelper.decode(""),StringHelper.decode(""));
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_USER_ID, userInfo.getUserId());
			cv.put(COLUMN_NAME, userInfo.getName());
			// The portrait URI is stored percent-decoded, e.g. "a%20b" is saved as "a b"; a null
			// URI is stored as SQL NULL.
			cv.put(COLUMN_PORTRAIT_URI, userInfo.getPortraitUri() == null ? null : Uri.decode(userInfo.getPortraitUri().toString()));
			flag = getDatabase().insert(TABLE_NAME, null, cv);
		}
		return flag;
	}
	/**
	 * update
	 */
	public static long update2(UserInfo userInfo){
		long flag;
		// The check is repeated so that a direct call for an unknown user returns -1 without
		// writing; when called from save it costs a second query.
		if (exists(userInfo)) {
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_USER_ID, userInfo.getUserId());
			cv.put(COLUMN_NAME, userInfo.getName());
			cv.put(COLUMN_PORTRAIT_URI, userInfo.getPortraitUri() == null ? null : Uri.decode(userInfo.getPortraitUri().toString()));
			// Rows are matched on user id, so the id written into cv leaves the key unchanged.
			flag = getDatabase().update(TABLE_NAME, cv, COLUMN_USER_ID + " = ?", new String[] { userInfo.getUserId() });
		} else {
			flag = -1l;
		}
		return flag;
	}
	
	/**
	 * 查询用户信息
	 */
	public static UserInfo findUserInfo(String id){
		UserInfo userInfo = null;
		Cursor cursor = getDatabase().query(TABLE_NAME, new String[] {COLUMN_USER_ID, COLUMN_NAME, COLUMN_PORTRAIT_URI}, 
				StringHelper.decode(""), new String[] { id },null, null, null);
		// An empty result means no stored user, and the method returns null.
		if (cursor.getCount() == 0) {
			closeCursor(cursor);
			return null;
		}
	
		if (cursor.moveToFirst()) {
			cursor.moveToFirst();
			
			String column_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
		
			String column_portrait_uri = cursor.getString(cursor.getColumnIndex(COLUMN_PORTRAIT_URI));
			// The id argument, not a stored column, becomes the UserInfo id; the stored portrait
			// text goes back through Uri.parse, and a stored null stays null.
			userInfo = new UserInfo(id,column_name, column_portrait_uri == null ? null : Uri.parse(column_portrait_uri));
			closeCursor(cursor);
		} else {
			closeCursor(cursor);
			return null;
		}
		return userInfo;
	}
	
	public static boolean exists(UserInfo userInfo){
		boolean flag = false;
		Cursor cursor = getDatabase().query(TABLE_NAME, new String[] {StringHelper.decode("")}, 
				StringHelper.decode(""),
				new String[] { userInfo.getUserId() }, null, null, null);
		if (cursor.getCount() == 0) {
			closeCursor(cursor);
			return false;
		}
		if (cursor.moveToFirst()) {
			if (cursor.moveToPosition(0)) {
				// The first column of the first row is read as an int, and the user counts as
				// existing only when it is positive; an empty result gives false.
				flag = cursor.getInt(0) > 0;
				closeCursor(cursor);
				return flag;
			}
			closeCursor(cursor);
			return flag;
		} else {
			closeCursor(cursor);
			return flag;
		}
	}

}
