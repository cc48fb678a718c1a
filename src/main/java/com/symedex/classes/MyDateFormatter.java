/*
 * Turns dates and millisecond timestamps into text in the order chosen by MoneyManager's date
 * format, turns a day, month and year into a timestamp, and rounds amounts to two decimals.
 */
package com.symedex.classes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class MyDateFormatter {

	private final static int DECIMALPLACE = 2;

	/**
	 * creates a formatted date from year, month and day
	 * 
	 * @return returns formatted date
	 */
	public static String getFormattedDate(int year, int month, int day) {
		String format = "";

		// A date format other than GERMAN_DATE or ENGLISH_DATE leaves the result empty.
		switch (MoneyManager.getInstance().getDateFormat()) {
		case MoneyManager.GERMAN_DATE:
			format = day + "." + month + "." + year;
			break;
		case MoneyManager.ENGLISH_DATE:
			format = month + "/" + day + "/" + year;
			break;
		}
		return format;
	}

	public static String getFormattedDateTime(long timestamp) {
		Calendar cl = Calendar.getInstance();
		cl.setTimeInMillis(timestamp);
		int day = cl.get(Calendar.DAY_OF_MONTH);
		int month = cl.get(Calendar.MONTH) + 1;
		int year = cl.get(Calendar.YEAR);
		int hour = cl.get(Calendar.HOUR_OF_DAY);
		int minute = cl.get(Calendar.MINUTE);
		int second = cl.get(Calendar.SECOND);

		String format = "";

		switch (MoneyManager.getInstance().getDateFormat()) {
		case MoneyManager.GERMAN_DATE:
			// Fields are not zero-padded, so 9:05:03 prints as 9:5:3.
			format = day + "." + month + "." + year + " " + hour + ":" + minute
					+ ":" + second;
			break;
		case MoneyManager.ENGLISH_DATE:
			format = month + "/" + day + "/" + year + " " + hour + ":" + minute
					+ ":" + second;
			break;
		}
		return format;
	}

	/**
	 * converts a date in a timestamp
	 * 
	 * @return returns the timestamp in milliseconds
	 */
	public static long getTimeStampFromDate(int day, int month, int year) {
		// Only the date fields are set, so the returned timestamp keeps the current time of day;
		// the month comes in 1-based and is shifted to Calendar's 0-based months.
		Calendar cl = Calendar.getInstance();

		cl.set(year, (month - 1), day);
		// return the timestamp
		return cl.getTimeInMillis();
	}

	public static double roundValue(double value) {
		BigDecimal bd = new BigDecimal(value);
		// HALF_DOWN rounds an exact tie toward zero, e.g. 0.125 becomes 0.12.
		bd = bd.setScale(DECIMALPLACE, RoundingMode.HALF_DOWN);
		return bd.doubleValue();
	}

}
