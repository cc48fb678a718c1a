/*
 * Builds a bar chart with one bar per category text, each bar being the net sum of its entries
 * with outgoing amounts counted negative. The bar labels come from the currentLabel field, which
 * the data method fills as a side effect, so that method must run before setBarLabels. createChart
 * must precede updateData because only createChart creates the chart.
 */
package com.symedex.controller.chart;

import android.app.Activity;

import com.zenroza.android.BarChart;
import com.zenroza.android.Chart;
import com.symedex.android.ChartActivity;
import com.symedex.android.R;
import com.symedex.classes.MoneyManager;
import com.symedex.entities.OverViewItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CategoriesOverviewChart implements ChartContainer {

	private Activity cnt;
	private BarChart chart;
	private String[] currentLabel;
	
	public CategoriesOverviewChart(Activity ctx) {
		cnt = ctx;
	}

	@Override
	public Chart createChart(List<OverViewItem> current_data) {
		chart = new BarChart(getChartCOvervievData(current_data));
		chart.setBarLabels(currentLabel);
		chart.setBackgroundColor(cnt.getResources().getColor(R.color.ChartBackgroundColor));
		chart.setCallingActivity(cnt);
		return chart;
	}

	@Override
	public String getName() {
		String add = " " + cnt.getString(R.string.only_in_pro);
		return cnt.getString(R.string.chart_category_overview) + add;
	}

	@Override
	public void updateData(List<OverViewItem> current_data) {
		chart.setData(getChartCOvervievData(current_data));
		chart.setBarLabels(currentLabel);
	}


	private double[] getChartCOvervievData(List<OverViewItem> current_data) {
		ListIterator<OverViewItem> itr = current_data.listIterator();
		HashMap<String, Double> cats = new HashMap<String, Double>();

		while (itr.hasNext()) {
			OverViewItem curr_entry = itr.next();
			String key = curr_entry.getCatText();
			Double sum = cats.get(key);
			Double amount = curr_entry.getAmount();
			// Outgoing amounts are negated, so a category with income 50 and outgoing 20 ends at
			// 30.
			if (curr_entry.getInout() == MoneyManager.OUTGOUING)
				amount *= -1;
			if (sum == null) {
				cats.put(key, amount);
			} else {
				cats.put(key, sum + amount);
			}
		}
		// Values and labels are filled in the same loop, so index i of each refers to the same
		// category. Their order is the HashMap's and is not sorted. An empty list gives two empty
		// arrays.
		double[] ret = new double[cats.size()];
		String[] label = new String[cats.size()];
		Iterator<Map.Entry<String, Double>> it = cats.entrySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			Map.Entry<String, Double> pairs = it.next();
			ret[i] = pairs.getValue();
			label[i] = pairs.getKey();
			i++;
		}
		currentLabel = label;
		return ret;
	}

	@Override
	public String getChartDescription() {
		return cnt.getString(R.string.chart_category_overview_description);
	}

	@Override
	public int[] getMenuItems() {
		return new int[] { ChartActivity.MENU_CHANGECHART, ChartActivity.MENU_ALL,
				ChartActivity.MENU_MONTH, ChartActivity.MENU_HELP };
	}

	@Override
	public int getDefaultDataMenuId() {
		return ChartActivity.MENU_ALL;
	}

}
