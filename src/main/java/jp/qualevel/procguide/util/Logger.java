/*
 * Writes error messages to the Android log under the tag "procguide".
 */
package jp.qualevel.procguide.util;

import android.util.Log;

/** ログ出力 */
public final class Logger {

	public static void error(String message) {
		Log.e("procguide", message);
	}
}
