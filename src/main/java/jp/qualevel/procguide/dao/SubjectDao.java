/*
 * Lists the subjects of one session from the master database, each row copied into a Subject.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;

public class SubjectDao {

	private final ConfitDatabaseOpenHelper _helper;

	public SubjectDao(Context context) {
		_helper = new ConfitDatabaseOpenHelper(context, ConfitDatabaseOpenHelper.DbType.MasterDb);
	}

	/** The subjects of a session, by start time when sortByTime */
	public ArrayList<Subject> scheduleList(long sessionId, boolean sortByTime) {
		// Only two fixed ORDER BY strings are ever concatenated; id breaks ties so equal start
		// times keep a stable order. start_time is TEXT and sorts as a string: "9:30" comes after
		// "10:00" unless hours are zero-padded.
		Cursor cursor = _helper.getReadableDatabase().rawQuery("SELECT * FROM subject WHERE session_id = ? ORDER BY " + (sortByTime ? "start_time, id" : "id"), new String[] { Long.toString(sessionId) });
		ArrayList<Subject> subjects = new ArrayList<>();
		while (cursor.moveToNext()) {
			subjects.add(new Subject(cursor));
		}
		cursor.close();
		return subjects;
	}
}
