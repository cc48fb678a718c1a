/*
 * Robolectric tests of OptionsActivity's spinners, password dialog and reset, and of
 * AboutActivity. They check the preferences stored under MoneyManager.MONEYPREFS, the database
 * after a reset, and how other activities show the chosen formats, font size and theme. Results
 * are read from SharedPreferences, DatabaseManager, toasts and started intents.
 */
package com.symedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	/**
	 * Idles the main looper after setSelection so that any selection handling the spinner posts
	 * runs before the caller reads the preferences.
	 */
	private static void choose(OptionsActivity options, int spinner, int position) {
		((Spinner) options.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void spinnersStoreAndApplyTheirChoice() {
		Ui.book(Robolectric.buildActivity(StartActivity.class).setup().get(), R.id.btEarnings, 1, "9.5", 2025, 8, 3);
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		choose(options, R.id.dateSpinner, 0);
		choose(options, R.id.curSpinner, 2);
		choose(options, R.id.fontSizeSpinner, 2);
		choose(options, R.id.themeSpinner, 1);
		SharedPreferences prefs = options.getSharedPreferences(MoneyManager.MONEYPREFS, 0);
		// Position 0 of the date spinner is stored as dateFormat 1. The other three spinners store
		// the position as chosen.
		assertEquals(1, prefs.getInt("dateFormat", 0));
		assertEquals(2, prefs.getInt("currencyFormat", 0));
		assertEquals(2, prefs.getInt("fontSize", 0));
		assertEquals(1, prefs.getInt("theme", 0));
		// Theme 1 gives the options scroll view the green drawable as its background.
		assertEquals(R.drawable.green, shadowOf(options.findViewById(R.id.scrollOptions).getBackground()).getCreatedFromResId());

		OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		ListView list = overview.getListView();
		View row = list.getAdapter().getView(0, null, list);
		TextView date = (TextView) row.findViewById(R.id.overviewDate);
		// The booking of 3 August 2025 is shown as day.month.year without padding, with the $ sign
		// of currency choice 2.
		assertEquals("3.8.2025", date.getText().toString());
		assertEquals("$", ((TextView) row.findViewById(R.id.overviewSign)).getText().toString());
		// Row text uses MoneyManager's font size exactly.
		assertEquals(MoneyManager.getInstance().getFontSize(), date.getTextSize(), 0.01);
		assertEquals(R.drawable.green, shadowOf(overview.findViewById(R.id.linearOverview).getBackground()).getCreatedFromResId());

		choose(options, R.id.fontSizeSpinner, 0);
		row = list.getAdapter().getView(0, null, list);
		// Font choice 0 takes effect at once: a newly built row has smaller date text, without
		// starting a new OverviewActivity.
		assertTrue(((TextView) row.findViewById(R.id.overviewDate)).getTextSize() < date.getTextSize());

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// A fresh StartActivity shows the balance 9.5 with the $ sign after it.
		assertEquals("9.5 $", ((TextView) start.findViewById(R.id.tvMoney)).getText().toString());
	}

	@Test
	public void passwordIsSetOnlyWhenBothFieldsMatchAndCanBeErased() {
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		options.findViewById(R.id.optionsPassword).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText pw1 = (EditText) dialog.findViewById(R.id.optionsPW1);
		EditText pw2 = (EditText) dialog.findViewById(R.id.optionsPW2);
		SharedPreferences prefs = options.getSharedPreferences(MoneyManager.MONEYPREFS, 0);
		// Two pairs are refused: both fields empty, and two different values. Each shows the
		// invalid-passwords toast and leaves the stored password empty.
		String[][] refused = { { "", "" }, { "abc", "abd" } };
		for (String[] pair : refused) {
			pw1.setText(pair[0]);
			pw2.setText(pair[1]);
			dialog.findViewById(R.id.optionsPasswordSave).performClick();
			assertEquals(options.getString(R.string.optionsInvalidPasswords), ShadowToast.getTextOfLatestToast());
			assertEquals("", prefs.getString("password", ""));
		}
		pw1.setText("abc");
		pw2.setText("abc");
		dialog.findViewById(R.id.optionsPasswordSave).performClick();
		assertEquals("abc", prefs.getString("password", ""));
		// After a save, the set-password button is gone from the layout, and an erase button,
		// found by its text, is there instead.
		assertNull(options.findViewById(R.id.optionsPassword));

		Button eraser = Ui.find(options.findViewById(R.id.linearOptions), Button.class,
				options.getString(R.string.optionsErasePassword));
		eraser.performClick();
		assertEquals("", prefs.getString("password", ""));
		assertEquals(options.getString(R.string.optionsPasswordErased), ShadowToast.getTextOfLatestToast());
		// Erasing the password brings the set-password button back.
		assertTrue(options.findViewById(R.id.optionsPassword) != null);
	}

	@Test
	public void resetLeavesDefaultCategoriesAndNoEntries() {
		StartActivity start = Ui.startAndBook(R.id.btEarnings, 1, "70");
		// Opens the category chooser from the earnings button and picks position 0, which here
		// opens the new-category dialog. After Extra is added, the next dialog takes the amount 5.
		Dialog newCat = Ui.choose(start, R.id.btEarnings, 0);
		((EditText) newCat.findViewById(R.id.etNewCatName)).setText("Extra");
		newCat.findViewById(R.id.btNewCat).performClick();
		Ui.save(ShadowDialog.getLatestDialog(), "5");

		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		options.findViewById(R.id.btReset).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, DatabaseManager.getInstance().getAllEntries(options, "").size());
		// Reset removes every entry and the added Extra category, leaving the 16 defaults under
		// both getAllCategories arguments.
		assertEquals(16, DatabaseManager.getInstance().getAllCategories(options, true).size());
		assertEquals(16, DatabaseManager.getInstance().getAllCategories(options, false).size());
	}

	@Test
	public void aboutShowsTextAndVisitsWebsite() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(Ui.find(about.findViewById(R.id.scrollAbout), TextView.class, about.getString(R.string.aboutText1)) != null);
		about.findViewById(R.id.btVisitWebsite).performClick();
		Intent visit = shadowOf(about).getNextStartedActivity();
		// The website button starts an ACTION_VIEW intent for the about page's address.
		assertEquals(Intent.ACTION_VIEW, visit.getAction());
		assertEquals("http://moneyapps.example", visit.getDataString());
	}
}
