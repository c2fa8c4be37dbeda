/*
 * StatusDao for the "subject" type; both methods return codes still unsynced, one for bookmarks
 * and one for schedule entries.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;

public class SubjectStatusDao extends StatusDao {

	public SubjectStatusDao(Context context, ConfitDatabaseOpenHelper.DbType dbType) {
		super(context, dbType, "subject");
	}

	public ArrayList<String> bookmarkNoSyncList() {
		return codes("bookmark", true);
	}

	public ArrayList<String> scheduleNoSyncList() {
		return codes("schedule", true);
	}
}
