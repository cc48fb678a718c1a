package com.symedex.reports;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.symedex.classes.DatabaseManager;

import java.util.List;

/**
 * The graphdata bridge of the month report page: it hands the page the current month's daily net
 * amounts and tells the activity when the page has drawn them.
 */
public class LineData {

	private final Activity activity;
	private final Handler handler;

	public LineData(WebView webView, Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** A JSON array of [day, amount] pairs, day 1 first. */
	@JavascriptInterface
	public String getData() {
		List<Double> sums = DatabaseManager.getInstance().getMonthAmountSum(activity);
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < sums.size(); i++) {
			if (i > 0) {
				json.append(',');
			}
			json.append('[').append(i + 1).append(',').append(sums.get(i)).append(']');
		}
		return json.append(']').toString();
	}

	/** Called by the page once the plot is drawn. */
	@JavascriptInterface
	public void finished() {
		handler.sendEmptyMessage(0);
	}
}
