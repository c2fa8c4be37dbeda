/*
 * Looks up a place's screen_place in the master database by id; an unknown id gives null rather
 * than an exception.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;

public class PlaceDao {

	private final ConfitDatabaseOpenHelper _helper;

	public PlaceDao(Context context) {
		_helper = new ConfitDatabaseOpenHelper(context, ConfitDatabaseOpenHelper.DbType.MasterDb);
	}

	/** null when there is no such place */
	public Place findById(long id) {
		Cursor cursor = _helper.getReadableDatabase().rawQuery("SELECT screen_place FROM place WHERE id = ?", new String[] { Long.toString(id) });
		Place place = cursor.moveToFirst() ? new Place(cursor.getString(0)) : null;
		// The cursor is closed only after its value has been copied into the Place.
		cursor.close();
		return place;
	}
}
