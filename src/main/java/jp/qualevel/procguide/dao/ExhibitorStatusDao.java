/*
 * StatusDao for the "exhibitor" type; getNoSyncBookmarkList returns the codes of exhibitor
 * bookmarks not yet synced.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;

public class ExhibitorStatusDao extends StatusDao {

	public ExhibitorStatusDao(Context context, ConfitDatabaseOpenHelper.DbType dbType) {
		super(context, dbType, "exhibitor");
	}

	public ArrayList<String> getNoSyncBookmarkList() {
		return codes("bookmark", true);
	}
}
