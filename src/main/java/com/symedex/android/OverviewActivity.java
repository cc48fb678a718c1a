/*
 * List screen for money entries with a sum line. It loads all entries into an OverViewAdapter and
 * shows DatabaseManager's current sum with the currency sign. The menu switches between all
 * entries, the current month, or a filter dialog. The filter dialog gathers a category, a
 * both/in/out choice and a from/to date range in fields, which are passed to getFilterItems on OK.
 * Tapping an entry stores its id under choosedItem and opens OverViewEditActivity for a result; a
 * result of 1 or RESULT_OK reloads the list and the sum.
 */
package com.symedex.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.symedex.adapters.CategoryFilterAdapter;
import com.symedex.adapters.OverViewAdapter;
import com.symedex.classes.AdManager;
import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;
import com.symedex.classes.MyDateFormatter;
import com.symedex.classes.SettingsManager;
import com.symedex.entities.Category;
import com.symedex.entities.OverViewItem;

import java.util.Calendar;
import java.util.List;

public class OverviewActivity extends ListActivity implements View.OnClickListener
{
	OverViewAdapter adapter;
	private CategoryFilterAdapter cAdapter;
	
	List<OverViewItem> list;
	
	private Calendar calendar;
	
	private TextView textFrom;
	private TextView textTo;
	
	private Button btOk;
	private Button btCancel;
	private Button btFrom;
	private Button btTo;
	
	private RadioButton btBoth;
	private RadioButton btIn;
	private RadioButton btOut;
	
	private Spinner catSpinner;
	private TextView overViewSum;
	
	private Dialog dlFilter;
		
	/**
	 * Filter range with 1-based months (1 to 12); the date pickers' 0-based months are shifted by
	 * one when a date is set.
	 */
	private int fromYear;
	private int fromMonth;
	private int fromDay;
	private int toYear;
	private int toMonth;
	private int toDay;
	/**
	 * Filter direction sent to getFilterItems: 0 both, 1 in, 2 out. It starts at 0 until a radio
	 * button is tapped.
	 */
	private int checkedChoose;
		
	private static final int DATE_FROM_ID = 1;
	private static final int DATE_TO_ID = 2;
	
	private static final int ALL = Menu.FIRST;
	private static final int MONTH = Menu.FIRST + 1;	
	/**
	 * Menu ids only need to differ from each other; FILTER is Menu.FIRST + 5.
	 */
	private static final int FILTER = Menu.FIRST + 5;	
	
	private LinearLayout linearOverview;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.overview);
		AdManager.getInstance().doAd(this);
		
		linearOverview = (LinearLayout) findViewById(R.id.linearOverview);
		linearOverview.setBackgroundResource(SettingsManager.getInstance().giveBackground());
		
		overViewSum = (TextView) findViewById(R.id.overViewSum);
		// The sum text is drawn 4 units smaller than the configured font size.
		overViewSum.setTextSize(MoneyManager.getInstance().getFontSize()-4);
		
		// An empty condition requests every entry; the month menu passes a column condition string
		// instead.
		list = DatabaseManager.getInstance().getAllEntries(this, "");
		adapter = new OverViewAdapter(this, list);
		setListAdapter(adapter);

		// cAdapter must exist before setupFilterManager attaches it to catSpinner, and calendar
		// must exist before initDates reads it.
		cAdapter = new CategoryFilterAdapter(this);
		// In this class the sum text is refreshed right after each query that changes the list.
		overViewSum.setText(DatabaseManager.getInstance().getActMoneySum() + " " + MoneyManager.getInstance().getSign());
		
		setupFilterManager();
		
		calendar = Calendar.getInstance();
		initDates();
	}
	
	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id)
	{
		SharedPreferences prefs = getSharedPreferences(MoneyManager.MONEYPREFS, 0);	
		SharedPreferences.Editor editor = prefs.edit();
		// The edit screen reads this id back from the same preferences, so it is committed before
		// that screen starts.
		editor.putInt("choosedItem", adapter.getItem(position).getId());
		editor.commit();		
			
		Intent i = new Intent(this, OverViewEditActivity.class);
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(i, 1);
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		MenuItem all = menu.add(0, ALL, 0, R.string.menuAll);		
		MenuItem filter = menu.add(0, FILTER, 0, R.string.menuFilter);		
		MenuItem mont = menu.add(0, MONTH, 0, R.string.menuMonth);
		
		all.setIcon(android.R.drawable.ic_menu_today);
		filter.setIcon(android.R.drawable.ic_menu_search);
		mont.setIcon(R.drawable.menu31);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);

		switch (item.getItemId())
		{
		case ALL:
			adapter.reset();
			setListAdapter(adapter);
			break;
				
		case MONTH:
			// Calendar.MONTH is 0-based, hence +1: month index 2 yields "created_month = 3 AND
			// created_year = " followed by the year. The calendar is read once in onCreate, so
			// this is the month when the screen opened.
			adapter.updateItems(DatabaseManager.getInstance().getAllEntries(this, "created_month = " + ((calendar.get(Calendar.MONTH) + 1)) + " AND created_year = " + calendar.get(Calendar.YEAR)));
			setListAdapter(adapter);
			break;
			
		case FILTER:			
			dlFilter.show();
			break;
		}
		// Runs for every menu item, including FILTER, where the list only changes later when the
		// dialog's OK is pressed.
		overViewSum.setText(DatabaseManager.getInstance().getActMoneySum() + " " + MoneyManager.getInstance().getSign());
		return true;
	}
	
	private void setupFilterManager()
	{	
		dlFilter = new Dialog(this);
		dlFilter.setContentView(R.layout.filter);
		dlFilter.setTitle(getString(R.string.overviewFilterTitle));
		
		textFrom = (TextView) dlFilter.findViewById(R.id.textFrom);
		textTo = (TextView) dlFilter.findViewById(R.id.textTo);
		
		btOk = (Button) dlFilter.findViewById(R.id.btFilterOK);
		btCancel = (Button) dlFilter.findViewById(R.id.btFilterCancel);
		btFrom = (Button) dlFilter.findViewById(R.id.btDateFrom);
		btTo = (Button) dlFilter.findViewById(R.id.btDateTo);
		
		btBoth = (RadioButton) dlFilter.findViewById(R.id.optionBoth);
		btIn = (RadioButton) dlFilter.findViewById(R.id.optionIn);
		btOut = (RadioButton) dlFilter.findViewById(R.id.optionOut);
		
		catSpinner = (Spinner) dlFilter.findViewById(R.id.catFilterSpinner);
		
		btOk.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		btFrom.setOnClickListener(this);
		btTo.setOnClickListener(this);
		
		btBoth.setOnClickListener(chooseListener);
		btIn.setOnClickListener(chooseListener);
		btOut.setOnClickListener(chooseListener);
		
		catSpinner.setAdapter(cAdapter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1)
		{
			// The edit screen returns 1 after update or delete and 0 on cancel; RESULT_OK (-1) is
			// accepted as well.
			if ((resultCode == RESULT_OK) || (resultCode == 1))
			{
				adapter.reset();
				setListAdapter(adapter);
				overViewSum.setText(DatabaseManager.getInstance().getActMoneySum() + " " + MoneyManager.getInstance().getSign());
			}
		}
	}
	
	public void onClick(View v)
	{
		if (v instanceof Button)
		{
			Button tmp = (Button) v;
			if (tmp == btOk)
			{
				doFiltering();
				dlFilter.dismiss();
			} else
			if (tmp == btCancel)
			{
				dlFilter.dismiss();
			} else
			if (tmp == btFrom)
			{
				showDialog(DATE_FROM_ID);
			} else
			if (tmp == btTo)
			{
				showDialog(DATE_TO_ID);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		DatePickerDialog dialog = null;
		switch (id)
		{
			case DATE_FROM_ID:
				// The from picker opens on day 1 of the calendar's month; Calendar.MONTH is passed
				// unchanged because the dialog also counts months from 0. Managed dialogs are
				// built once, so later calls reuse this dialog instead of building a new one.
				dialog = new DatePickerDialog(this, dateFromListener, calendar.get(Calendar.YEAR), 
						calendar.get(Calendar.MONTH), 1);
				break;
				
			case DATE_TO_ID:
				dialog = new DatePickerDialog(this, dateToListener, calendar.get(Calendar.YEAR), 
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				break;
		}
		return dialog;
	}
	
	private void updateDisplayFrom()
	{
		textFrom.setText(MyDateFormatter.getFormattedDate(fromYear, fromMonth, fromDay));
	}
	
	private void updateDisplayTo()
	{
		textTo.setText(MyDateFormatter.getFormattedDate(toYear, toMonth, toDay));
	}
	
	private void doFiltering()
	{	
		// The category is the cAdapter item at the spinner's current position.
		Category cat = cAdapter.getItem(catSpinner.getSelectedItemPosition());
	
		adapter.updateItems(DatabaseManager.getInstance().getFilterItems(this, cat, checkedChoose, 
				fromYear, fromMonth, fromDay, 
				toYear, toMonth, toDay));
		overViewSum.setText(DatabaseManager.getInstance().getActMoneySum() + " " + MoneyManager.getInstance().getSign());
		
		setListAdapter(adapter);
	}
	
	private void initDates()
	{
		// Default range runs from the first of the current month to today, matching the date
		// pickers' starting values.
		fromDay = 1;
		fromMonth = calendar.get(Calendar.MONTH) + 1;
		fromYear = calendar.get(Calendar.YEAR);
		
		toDay = calendar.get(Calendar.DAY_OF_MONTH);
		toMonth = calendar.get(Calendar.MONTH) + 1;
		toYear = calendar.get(Calendar.YEAR);		
		
		updateDisplayFrom();
		updateDisplayTo();
	}	
	
	private DatePickerDialog.OnDateSetListener dateFromListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			fromYear = year;
			// +1 turns the picker's 0-based month into the 1 to 12 range kept in these fields.
			fromMonth = monthOfYear + 1;
			fromDay = dayOfMonth;
			updateDisplayFrom();
		}
	};
	
	private DatePickerDialog.OnDateSetListener dateToListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			toYear = year;
			toMonth = monthOfYear + 1;
			toDay = dayOfMonth;
			updateDisplayTo();
		}
	};	
	
	View.OnClickListener chooseListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The cast holds because this listener is only registered on the three radio buttons.
			RadioButton rb = (RadioButton) v;
			if (rb == btBoth)
			{
				checkedChoose = 0;
			} else
			if (rb == btIn)
			{
				checkedChoose = 1;
			} else
			if (rb == btOut)
			{
				checkedChoose = 2;
			}
		}
	};	
}
