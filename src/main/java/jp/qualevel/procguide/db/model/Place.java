/*
 * Holds the screen_place text of one place row, as PlaceDao reads it.
 */
package jp.qualevel.procguide.db.model;

/** 会場 */
public class Place {

	private final String _screenPlace;

	public Place(String screenPlace) {
		_screenPlace = screenPlace;
	}

	public String getScreenPlace() { return _screenPlace; }
}
