/*
 * Lists a "day. month." label for each day from a start date to an end date inclusive, wrapping
 * past December when the end comes first; an invalid day or month gives null.
 */
package com.symedex.classes;

import java.util.ArrayList;

public class DateLabel {

	private String[] dateString;
	
	private static int[] day_in_month = { 31, 28, 31, 30, 31, 30, 31, 31, 30,
		31, 30, 31 };


	public String[] getDateLabel(int begin_day, int begin_month, int end_day,
			int end_month, boolean leep_year) {

		// Writes the shared static table, so the February length set here stays in place for later
		// calls.
		day_in_month[1] = leep_year ? 29 : 28;

		if (begin_month < 1 || begin_month > 12 || begin_day < 1
				|| begin_day > day_in_month[begin_month - 1]
				|| end_month < 1 || end_month > 12 || end_day < 1
				|| end_day > day_in_month[end_month - 1])
			return null;

		// the range wraps around the end of the year
		boolean over_year = false;
		if (begin_month > end_month || (begin_month == end_month && begin_day > end_day))
			over_year = true;

		ArrayList<String> date_list = new ArrayList<String>();

		int day_finish;
		int day_start = begin_day;
		
		// e.g. 30.12 to 2.1: December gives 30 and 31, month 13 resets to 1 and clears the flag,
		// January stops at day 2, then month 2 exceeds 1 and the loop ends.
		for (int month = begin_month; month <= end_month || over_year == true; month++) {
			
			if(month > 12){
				month = 1;
				over_year = false;
			}
			
			if(month == end_month && !over_year)
				day_finish = end_day;
			else 
				day_finish = day_in_month[month-1];
			
			for(int day=day_start;day<=day_finish;day++){
				date_list.add(day + ". " + month + ".");
			}
			day_start = 1;
		}
		
		dateString = new String[date_list.size()];
		date_list.toArray(dateString);

		return dateString;
	}
}
