/*
 * Reads and updates the status table, where each row marks one item code as bookmarked or
 * scheduled for the subclass's type, and synced tells whether the server has it. noSyncRows feeds
 * the sync service, and setSynced takes its rows back once the server accepted them.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;

/** お気に入り・スケジュールの状態 (status table); a subclass a type of item */
public class StatusDao {

	private final SQLiteDatabase _db;
	private final String _type;

	protected StatusDao(Context context, ConfitDatabaseOpenHelper.DbType dbType, String type) {
		_db = new ConfitDatabaseOpenHelper(context, dbType).getWritableDatabase();
		_type = type;
	}

	/** Unsynced rows: {type, kind, code} */
	public ArrayList<String[]> noSyncRows() {
		ArrayList<String[]> rows = new ArrayList<>();
		for (String kind : new String[] { "bookmark", "schedule" }) {
			for (String code : codes(kind, true)) {
				// The order type, kind, code matches the placeholders of setSynced and the item
				// arrays sent to the server.
				rows.add(new String[] { _type, kind, code });
			}
		}
		return rows;
	}

	/** A row of noSyncRows, of any type */
	public void setSynced(String[] row) {
		// A row that matches nothing changes nothing.
		_db.execSQL("UPDATE status SET synced = 1 WHERE type = ? AND kind = ? AND code = ?", row);
	}

	/** kind: bookmark or schedule */
	protected ArrayList<String> codes(String kind, boolean noSync) {
		ArrayList<String> codes = new ArrayList<>();
		// synced < 1: the unsynced rows; < 2: all
		Cursor cursor = _db.rawQuery("SELECT code FROM status WHERE type = ? AND kind = ? AND synced < ?", new String[] { _type, kind, noSync ? "1" : "2" });
		while (cursor.moveToNext()) {
			codes.add(cursor.getString(0));
		}
		cursor.close();
		return codes;
	}
}
