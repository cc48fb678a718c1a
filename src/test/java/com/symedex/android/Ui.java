package com.symedex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Steps a user takes, shared by the tests. */
final class Ui {

	/** Picks the options-menu item with the given title, as a user does. */
	static void menu(Activity activity, int title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		MenuItem item = find(menu, activity.getString(title));
		if (item == null) {
			throw new AssertionError("no menu item " + activity.getString(title));
		}
		activity.onOptionsItemSelected(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MenuItem find(android.view.Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(String.valueOf(item.getTitle()))) {
				return item;
			}
			if (item.hasSubMenu()) {
				MenuItem sub = find(item.getSubMenu(), title);
				if (sub != null) {
					return sub;
				}
			}
		}
		return null;
	}

	/** Starts StartActivity and books one entry: Earnings or Costs, chooser row, amount, Save. */
	static StartActivity startAndBook(int button, int row, String amount) {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		book(activity, button, row, amount);
		return activity;
	}

	static void book(StartActivity activity, int button, int row, String amount) {
		activity.findViewById(button).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(row);
		Dialog money = ShadowDialog.getLatestDialog();
		((EditText) money.findViewById(R.id.etAmount)).setText(amount);
		money.findViewById(R.id.btSaveAmount).performClick();
	}
}
