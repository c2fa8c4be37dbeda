/*
 * Copies the subject row at the cursor's current position into ContentValues at construction; the
 * getters read columns by name, so a column the query left out reads as null.
 */
package jp.qualevel.procguide.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/** 演題 (a row of the subject table) */
public class Subject {

	private final ContentValues _row = new ContentValues();

	public Subject(Cursor cursor) {
		DatabaseUtils.cursorRowToContentValues(cursor, _row);
	}

	public String getCode() { return _row.getAsString("code"); }
	public String getTitle() { return _row.getAsString("title"); }
	public String getStartTime() { return _row.getAsString("start_time"); }
	public String getEndTime() { return _row.getAsString("end_time"); }
}
