/*
 * Holds a user's name and image as getUserInfo builds them; both are fixed at construction.
 */
package jp.qualevel.procguide.confit.model;

import android.graphics.drawable.Drawable;

/** ユーザー情報 */
public class ConfitUserInfo {

	private final String _name;
	private final Drawable _image;

	public ConfitUserInfo(String name, Drawable image) {
		_name = name;
		_image = image;
	}

	public String getName() { return _name; }
	public Drawable getImage() { return _image; }
}
