/*
 * Sums the entries into two bars, total outgoing then total incoming, for a bar chart. createChart
 * creates the chart that updateData later refills, so it must be called first.
 */
package com.symedex.controller.chart;

import android.app.Activity;

import com.zenroza.android.BarChart;
import com.zenroza.android.Chart;
import com.symedex.android.ChartActivity;
import com.symedex.android.R;
import com.symedex.classes.MoneyManager;
import com.symedex.entities.OverViewItem;

import java.util.List;
import java.util.ListIterator;

public class InOutChart implements ChartContainer {

	private Activity cnt;
	private BarChart chart;

	public InOutChart(Activity ctx) {
		cnt = ctx;
	}

	@Override
	public Chart createChart(List<OverViewItem> current_data) {
		chart = new BarChart(getChartInOutData(current_data));
		chart.setBackgroundColor(cnt.getResources().getColor(R.color.ChartBackgroundColor));
		chart.setCallingActivity(cnt);
		return chart;
	}

	@Override
	public String getName() {
		return cnt.getString(R.string.chart_inout);
	}

	@Override
	public void updateData(List<OverViewItem> current_data) {
		chart.setData(getChartInOutData(current_data));
	}

	private double[] getChartInOutData(List<OverViewItem> current_data) {
		ListIterator<OverViewItem> itr = current_data.listIterator();
		double in_sum = 0;
		double out_sum = 0;
		while (itr.hasNext()) {
			OverViewItem curr_entry = itr.next();
			// Entries that are neither INCOMING nor OUTGOUING are left out of both sums.
			if (curr_entry.getInout() == MoneyManager.INCOMING) {
				in_sum += curr_entry.getAmount();
			} else if (curr_entry.getInout() == MoneyManager.OUTGOUING) {
				out_sum -= curr_entry.getAmount();
			}
		}
		// out_sum collects outgoing amounts as negatives, so negating it gives a positive bar:
		// incoming 100 with outgoing 40 and 10 returns {50, 100}.
		return new double[] { -out_sum, in_sum };
	}
	
	@Override
	public String getChartDescription() {
		return cnt.getString(R.string.chart_inout_description);
	}

	@Override
	public int[] getMenuItems() {
		return new int[] { ChartActivity.MENU_CHANGECHART, ChartActivity.MENU_ALL,
				ChartActivity.MENU_MONTH, ChartActivity.MENU_CAT_FILTER, ChartActivity.MENU_HELP };
	}

	@Override
	public int getDefaultDataMenuId() {
		return ChartActivity.MENU_ALL;
	}

}
