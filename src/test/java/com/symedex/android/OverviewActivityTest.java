/*
 * Drives the overview screen end to end on Robolectric. Each test books entries through the start
 * screen with the shared Ui steps, builds OverviewActivity over the same database, and reads the
 * list back by rendering every adapter row. The tests cover ordering and sums, the month and
 * filter menu choices, and the edit screen reached by tapping a row. The edit screen's result is
 * handed back to the overview by hand so the overview can reload. The database singleton and the
 * money preferences carry the data between the activities, so bookings are made before the
 * overview is built.
 */
package com.symedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;
import com.symedex.entities.OverViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverviewActivityTest {

	/**
	 * Renders each row as a fresh view (null convertView) and joins its date, category, amount and
	 * sign texts with single spaces, giving strings like "6/10/2025 <category> 100.00 €".
	 */
	private static List<String> rows(OverviewActivity overview) {
		ListView list = overview.getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.overviewDate) + " " + text(row, R.id.overviewCat) + " "
					+ text(row, R.id.overviewAmount) + " " + text(row, R.id.overviewSign));
		}
		return rows;
	}

	/**
	 * Throws ClassCastException if the view under id is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Chooser row 0 is the new-category entry, so chooser row n is category n - 1 of the full
	 * list; for example, row 2 gives list index 1.
	 */
	private static String category(int row) {
		return DatabaseManager.getInstance().getAllCategories(RuntimeEnvironment.getApplication(), true).get(row - 1).getName();
	}

	@Test
	public void overviewListsEntriesNewestFirstWithSumAndMonth() {
		Calendar now = Calendar.getInstance();
		int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		String cat1 = category(1), cat2 = category(2);
		// Same month and day one year back, so the year decides the list order and the month view
		// has to leave this entry out.
		Ui.book(start, R.id.btEarnings, 1, "5", y - 1, m, d);
		Ui.book(start, R.id.btEarnings, 1, "100", y, m, d);
		// First day of the previous month; in January this wraps to December of last year, so m =
		// 1 and y = 2025 give 12/1/2024.
		Ui.book(start, R.id.btCosts, 2, "20.5", m == 1 ? y - 1 : y, m == 1 ? 12 : m - 1, 1);

		OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		List<String> rows = rows(overview);
		assertEquals(3, rows.size());
		// Newest first: today's income, then the previous month's cost, then last year's income.
		assertEquals(m + "/" + d + "/" + y + " " + cat1 + " 100.00 €", rows.get(0));
		// Only the suffix is checked, because the date part differs when the month wraps.
		assertTrue(rows.get(1), rows.get(1).endsWith(cat2 + " 20.50 €"));
		assertEquals(m + "/" + d + "/" + (y - 1) + " " + cat1 + " 5.00 €", rows.get(2));
		ListView list = overview.getListView();
		assertEquals(R.drawable.incommingmoney, shadowOf(((android.widget.ImageView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.outgoingmoney, shadowOf(((android.widget.ImageView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		// The sum of signed amounts is 5 + 100 - 20.5 = 84.5; the sum label uses plain double
		// text, unlike the two-decimal rows.
		assertEquals("84.5 €", text(overview.findViewById(android.R.id.content), R.id.overViewSum));

		// The month view keeps only entries in the current month and year, so only the 100 income
		// remains.
		Ui.menu(overview, R.string.menuMonth);
		assertEquals(1, rows(overview).size());
		assertEquals("100.0 €", text(overview.findViewById(android.R.id.content), R.id.overViewSum));
		Ui.menu(overview, R.string.menuAll);
		assertEquals(3, rows(overview).size());
	}

	/**
	 * Opens a date picker from the filter dialog, sets it with a one-based month (DatePicker
	 * counts months from 0) and confirms; idling the main looper runs whatever the OK click
	 * posted.
	 */
	private static void pick(OverviewActivity overview, Dialog filter, int button, int year, int month, int day) {
		filter.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void filterKeepsDatesInOutAndCategory() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		String cat2 = category(2);
		// Four bookings: the first and last days of March bound the range, and April 1 must fall
		// outside it.
		Ui.book(start, R.id.btEarnings, 1, "10", 2025, 3, 1);
		Ui.book(start, R.id.btCosts, 2, "4", 2025, 3, 31);
		Ui.book(start, R.id.btEarnings, 2, "7", 2025, 3, 15);
		Ui.book(start, R.id.btEarnings, 2, "1000", 2025, 4, 1);

		OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		Ui.menu(overview, R.string.menuFilter);
		Dialog filter = ShadowDialog.getLatestDialog();
		pick(overview, filter, R.id.btDateFrom, 2025, 3, 1);
		pick(overview, filter, R.id.btDateTo, 2025, 3, 31);
		assertEquals("3/1/2025", text(filter.getWindow().getDecorView(), R.id.textFrom));
		// Both bounds are inclusive, so 3/1, 3/15 and 3/31 stay, giving 10 + 7 - 4 = 13.
		filter.findViewById(R.id.btFilterOK).performClick();
		assertEquals(3, rows(overview).size());
		assertEquals("13.0 €", text(overview.findViewById(android.R.id.content), R.id.overViewSum));

		// The same filter dialog is reused, so the March range stays set; keeping incomes only
		// leaves 10 + 7 = 17.
		filter.findViewById(R.id.optionIn).performClick();
		filter.findViewById(R.id.btFilterOK).performClick();
		assertEquals(2, rows(overview).size());
		assertEquals("17.0 €", text(overview.findViewById(android.R.id.content), R.id.overViewSum));

		filter.findViewById(R.id.optionBoth).performClick();
		Spinner cats = (Spinner) filter.findViewById(R.id.catFilterSpinner);
		assertEquals(overview.getString(R.string.overviewAll), cats.getAdapter().getItem(0).toString());
		// Position 0 is the all-categories entry, so position 2 is the second category; within
		// March that keeps +7 and -4, which sum to 3.
		cats.setSelection(2);
		filter.findViewById(R.id.btFilterOK).performClick();
		List<String> rows = rows(overview);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).contains(cat2) && rows.get(1).contains(cat2));
		assertEquals("3.0 €", text(overview.findViewById(android.R.id.content), R.id.overViewSum));
	}

	/**
	 * Tapping a row must start the edit screen; the captured intent is then used to build that
	 * screen, so it receives whatever extras the overview put in.
	 */
	private static OverViewEditActivity openEdit(OverviewActivity overview, int position) {
		ListView list = overview.getListView();
		shadowOf(list).performItemClick(position);
		Intent edit = shadowOf(overview).getNextStartedActivity();
		assertEquals(OverViewEditActivity.class.getName(), edit.getComponent().getClassName());
		return Robolectric.buildActivity(OverViewEditActivity.class, edit).setup().get();
	}

	@Test
	public void editEntryUpdatesItAndBalance() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Ui.book(start, R.id.btEarnings, 1, "50", 2025, 6, 10);
		// A cost with a note, dated 6/1/2025, so it sorts below the 6/10 income and opens from
		// position 1.
		Dialog money = Ui.choose(start, R.id.btCosts, 2);
		money.findViewById(R.id.btNoteAmount).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.etNote)).setText("old note");
		note.findViewById(R.id.btNoteSave).performClick();
		Ui.pickDate(start, money, 2025, 6, 1);
		Ui.save(money, "8");
		OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();

		OverViewEditActivity edit = openEdit(overview, 1);
		EditText amount = (EditText) edit.findViewById(R.id.editAmount);
		assertEquals("8.0", amount.getText().toString());
		assertEquals("old note", ((EditText) edit.findViewById(R.id.editNote)).getText().toString());
		DatePicker date = (DatePicker) edit.findViewById(R.id.editDate);
		assertEquals(2025, date.getYear());
		// DatePicker months are zero-based, so 5 is June.
		assertEquals(5, date.getMonth());
		assertEquals(1, date.getDayOfMonth());
		Spinner cat = (Spinner) edit.findViewById(R.id.editCat);
		assertEquals(category(2), cat.getSelectedItem().toString());

		// An amount that cannot be parsed is refused with a toast, and the screen stays open.
		amount.setText("abc");
		edit.findViewById(R.id.editUpdate).performClick();
		assertEquals(edit.getString(R.string.editNoNewItem), ShadowToast.getTextOfLatestToast());

		amount.setText("12.5");
		cat.setSelection(4);
		String newCat = cat.getSelectedItem().toString();
		// Month 6 is July here, so the row must read 7/20/2025; as the newest entry it moves to
		// the top.
		date.updateDate(2025, 6, 20);
		((EditText) edit.findViewById(R.id.editNote)).setText("new note");
		edit.findViewById(R.id.editUpdate).performClick();
		assertTrue(edit.isFinishing());
		// Result code 1 and the widget broadcast both signal a saved change.
		assertEquals(1, shadowOf(edit).getResultCode());
		assertEquals("com.symedex.action.update_widget",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
						shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());

		// Hands result code 1 back to the overview as if the edit screen had returned; the list is
		// read only after this step.
		shadowOf(overview).receiveResult(new Intent(overview, OverViewEditActivity.class), 1, null);
		List<String> rows = rows(overview);
		assertEquals("7/20/2025 " + newCat + " 12.50 €", rows.get(0));
		OverViewItem stored = DatabaseManager.getInstance().getAllEntries(overview, "").get(0);
		assertEquals("new note", stored.getNote());
		assertEquals(2, stored.getInout());
		// The new balance is 50 - 12.5 = 37.5; it is stored as text under amount in the money
		// preferences and shown by a newly built start screen.
		assertEquals("37.5 €", text(overview.findViewById(android.R.id.content), R.id.overViewSum));
		assertEquals("37.5", overview.getSharedPreferences(MoneyManager.MONEYPREFS, 0).getString("amount", ""));
		assertEquals("37.5 €", ((TextView) Robolectric.buildActivity(StartActivity.class).setup().get()
				.findViewById(R.id.tvMoney)).getText().toString());
	}

	@Test
	public void deleteEntryAfterConfirmation() {
		// Income 50 and cost 20, both on today's date and both in the first category.
		StartActivity start = Ui.startAndBook(R.id.btEarnings, 1, "50");
		Ui.book(start, R.id.btCosts, 1, "20");
		OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		OverViewEditActivity edit = openEdit(overview, 0);
		// Takes the first stored entry as the one shown at position 0, so its id is the one
		// expected to be deleted.
		int id = DatabaseManager.getInstance().getAllEntries(overview, "").get(0).getId();
		edit.findViewById(R.id.editDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(edit.getString(R.string.overviewDeleteReally),
				((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		// Confirming posts the delete; idling the main looper lets it run before the checks.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(edit.isFinishing());
		List<OverViewItem> left = DatabaseManager.getInstance().getAllEntries(overview, "");
		assertEquals(1, left.size());
		assertTrue(left.get(0).getId() != id);
		shadowOf(overview).receiveResult(new Intent(overview, OverViewEditActivity.class), 1, null);
		assertEquals(1, rows(overview).size());
		// The stored balance must match the database sum after the delete.
		assertEquals(DatabaseManager.getInstance().getOverallSum(overview) + "",
				overview.getSharedPreferences(MoneyManager.MONEYPREFS, 0).getString("amount", ""));
	}
}
