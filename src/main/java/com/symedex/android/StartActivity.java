/*
 * Drives the main screen: it loads stored preferences into the MoneyManager and SettingsManager
 * singletons, shows the running balance and guides the user through adding an entry. Earnings or
 * Costs sets a direction and opens a category list. Choosing a category opens the amount dialog,
 * from which the note and date dialogs branch off and return. Saving writes the entry through
 * DatabaseManager and refreshes the balance. The dialogs share the entry's date, note and category
 * in fields, which survive dialog rebuilds and configuration changes. An optional password dialog
 * masks the balance until the stored password is typed, and the options menu leads to other
 * screens, CSV export, backup and restore.
 */
package com.symedex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.melvono.widgets.DateSlider.DateSlider;
import com.googlecode.melvono.widgets.DateSlider.DefaultDateSlider;
import com.symedex.adapters.CategoryAdapter;
import com.symedex.classes.AdManager;
import com.symedex.classes.Broadcaster;
import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;
import com.symedex.classes.MyDateFormatter;
import com.symedex.classes.SettingsManager;
import com.symedex.classes.UpdateToPro;
import com.symedex.controller.backup.DatabaseAssistant;
import com.symedex.entities.OverViewItem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.List;

/**
 * Listens to its own buttons, to category-list and password-dialog clicks, and to keys in the
 * password dialog, so the callbacks below dispatch by object identity or list position.
 */
public class StartActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnClickListener,
		DialogInterface.OnKeyListener {

	Button btEarnings, btCosts, btOverview;
	ScrollView mainLinear;
	SharedPreferences prefs;
	EditText etAmount, etNote, etNewCatName, startPassword,
	 moneyAmount;
	TextView etDateAmount, tvMoney, tvStartMoney;

	Dialog dlCat, dlPassword, dlMoney, dlNote;
	Calendar calendar;
	/**
	 * Adapter position of the last chosen category; titles the amount dialog when it is rebuilt.
	 */
	int choosedCatNumber;
	/**
	 * Date of the entry being entered, with a 1-based month (January is 1); set from today, the
	 * date slider or saved state, and passed to saveMoney.
	 */
	int day, month, year;

	Button btDateAmount, moneyOK, moneyCancel, btNewCatCancel, btNewCat,
			btNoteAmount, startLogin, btNoteSave, btNoteCancel, btNoteClear;
	CategoryAdapter catAdapter;
	AlertDialog.Builder alertCategories;
	/**
	 * Note for the entry in progress, kept outside the note dialog so it survives switching
	 * between note and amount dialogs; reset to empty after a save or cancel.
	 */
	String savedNoteText;

	boolean isLoggedIn;
	/**
	 * Fallback amount-dialog title built in openMoneyDialog, used when the current category id is
	 * not above 0.
	 */
	String dialogTitle;

	/**
	 * Managed dialog ids for showDialog; they must differ from each other and from the dialog ids
	 * declared near the end of the class.
	 */
	private static final int DIALOG_MONEY = 10;
	private static final int DIALOG_NOTE = 20;
	private static final int DIALOG_DATE = 1;

	private static final int DIALOG_PRO_VERSION = 100;

	private DateSlider.OnDateSetListener dateListener = new DateSlider.OnDateSetListener() {

		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// update the dateText view with the corresponding date
			year = selectedDate.get(Calendar.YEAR);
			// Calendar months are zero-based, so March arrives as 2 and is stored as 3.
			month = selectedDate.get(Calendar.MONTH) + 1;
			day = selectedDate.get(Calendar.DAY_OF_MONTH);

			// The slider opens only from the amount dialog's date button, so this label already
			// exists when the listener fires.
			etDateAmount.setText(MyDateFormatter.getFormattedDate(year, month,
					day));
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Every setting is read from one preferences file; mode 0 is MODE_PRIVATE.
		prefs = getSharedPreferences(MoneyManager.MONEYPREFS, 0);
		calendar = Calendar.getInstance();

		// A missing key reads as 1, so a fresh install counts as a first start.
		int firstStart = prefs.getInt("firstStart", 1);

		btEarnings = (Button) findViewById(R.id.btEarnings);
		btEarnings.setOnClickListener(this);

		btCosts = (Button) findViewById(R.id.btCosts);
		btCosts.setOnClickListener(this);

		btOverview = (Button) findViewById(R.id.btOverview);
		btOverview.setOnClickListener(this);

		tvMoney = (TextView) findViewById(R.id.tvMoney);
		tvStartMoney = (TextView) findViewById(R.id.tvStartMoney);
		LinearLayout layout = (LinearLayout) findViewById(R.id.llSocial);

		// Built before the password check below, which may show it.
		setupPasswordDialog();

		/*
		 * Load the first time database
		 */
		if (firstStart == 1) {
			// Initiate the Database
			DatabaseManager.getInstance().setupDatabase(this);
			// remove first start flag
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("firstStart", 0);
			// commit writes synchronously, so the flag is stored before the welcome dialog
			// appears.
			editor.commit();

			showDialog(DIALOG_WELCOME);
			// show the dialog where the app should be explained
		}

		// The stored version, 0 if none was ever stored, goes to upgradeDatabase on every start.
		int dbVersion = prefs.getInt("dbVersion", 0);
		DatabaseManager.getInstance().upgradeDatabase(this, dbVersion);

		AdManager.getInstance().doAd(this);

		int currency = prefs.getInt("currencyFormat", MoneyManager.EUR);
		SettingsManager.getInstance().setCurID(currency);
		String[] curArr = getResources().getStringArray(
				R.array.currencies);
		// The stored currency id doubles as an index into the currencies array, so it must stay
		// within that array; the default is MoneyManager.EUR.
		MoneyManager.getInstance().setSign(curArr[currency]);

		double amount = DatabaseManager.getInstance().getOverallSum(this);
		MoneyManager.getInstance().setAccount(amount);

		int dateID = prefs.getInt("dateFormat", MoneyManager.ENGLISH_DATE);
		MoneyManager.getInstance().setDateFormat(dateID);

		int fontSize = prefs.getInt("fontSize", 0);
		MoneyManager.getInstance().setFontSize(fontSize);

		mainLinear = (ScrollView) findViewById(R.id.mainLinear);
		int theme = prefs.getInt("theme", SettingsManager.MONEY);
		SettingsManager.getInstance().setThemeID(theme);
		// The theme id picks the background drawable; onResume applies it again so a change made
		// in the options screen shows on return.
		mainLinear.setBackgroundResource(SettingsManager.getInstance()
				.giveBackground());

		tvMoney.setText(String.valueOf(amount) + " "
				+ MoneyManager.getInstance().getSign());

		// A non-empty stored password turns protection on: unless this process already logged in,
		// the balance is shown as #### and the password dialog waits for the right password.
		if (!prefs.getString("password", "").equals("")
				&& !SettingsManager.getInstance().isLoggedIn()) {
			dlPassword.show();
			SettingsManager.getInstance().setLoggedIn(false);
			tvMoney.setText("#### " + MoneyManager.getInstance().getSign());
			Log.i("StartActivity::onCreate", "set####");
		} else {
			// No password, or already logged in this process, counts as logged in.
			SettingsManager.getInstance().setLoggedIn(true);
		}

		// reprogram widget
		Broadcaster.sendWidgetUpdateBroadcast(this);

		setupCategoryBuilder();
		setupNewCat();

		setupDates();

		// Saved state exists after a configuration change; the changed flag says whether an entry
		// was in progress, and if so its note, category, date and category id are reloaded and the
		// amount dialog reopened. Both other branches start a fresh entry dated today.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("changed") == true) {
				System.out.println("changed");
				savedNoteText = savedInstanceState.getString("note");
				choosedCatNumber = savedInstanceState.getInt("catNumber");
				year = savedInstanceState.getInt("year");
				month = savedInstanceState.getInt("month");
				day = savedInstanceState.getInt("day");
				// The category id goes back into MoneyManager before the dialog is rebuilt,
				// because onCreateDialog picks the title from it.
				MoneyManager.getInstance().setCategory(
						savedInstanceState.getInt("cat"));
				restoreDialog();
			} else {
				System.out.println("not changed");
				savedNoteText = "";
				choosedCatNumber = 0;
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH) + 1;
				day = calendar.get(Calendar.DAY_OF_MONTH);
			}
		} else {
			System.out.println("new");
			savedNoteText = "";
			choosedCatNumber = 0;
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}

	}

	/**
	 * Reopens the amount dialog even when the note dialog was the one showing at save time.
	 */
	private void restoreDialog() {
		showDialog(DIALOG_MONEY);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Keeps the balance masked while locked; otherwise recomputes it, since another screen may
		// have changed entries.
		if (!SettingsManager.getInstance().isLoggedIn()) {
			tvMoney.setText("#### " + MoneyManager.getInstance().getSign());
		} else
			updateOverallSum();

		mainLinear.setBackgroundResource(SettingsManager.getInstance()
				.giveBackground());
	}

	/**
	 * Every sub-activity here starts with request code 1, and all results are handled alike:
	 * reload categories, reattach the adapter so the next list shows the changes, and refresh the
	 * balance.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		catAdapter.reset();
		alertCategories.setAdapter(catAdapter, this);

		// update the sum
		updateOverallSum();

	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the fields; fields for buttons inside dialogs
		// stay null until those dialogs are first built, so they cannot match before then.
		if (v instanceof Button) {
			Button tmp = (Button) v;

			if (tmp == btOverview) {

				Intent i = new Intent(StartActivity.this, OverviewActivity.class);
				startActivityForResult(i, 1);
			} else if (tmp == btEarnings) {
				catAdapter.reset();

				// The direction is kept on the MoneyManager singleton instead of being passed
				// along; the category list then opens.
				MoneyManager.getInstance().setInOrOut(MoneyManager.INCOMING);
				alertCategories.show();
			} else if (tmp == btCosts) {
				catAdapter.reset();

				MoneyManager.getInstance().setInOrOut(MoneyManager.OUTGOUING);
				alertCategories.show();
			} else if (tmp == moneyOK) {
				try {
					// Commas become dots so both decimal marks parse: "12,50" gives 12.5. Zero,
					// negative or unparseable input only shows a toast and leaves the dialog open.
					double amount = Double.parseDouble(moneyAmount.getText()
							.toString().replace(",", "."));
					if (amount > 0) {
						// store the new entry in the db
						DatabaseManager.getInstance().saveMoney(this, amount,
								year, month, day, savedNoteText);

						// close the dialog and update the final amount
						removeDialog(DIALOG_MONEY);

						// The dialog was removed above rather than dismissed, so the next entry
						// rebuilds it with a fresh title, date label and note icon; the amount
						// text and pending note are reset too.
						updateOverallSum();
						moneyAmount.setText("");
						savedNoteText = "";
					} else {
						Toast.makeText(this, getString(R.string.amountWrong),
								Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException nfe) {
					Toast.makeText(this, getString(R.string.amountWrong),
							Toast.LENGTH_SHORT).show();
				}
			} else if (tmp == btNoteAmount) {
				// dismissDialog keeps the amount dialog's instance, so the typed amount survives
				// while the note is edited; onPrepareDialog loads the note text when the note
				// dialog shows.
				dismissDialog(DIALOG_MONEY);
				showDialog(DIALOG_NOTE);
			} else if (tmp == btNoteClear) {
				etNote.setText("");
			} else if (tmp == btNoteCancel) {
				// Cancel drops the edits and returns to the kept amount dialog; savedNoteText
				// stays as it was.
				dismissDialog(DIALOG_NOTE);
				showDialog(DIALOG_MONEY);
			} else if (tmp == btNoteSave) {
				savedNoteText = etNote.getText().toString();
				etNote.setText("");

				// The amount dialog comes back as the same instance, so its note icon is not
				// rebuilt and is switched here: noteadded for a non-empty note, addnote otherwise.
				showDialog(DIALOG_MONEY);
				dismissDialog(DIALOG_NOTE);

				if (savedNoteText.length() > 0)
					btNoteAmount.setBackgroundResource(R.drawable.noteadded);
				else
					btNoteAmount.setBackgroundResource(R.drawable.addnote);
			}
			// A second chain for the remaining buttons; a given button equals at most one field,
			// so at most one branch across both chains runs.
			if (tmp == moneyCancel) {
				// Cancel discards the dialog and the pending note, as a save does.
				removeDialog(DIALOG_MONEY);
				savedNoteText = "";
			} else if (tmp == btDateAmount) {
				// The slider dialog is never removed, so the platform builds it once with the
				// then-current date and reuses it afterwards.
				showDialog(DIALOG_DATE);
			} else if (tmp == btNewCat) {
				// The new category is taken to sit at the adapter's last position and is opened
				// straight away in the amount dialog.
				catAdapter.insertCategory(this, etNewCatName.getText()
						.toString());
				alertCategories.setAdapter(catAdapter, this);

				dlCat.dismiss();
				etNewCatName.setText("");
				openMoneyDialog(catAdapter.getCount() - 1);
			} else if (tmp == btNewCatCancel) {
				dlCat.dismiss();
				etNewCatName.setText("");
			} else if (tmp == startLogin) {
				// The typed text is compared with the stored password as a plain string; on a
				// match the session is marked logged in and the real balance replaces the mask.
				String pass = prefs.getString("password", "");
				if (pass.equals(startPassword.getText().toString())) {
					dlPassword.dismiss();
					SettingsManager.getInstance().setLoggedIn(true);
					updateOverallSum();
				} else {
					Toast.makeText(this, R.string.startInvalidPassword,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void setupPasswordDialog() {
		// Built once in onCreate and kept in a field rather than as a managed dialog, so onCreate
		// can show it directly.
		dlPassword = new Dialog(this);
		dlPassword.setContentView(R.layout.passworddialog);

		dlPassword.setTitle(getString(R.string.startPassword));

		// Keys go to onKey, which stops the back key from closing this dialog while locked.
		dlPassword.setOnKeyListener(this);

		startLogin = (Button) dlPassword.findViewById(R.id.startLogin);
		startLogin.setOnClickListener(this);

		startPassword = (EditText) dlPassword.findViewById(R.id.startPassword);
	}

	private void setupCategoryBuilder() {
		// One builder serves both direction buttons; each show() creates a new list dialog from it
		// with the adapter attached at that time.
		catAdapter = new CategoryAdapter(this);

		alertCategories = new AlertDialog.Builder(this);
		alertCategories.setTitle(getString(R.string.startChooseCategory));
		alertCategories.setAdapter(catAdapter, this);
	}

	private void setupNewCat() {
		dlCat = new Dialog(this);
		// Dialog for naming a new category; its two buttons are handled in onClick(View).
		dlCat.setContentView(R.layout.category);

		etNewCatName = (EditText) dlCat.findViewById(R.id.etNewCatName);

		btNewCatCancel = (Button) dlCat.findViewById(R.id.btNewCatCancel);
		btNewCatCancel.setOnClickListener(this);

		btNewCat = (Button) dlCat.findViewById(R.id.btNewCat);
		btNewCat.setOnClickListener(this);

		dlCat.setTitle(getString(R.string.startCategory));
	}

	private void setupNoteBuilder() {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Position 0 of the category list opens the new-category dialog; any other position opens
		// the amount dialog for that category.
		if (which == 0) {
			dlCat.show();
		} else {
			// show amount dialog here
			openMoneyDialog(which);
		}
	}

	/** Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids come from the MENU_ constants below; the backup, restore and more-apps items
		// get no icon.
		super.onCreateOptionsMenu(menu);
		MenuItem cats = menu.add(0, MENU_CATEGORIES, 0,
				R.string.menuCategories);
		MenuItem all = menu.add(0, MENU_OPTIONS, 0, R.string.menuOptions);
		MenuItem report = menu.add(0, MENU_REPORT, 0, R.string.menuReport);
		MenuItem mail = menu.add(0, MENU_INVIATION, 0, R.string.menuInvite);
		MenuItem about = menu.add(0, MENU_ABOUT, 0, R.string.menuAbout);
		menu.add(0, MENU_BACKUP, 0, R.string.menu_backup);
		menu.add(0, MENU_RESTORE, 0, R.string.menu_restore);
		MenuItem expo = menu.add(0, MENU_EXPORT, 0, R.string.menuExportCSV);
		MenuItem moreApps = menu.add(0, MENU_OTHER_APPS, 0,
				R.string.menuMore);
		MenuItem quit = menu.add(0, MENU_QUIT, 0, R.string.menuQuit);

		all.setIcon(android.R.drawable.ic_menu_manage);
		about.setIcon(android.R.drawable.ic_menu_info_details);
		quit.setIcon(android.R.drawable.ic_menu_revert);

		cats.setIcon(android.R.drawable.ic_menu_agenda);

		mail.setIcon(android.R.drawable.ic_menu_send);

		expo.setIcon(android.R.drawable.ic_menu_set_as);
		report.setIcon(android.R.drawable.ic_menu_sort_by_size);

		return true;
	}

	/**
	 * Reacts to the user selecting options from the menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each sub-screen is started for a result, so onActivityResult refreshes categories and
		// balance on return; the method always returns true.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_OPTIONS:
			Intent i = new Intent(this, OptionsActivity.class);
			startActivityForResult(i, 1);
			break;

		case MENU_ABOUT:
			Intent x = new Intent(this, AboutActivity.class);
			startActivityForResult(x, 1);
			break;

		case MENU_INVIATION:
			String subject = getString(R.string.tellSubject);

			// The body joins localized lines with a store search link and a web address.
			String body = getString(R.string.tellLine1) + "\n\n"
					+ getString(R.string.tellLine2) + "\n"
					+ getString(R.string.tellLine3)
					+ "\n\nmarket://search?q=pname:com.symedex.android\n\n"
					+ getString(R.string.tellLine4)
					+ " http://exampleapps.example";

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			emailIntent
					.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			// Sent as a plain-text ACTION_SEND in a new task.
			startActivity(emailIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;

		case MENU_QUIT:
			// Ends the whole process at once, not only this screen.
			System.exit(0);
			break;

		case MENU_CATEGORIES:
			Intent y = new Intent(this, CategoryActivity.class);
			startActivityForResult(y, 1);
			break;

		case MENU_EXPORT:

			exportToCSV();

			break;

		case MENU_REPORT:
			startReports();
			break;
		case MENU_BACKUP: {
			// DatabaseAssistant works on the database from DatabaseManager; exportData reports
			// success as a boolean, shown as a toast.
			DatabaseAssistant dbAssistant = new DatabaseAssistant(this,
					DatabaseManager.getInstance().getDbObject(this));
			boolean ok = dbAssistant.exportData(1);
			if (ok) {
				Toast.makeText(this, getString(R.string.start_backup_successfull), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.start_backup_failed), Toast.LENGTH_SHORT).show();
			}

		}
			break;
		case MENU_RESTORE:
			showRestoreDialog();
			break;

		case MENU_MYMONEY_FREE:
			// With no app for market: URIs, startActivity throws ActivityNotFoundException, which
			// only shows a toast.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://search?q=pname:com.moneymanagerpro.android"));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, getString(R.string.market_error),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case MENU_OTHER_APPS:
			try {
				 Intent intent = new Intent(Intent.ACTION_VIEW);
				 intent.setData(Uri.parse("market://search?q=pub:\"Example Apps\""));
				 startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.market_error, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}

		return true;
	}

	/**
	 * Shared by the report menu item and the report button handler at the end of the class.
	 */
	public void startReports() {
		Intent result = new Intent(StartActivity.this, ChartActivity.class);
		startActivityForResult(result, 1);
	}

	private void openMoneyDialog(int which) {
		// Stores the position, a fallback title and the category id, all of which onCreateDialog
		// reads when it builds the amount dialog.
		choosedCatNumber = which;
		dialogTitle = catAdapter.getItem(which).getName() + " - "
				+ getString(R.string.startMuch);
		MoneyManager.getInstance().setCategory(catAdapter.getItem(which).getId());
		showDialog(DIALOG_MONEY);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean bReturn = false;
		// Only the back key is handled: while locked it is consumed so the password dialog stays,
		// once logged in it ends the process; other keys pass through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!SettingsManager.getInstance().isLoggedIn()) {
				bReturn = true;
			} else {
				System.exit(0);
			}
		}
		return bReturn;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {

		// The note dialog is reused between shows, so its text is reloaded from savedNoteText each
		// time.
		case DIALOG_NOTE:
			etNote.setText(savedNoteText);
			break;
		case DIALOG_RESTORE: {
			final DatabaseAssistant dbAssistant = new DatabaseAssistant(this,
			DatabaseManager.getInstance().getDbObject(this));
			String[] backups = dbAssistant.getAvailibleBackups();
			if (backups == null || backups.length == 0) {
			AlertDialog dialog2 = new AlertDialog.Builder(this).setTitle(
			getString(R.string.start_select_backup)).setMessage(
			getString(R.string.start_no_backup)).setNeutralButton("OK", null)
				.create();
				}

				final Toast oktoast = Toast.makeText(this,
				getString(R.string.start_restore_successfull), Toast.LENGTH_SHORT);
				final Toast failtoast = Toast.makeText(this,
				getString(R.string.start_restore_failed), Toast.LENGTH_SHORT);
				AlertDialog restoreDialog = new AlertDialog.Builder(this).setTitle(
				getString(R.string.start_select_backup)).setItems(backups,
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
				boolean ok = dbAssistant.importData(item, 1);
				if (ok) {
				oktoast.show();
				catAdapter.reset();
				alertCategories.setAdapter(catAdapter, this);

				// update the sum
				updateOverallSum();
				} else
				failtoast.show();
				}
				}).create();
				} 
				break;
		}
	}

	/**
	 * Lists the available backups; with none, null or empty, an information dialog shows instead.
	 * Picking a backup imports it by its list index and refreshes the balance on success.
	 */
	private void showRestoreDialog() {
		final DatabaseAssistant dbAssistant = new DatabaseAssistant(this,
				DatabaseManager.getInstance().getDbObject(this));
		String[] backups = dbAssistant.getAvailibleBackups();
		if (backups == null || backups.length == 0) {
			AlertDialog dialog2 = new AlertDialog.Builder(this).setTitle(
					getString(R.string.start_select_backup)).setMessage(
					getString(R.string.start_no_backup)).setNeutralButton("OK",
					null).create();
			dialog2.show();
			return;
		}
		final Toast oktoast = Toast.makeText(this,
				getString(R.string.start_restore_successfull),
				Toast.LENGTH_SHORT);
		final Toast failtoast = Toast.makeText(this,
				getString(R.string.start_restore_failed), Toast.LENGTH_SHORT);
		AlertDialog restoreDialog = new AlertDialog.Builder(this).setTitle(
				getString(R.string.start_select_backup)).setItems(backups,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						boolean ok = dbAssistant.importData(item, 1);
						if (ok) {
							oktoast.show();
							updateOverallSum();
						} else
							failtoast.show();
					}
				}).show();
	}

	/**
	 * Called on the first showDialog for an id and again after removeDialog; DIALOG_MONEY is
	 * removed on both save and cancel, so each new entry gets a freshly built amount dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case DIALOG_DATE:
			// Initialize a new Calendar instance for default values
			Calendar c = Calendar.getInstance();

			// Create the date slider dialog with the current context, our
			// listener and the current date as default.
			DateSlider d = new DefaultDateSlider(this, dateListener, c);
			dialog = d;
			break;
		case DIALOG_MONEY:

			// Its buttons are stored in fields so onClick(View) can recognize them by identity.
			dlMoney = new Dialog(this);
			dlMoney.setContentView(R.layout.amount);

			moneyOK = (Button) dlMoney.findViewById(R.id.btSaveAmount);
			moneyOK.setOnClickListener(this);

			moneyCancel = (Button) dlMoney.findViewById(R.id.btCancelAmount);
			moneyCancel.setOnClickListener(this);

			btNoteAmount = (Button) dlMoney.findViewById(R.id.btNoteAmount);
			btNoteAmount.setOnClickListener(this);

			btDateAmount = (Button) dlMoney.findViewById(R.id.btDateAmount);
			btDateAmount.setOnClickListener(this);

			etDateAmount = (TextView) dlMoney.findViewById(R.id.etDateAmount);
			moneyAmount = (EditText) dlMoney.findViewById(R.id.etAmount);
			
			// Shows the entry date held in the fields, which may come from saved state or the
			// slider.
			etDateAmount.setText(MyDateFormatter.getFormattedDate(year, month,
					day));

			if (savedNoteText.length() > 0)
				btNoteAmount.setBackgroundResource(R.drawable.noteadded);
			else
				btNoteAmount.setBackgroundResource(R.drawable.addnote);

			// A category id above 0 takes the title from the adapter item at choosedCatNumber;
			// otherwise the title built in openMoneyDialog is used.
			if (MoneyManager.getInstance().getCategory() > 0)
				dlMoney.setTitle(catAdapter.getItem(choosedCatNumber).getName()
						+ " - " + getString(R.string.startMuch));
			else
				dlMoney.setTitle(dialogTitle);

			dialog = dlMoney;
			break;
		case DIALOG_NOTE:

			// Note dialog widgets, likewise kept in fields for the identity checks in
			// onClick(View).
			dlNote = new Dialog(this);
			dlNote.setContentView(R.layout.addnote);

			dlNote.setTitle(getString(R.string.noteTitle));

			etNote = (EditText) dlNote.findViewById(R.id.etNote);

			btNoteClear = (Button) dlNote.findViewById(R.id.btNoteClear);
			btNoteClear.setOnClickListener(this);

			btNoteSave = (Button) dlNote.findViewById(R.id.btNoteSave);
			btNoteSave.setOnClickListener(this);

			btNoteCancel = (Button) dlNote.findViewById(R.id.btNoteCancel);
			btNoteCancel.setOnClickListener(this);

			etNote.setText(savedNoteText);

			dialog = dlNote;
			break;
		case DIALOG_PRO_VERSION:
			dialog = UpdateToPro.getUpdateDialog(this);
			break;
		case DIALOG_WELCOME:
			// Welcome dialog shown from the first-start branch of onCreate; its button only closes
			// it.
			dialog = new AlertDialog.Builder(StartActivity.this).setTitle(
					getString(R.string.app_name)).setMessage(
					getString(R.string.welcomeMessage)).setPositiveButton(
					"Start", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			break;
		}

		// Null for any id not handled above.
		return dialog;
	}

	/**
	 * Sets the entry date from the Calendar taken in onCreate, turning the month 1-based.
	 */
	private void setupDates() {
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);
	}

	private void exportToCSV() {
		// Writes every entry to mm.csv in the external storage root, replacing any earlier file;
		// if the root is not writable, only a toast is shown.
		List<OverViewItem> all = DatabaseManager.getInstance().getAllEntries(
				this, "");
		FileOutputStream fos = null;
		boolean isFileOpened = false;
		OutputStreamWriter wr = null;
		boolean isBufferOpened = false;
		File root = Environment.getExternalStorageDirectory();
		if (root.canWrite()) {
			try {
				File gpxfile = new File(root, "mm.csv");

				FileWriter wri = new FileWriter(gpxfile);
				wr = wri;
				isBufferOpened = true;
				BufferedWriter out = new BufferedWriter(wri);

				double sum = 0;
				String entry;
				for (int i = 0; i < all.size(); i++) {
					OverViewItem item = all.get(i);

					// Each row reads id;date;category;signed amount;currency sign;note; with a
					// trailing separator, so an outgoing 4.5 is written as -4.5.
					entry = "";

					entry += item.getId() + ";";

					entry += MyDateFormatter.getFormattedDate(item.getYear(),
							item.getMonth(), item.getDay())
							+ ";";
					entry += item.getCatText() + ";";
					// Anything not INCOMING is written with a minus sign.
					if (item.getInout() == MoneyManager.INCOMING) {
						entry += "+";
						sum += item.getAmount();
					} else {
						entry += "-";
						sum -= item.getAmount();
					}

					entry += item.getAmount() + ";";
					entry += MoneyManager.getInstance().getSign() + ";";
					entry += item.getNote() + ";";
					entry += "\n";


					out.write(entry);
				}

				// Closing the buffered writer flushes the rows; the success toast follows only if
				// no exception occurred.
				out.close();

				Toast.makeText(this, getString(R.string.exportFinished),
						Toast.LENGTH_LONG).show();

			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				Toast.makeText(this, getString(R.string.exportFailed), Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.exportFailed), Toast.LENGTH_LONG).show();
			} finally {
				if (isBufferOpened) {
					try {
						wr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (isFileOpened) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Toast.makeText(this, getString(R.string.sdCardNotReady),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Save the state of the dialogs
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Entry data is saved only while the amount or note dialog is open; otherwise
		// changed=false tells onCreate to start fresh.
		Boolean isMoneyShowing = dlMoney != null && dlMoney.isShowing();
		Boolean isNoteShowing = dlNote != null && dlNote.isShowing();
		if (isMoneyShowing || isNoteShowing) {

			outState.putBoolean("changed", true);
			outState.putString("note", savedNoteText);
			outState.putInt("catNumber", choosedCatNumber);
			outState.putInt("year", year);
			outState.putInt("month", month);
			outState.putInt("day", day);
			outState.putInt("cat", MoneyManager.getInstance().getCategory());

		} else {
			outState.putBoolean("changed", false);
		}
	}

	private void updateOverallSum() {
		// Reads the balance from the database each time instead of using the value set on
		// MoneyManager in onCreate.
		tvMoney
				.setText(DatabaseManager.getInstance().getOverallSum(this)
						+ " " + MoneyManager.getInstance().getSign());
	}

	/**
	 * Dialog ids and menu ids are separate numbering spaces, so DIALOG_WELCOME and MENU_ABOUT can
	 * both be 2; within each space the values must differ.
	 */
	private static final int DIALOG_WELCOME = 2;
	private static final int DIALOG_RESTORE = 3;
	private static final int MENU_CATEGORIES = 4;
	private static final int MENU_QUIT = 3;
	private static final int MENU_ABOUT = 2;
	private static final int MENU_OPTIONS = 1;
	private static final int MENU_INVIATION = 5;
	private static final int MENU_EXPORT = 6;
	private static final int MENU_REPORT = 7;
	private static final int MENU_MYMONEY_FREE = 10;
	private static final int MENU_BACKUP = 8;
	private static final int MENU_RESTORE = 9;

	private static final int MENU_OTHER_APPS = 20;

	/**
	 * Opens a fixed web page through ACTION_VIEW; any failure to start it is silently ignored.
	 */
	public void onFacebookClick(View v){
		try {
			String url = "http://www.facebook.com/pages/ExampleApps/100000000000";
			 Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			 startActivity(myIntent);
			} catch (Exception e) {
				
			}
	}
	
	/**
	 * Same as the handler above, for another fixed web page.
	 */
	public void onTwitterClick(View v){
		try {
			String url = "http://www.twitter.com/exampleapps";
			 Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			 startActivity(myIntent);
			} catch (Exception e) {
				
			}
	}
	
	/**
	 * Button handler that opens the reports screen, like the report menu item.
	 */
	public void onReportClick(View v){
		startReports();
	}
}
