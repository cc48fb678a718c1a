/*
 * Robolectric tests for ChartActivity's chart chooser, its charts and their menus, and the upgrade
 * dialog. They also use the CashflowChart and CategoriesOverviewChart builders directly. Native
 * graphics mode makes the bitmaps hold real pixels. Private state such as bar and pie arrays is
 * read by reflection through field. shownChart waits for the activity's background load before
 * reading the chart. The pixel checks sample fixed offsets: 8 percent of the width in from an
 * edge, and rows 45 px apart starting at y 10.
 */
package com.symedex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symedex.classes.DatabaseManager;
import com.symedex.classes.UpdateToPro;
import com.symedex.controller.chart.CashflowChart;
import com.symedex.controller.chart.CategoriesOverviewChart;
import com.symedex.entities.OverViewItem;
import com.zenroza.android.Chart;
import com.zenroza.android.ChartView;
import com.zenroza.android.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartActivityTest {

	/**
	 * Walks from the runtime class up through its superclasses, so it also finds private fields
	 * declared in a base class. NoSuchFieldException is thrown only when no class declares the
	 * name. The cast to T is unchecked, so a wrong expected type fails at the caller's assignment
	 * with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The chart ChartActivity shows, once its background load has reached the main thread. */
	private static Chart shownChart(ChartActivity activity) throws Exception {
		// Polls up to 200 times, sleeping 10 ms between tries, because the load runs off the main
		// thread. Each idle runs the results posted to the main looper. The loop stops once
		// loadScreen exists and is hidden. If that never happens, the chart is read anyway and may
		// be null.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog load = field(activity, "loadScreen");
			if (load != null && !load.isShowing()) {
				break;
			}
			Thread.sleep(10);
		}
		return field(activity.findViewById(R.id.chartView), "chart");
	}

	/** Draws the chart in a 320 x 200 ChartView; texts, if given, collects the text it writes. */
	private static Bitmap draw(ChartView view, Chart chart, final List<String> texts) {
		// Lays the view out at 320 x 200 before drawing, because a view that was never laid out
		// has zero width and height.
		view.layout(0, 0, 320, 200);
		view.setChart(chart);
		Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		// An anonymous Canvas subclass records each drawText string, in draw order, before drawing
		// it as usual.
		view.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (texts != null) {
					texts.add(text);
				}
				super.drawText(text, x, y, paint);
			}
		});
		return bitmap;
	}

	private static ChartActivity choose(ActivityController<ChartActivity> controller, int chart) {
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(chart);
		return controller.get();
	}

	@Test
	public void inOutChartDrawsOutgoingAndIncomingBars() throws Exception {
		StartActivity start = Ui.startAndBook(R.id.btEarnings, 1, "12.50");
		Ui.book(start, R.id.btEarnings, 2, "7.25");
		Ui.book(start, R.id.btCosts, 3, "4");
		ActivityController<ChartActivity> controller = Robolectric.buildActivity(ChartActivity.class).setup();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListView names = chooser.getListView();
		// The chooser lists 4 charts. Positions 0 and 3 are drawn in these tests; positions 1 and
		// 2 lead to the upgrade dialog.
		assertEquals(4, names.getAdapter().getCount());
		ChartActivity activity = choose(controller, 0);

		Chart chart = shownChart(activity);
		// Costs come first with 4.0, then earnings with 12.50 + 7.25 = 19.75.
		assertArrayEquals(new double[] { 4.0, 19.75 }, (double[]) field(chart, "barData"), 0.001);
		assertEquals(activity.getString(R.string.chart_inout), ((TextView) activity.findViewById(R.id.chartName)).getText());
		assertEquals(View.GONE, activity.findViewById(R.id.noChart).getVisibility());

		ChartView view = (ChartView) activity.findViewById(R.id.chartView);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// x is 8 percent of the width plus 5 px. y 25 lies inside the first row and y 70 inside
		// the second, 45 px lower.
		int left = view.getWidth() * 8 / 100 + 5;
		int out = bitmap.getPixel(left, 10 + 15);
		int in = bitmap.getPixel(left, 10 + 45 + 15);
		// The hex colour serves as the failure message. The cost bar must be more red than green,
		// and the income bar more green than red.
		assertTrue(Integer.toHexString(out), Color.red(out) > Color.green(out));
		assertTrue(Integer.toHexString(in), Color.green(in) > Color.red(in));

		Ui.menu(activity, R.string.menuCategories);
		// After the Categories menu item, the help dialog still describes the in/out chart.
		Ui.menu(activity, R.string.word_help);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.chart_inout_description),
				((TextView) help.findViewById(R.id.chartDescription)).getText().toString());
	}

	@Test
	public void compareCategoriesPieFollowsModeMenu() throws Exception {
		StartActivity start = Ui.startAndBook(R.id.btEarnings, 1, "30");
		Ui.book(start, R.id.btCosts, 2, "10");
		Ui.book(start, R.id.btCosts, 1, "5", 2024, 1, 10);
		ActivityController<ChartActivity> controller = Robolectric.buildActivity(ChartActivity.class).setup();
		ChartActivity activity = choose(controller, 3);
		Chart pie = shownChart(activity);
		double[] slices = field(pie, "pieData");
		assertEquals(2, slices.length);
		// Over all entries the total is 30 + 10 + 5 = 45, split into two slices because the 30 and
		// the 5 share a category.
		assertEquals(45.0, slices[0] + slices[1], 0.001);
		assertEquals(2, ((String[]) field(pie, "pieLabels")).length);

		Ui.menu(activity, R.string.menuOnlyOut);
		double[] out = field(shownChart(activity), "pieData");
		assertEquals(2, out.length);
		// With only costs the total is 10 + 5 = 15, still in two slices. With only earnings, just
		// the single slice of 30 is left.
		assertEquals(15.0, out[0] + out[1], 0.001);
		Ui.menu(activity, R.string.menuOnlyIn);
		assertArrayEquals(new double[] { 30.0 }, (double[]) field(shownChart(activity), "pieData"), 0.001);
		Ui.menu(activity, R.string.menuMonth);
		double[] month = field(shownChart(activity), "pieData");
		// The month view drops the cost dated January 2024, which leaves 30 + 10 = 40.
		assertEquals(40.0, month[0] + month[1], 0.001);
		Ui.menu(activity, R.string.menuAll);
		assertEquals(2, ((double[]) field(shownChart(activity), "pieData")).length);

		Ui.menu(activity, R.string.menu_change_chart);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void proChartsShowTheUpgradeDialog() throws Exception {
		Robolectric.buildActivity(StartActivity.class).setup();
		// Chooser positions 1 and 2 each open the upgrade dialog and leave the chart unset.
		// Cancelling brings back the chooser dialog held in the activity's alert field.
		for (int chart = 1; chart <= 2; chart++) {
			ActivityController<ChartActivity> controller = Robolectric.buildActivity(ChartActivity.class).setup();
			ChartActivity activity = choose(controller, chart);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.update_to_pro_title), shadowOf(upgrade).getTitle().toString());
			assertEquals(null, field(activity.findViewById(R.id.chartView), "chart"));
			upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(((AlertDialog) field(activity, "alert")).isShowing());
		}
	}

	@Test
	public void upgradeDialogOpensTheMarket() {
		ChartActivity activity = Robolectric.buildActivity(ChartActivity.class).setup().get();
		AlertDialog upgrade = UpdateToPro.getUpdateDialog(activity);
		upgrade.show();
		assertEquals(activity.getString(R.string.pro_version),
				((TextView) upgrade.findViewById(android.R.id.message)).getText().toString());
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// By default Robolectric records a started activity without resolving it.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://search?q=pname:com.moneymanagerpro.android", market.getDataString());

		// checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
		// resolves the intent. The dialog turns that exception into the market_error toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		upgrade = UpdateToPro.getUpdateDialog(activity);
		upgrade.show();
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.market_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cashflowHasOneSlotPerDayOfTheMonth() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Three bookings in November 2025: an earning of 20 on the 5th, and costs of 8 and 2 on
		// the 20th.
		Ui.book(start, R.id.btEarnings, 1, "20", 2025, 11, 5);
		Ui.book(start, R.id.btCosts, 2, "8", 2025, 11, 20);
		Ui.book(start, R.id.btCosts, 2, "2", 2025, 11, 20);
		List<OverViewItem> entries = DatabaseManager.getInstance().getAllEntries(start, "");

		Chart line = new CashflowChart(start).createChart(entries);
		double[] days = field(line, "yData");
		// November has 30 days, so there are 30 slots, indexed by day minus one. Day 5 holds 20,
		// and day 20 holds -8 - 2 = -10.
		assertEquals(30, days.length);
		assertEquals(20.0, days[4], 0.001);
		assertEquals(-10.0, days[19], 0.001);
		String[] labels = field(field(line, "chartLabel"), "labelX");
		assertEquals(30, labels.length);
		assertEquals("5. 11.", labels[4]);
		assertEquals("30. 11.", labels[29]);

		((LineChart) line).setXRaster(2.5);
		List<String> texts = new ArrayList<String>();
		draw(new ChartView(start), line, texts);
		// With an x raster of 2.5, the first two labels drawn are day 1 and day 4 (index 3). This
		// relies on the x labels being the first text drawn.
		assertEquals("1. 11.", texts.get(0));
		assertEquals("4. 11.", texts.get(1));
	}

	@Test
	public void categoriesOverviewHasOneSignedBarPerCategory() throws Exception {
		StartActivity start = Ui.startAndBook(R.id.btEarnings, 1, "10");
		Ui.book(start, R.id.btCosts, 1, "3");
		Ui.book(start, R.id.btCosts, 2, "5");
		List<OverViewItem> entries = DatabaseManager.getInstance().getAllEntries(start, "");
		String incomeCat = null;
		// Finds the category of the one earning, so each bar can be matched to its expected sum
		// whatever order the bars come in.
		for (OverViewItem e : entries) {
			if (e.getInout() == 1) {
				incomeCat = e.getCatText();
			}
		}

		Chart bars = new CategoriesOverviewChart(start).createChart(entries);
		double[] sums = field(bars, "barData");
		String[] labels = field(bars, "barLabels");
		assertEquals(2, sums.length);
		for (int i = 0; i < 2; i++) {
			// Each bar is the signed net of its category: 10 - 3 = 7 for the earning's category
			// and -5 for the other.
			assertEquals(labels[i], labels[i].equals(incomeCat) ? 7.0 : -5.0, sums[i], 0.001);
		}

		CategoriesOverviewChart container = new CategoriesOverviewChart(start);
		List<OverViewItem> costs = DatabaseManager.getInstance().getAllEntries(start, "inout = 2");
		ChartView view = new ChartView(start);
		Bitmap bitmap = draw(view, container.createChart(costs), null);
		for (int row = 0; row < 2; row++) {
			// x is 320 - 25 - 3 = 292, near the right edge, and y is 25 or 70 for the two rows.
			// The pixel must have a red or green channel above 0x80.
			int bar = bitmap.getPixel(320 - 320 * 8 / 100 - 3, 10 + 45 * row + 15);
			assertTrue("cost bar " + row, Math.max(Color.red(bar), Color.green(bar)) > 0x80);
		}
		for (int i = 0; i < 3; i++) {
			// Three costs at category position 16 are added to the cost data before updateData is
			// called.
			Ui.book(start, R.id.btCosts, 16, "1");
		}
		container.updateData(DatabaseManager.getInstance().getAllEntries(start, "inout = 2"));
		draw(view, field(view, "chart"), null);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
		// A 100 px upward drag, from y 150 to y 50, leaves scroll at -35 rather than -100.
		view.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
		assertEquals(-35, (int) (Integer) field(field(view, "chart"), "scroll"));
		container.updateData(costs);
		// Replacing the data through updateData resets scroll to 0.
		assertEquals(0, (int) (Integer) field(field(view, "chart"), "scroll"));
	}

	@Test
	public void recreatedChartActivityRebuildsTheChartFromSavedEntries() throws Exception {
		StartActivity start = Ui.startAndBook(R.id.btEarnings, 1, "11");
		Ui.book(start, R.id.btCosts, 2, "6");
		ActivityController<ChartActivity> controller = Robolectric.buildActivity(ChartActivity.class).setup();
		shownChart(choose(controller, 3));

		// removeMoney is called before recreating. The rebuilt pie still totals 11 + 6 = 17,
		// because the chart is expected to come from the entries saved by the old instance.
		DatabaseManager.getInstance().removeMoney(start, 1);
		ChartActivity activity = controller.recreate().get();
		// Read straight after recreate with no wait, so the chart must be present without a
		// background load.
		Chart rebuilt = field(activity.findViewById(R.id.chartView), "chart");
		assertNotNull(rebuilt);
		double[] slices = field(rebuilt, "pieData");
		assertEquals(17.0, slices[0] + slices[1], 0.001);
		assertEquals(activity.getString(R.string.chart_category_compare),
				((TextView) activity.findViewById(R.id.chartName)).getText());
	}
}
