/*
 * Turns entries into a line chart of net money per day, with outgoing amounts subtracted and all
 * others added. createChart must run before updateData, which only refills the chart that
 * createChart made. Both compute the day series first, because that step sets the first and last
 * calendars that the date labels read.
 */
package com.symedex.controller.chart;

import android.app.Activity;

import com.zenroza.android.Chart;
import com.zenroza.android.LineChart;
import com.symedex.android.ChartActivity;
import com.symedex.android.R;
import com.symedex.classes.DateLabel;
import com.symedex.classes.MoneyManager;
import com.symedex.entities.OverViewItem;

import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

public class CashflowChart implements ChartContainer {

	private Activity cnt;
	private LineChart chart;

	private Calendar first;
	private Calendar last;

	public CashflowChart(Activity ctx) {
		cnt = ctx;
	}

	@Override
	public Chart createChart(List<OverViewItem> current_data) {
		chart = new LineChart(getChartCashflowData(current_data));
		setDateLabels();
		chart.setBackground(cnt, R.drawable.chart_crossback);
		return chart;
	}

	@Override
	public String getName() {
		String add = " " + cnt.getString(R.string.only_in_pro);
		return cnt.getString(R.string.chart_cashflow) + add;
	}

	@Override
	public void updateData(List<OverViewItem> current_data) {
		chart.setData(getChartCashflowData(current_data));
		setDateLabels();
	}

	/**
	 * Labels the x axis with the days from first to last.
	 */
	private void setDateLabels() {
		// Calendar months are zero-based, so a first month below 2 is January or February. In that
		// case the first date's year sets the leap flag, which is passed as the year being
		// divisible by four.
		int year = last.get(Calendar.YEAR);
		if (first.get(Calendar.MONTH) < 2)
			year = first.get(Calendar.YEAR);
		chart.setLabelX(new DateLabel().getDateLabel(first.get(Calendar.DAY_OF_MONTH),
				first.get(Calendar.MONTH) + 1, last.get(Calendar.DAY_OF_MONTH),
				last.get(Calendar.MONTH) + 1, year % 4 == 0));
	}

	private double[] getChartCashflowData(List<OverViewItem> current_data) {
		// An empty list gets one default entry so that the bounds below can be read; this changes
		// the caller's list.
		if (current_data.size() == 0)
			current_data.add(new OverViewItem());
		ListIterator<OverViewItem> itr = current_data.listIterator();

		last = Calendar.getInstance();
		first = Calendar.getInstance();
		// Index 0 is taken as the newest entry and the last index as the oldest.
		last.setTimeInMillis(current_data.get(0).getTimestamp());
		first.setTimeInMillis(current_data.get(current_data.size() - 1).getTimestamp());

		// Within a single month the range widens to the whole month, so entries on March 5 and 20
		// give 31 slots, with March 5 at offset 4.
		if (first.get(Calendar.YEAR) == last.get(Calendar.YEAR)&&
				first.get(Calendar.MONTH) == last.get(Calendar.MONTH)) {
			first.set(Calendar.DAY_OF_MONTH, first.getMinimum(Calendar.DAY_OF_MONTH));
			last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
		}

		int days = daysBetween(first.getTimeInMillis(), last.getTimeInMillis());

		double ret[] = new double[days + 1];
		while (itr.hasNext()) {
			OverViewItem curr_entry = itr.next();
			int offset = daysBetween(first.getTimeInMillis(),
					curr_entry.getTimestamp());
			if (curr_entry.getInout() == MoneyManager.OUTGOUING)
				ret[offset] -= curr_entry.getAmount();
			else
				ret[offset] += curr_entry.getAmount();
		}
		return ret;
	}

	private int daysBetween(long start_millis, long end_millis) {
		// Adding half a day before dividing rounds to the nearest day: 36 hours gives (36+12)/24 =
		// 2, and 35 hours gives 1.
		long round = 12 * 60 * 60 * 1000;
		return new Long((end_millis - start_millis + round) / (24 * 60 * 60 * 1000)).intValue();
	}

	@Override
	public String getChartDescription() {
		return cnt.getString(R.string.chart_chashflow_description);
	}

	@Override
	public int[] getMenuItems() {
		return new int[] { ChartActivity.MENU_CHANGECHART, ChartActivity.MENU_ALL,
				ChartActivity.MENU_MONTH, ChartActivity.MENU_CAT_FILTER, ChartActivity.MENU_HELP };
	}

	@Override
	public int getDefaultDataMenuId() {
		return ChartActivity.MENU_MONTH;
	}

}
