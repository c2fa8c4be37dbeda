/*
 * Logs a throwable with its stack trace under the tag "CrashReport".
 */
package jp.qualevel.procguide.util;

import android.util.Log;

/** 例外の報告 (ログに出す) */
public final class CrashReport {

	public static void notify(Throwable e) {
		Log.e("CrashReport", e.toString(), e);
	}
}
