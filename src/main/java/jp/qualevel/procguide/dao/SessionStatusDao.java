/*
 * StatusDao for the "session" type; both methods return codes still unsynced, one for bookmarks
 * and one for schedule entries.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;

public class SessionStatusDao extends StatusDao {

	public SessionStatusDao(Context context, ConfitDatabaseOpenHelper.DbType dbType) {
		super(context, dbType, "session");
	}

	public ArrayList<String> bookmark_no_sync_list() {
		return codes("bookmark", true);
	}

	public ArrayList<String> schedule_no_sync_list() {
		return codes("schedule", true);
	}
}
