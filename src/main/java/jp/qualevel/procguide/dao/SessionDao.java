/*
 * Builds the schedule list across two databases: the session codes come from the user database's
 * status table, and each code is looked up in the master database's session table.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.Session;

public class SessionDao {

	private final Context _context;

	public SessionDao(Context context) {
		_context = context;
	}

	/** The sessions on the user's schedule */
	public ArrayList<Session> scheduleList() {
		SQLiteDatabase db = new ConfitDatabaseOpenHelper(_context, DbType.MasterDb).getReadableDatabase();
		ArrayList<Session> sessions = new ArrayList<>();
		// noSync false takes every scheduled code, synced or not; the list keeps the status
		// query's order, and a code with no session row adds nothing.
		for (String code : new SessionStatusDao(_context, DbType.UserDb).codes("schedule", false)) {
			Cursor cursor = db.rawQuery("SELECT * FROM session WHERE code = ?", new String[] { code });
			while (cursor.moveToNext()) {
				sessions.add(new Session(cursor));
			}
			cursor.close();
		}
		return sessions;
	}
}
