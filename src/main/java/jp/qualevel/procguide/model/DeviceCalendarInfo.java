/*
 * Collects calendar event columns in ContentValues as each setter is called, turning start and end
 * clock text into milliseconds on the event date; getValues returns that same object.
 */
package jp.qualevel.procguide.model;

import android.content.ContentValues;
import android.provider.CalendarContract.Events;

import java.util.Date;

/** 端末のカレンダーに登録する予定: its event columns, filled as they are set */
public class DeviceCalendarInfo {

	private final ContentValues _values = new ContentValues();
	private Date _eventDate;

	public ContentValues getValues() { return _values; }
	public void setEventDate(Date eventDate) { _eventDate = eventDate; }
	public void setCalID(int calID) { _values.put(Events.CALENDAR_ID, calID); }
	public void setHasAlarm(int hasAlarm) { _values.put(Events.HAS_ALARM, hasAlarm); }
	public void setEventLocation(String eventLocation) { _values.put(Events.EVENT_LOCATION, eventLocation); }
	public void setDescription(String description) { _values.put(Events.DESCRIPTION, description); }
	public void setTitle(String title) { _values.put(Events.TITLE, title); }
	public void setStartTime(String startTime) { _values.put(Events.DTSTART, timeOf(startTime)); }
	public void setEndTime(String endTime) { _values.put(Events.DTEND, timeOf(endTime)); }

	/** "HH:mm" on the event date */
	private long timeOf(String time) {
		String[] hm = time.split(":");
		// setEventDate must come before setStartTime and setEndTime. "09:30" adds (9*60+30)*60000
		// = 34,200,000 ms to the event date, and "25:00" lands on the next day.
		return _eventDate.getTime() + (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])) * 60000L;
	}
}
