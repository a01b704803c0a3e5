/*
 * Holds the open and expired positions in static memory shared by every screen, and keeps expired
 * positions per game in a SQLite table. init resets memory for a game, reads that game's rows on
 * the single database thread, and merges them back on the UI thread. addExpiredPositionToDBAsync
 * queues its writes on the same thread, so a later init reads them. getPositions hands out the
 * live lists, which the adapter keeps.
 */
package com.ellebex.net.datamng;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ellebex.net.parser.PositionsParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Memory is changed on the UI thread; SQLite on one thread, so reads follow writes.
public class DataManager {

	/**
	 * Replaced as a whole by each store, so a holder of the old list keeps seeing the old
	 * positions until it asks again.
	 */
	private static ArrayList<Position> openPositions = new ArrayList<Position>();
	/**
	 * Final and changed in place, so the list the adapter holds follows every merge.
	 */
	private static final ArrayList<Position> expiredPositions = new ArrayList<Position>();
	/**
	 * One thread runs all database work in submission order.
	 */
	private static final ExecutorService dbThread = Executors.newSingleThreadExecutor();
	private static SQLiteOpenHelper dbHelper;
	private static int gameType;

	public static String customerCurrencySign = "$";

	// Reads the game type's kept expired positions into memory, then runs onLoaded on the UI thread.
	public static void init(final Activity activity, int type, final Runnable onLoaded) {
		// gameType is kept for later writes, and both lists are emptied before the read is queued.
		gameType = type;
		openPositions = new ArrayList<Position>();
		expiredPositions.clear();
		dbHelper = new SQLiteOpenHelper(activity, "positions.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// option_id is the primary key, so an option has a single row whatever its game.
				db.execSQL("CREATE TABLE expired_positions (option_id TEXT PRIMARY KEY, game INTEGER, json TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Captured now, so a later init for another game does not change which rows this read asks
		// for.
		final int game = gameType;
		// Runs on the database thread, then again on the UI thread with what it read.
		class MyDBReadRunnable implements Runnable {
			ArrayList<Position> positions;

			@Override
			public void run() {
				if (positions != null) {
					addExpiredPositions(positions);
					onLoaded.run();
					return;
				}
				Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT json FROM expired_positions WHERE game = ?",
						new String[] {String.valueOf(game)});
				ArrayList<String> rows = new ArrayList<String>();
				while (cursor.moveToNext()) {
					rows.add(cursor.getString(0));
				}
				cursor.close();
				// Each row holds one position's JSON object, so joining the rows inside brackets
				// rebuilds an array: rows {a} and {b} give [{a},{b}], and no rows give [] and an
				// empty list.
				positions = PositionsParser.parsePositions("[" + TextUtils.join(",", rows) + "]");
				activity.runOnUiThread(this);
			}
		}
		dbThread.execute(new MyDBReadRunnable());
	}

	public static String getCustomerCurrencySign() {
		return customerCurrencySign;
	}

	// sortingType 1: the open positions, 2: the expired ones.
	public static ArrayList<Position> getPositions(int sortingType) {
		// Returns the lists themselves, not copies.
		return sortingType == 1 ? openPositions : expiredPositions;
	}

	public static void storeOpenPositionsToLocalMemory(ArrayList<Position> positions) {
		openPositions = positions;
	}

	public static void storeOpenForexPositionsToLocalMemory(ArrayList<Position> positions) {
		openPositions = positions;
	}

	public static void setSixtyBinaryExpiredPositionsToLocalMemory(ArrayList<Position> positions) {
		addExpiredPositions(positions);
	}

	public static void setOneTouchExpiredPositionsToLocalMemory(ArrayList<Position> positions) {
		addExpiredPositions(positions);
	}

	public static void setForexExpiredPositionsToLocalMemory(ArrayList<Position> positions) {
		addExpiredPositions(positions);
	}

	// A position loaded again replaces the one held; the latest end comes first.
	private static void addExpiredPositions(ArrayList<Position> positions) {
		// removeAll matches by optionId through Position.equals. Merging 212 and 213 into 211, 212
		// drops the old 212, appends both, and sorts them to 211, 212, 213 when their ends fall in
		// that order.
		expiredPositions.removeAll(positions);
		expiredPositions.addAll(positions);
		Collections.sort(expiredPositions);
	}

	public static void addExpiredPositionToDBAsync(final ArrayList<Position> positions) {
		// The game is read at call time, and INSERT OR REPLACE overwrites an option that is
		// already kept.
		final int game = gameType;
		class MyDBWriteRunnable implements Runnable {
			@Override
			public void run() {
				for (Position position : positions) {
					dbHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO expired_positions VALUES (?, ?, ?)",
							new Object[] {position.optionId, game, position.json});
				}
			}
		}
		dbThread.execute(new MyDBWriteRunnable());
	}
}
