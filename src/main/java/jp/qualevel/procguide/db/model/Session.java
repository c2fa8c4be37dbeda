/*
 * Copies the session row at the cursor's current position into ContentValues at construction; the
 * getters read columns by name, so the query has to select them.
 */
package jp.qualevel.procguide.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/** セッション (a row of the session table) */
public class Session {

	private final ContentValues _row = new ContentValues();

	public Session(Cursor cursor) {
		DatabaseUtils.cursorRowToContentValues(cursor, _row);
	}

	public long getId() { return _row.getAsLong("id"); }
	public String getCode() { return _row.getAsString("code"); }
	public String getTitle() { return _row.getAsString("title"); }
	public String getDate() { return _row.getAsString("date"); }
	public String getStartTime() { return _row.getAsString("start_time"); }
	public String getEndTime() { return _row.getAsString("end_time"); }
	public long getPlaceId() { return _row.getAsLong("place_id"); }
	/**
	 * True only when the stored value reads "1"; null or any other value gives false.
	 */
	public boolean isHideDatetimeAndPlace() { return "1".equals(_row.getAsString("hide_datetime_and_place")); }
}
