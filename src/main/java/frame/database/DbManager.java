/*
 * Keeps one static SQLiteDatabase for the app, opened through DatabaseHelper with schema version 1
 * and reopened whenever it is missing or closed, plus a helper for closing cursors.
 */
package frame.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.database.DatabaseHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

public class DbManager {
	private final static String dbName=StringHelper.decode("");
	private static SQLiteDatabase database;
	public static  SQLiteOpenHelper createHelper(){
		return new DatabaseHelper(MyApplication.getInstance2(), dbName,  null, 1);
	}
	
	/**
	 * 获取 db, 不能写入时以只读方式打开
	 * 
	 * @return
	 */
	public static SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			try {
				// A new helper is created on each open; if the writable open throws
				// SQLiteException, a second helper opens the database read-only.
				database = createHelper().getWritableDatabase();
			} catch (SQLiteException e) {
				database = createHelper().getReadableDatabase();
			}
		}
		return database;

	}
	
	

	/**
	 * 关闭 cursor
	 */
	public static void closeCursor(Cursor cursor) {
		// Null or already closed cursors are skipped, so repeated calls do nothing.
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}
}
