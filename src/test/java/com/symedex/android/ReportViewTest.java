/*
 * Books entries in the current month and in the same month a year earlier, then opens the report
 * screen. It checks the daily data handed to the chart page through its JavaScript bridge. It also
 * checks that the loading label gives way to the page once the page reports it has drawn.
 */
package com.symedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.symedex.reports.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReportViewTest {

	@Test
	public void pageGetsTheMonthsDailyNetAmountsAndShowsWhenDrawn() {
		Calendar now = Calendar.getInstance();
		int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1;
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Ui.book(start, R.id.btEarnings, 1, "50", y, m, 3);
		Ui.book(start, R.id.btCosts, 2, "10", y, m, 3);
		Ui.book(start, R.id.btCosts, 2, "7.5", y, m, 1);
		// Same month a year earlier; this entry must not reach the series.
		Ui.book(start, R.id.btEarnings, 1, "99", y - 1, m, 2);

		ReportView report = Robolectric.buildActivity(ReportView.class).setup().get();
		WebView web = (WebView) report.findViewById(R.id.wv1);
		assertEquals("file:///android_asset/flot/html/dynamic.html", shadowOf(web).getLastLoadedUrl());
		LineData bridge = (LineData) shadowOf(web).getJavascriptInterface("graphdata");
		String data = bridge.getData();
		// One point per day from 1 to 31: day 3 nets 50 - 10 = 40, day 1 is -7.5, and days with no
		// entries show -0.0.
		assertEquals(31, data.split("\\],\\[").length);
		assertTrue(data.startsWith("[[1,-7.5],[2,-0.0],[3,40.0],[4,-0.0],"));
		assertTrue(data.endsWith(",[31,-0.0]]"));

		assertEquals(View.VISIBLE, report.findViewById(R.id.tvLoad).getVisibility());
		// finished() posts its view change to the main thread, so the main looper is idled before
		// checking.
		bridge.finished();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, report.findViewById(R.id.tvLoad).getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}
}
