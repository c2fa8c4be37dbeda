/*
 * Reads and writes key/value pairs in the property table of the user database through one writable
 * connection opened in the constructor. find returns null instead of an empty array, so callers of
 * both lookups must check for null.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;

/** キーと値の組 (user db) */
public class PropertyDao {

	private final SQLiteDatabase _db;

	public PropertyDao(Context context) {
		_db = new ConfitDatabaseOpenHelper(context, ConfitDatabaseOpenHelper.DbType.UserDb).getWritableDatabase();
	}

	public Property findByKey(String key) {
		Property[] found = find("key = ?", key);
		// key is the primary key, so at most one row matches.
		return found == null ? null : found[0];
	}

	/** The keys that start with the prefix; null when none */
	public Property[] getProperties(String prefix) {
		// instr gives the 1-based position of the prefix, so 1 means the key starts with it:
		// prefix "lang" matches "lang_en" but not "en_lang".
		return find("instr(key, ?) = 1", prefix);
	}

	public void save(Property property) {
		// INSERT OR REPLACE on the primary key overwrites any value already stored for the key.
		_db.execSQL("INSERT OR REPLACE INTO property (key, value) VALUES (?, ?)", new Object[] { property.getKey(), property.getValue() });
	}

	public void delete(Property property) {
		_db.execSQL("DELETE FROM property WHERE key = ?", new Object[] { property.getKey() });
	}

	private Property[] find(String condition, String arg) {
		ArrayList<Property> found = new ArrayList<>();
		Cursor cursor = _db.rawQuery("SELECT key, value FROM property WHERE " + condition, new String[] { arg });
		while (cursor.moveToNext()) {
			Property property = new Property();
			property.setKey(cursor.getString(0));
			property.setValue(cursor.getString(1));
			found.add(property);
		}
		cursor.close();
		return found.isEmpty() ? null : found.toArray(new Property[0]);
	}
}
