/*
 * Shows one of four chart types over entries loaded from the database. onCreate registers the
 * chart containers and then either opens the chart chooser or rebuilds the chart from saved data.
 * Choosing a chart or a menu filter calls setCurrentData, which shows a progress dialog and
 * queries DatabaseManager on a background thread into currentData. It then messages
 * loadFinishHandler, which builds the chart from currentContainer and currentData on the main
 * thread and closes the progress dialog. Menu visibility follows the ids listed by the current
 * container.
 */
package com.symedex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroza.android.Chart;
import com.zenroza.android.ChartView;
import com.symedex.classes.DatabaseManager;
import com.symedex.classes.UpdateToPro;
import com.symedex.controller.chart.CashflowChart;
import com.symedex.controller.chart.CategoriesOverviewChart;
import com.symedex.controller.chart.ChartContainer;
import com.symedex.controller.chart.CompareCategoriesChart;
import com.symedex.controller.chart.InOutChart;
import com.symedex.entities.Category;
import com.symedex.entities.OverViewItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class ChartActivity extends Activity{
	public static final int DIALOG_CHOOSE_CHART = 1;
	public static final int DIALOG_HELP = 2;

	public final static int MENU_ALL = 10000;
	public final static int MENU_MONTH = 20000;
	/**
	 * Group ids for the category and mode submenu entries. onOptionsItemSelected checks these
	 * groups before it looks at any item id.
	 */
	public final static int SUBMENU_CATEGORY = 5;
	public final static int MENU_CAT_FILTER = 6;
	public final static int SUBMENU_MODE = 7;
	public final static int MENU_CHANGECHART = 30000;
	public final static int MENU_HELP = 40000;
	public final static int MENU_MODE = 50000;
	private ProgressDialog loadScreen;

	/**
	 * Registration order decides each container's index in the chooser and the value kept in
	 * currentContainerItem.
	 */
	private List<ChartContainer> container = new ArrayList<ChartContainer>();

	private ChartContainer currentContainer;
	/**
	 * Saved in onSaveInstanceState so onCreate can pick the same container again after a restart.
	 */
	private int currentContainerItem;
	/**
	 * Written by the loader thread in setCurrentData and read on the main thread in
	 * loadFinishHandler and onSaveInstanceState.
	 */
	private List<OverViewItem> currentData;
	private AlertDialog alert;
	private GestureDetector gestureScanner;
	private int currentAccountID;


	private TextView accountName;
	private TextView chartName;
	private TextView noChart;
	private ImageView noChartImage;

	private ChartView cView;

	private MenuItem changeChart;
	private TextView chartDescription;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);

		accountName = (TextView) findViewById(R.id.chartAccountName);
		chartName = (TextView) findViewById(R.id.chartName);
		noChart = (TextView) findViewById(R.id.noChart);
		noChartImage = (ImageView) findViewById(R.id.noChartImage);
		cView = (ChartView) findViewById(R.id.chartView);
		
		registerChart( new InOutChart(this));
		registerChart( new CashflowChart(this));
		registerChart( new CategoriesOverviewChart(this));
		registerChart( new CompareCategoriesChart(this));
		
		
		// A fresh start, or a restart before any data was loaded, has no data to redraw, so the
		// user is asked to choose a chart.
		if(savedInstanceState == null){
			showDialog(DIALOG_CHOOSE_CHART);
		}else{
			
			currentData =savedInstanceState.getParcelableArrayList("data");
			if(currentData == null){
				showDialog(DIALOG_CHOOSE_CHART);
			}else{
				// This index stays valid because the same four containers are registered in the
				// same order on every onCreate.
				int item = savedInstanceState.getInt("chartItem");
				noChart.setVisibility(View.GONE);
				noChartImage.setVisibility(View.GONE);
				currentContainerItem = item;
				currentContainer = container.get(item);
				Chart c = currentContainer.createChart(currentData);
				cView.setChart(c);

				updateTextFields();
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("chartItem", currentContainerItem);
		if(currentData != null){
			// putParcelableArrayList needs an ArrayList, so currentData is copied into one.
			outState.putParcelableArrayList("data", new ArrayList<OverViewItem>(currentData));
		}
		
		
		super.onSaveInstanceState(outState);
	}

	public void registerChart(ChartContainer cc){
		container.add(cc);

	}


	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case DIALOG_CHOOSE_CHART:
			// Labels are filled in container order, so the position the listener receives maps
			// directly to container.get(item).
			String[] types = new String[container.size()];
			Iterator<ChartContainer> itr = container.iterator();
			int i = 0;
			while(itr.hasNext()){
				types[i] = itr.next().getName();
				i ++;
			}


			AlertDialog.Builder chart_account = new AlertDialog.Builder(this)
			.setTitle(R.string.chart_choose)				
			.setItems(types, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {
					noChart.setVisibility(View.GONE);
					noChartImage.setVisibility(View.GONE);
					// the second and third chart are only offered in the pro version
					if(item == 1 || item == 2){
						// Reopening the chooser keeps it available under the upgrade dialog, so
						// the user can pick another chart. The list closes itself once this
						// listener returns, so both are shown after that.
						noChart.post(new Runnable() {
							public void run() {
								showDialog(DIALOG_CHOOSE_CHART);
								showProVersionDialog();
							}
						});
					}else{
						currentContainerItem = item;
						currentContainer = container.get(item);
						// Loads the data id the container names as its default, for example
						// MENU_ALL or MENU_MONTH, through the same path the menu uses.
						setCurrentData(currentContainer.getDefaultDataMenuId(), null);
					}

				}

			});
			alert = chart_account.create();
			dialog = alert;
			break;
		case DIALOG_HELP:
			View chart_description = LayoutInflater.from(this).inflate(R.layout.dialog_chart_description, null);
			chartDescription = (TextView) chart_description.findViewById(R.id.chartDescription);
			dialog = new AlertDialog.Builder(this).setIcon(
					android.R.drawable.ic_menu_help).setView(
					chart_description).setTitle(getString(R.string.word_help))
					.setPositiveButton(
							getString(R.string.ok),
							null).create();
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_HELP:
			// Reads currentContainer, so the help dialog needs a chart to have been chosen.
			dialog.setTitle(currentContainer.getName());
			chartDescription.setText(currentContainer.getChartDescription());
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		changeChart = menu.add(0, MENU_CHANGECHART, 0, R.string.menu_change_chart);
		MenuItem all = menu.add(0, MENU_ALL, 0,R.string.menuAll);
		MenuItem mont = menu.add(0,MENU_MONTH,0,R.string.menuMonth);
		MenuItem help = menu.add(0,MENU_HELP, 0, R.string.word_help);
		SubMenu mode = menu.addSubMenu(0, MENU_MODE, 0, getString(R.string.word_mode));
		mode.add(SUBMENU_MODE,1, 0,getString(R.string.menuOnlyIn));
		mode.add(SUBMENU_MODE,2,0,getString(R.string.menuOnlyOut));
		mode.add(SUBMENU_MODE,0,0,getString(R.string.menuAll));
		SubMenu cat_filter = menu.addSubMenu(0,MENU_CAT_FILTER,0,getString(R.string.menuCategories));
		
		changeChart.setIcon(android.R.drawable.ic_menu_view);
		all.setIcon(android.R.drawable.ic_menu_today);
		cat_filter.setIcon(android.R.drawable.ic_menu_search);
		mont.setIcon(R.drawable.menu31);
		help.setIcon(android.R.drawable.ic_menu_help);
		mode.setIcon(android.R.drawable.ic_menu_share);
		
		// Adds one submenu entry per category, with the category id as item id. setCurrentData
		// turns that id into the filter "cat = <id>".
		List<Category> tmp_list =DatabaseManager.getInstance().getAllCategories(this,true);
		Iterator<Category> it =tmp_list.iterator();
		Category tmp;
		while (it.hasNext()) {
			tmp = it.next();
			cat_filter.add(SUBMENU_CATEGORY,tmp.getId(),0,tmp.getName());
		}
		
		all.setAlphabeticShortcut('a');
		mont.setAlphabeticShortcut('m');
		changeChart.setAlphabeticShortcut('c');
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Hides every item, then shows only the ids the current container lists. Before any chart
		// is chosen, only the change-chart item is visible. findItem must find each listed id, so
		// containers may list only ids added in onCreateOptionsMenu.
		for(int i =0; i < menu.size(); i++){
			menu.getItem(i).setVisible(false);
		}
		if(this.currentContainer == null){
			changeChart.setVisible(true);
		}else{
			int[] items = currentContainer.getMenuItems();
			for(int i =0; i < items.length; i++){
				menu.findItem(items[i]).setVisible(true);
			}
		}

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if(item.getGroupId() == SUBMENU_CATEGORY){
			setCurrentData(SUBMENU_CATEGORY, item);
		}else if(item.getGroupId() == SUBMENU_MODE){
			setCurrentData(SUBMENU_MODE, item);
		}else if (item.getItemId() == MENU_CHANGECHART){
			showDialog(DIALOG_CHOOSE_CHART);
		}else if(item.getItemId() == MENU_HELP){
			showDialog(DIALOG_HELP);
		}else{
			// Any other id, such as MENU_ALL or MENU_MONTH, becomes the switch key in
			// setCurrentData.
			setCurrentData(item.getItemId(),null);
		}


		return true;
	}
	
	/**
	 * The query runs on a new thread to keep it off the UI thread. loadFinishHandler is created
	 * with the activity on the main thread, so its messages are handled there, where views may be
	 * changed.
	 */
	private void setCurrentData(final int menu_item_id, final MenuItem submenue_item){
		
		showLoadScreen();
		final ChartActivity activity = this;
		new Thread(){
			public void run() {
				
				switch (menu_item_id) {
				case SUBMENU_CATEGORY: 
					if(submenue_item != null){
						// For example, tapping the category with id 4 gives the filter "cat = 4".
						currentData = DatabaseManager.getInstance().getAllEntries(activity,"cat = "+submenue_item.getItemId());
					}else{
						return;
					}
					
					break;
				case SUBMENU_MODE:
					// Mode entry 0 loads everything. Entries 1 and 2, labelled in-only and
					// out-only, filter on inout, for example " inout = 2".
					if(submenue_item.getItemId() == 0){
						currentData = DatabaseManager.getInstance().getAllEntries(activity,"");
					}else{
						currentData = DatabaseManager.getInstance().getAllEntries(activity, " inout = " + submenue_item.getItemId());
					}
					
					break;
				case MENU_ALL:
					currentData = DatabaseManager.getInstance().getAllEntries(activity,"");
					
					break;
				case MENU_MONTH:
					Calendar cal = Calendar.getInstance();
					// Calendar.MONTH counts from 0, so 1 is added. The range runs from day 1 to
					// the month's actual last day, for example 1 to 30 in a 30-day month.
					currentData = DatabaseManager.getInstance().getFilterItems(activity, null, 0, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 1, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
					break;
				default:
					break;
				}
				loadFinishHandler.sendEmptyMessage(0);
			}
		}.start();
	}
	

	private void updateTextFields(){
		chartName.setText(currentContainer.getName());
		
	}

	/**
	 * Exceptions from building the chart are logged and caught, so the progress dialog still
	 * closes instead of blocking the screen.
	 */
	private Handler loadFinishHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				Chart c = currentContainer.createChart(currentData);
				cView.setChart(c);
				cView.invalidate();
				updateTextFields();
				if(loadScreen.isShowing()){
					loadScreen.dismiss();
				}
			}catch (Exception e) {
				Log.e("chartactivity handler", " "+e.getMessage());
				loadScreen.dismiss();
			}
		}
	};

	/**
	 * Selects the container at the given index and loads its default data, the same step the
	 * chooser performs.
	 */
	public void doProgressDialog(int currentContainerItem) {

		currentContainer = container.get(currentContainerItem);
		setCurrentData(currentContainer.getDefaultDataMenuId(), null);
	}

	public void showLoadScreen(){
		// Creates a new indeterminate, non-cancelable progress dialog when none exists or the
		// previous one has been closed, and reuses one that is still showing.
		if(loadScreen != null){
			if(!loadScreen.isShowing()){
				loadScreen = ProgressDialog.show(this, getString(R.string.word_loading), getString(R.string.dialog_data_load), true, false);
			}
		}
		if(loadScreen == null){
			loadScreen = ProgressDialog.show(this, getString(R.string.word_loading), getString(R.string.dialog_data_load), true, false);
		}
	}

	
	private void showProVersionDialog(){
		UpdateToPro.getUpdateDialog(this).show();
	}
}
