/*
 * Turns server time strings into relative texts, using an offset between the server and phone
 * clocks that setServerTime keeps up to date.
 */
package com.zalvonix.carclub.biz;

import android.content.Context;

import com.zalvonix.carclub.Constants;
import com.zalvonix.carclub.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间解析: 把服务器给的时间显示为"几分钟前"等. "Now" is the server's clock, as last given in a
 * response head (setServerTime), so a wrong clock on the phone does not shift the texts.
 */
public class TimeParser {
	private static final long SECOND = 1000;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	/**
	 * A month is taken as 30 days, and a year as 12 such months, 360 days.
	 */
	private static final long MONTH = 30 * DAY;
	private static final long YEAR = 12 * MONTH;

	/**
	 * Server time minus phone time, in milliseconds.
	 */
	private static volatile long offset = 0;

	private static long parse(String time) throws ParseException {
		// A new formatter is built on each call, because SimpleDateFormat is not thread-safe and
		// this way callers on different threads share none.
		return new SimpleDateFormat(Constants.TIME_FORMAT, Locale.CHINA).parse(time).getTime();
	}

	public static void setServerTime(String sysTime) {
		try {
			// Example: the server says 10:00:00 while the phone reads 09:58:00, which gives an
			// offset of +120000 ms.
			offset = parse(sysTime) - System.currentTimeMillis();
		} catch (Exception e) {
			// null or not in TIME_FORMAT: the last offset stays
		}
	}

	/**
	 * @return e.g. "5分钟前"; a time a year or more ago as its date; a text not in TIME_FORMAT as it is
	 */
	public static String getPassed(Context ctx, String createTime) {
		long time;
		try {
			time = parse(createTime);
		} catch (Exception e) {
			return createTime;
		}
		// Phone time plus offset stands for the server's now. A time in the future clamps to 0 and
		// shows as 0 seconds ago. Each unit divides with truncation, so 119 s gives 1 minute.
		long passed = Math.max(0, System.currentTimeMillis() + offset - time);
		if (passed < MINUTE) {
			return ctx.getString(R.string.second_ago, passed / SECOND);
		} else if (passed < HOUR) {
			return ctx.getString(R.string.minute_ago, passed / MINUTE);
		} else if (passed < DAY) {
			return ctx.getString(R.string.hour_ago, passed / HOUR);
		} else if (passed < MONTH) {
			return ctx.getString(R.string.day_ago, passed / DAY);
		} else if (passed < YEAR) {
			return ctx.getString(R.string.month_ago, passed / MONTH);
		}
		// A time 360 days or more ago shows as its date instead of a relative text.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
