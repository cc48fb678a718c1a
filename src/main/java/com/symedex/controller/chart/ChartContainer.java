package com.symedex.controller.chart;

import com.zenroza.android.Chart;
import com.symedex.entities.OverViewItem;

import java.util.List;

/**
 * Builds a Chart from overview items and refreshes it with new ones.
 */
public interface ChartContainer {
	public Chart createChart(List<OverViewItem> current_data);
	public String getName();
	/**
	 * Called after createChart, on the chart it returned.
	 */
	public void updateData(List<OverViewItem> current_data);
	/**
	 * Provides a more detailed description of the chart.
	 * @return the description
	 */
	public String getChartDescription();
	/**
	 * Gives an integer array with all menu entries that should be present in the menu.
	 * @return the ids of the menu items that make sense for this chart
	 */
	public int[] getMenuItems();
	/**
	 * Returns the id of the menu item used by default.
	 */
	public int getDefaultDataMenuId();
}
