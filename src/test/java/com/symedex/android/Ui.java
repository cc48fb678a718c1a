package com.symedex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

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
		save(choose(activity, button, row), amount);
	}

	/** Books with the date picked in the date slider; month counts from 1. */
	static void book(StartActivity activity, int button, int row, String amount, int year, int month, int day) {
		Dialog money = choose(activity, button, row);
		pickDate(activity, money, year, month, day);
		save(money, amount);
	}

	/** Taps Earnings or Costs, then a chooser row; returns the dialog that opens (row 0: new category). */
	static Dialog choose(StartActivity activity, int button, int row) {
		activity.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		return ShadowDialog.getLatestDialog();
	}

	static void pickDate(Activity activity, Dialog money, int year, int month, int day) {
		money.findViewById(R.id.btDateAmount).performClick();
		View slider = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(slider, DatePicker.class, null).updateDate(year, month - 1, day);
		find(slider, Button.class, activity.getString(android.R.string.ok)).performClick();
	}

	static void save(Dialog money, String amount) {
		((EditText) money.findViewById(R.id.etAmount)).setText(amount);
		money.findViewById(R.id.btSaveAmount).performClick();
	}

	/** The first view of the given type (and text, if given) under root. */
	static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
