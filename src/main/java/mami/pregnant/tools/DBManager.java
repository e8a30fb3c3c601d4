/*
 * Keeps one shared SQLite connection to the file at PathManager.DB, opened lazily and reopened
 * after closing, and applies SQL script files to it. A script is read whole with '#' lines
 * dropped, split on semicolons, and run in fixed-size batches; a failing statement is logged and
 * skipped without stopping its batch.
 */
package mami.pregnant.tools;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBManager {
	private static SQLiteDatabase database = null;
	/**
	 * Statements per transaction, held as a double so the batch division below is not truncated.
	 */
	private static double MAX_LENGTH = 50.0D;

	public synchronized static SQLiteDatabase getWritableDatabase() {
		if ((database == null) || (!database.isOpen())) {
			// Flag 0 is OPEN_READWRITE without create, so the database file must already exist.
			database = SQLiteDatabase.openDatabase(
					PathManager.DB.toString(), null, 0);
		}

		return database;
	}

	public synchronized static void closeDatabase() {
		if ((database != null) && (database.isOpen())) {
			database.close();
			// Nulled so the next getWritableDatabase call opens a new connection.
			database = null;
		}
	}

	/**
	 * Runs the statements of the given SQL file in batches of MAX_LENGTH,
	 * each batch in its own transaction.
	 */
	public static boolean updateBySql(String SQLName) {
		String strSQL = "";
		File file = new File(SQLName);
		if ((file == null) || (!file.exists())) {
			return false;
		}

		strSQL = readSqlFile(file);
		if (strSQL.length() > 0) {
			String[] arrSQLs = strSQL.split(";");
			SQLiteDatabase db = null;
			try {
				// With 120 statements, ceil(120 / 50.0) = 3 batches, covering indexes 0-49, 50-99
				// and 100-119.
				int iValue = (int) Math
						.ceil(arrSQLs.length / MAX_LENGTH);
				for (int i = 1; i <= iValue; ++i) {
					int iEnd = (int) (arrSQLs.length <= MAX_LENGTH
							* i ? arrSQLs.length
							: MAX_LENGTH * i);
					// Reopens if the shared connection was closed elsewhere between batches.
					if ((db == null) || (!db.isOpen())) {
						db = getWritableDatabase();
					}

					db.beginTransaction();
					for (int iStart = (int) (MAX_LENGTH * (i - 1)); iStart < iEnd; ++iStart) {
						try {
							db.execSQL(arrSQLs[iStart]);
						} catch (SQLException ex) {
							Log.e("[DBManager]", "[updateDatabase]"
									+ ex.getMessage());
						}
					}

					db.setTransactionSuccessful();
					db.endTransaction();
				}

				return true;
			} catch (Exception e) {
				Log.e("[DBManager]", "[updateDatabase]" + e.getMessage());
				// Closing here also closes the shared static connection; getWritableDatabase
				// reopens it later because it checks isOpen.
				if ((db != null) && (db.isOpen())) {
					db.endTransaction();
					db.close();
				}
				return false;
			}
		}

		return false;
	}

	private static String readSqlFile(File file) {
		StringBuilder sbSQLs = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			String strLine = "";

			while ((strLine = reader.readLine()) != null) {
				// Each line keeps its end, so a statement over several lines keeps its words apart
				// and a "--" comment ends with its line.
				if (!strLine.startsWith("#"))
					sbSQLs.append(strLine).append('\n');
			}
		} catch (IOException e) {
			// A read error still returns whatever text was gathered before it.
			Log.e("[DBManager]", "[readFile]" + e.getMessage());
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("[DBManager]", "[readFile]" + e.getMessage());
				}
		}

		return sbSQLs.toString();
	}
}
