/*
 * Keeps sign-in dates in a local SQLite table keyed by date and reads them back as sqlit records.
 * The constructor opens one writable database handle and keeps it until closeDB. add and query
 * share that handle, so neither can be used after closeDB.
 */
package com.zenvitia.caoqiaocommunity.activity.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存签到日期的数据库
 */
public class DBManager {

	private static final String TABLE = "sign";

	private final SQLiteDatabase db;

	public DBManager(Context context) {
		db = new DBHelper(context).getWritableDatabase();
	}

	/** 保存签到记录，同一日期只保留一条 */
	public void add(List<sqlit> records) {
		// If an exception escapes the loop, setTransactionSuccessful is skipped and endTransaction
		// rolls back the whole batch. An empty list commits nothing.
		db.beginTransaction();
		try {
			for (sqlit record : records) {
				ContentValues values = new ContentValues();
				values.put("date", record.date);
				values.put("sign", record.sign);
				// A record whose date already exists deletes the old row and inserts the new one,
				// so the last sign value given for a date wins.
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 按日期顺序取出全部签到记录 */
	public List<sqlit> query() {
		List<sqlit> records = new ArrayList<sqlit>();
		// Rows are sorted as text. That matches calendar order only for zero-padded dates:
		// 2024-01-05 sorts before 2024-10-01.
		Cursor c = db.query(TABLE, new String[]{"date", "sign"}, null, null, null, null, "date");
		try {
			while (c.moveToNext()) {
				records.add(new sqlit(c.getString(0), c.getString(1)));
			}
		} finally {
			c.close();
		}
		return records;
	}

	public void closeDB() {
		db.close();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// Version 1 of sign.db; onCreate builds the table only when the database file is first
			// created.
			super(context, "sign.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (date TEXT PRIMARY KEY, sign TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
