package com.dornebex.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the "deepseasdk" database at version 1 and keeps the last opened handle in a static field.
 */
public final class UserDbHelper extends SQLiteOpenHelper {
	private static SQLiteDatabase db;

	public UserDbHelper(Context context) {
		super(context, "deepseasdk", null, 1);
		// Each construction replaces the static handle shared by every caller.
		db = getReadableDatabase();
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user(uid varchar(100) primary key , name varchar(100), pwd varchar(100),time varchar(100),realname varchar(100))");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

	}

	/**
	 * Table and column names are concatenated straight into the SQL text.
	 */
	public static void addColumn(String columnName, String table, Context ctx) {
		String sql = "alter table " + table + " add column " + columnName
				+ " varchar";
		excuteSql(ctx, sql);
	}

	public static void updateSqlPwd(String name, String pwd, Context context) {
		// Created only for the side effect of refreshing the static db handle.
		new UserDbHelper(context);
		String sql = "update user set time = ?,pwd = ? where name = ?";
		try {
			db.execSQL(sql, new Object[] {
					String.valueOf(System.currentTimeMillis()), pwd, name });
		} catch (Exception e) {
		}
		db.close();
	}

	
	public static void excuteSql(Context ctx, String sql) {
		UserDbHelper userDbHelper = new UserDbHelper(ctx);
		SQLiteDatabase database = userDbHelper.getReadableDatabase();
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		database.close();
	}
}
