/*
 * Opens one of two SQLite files named after the enum constant, "MasterDb.db" or "UserDb.db", and
 * creates its tables the first time that file is opened. The master file holds sessions, subjects
 * and places; the user file holds item status, the endpoint queue and properties.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** マスタDB (the program) とユーザーDB (the user's own data) */
public class ConfitDatabaseOpenHelper extends SQLiteOpenHelper {

	public enum DbType { MasterDb, UserDb }

	private final DbType _type;

	public ConfitDatabaseOpenHelper(Context context, DbType type) {
		// With the version at 1, onCreate runs only when the file does not exist yet, so an
		// existing file keeps the tables it was first created with.
		super(context, type + ".db", null, 1);
		_type = type;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (_type == DbType.MasterDb) {
			db.execSQL("CREATE TABLE session (id INTEGER PRIMARY KEY, code TEXT, title TEXT, date TEXT, start_time TEXT, end_time TEXT, place_id INTEGER, hide_datetime_and_place INTEGER)");
			db.execSQL("CREATE TABLE subject (id INTEGER PRIMARY KEY, session_id INTEGER, code TEXT, title TEXT, start_time TEXT, end_time TEXT)");
			db.execSQL("CREATE TABLE place (id INTEGER PRIMARY KEY, screen_place TEXT)");
		} else {
			// type: session, subject or exhibitor; kind: bookmark or schedule
			db.execSQL("CREATE TABLE status (type TEXT, kind TEXT, code TEXT, synced INTEGER DEFAULT 0, PRIMARY KEY (type, kind, code))");
			db.execSQL("CREATE TABLE endpoint_queue (id INTEGER PRIMARY KEY, user_token TEXT, endpoint_arn TEXT, status TEXT)");
			db.execSQL("CREATE TABLE property (key TEXT PRIMARY KEY, value TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
