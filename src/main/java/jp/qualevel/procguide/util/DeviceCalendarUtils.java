/*
 * Adds and removes device calendar events and reminders through the content resolver. The event id
 * from insertEvent is what insertAlarm and deleteEvent take, and the string id from insertAlarm is
 * what deleteAlarm takes.
 */
package jp.qualevel.procguide.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import java.util.TimeZone;

import jp.qualevel.procguide.model.DeviceCalendarInfo;

/** 端末カレンダーへの予定・アラームの登録と削除 */
public final class DeviceCalendarUtils {

	public static long insertEvent(Context context, DeviceCalendarInfo info) {
		// Copied so that the time zone is not added to the caller's DeviceCalendarInfo values.
		ContentValues values = new ContentValues(info.getValues());
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		return insert(context, Events.CONTENT_URI, values);
	}

	/** The reminder's id; "" when minutesBefore < 0 (no alarm) */
	public static String insertAlarm(Context context, long eventId, int minutesBefore) {
		if (minutesBefore < 0) {
			return "";
		}
		ContentValues values = new ContentValues();
		values.put(Reminders.EVENT_ID, eventId);
		values.put(Reminders.MINUTES, minutesBefore);
		values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
		// 0 alerts at the event start, and 15 alerts fifteen minutes before it.
		return Long.toString(insert(context, Reminders.CONTENT_URI, values));
	}

	public static void deleteAlarm(Context context, String alarmId) {
		// Skipping null or "" makes deleteAlarm do nothing for an event that got no alarm.
		if (!TextUtils.isEmpty(alarmId)) {
			context.getContentResolver().delete(ContentUris.withAppendedId(Reminders.CONTENT_URI, Long.parseLong(alarmId)), null, null);
		}
	}

	public static void deleteEvent(Context context, long eventId) {
		context.getContentResolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), null, null);
	}

	private static long insert(Context context, Uri uri, ContentValues values) {
		// The new row's id is the last segment of the URI the insert returns.
		return ContentUris.parseId(context.getContentResolver().insert(uri, values));
	}
}
