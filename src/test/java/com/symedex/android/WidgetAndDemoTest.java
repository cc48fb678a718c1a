/*
 * Checks the home-screen widget and the date slider demo screen. The widget is created through
 * Robolectric's widget manager. Its amount label is read after bookings and again after an update
 * broadcast, and a click on it must start the start screen. The demo picks a date and reads it
 * back from its label.
 */
package com.symedex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.googlecode.melvono.widgets.DateSlider.SimpleDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndDemoTest {

	@Test
	public void widgetShowsStoredAmountAndOpensStart() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int id = widgets.createWidget(MoneyManagerWidgetProvider.class, R.layout.widget_home);
		View widget = widgets.getViewFor(id);
		TextView amount = (TextView) widget.findViewById(R.id.widgetAmount);
		assertEquals("0.0 €", amount.getText().toString());

		StartActivity start = Ui.startAndBook(R.id.btEarnings, 1, "80.40");
		Ui.book(start, R.id.btCosts, 2, "12.30");
		Ui.book(start, R.id.btCosts, 2, "7.70");
		Ui.book(start, R.id.btCosts, 3, "4.60");
		// Idling delivers the widget updates sent with each booking; 80.40 - 12.30 - 7.70 - 4.60 =
		// 55.8.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("55.8 €", amount.getText().toString());

		// Only the preference changes here, so the label must show the stored text, not a sum of
		// the entries.
		start.getSharedPreferences(com.symedex.classes.MoneyManager.MONEYPREFS, 0).edit().putString("amount", "99.0").commit();
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id });
		RuntimeEnvironment.getApplication().sendBroadcast(update);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("99.0 €", amount.getText().toString());

		widget.findViewById(R.id.widgetLayout).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void dateSliderDemoShowsThePickedDate() {
		SimpleDemo demo = Robolectric.buildActivity(SimpleDemo.class).setup().get();
		demo.findViewById(R.id.defaultDateSelectButton).performClick();
		View slider = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Month 2 is March, because DatePicker months are zero-based.
		Ui.find(slider, DatePicker.class, null).updateDate(2025, 2, 5);
		Ui.find(slider, Button.class, demo.getString(android.R.string.ok)).performClick();
		// %n is the platform line separator, so the label holds two lines.
		assertEquals(String.format("The chosen date:%n5. March 2025"),
				((TextView) demo.findViewById(R.id.selectedDateLabel)).getText().toString());
	}
}
