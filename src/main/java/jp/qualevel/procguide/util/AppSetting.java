/*
 * Feature switches read through static calls; every one returns true, so all features are on.
 */
package jp.qualevel.procguide.util;

/** アプリの機能スイッチ (all on in this app) */
public final class AppSetting {

	public static boolean appUseLogin() { return true; }
	public static boolean appUseShare() { return true; }
	public static boolean appUsePrivateMessage() { return true; }
	public static boolean appUseParticipant() { return true; }
	public static boolean appUseSwitchLang() { return true; }
	public static boolean appUsePushnews() { return true; }
}
