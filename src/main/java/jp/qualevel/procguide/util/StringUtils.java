/*
 * String helpers for removing markup and splitting.
 */
package jp.qualevel.procguide.util;

import java.util.regex.Pattern;

/** 文字列処理 */
public final class StringUtils {

	public static String stripHtmlTag(String value) {
		// Drops everything from "<" to the next ">", so "a<b>c</b>" gives "ac".
		return value == null ? null : value.replaceAll("<[^>]*>", "");
	}

	/** Splits at the separator and the spaces around it, into at most limit parts */
	public static String[] splitBySpace(String value, String separator, int limit) {
		// Pattern.quote keeps a separator such as "." literal: "a , b,c" with "," gives "a", "b"
		// and "c".
		return value.split("\\s*" + Pattern.quote(separator) + "\\s*", limit);
	}
}
