/*
 * Opens the app's local SQLite database, running one decoded statement to create the schema. On a
 * version upgrade it runs another decoded statement and then rebuilds the schema through onCreate.
 */
package cn.pelderix.meetoftuhao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelderix.meetoftuhao.StringHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = StringHelper.decode("");
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = StringHelper.decode("");
		db.execSQL(sql);
		// onCreate runs after the upgrade statement, so the current creation statement is applied
		// whatever oldVersion and newVersion are.
		onCreate(db);
	}

}
