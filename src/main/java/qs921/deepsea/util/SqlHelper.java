package qs921.deepsea.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the "deepseasdk" database at version 1 and keeps the last opened handle in a static field.
 */
public final class SqlHelper extends SQLiteOpenHelper {
	private static SQLiteDatabase db;

	public SqlHelper(Context context) {
		// onCreate runs only when the database file does not exist yet. Later columns go through
		// addColumn.
		super(context, "deepseasdk", null, 1);
		// Each construction replaces the static handle shared by every caller.
		db = getReadableDatabase();
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Every column except uid is text, so counts and times are stored as strings.
		db.execSQL("create table user(uid varchar(100) primary key , name varchar(100), pwd varchar(100),time varchar(100),realname varchar(100),logincount varchar,restime varchar,lastOpenCertificationTimestamp varchar)");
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
		new SqlHelper(context);
		// Rows are matched by name, not uid, so every row with that name gets the new password and
		// time.
		String sql = "update user set time = ?,pwd = ? where name = ?";
		try {
			// The time is stored as epoch milliseconds in text. Failures are ignored without a
			// log.
			db.execSQL(sql, new Object[] {
					String.valueOf(System.currentTimeMillis()), pwd, name });
		} catch (Exception e) {
		}
		// This closes the shared static handle. Later use of db needs a new SqlHelper first.
		db.close();
	}

	
	public static void excuteSql(Context ctx, String sql) {
		SqlHelper userDbHelper = new SqlHelper(ctx);
		// Each call opens its own helper and closes its database afterwards.
		SQLiteDatabase database = userDbHelper.getReadableDatabase();
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		database.close();
	}

	/**
	 * Errors are swallowed, as some callers send statements that may not fit the table. Values
	 * given after the statement are bound to its "?" in order.
	 */
	public void excuteSql(String sql, Object... args) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			database.execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		database.close();
	}

	/**
	 * The first column of the first row, or 0 when there is no row, a null or an error.
	 */
	public long getLongData(String sql) {
		String value = getStringData(sql);
		try {
			// "" or "abc" gives 0 through NumberFormatException, and "42" gives 42.
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The first column of the first row as text, or "" when there is none.
	 */
	public String getStringData(String sql) {
		String value = null;
		try {
			// The SQL text runs as given, with no bound arguments.
			Cursor cursor = getReadableDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value == null ? "" : value;
	}

	public boolean isFieldExist(String table, String column) {
		try {
			Cursor cursor = getReadableDatabase().rawQuery("select * from " + table + " limit 0", null);
			// limit 0 returns no rows but still carries the column names. getColumnIndex gives -1
			// for an absent column, and an unknown table throws and gives false.
			boolean exists = cursor.getColumnIndex(column) != -1;
			cursor.close();
			return exists;
		} catch (Exception e) {
			return false;
		}
	}

	public void addColumn(String columnName, String table) {
		excuteSql("alter table " + table + " add column " + columnName + " varchar");
	}
}
