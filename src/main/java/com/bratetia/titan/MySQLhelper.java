/*
 * Opens the favourites database through SQLiteOpenHelper; onUpgrade does nothing, so a higher
 * version number leaves the existing table as it is.
 */
package com.bratetia.titan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏夹数据库：表 titan 保存收藏的文章，id 由数据库分配。
 */
public class MySQLhelper extends SQLiteOpenHelper {

	public MySQLhelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; AUTOINCREMENT keeps SQLite from
		// reusing the id of a deleted row.
		db.execSQL("create table titan(id integer primary key autoincrement, title text, content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
