/*
 * Static SQLite access for the drink log. The days table holds periods with a start and an end
 * time, and each row in drinks points to a day. mCurDay is the id of the newest day and scopes the
 * current total, undo, history listing and deletes. Quantities are stored raw and converted with
 * realValue and rawValue when setUnit turns on mConvert. init has to run first, and every public
 * method opens the database, does its work and closes it again.
 */
package cz.dordelia.android.watin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DbWorker {
	private final static int DBASE_VER = 1;
	private final static String DBASE_NAME = "drinks.db";
	private static DbOpenHelper mDbOpenHelper;
	/**
	 * This is false only for UNIT_ML, so raw values are shown unchanged in that unit.
	 */
	private static boolean mConvert;
	/**
	 * The value is -1 until init loads the newest day id.
	 */
	private static int mCurDay = -1;
	/**
	 * raw2real and real2raw are near reciprocals, yet the rounding means round trips drift.
	 * realValue(500) is round(16.907) = 17, and rawValue(17) is round(502.75) = 503.
	 */
	private static float raw2real = 0.033814024F;
	private static float real2raw = 29.57353F;
	/**
	 * Only getIntake uses this label when it builds its lines.
	 */
	private static String mUnitLabel = Preferences.UNITS[Preferences.UNIT_ML];

	private static final class DbOpenHelper extends SQLiteOpenHelper {
		DbOpenHelper(Context context) {
			super(context, DBASE_NAME, null, DBASE_VER);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db
			    .execSQL("CREATE TABLE IF NOT EXISTS drinks (id INTEGER PRIMARY KEY, time INTEGER NOT NULL, qty INTEGER NOT NULL, day INTEGER NOT NULL, FOREIGN KEY(day) REFERENCES days(id));");
			db.execSQL("CREATE INDEX IF NOT EXISTS time_index ON drinks(time);");
			db.execSQL("CREATE INDEX IF NOT EXISTS day_index ON drinks(day);");
			db
			    .execSQL("CREATE TABLE IF NOT EXISTS days (id INTEGER PRIMARY KEY, start INTEGER NOT NULL, end INTEGER);");
			// Seeds the first day, so getCurDay finds an id as soon as the database exists.
			db.execSQL("INSERT INTO days(start) VALUES (" + System.currentTimeMillis()
			    + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards all stored drinks and days and recreates empty tables.
			db.execSQL("DROP TABLE IF EXISTS drinks");
			db.execSQL("DROP TABLE IF EXISTS days");
			onCreate(db);
		}
	}

	/** Initializes the database. Must be called before any other method. */
	static void init(Context context) {
		mDbOpenHelper = new DbOpenHelper(context);
		// Passing null makes getCurDay open and close its own database.
		mCurDay = getCurDay(null);
	}

	/** Sets the current unit selection. */
	static void setUnit(int unit) {
		if (unit == Preferences.UNIT_ML) {
			mConvert = false;
		}
		else {
			mConvert = true;
		}
		mUnitLabel = Preferences.UNITS[unit];
	}

	/** Converts to active unit. */
	private static int realValue(int v) {
		return mConvert ? Math.round(v * raw2real) : v;
	}

	/** Converts from active unit. */
	private static int rawValue(int v) {
		return mConvert ? Math.round(v * real2raw) : v;
	}

	/** Returns the current day. */
	static int getCurDay(SQLiteDatabase db) {
		SQLiteDatabase readable;
		if (db == null) {
			readable = mDbOpenHelper.getReadableDatabase();
		}
		else {
			readable = db;
		}
		// The newest day is the one with the highest id, and -1 is returned if the table is empty.
		Cursor days = readable.rawQuery("SELECT id FROM days ORDER BY id DESC LIMIT 1",
		    null);
		int day = -1;
		if (days.moveToFirst()) {
			day = days.getInt(0);
		}
		days.close();
		// Only a database opened here is closed; one passed in by nextDay stays open for its
		// caller.
		if (db == null) {
			readable.close();
		}
		return day;
	}

	/** Returns current drink amount. */
	static int getCurrent() {
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		// SUM is NULL for a day with no drinks, and the cursor reads that as 0.
		Cursor drinks = db.rawQuery("SELECT SUM(qty) FROM drinks WHERE day = "
		    + mCurDay, null);
		int qty = 0;
		if (drinks.moveToFirst()) {
			qty = drinks.getInt(0);
		}
		drinks.close();
		db.close();
		return realValue(qty);
	}

	/** Returns the time of last drink. */
	static long getLast() {
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		// This query is not limited to the current day, so it returns the newest drink overall.
		Cursor last = db.rawQuery(
		    "SELECT time FROM drinks ORDER BY time DESC LIMIT 1", null);
		long time = 0;
		if (last.moveToFirst()) {
			time = last.getLong(0);
		}
		last.close();
		db.close();
		return time;
	}

	/** Adds a drink. */
	static void addDrink(int qty) {
		SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues(3);
		cv.put("time", System.currentTimeMillis());
		// The amount is stored raw. With conversion on, an input of 17 is stored as 503.
		cv.put("qty", rawValue(qty));
		cv.put("day", mCurDay);
		db.insert("drinks", null, cv);
		db.close();
	}

	/** Deletes the most recent drink. */
	static int removeLast() {
		SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
		// Only the newest drink of the current day is removed; earlier days are never touched.
		Cursor last = db.rawQuery("SELECT id, qty FROM drinks WHERE day = " + mCurDay
		    + " ORDER BY time DESC", null);
		int qty = 0;
		if (last.moveToFirst()) {
			int id = last.getInt(0);
			qty = last.getInt(1);
			db.delete("drinks", "id = " + id, null);
		}
		last.close();
		db.close();
		return realValue(qty);
	}

	/** Changes current day. */
	static void nextDay() {
		long now = System.currentTimeMillis();
		SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
		// The current day gets its end time and a new day starts at the same moment. The open db
		// is handed to getCurDay so it is not closed between these steps.
		db.execSQL("UPDATE days SET end = " + now + " WHERE id = " + mCurDay);
		db.execSQL("INSERT INTO days(start) VALUES (" + now + ")");
		mCurDay = getCurDay(db);
		db.close();
	}

	/**
	 * @return Historic drink amounts for display in a ListView.
	 */
	static List<Map<String, Object>> getHistory() {
		List<Map<String, Object>> result = null;
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		// The LEFT JOIN keeps days that have no drinks, with a null sum, and the open current day
		// is left out. With no past days, the method returns null rather than an empty list.
		Cursor drinks = db.rawQuery(
		    "SELECT days.start, days.end, SUM(drinks.qty), days.id "
		        + "FROM days LEFT JOIN drinks ON drinks.day = days.id "
		        + "WHERE days.id != " + mCurDay + " GROUP BY days.id ORDER BY days.id DESC",
		    null);
		if (drinks.moveToFirst()) {
			DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
			    DateFormat.SHORT);
			result = new ArrayList<Map<String, Object>>();
			boolean moveOn = true;
			while (moveOn) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put(History.FROM, dateFormat.format(new Date(drinks.getLong(0))));
				row.put(History.TO, dateFormat.format(new Date(drinks.getLong(1))));
				row.put(History.QTY, realValue(drinks.getInt(2)));
				row.put(History.DAY, drinks.getInt(3));
				result.add(row);

				moveOn = drinks.moveToNext();
			}
		}
		drinks.close();
		db.close();
		return result;
	}

	/** Clear history */
	static void clearHistory() {
		SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
		// Everything except the current day and its drinks is removed.
		db.delete("drinks", "day != " + mCurDay, null);
		db.delete("days", "id != " + mCurDay, null);
		db.close();
	}

	/** Get drink times for a day. */
	static String[] getIntake(int day, int unit) {
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		// Lines are built newest first, such as "time - 17 label", and null is returned when the
		// day has no drinks.
		Cursor items = db
		    .rawQuery("SELECT time, qty FROM drinks WHERE day = " + day
		        + " ORDER BY time DESC", null);

		String[] result = null;

		int count = items.getCount();
		if (count > 0) {
			DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
			result = new String[count];
			boolean moveOn = items.moveToFirst();
			int index = 0;
			while (moveOn) {
				result[index] = timeFormat.format(new Date(items.getLong(0))) + " - "
				    + realValue(items.getInt(1)) + " " + mUnitLabel;
				moveOn = items.moveToNext();
				index++;
			}
		}
		items.close();
		db.close();
		return result;
	}

	/** Delete the given day from the history */
	static void deleteDay(int day) {
		// The current day is never deleted, so mCurDay always keeps pointing at an existing row.
		if (day == mCurDay) {
			return;
		}
		SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
		db.delete("drinks", "day = " + day, null);
		db.delete("days", "id = " + day, null);
		db.close();
	}
}
