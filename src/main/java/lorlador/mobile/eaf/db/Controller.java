/*
 * Gives subclasses generic SQLite read and write helpers on top of the open helper in
 * DatabaseHelper. A subclass supplies the column list, a default select query, a per-row callback
 * and a single-row parser. The getAllRows variants and getAllRowsByQuery feed every result row to
 * processRow, so results build up in whatever state the subclass keeps, while getRow returns one
 * parseRow result. Each method opens its own database handle instead of keeping one between calls.
 */
package lorlador.mobile.eaf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class Controller extends DatabaseHelper {

	public Controller(Context context) {
		super(context);
	}

	public Controller(Context context, String DBName, int DBVersion) {
		super(context, DBName, DBVersion);
	}

	public Controller(Context context, String DBName, int DBVersion, boolean accessRight) {
		super(context, DBName, DBVersion, accessRight);
	}

	/**
	 * Used by the table-based getAllRows and by getRow; their order fixes the cursor indexes that
	 * processRow and parseRow read.
	 */
	protected abstract String[] getColumns();
	protected abstract String getSelectQuery();
	/**
	 * Called once per result row by every getAllRows variant and by getAllRowsByQuery, with the
	 * cursor already on that row; it returns nothing, so the subclass must collect the rows
	 * itself.
	 */
	protected abstract void processRow(Cursor row);
	/**
	 * Called by getRow with the cursor on the first matching row; whatever it returns is handed
	 * back to getRow's caller unchanged.
	 */
	protected abstract Object parseRow(Cursor res);

	

	/**
	 * Per SQLiteDatabase.delete, a null selection removes every row in the table.
	 */
	public void deleteRow(String tableName, String selection, String[] selectionArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tableName, selection, selectionArgs);
		db.close();
	}

	public void execSQL(String sqlText) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sqlText);
		db.close();
	}

	// Getting all rows
	public void getAllRows() {
		String selectQuery = getSelectQuery();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				processRow(cursor);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// closing connection
		db.close();

	}

	// Getting all rows
	public void getAllRows(String tableName, String selection, String[] selectionArgs) {
		// Passing null for the limit, and then for groupBy in the next overload, means no row
		// limit and no grouping.
		getAllRows(tableName, selection, selectionArgs, null);
	}

	public void getAllRows(String tableName, String selection, String[] selectionArgs, String limit) {
		getAllRows(tableName, selection, selectionArgs, limit, null);
	}

	// Getting all rows
	public void getAllRows(String tableName, String selection, String[] selectionArgs, String limit, String groupBy) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The groupBy argument is passed in the group-by slot of SQLiteDatabase.query.
		Cursor cursor = db.query(tableName, getColumns(), selection, selectionArgs, groupBy, null, null, limit);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				processRow(cursor);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// closing connection
		db.close();

	}

	public void getAllRowsByQuery(String query, String[] selectionArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, selectionArgs);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				processRow(cursor);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// closing connection
		db.close();

	}

	/**
	 * Only the first matching row is parsed; any further matches are ignored, and null is returned
	 * when nothing matches.
	 */
	public Object getRow(String tableName, String selection, String[] selectionArgs) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(tableName, getColumns(), selection, selectionArgs, null, null, null, null);
		Object temp;

		boolean isEmpty = cursor == null || cursor.getCount() <= 0;
		if (!isEmpty) {
			cursor.moveToFirst();
			temp = parseRow(cursor);
		} else
			temp = null;

		cursor.close();
		db.close();

		return temp;

	}

	// Getting rows Count
	public int getRowsCount(String tableName) {
		// tableName is put into the SQL text itself rather than bound as an argument, and the
		// result is read from column 0 of the single row.
		String countQuery = "SELECT  COUNT(*) as c" + " FROM " + tableName;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);

		if (cursor == null || cursor.getCount() <= 0)
			return 0;
		int count = 0;
		if (cursor.moveToFirst())
			count = cursor.getInt(0);
		cursor.close();
		db.close();

		return count;
	}

	// Getting rows Count
	public int getRowsCountByCondition(String tableName, String condition) {
		// condition is appended as a raw WHERE clause with no bound arguments; for tableName "t"
		// and condition "a=1" the query is SELECT  COUNT(*) as c FROM t WHERE a=1.
		String countQuery = "SELECT  COUNT(*) as c" + " FROM " + tableName + " WHERE " + condition;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);

		if (cursor == null || cursor.getCount() <= 0)
			return 0;
		int count = 0;
		if (cursor.moveToFirst())
			count = cursor.getInt(0);
		cursor.close();
		db.close();

		return count;
	}

	// Adding new row
	public long insertRow(String tableName, ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();

		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		long returnValue = db.insert(tableName, null, values);
		db.close(); // Closing database connection

		return returnValue;
	}

	// Updating row
	public void updateRow(String tableName, String selection, String[] selectionArgs, ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();

		// updating row
		db.update(tableName, values, selection, selectionArgs);
		db.close();
	}

}
