/*
 * Builds a pie chart with one slice per category text, sized by the magnitude of the summed
 * amounts. The data method stores the labels in currentLabel, so it runs before setPieLabels, and
 * createChart must come before updateData.
 */
package com.symedex.controller.chart;

import android.app.Activity;

import com.zenroza.android.Chart;
import com.zenroza.android.PieChart;
import com.symedex.android.ChartActivity;
import com.symedex.android.R;
import com.symedex.entities.OverViewItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CompareCategoriesChart implements ChartContainer {

	private Activity cnt;
	private PieChart chart;
	private String[] currentLabel;
	
	public CompareCategoriesChart(Activity ctx) {
		cnt = ctx;
	}

	@Override
	public Chart createChart(List<OverViewItem> current_data) {
		chart = new PieChart(getChartCompareCatsData(current_data));
		chart.setPieLabels(currentLabel);
		chart.setBackgroundColor(cnt.getResources().getColor(R.color.ChartBackgroundColor));
		return chart;
	}
	
	@Override
	public String getName() {
		return cnt.getString(R.string.chart_category_compare);
	}

	@Override
	public void updateData(List<OverViewItem> current_data) {
		chart.setData(getChartCompareCatsData(current_data));
		chart.setPieLabels(currentLabel);
	}

	private double[] getChartCompareCatsData(List<OverViewItem> current_data) {
		ListIterator<OverViewItem> itr = current_data.listIterator();
		HashMap<String, Double> cats = new HashMap<String, Double>();
	
		while (itr.hasNext()) {
			OverViewItem curr_entry = itr.next();
			String key = curr_entry.getCatText();
			Double sum = cats.get(key);
			// Unlike the bar chart, amounts are summed without regard to incoming or outgoing, so
			// 20 and 30 in one category give 50.
			if (sum == null) {
				cats.put(key, curr_entry.getAmount());
			} else {
				cats.put(key, sum + curr_entry.getAmount()); 
			}
		}
		double[] ret = new double[cats.size()];
		String[] label = new String[cats.size()];
		Iterator<Map.Entry<String, Double>> it = cats.entrySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			Map.Entry<String, Double> pairs = it.next();
			// Slices take the absolute value of each sum, so a sum of -50 draws the same slice as
			// 50; each label shares index i with its value.
			if (pairs.getValue() >= 0)
				ret[i] = pairs.getValue();
			else
				ret[i] = -pairs.getValue();
			label[i] = pairs.getKey();
			i++;
		}
		currentLabel = label;
		return ret;
	}

	@Override
	public String getChartDescription() {
		return cnt.getString(R.string.chart_category_compare_description);
	}

	@Override
	public int[] getMenuItems() {
		// Unlike the other charts here, this menu also offers MENU_MODE.
		return new int[] { ChartActivity.MENU_CHANGECHART, ChartActivity.MENU_ALL,
				ChartActivity.MENU_MONTH, ChartActivity.MENU_HELP, ChartActivity.MENU_MODE };
	}

	@Override
	public int getDefaultDataMenuId() {
		return ChartActivity.MENU_ALL;
	}

}
