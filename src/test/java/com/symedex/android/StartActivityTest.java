/*
 * Exercises the start screen through the shared Ui steps: first-start setup, booking incomes and
 * costs, notes and dates, password login, menu actions, CSV export, XML backup and restore, and
 * keeping the amount dialog across recreation. Results are read back from the balance label, the
 * database singleton, the money preferences, toasts, dialogs and started intents. The backup test
 * writes under /sdcard/mm/, needs that folder empty at the start, and removes what it made when
 * done.
 */
package com.symedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;
import com.symedex.classes.SettingsManager;
import com.symedex.entities.OverViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * Balance label text, the amount plus currency such as "12.5 €", or the masked form while
	 * logged out.
	 */
	private static String balance(StartActivity activity) {
		return ((TextView) activity.findViewById(R.id.tvMoney)).getText().toString();
	}

	/**
	 * All stored entries, read with the empty filter the tests use throughout.
	 */
	private static List<OverViewItem> entries(StartActivity activity) {
		return DatabaseManager.getInstance().getAllEntries(activity, "");
	}

	@Test
	public void firstStartCreatesDatabaseAndShowsWelcome() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

		// A fresh install seeds 16 categories and records database version 2 in the money
		// preferences.
		assertEquals(16, DatabaseManager.getInstance().getAllCategories(activity, true).size());
		SharedPreferences prefs = activity.getSharedPreferences(MoneyManager.MONEYPREFS, 0);
		assertEquals(2, prefs.getInt("dbVersion", 0));
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(welcome.isShowing());
		assertEquals(activity.getString(R.string.welcomeMessage),
				((TextView) welcome.findViewById(android.R.id.message)).getText().toString());
		assertEquals("0.0 €", balance(activity));
	}

	@Test
	public void bookingIncomeAndCostStoresEntriesAndUpdatesBalance() {
		// A comma decimal is accepted: "12,50" books 12.5.
		StartActivity activity = Ui.startAndBook(R.id.btEarnings, 1, "12,50");
		Application app = RuntimeEnvironment.getApplication();
		// Only the last broadcast is checked, because each booking sends a widget update.
		Intent widget = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.symedex.action.update_widget", widget.getAction());
		assertEquals("12.5 €", balance(activity));

		Ui.book(activity, R.id.btCosts, 2, "2.25");
		// 12.5 - 2.25 = 10.25.
		assertEquals("10.25 €", balance(activity));
		List<OverViewItem> entries = entries(activity);
		assertEquals(2, entries.size());
		// Chooser row 1 books the first category, which is index 0 of the full list.
		String firstCategory = DatabaseManager.getInstance().getAllCategories(activity, true).get(0).getName();
		// Entry order is not assumed, so income and cost are told apart by inout: 1 for income, 2
		// for cost.
		OverViewItem income = entries.get(0).getInout() == 1 ? entries.get(0) : entries.get(1);
		OverViewItem cost = entries.get(0).getInout() == 1 ? entries.get(1) : entries.get(0);
		assertEquals(12.5, income.getAmount(), 0.001);
		assertEquals(firstCategory, income.getCatText());
		assertEquals(2, cost.getInout());
		assertEquals(2.25, cost.getAmount(), 0.001);
	}

	@Test
	public void wrongAmountIsRefusedAndNothingStored() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Empty, zero and non-numeric amounts are each refused with the same toast.
		for (String amount : new String[] { "", "0", "abc" }) {
			// Cleared first so that each check sees the toast of its own attempt.
			ShadowToast.reset();
			Ui.book(activity, R.id.btEarnings, 1, amount);
			assertEquals(activity.getString(R.string.amountWrong), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, entries(activity).size());
		assertEquals("0.0 €", balance(activity));
	}

	@Test
	public void newCategoryFromChooserOpensAmountDialogForIt() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Chooser row 0 opens the new-category dialog instead of the amount dialog.
		Dialog newCat = Ui.choose(activity, R.id.btCosts, 0);
		((EditText) newCat.findViewById(R.id.etNewCatName)).setText("Pets");
		newCat.findViewById(R.id.btNewCat).performClick();

		Dialog money = ShadowDialog.getLatestDialog();
		assertTrue(money.isShowing());
		assertEquals("Pets - " + activity.getString(R.string.startMuch), shadowOf(money).getTitle().toString());
		Ui.save(money, "30");
		assertEquals("Pets", entries(activity).get(0).getCatText());
		// One more category makes 17 in all; the chooser adapter shows 18 because its position 0
		// is the new-category entry.
		assertEquals(17, DatabaseManager.getInstance().getAllCategories(activity, true).size());
		// Looking up 17 through getSelectionIndex must land on the new category.
		assertEquals("Pets", activity.catAdapter.getItem(activity.catAdapter.getSelectionIndex(17)).getName());
		assertEquals(activity.getString(R.string.dbNew), activity.catAdapter.getItem(0).getName());
		assertEquals(18, activity.catAdapter.getCount());
	}

	@Test
	public void noteAndDateAreStoredWithTheEntry() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Dialog money = Ui.choose(activity, R.id.btEarnings, 1);

		money.findViewById(R.id.btNoteAmount).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		EditText etNote = (EditText) note.findViewById(R.id.etNote);
		etNote.setText("draft");
		// Clear empties the field but leaves the dialog open.
		note.findViewById(R.id.btNoteClear).performClick();
		assertEquals("", etNote.getText().toString());
		etNote.setText("ignored");
		// Cancel keeps the amount dialog open and leaves the note button on its no-note image.
		note.findViewById(R.id.btNoteCancel).performClick();
		assertTrue(money.isShowing());
		assertEquals(R.drawable.addnote, shadowOf(money.findViewById(R.id.btNoteAmount).getBackground()).getCreatedFromResId());

		// The first note dialog's views are reused below, so reopening must show that same dialog.
		money.findViewById(R.id.btNoteAmount).performClick();
		etNote.setText("birthday present");
		note.findViewById(R.id.btNoteSave).performClick();
		assertFalse(note.isShowing());
		assertEquals(R.drawable.noteadded, shadowOf(money.findViewById(R.id.btNoteAmount).getBackground()).getCreatedFromResId());

		// A leap day; the entry stores month 2 and day 29, both one-based.
		Ui.pickDate(activity, money, 2024, 2, 29);
		assertEquals("2/29/2024", ((TextView) money.findViewById(R.id.etDateAmount)).getText().toString());

		Ui.save(money, "5");
		OverViewItem entry = entries(activity).get(0);
		assertEquals("birthday present", entry.getNote());
		assertEquals(2024, entry.getYear());
		assertEquals(2, entry.getMonth());
		assertEquals(29, entry.getDay());
	}

	@Test
	public void passwordGuardsTheBalance() {
		Application app = RuntimeEnvironment.getApplication();
		// A stored password plus a logged-out state make the start screen ask for login; the
		// logged-in flag lives in a singleton, so it is reset here.
		app.getSharedPreferences(MoneyManager.MONEYPREFS, 0).edit().putString("password", "secret").commit();
		SettingsManager.getInstance().setLoggedIn(false);
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		// The balance stays masked until the right password is given.
		assertEquals("#### €", balance(activity));
		EditText password = (EditText) login.findViewById(R.id.startPassword);
		password.setText("wrong");
		login.findViewById(R.id.startLogin).performClick();
		assertEquals(activity.getString(R.string.startInvalidPassword), ShadowToast.getTextOfLatestToast());
		assertEquals("#### €", balance(activity));
		password.setText("secret");
		login.findViewById(R.id.startLogin).performClick();
		assertFalse(login.isShowing());
		assertEquals("0.0 €", balance(activity));
	}

	@Test
	public void menuStartsScreensAndSendsIntents() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Each menu title paired with the activity it must start.
		Object[][] screens = { { R.string.menuOptions, OptionsActivity.class }, { R.string.menuAbout, AboutActivity.class },
				{ R.string.menuReport, ChartActivity.class }, { R.string.menuCategories, CategoryActivity.class } };
		for (Object[] screen : screens) {
			Ui.menu(activity, (Integer) screen[0]);
			assertEquals(((Class<?>) screen[1]).getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// The reports button opens the same chart screen as the menu item.
		activity.findViewById(R.id.btReports).performClick();
		assertEquals(ChartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Ui.menu(activity, R.string.menuInvite);
		Intent invite = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, invite.getAction());
		// The invite text carries the app's store search link.
		assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("market://search?q=pname:com.symedex.android"));
		assertEquals(activity.getString(R.string.tellSubject), invite.getStringExtra(Intent.EXTRA_SUBJECT));

		LinearLayout social = (LinearLayout) activity.findViewById(R.id.llSocial);
		social.getChildAt(0).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("facebook.com"));
		social.getChildAt(1).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("twitter.com"));

		Ui.menu(activity, R.string.menuMore);
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
		// From here on Robolectric throws when no activity can handle a started intent, so the
		// second store link fails and must show the market error toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Ui.menu(activity, R.string.menuMore);
		assertEquals(activity.getString(R.string.market_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportWritesOneCsvLinePerEntry() throws Exception {
		StartActivity activity = Ui.startAndBook(R.id.btEarnings, 1, "20");
		Ui.book(activity, R.id.btCosts, 2, "7.5");
		Ui.menu(activity, R.string.menuExportCSV);

		// The export goes to mm.csv in external storage; line order is not assumed, only that
		// incomes carry + and costs carry -.
		File csv = new File(Environment.getExternalStorageDirectory(), "mm.csv");
		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.toString(), lines.get(0).contains(";+20.0;€;") || lines.get(1).contains(";+20.0;€;"));
		assertTrue(lines.toString(), lines.get(0).contains(";-7.5;€;") || lines.get(1).contains(";-7.5;€;"));
		assertEquals(activity.getString(R.string.exportFinished), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backupAndRestoreBringTheDataBack() throws Exception {
		// Backups are written here; the folder must be empty so the first restore finds nothing
		// and exactly one file appears after the backup.
		File dir = new File("/sdcard/mm/");
		File[] before = dir.listFiles();
		assertTrue("no backup may be there before the test", before == null || before.length == 0);
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		try {
			Ui.menu(activity, R.string.menu_restore);
			assertEquals(activity.getString(R.string.start_no_backup),
					((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());

			Ui.book(activity, R.id.btEarnings, 1, "40");
			Ui.menu(activity, R.string.menu_backup);
			assertEquals(activity.getString(R.string.start_backup_successfull), ShadowToast.getTextOfLatestToast());
			File[] backups = dir.listFiles();
			assertEquals(1, backups.length);
			// The file name is mmexport followed by digits, for example mmexport1.xml.
			assertTrue(backups[0].getName().matches("mmexport\\d+\\.xml"));
			String xml = new String(Files.readAllBytes(backups[0].toPath()), "UTF-8");
			assertTrue(xml.contains("<table name='moneymanagermoney'>") && xml.contains("<table name='moneymanagercats'>"));

			Ui.book(activity, R.id.btCosts, 1, "15");
			// 40 - 15 = 25 before restoring.
			assertEquals("25.0 €", balance(activity));
			Ui.menu(activity, R.string.menu_restore);
			// Item 0 is the single backup; restoring it drops the later cost and brings back 40,
			// one entry and the 16 categories.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertEquals(activity.getString(R.string.start_restore_successfull), ShadowToast.getTextOfLatestToast());
			assertEquals("40.0 €", balance(activity));
			assertEquals(1, entries(activity).size());
			assertEquals(16, DatabaseManager.getInstance().getAllCategories(activity, true).size());

			assertTrue(backups[0].delete());
			// A hand-written backup whose only entry points at category 1, named Food in the same
			// file; this shows that restore also replaces the categories.
			String row = "<row><col name='id'>1</col><col name='cat'>1</col><col name='inout'>1</col><col name='created_year'>2025</col>"
					+ "<col name='created_month'>5</col><col name='created_day'>2</col><col name='amount'>8.5</col><col name='note'>tip</col><col name='exported'></col></row>";
			Files.write(new File(dir, "mmexport1.xml").toPath(), ("<export-database name='moneymanager' version='1'><table name='moneymanagermoney'>" + row
					+ "</table><table name='moneymanagercats'><row><col name='_id'>1</col><col name='name'>Food</col><col name='count'>1</col>"
					+ "<col name='visible'>1</col></row></table></export-database>").getBytes("UTF-8"));
			Ui.menu(activity, R.string.menu_restore);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertEquals("Food", entries(activity).get(0).getCatText());
		} finally {
			// Removes every file in the folder, then the folder and its parent; File.delete
			// removes a folder only when it is empty.
			File[] made = dir.listFiles();
			if (made != null) {
				for (File f : made) {
					f.delete();
				}
			}
			dir.delete();
			dir.getParentFile().delete();
		}
	}

	@Test
	public void recreationKeepsTheAmountDialogState() {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		StartActivity activity = controller.get();
		// Chooser row 3 is category index 2.
		Dialog money = Ui.choose(activity, R.id.btEarnings, 3);
		String category = DatabaseManager.getInstance().getAllCategories(activity, true).get(2).getName();
		money.findViewById(R.id.btNoteAmount).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.etNote)).setText("kept");
		note.findViewById(R.id.btNoteSave).performClick();
		Ui.pickDate(activity, money, 2023, 7, 4);

		// Recreation must bring the amount dialog back with its category title, picked date and
		// note.
		activity = controller.recreate().get();
		money = ShadowDialog.getLatestDialog();
		assertTrue(money.isShowing());
		assertEquals(category + " - " + activity.getString(R.string.startMuch), shadowOf(money).getTitle().toString());
		assertEquals("7/4/2023", ((TextView) money.findViewById(R.id.etDateAmount)).getText().toString());
		Ui.save(money, "3");
		OverViewItem entry = entries(activity).get(0);
		assertEquals("kept", entry.getNote());
		assertEquals(category, entry.getCatText());
		// The picked day 4, and a date built from it, survive the recreation.
		assertEquals(4, entry.getDay());
		assertNotNull(entry.getDate());
	}
}
