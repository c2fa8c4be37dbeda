/*
 * Wraps the "global_preferences" SharedPreferences as string attributes; getInstance builds a new
 * wrapper each time, and all wrappers see the same values.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.content.SharedPreferences;

/** アプリ全体の設定値 */
public final class GlobalPreferences {

	private final SharedPreferences _preferences;

	private GlobalPreferences(Context context) {
		_preferences = context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE);
	}

	/** The SharedPreferences behind it are one per process already. */
	public static GlobalPreferences getInstance(Context context) {
		return new GlobalPreferences(context);
	}

	public String getAttribute(String key) {
		return getAttribute(key, null);
	}

	public String getAttribute(String key, String defaultValue) {
		return _preferences.getString(key, defaultValue);
	}

	/** null removes the key */
	public void setAttribute(String key, String value) {
		// commit writes to storage before returning.
		_preferences.edit().putString(key, value).commit();
	}
}
