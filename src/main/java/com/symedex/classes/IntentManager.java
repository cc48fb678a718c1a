/*
 * Puts and reads the extras that pass an entry, a list of chart entries, an account id and a
 * category mode between activities under fixed keys. Each getter reads the calling activity's
 * launch intent and logs an error instead of throwing when the intent or extra is absent.
 */
package com.symedex.classes;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.symedex.entities.OverViewItem;

import java.util.ArrayList;
import java.util.List;

public class IntentManager {
	
	public static final String ENTRY = "com.moneymanager2.entry";
	public static final String CHART_ENTRIES = "com.moneymanager2.chartentries";
	public static final String ACCOUNT_ID = "com.moneymanager2.accountid";
	public static final String CATEGORY_MODE = "com.moneymanager2.categorymode";
	
	public OverViewItem getEntry(Activity activity) {
		Intent i = activity.getIntent();
		OverViewItem entry = null;
		if (i == null) {
			Log.e(
					IntentManager.class.getSimpleName(),
					"Fail to get the Entry from the Intent.");
		} else {
			// Returns null when the extra is missing, so callers must check the result.
			entry = i.getParcelableExtra(ENTRY);
			if (entry == null) {
				Log.e(
						IntentManager.class.getSimpleName(),
						"Fail to get the Entry from the Intent.");
			}
		}
		return entry;
	}
	
	public void setEntry(Intent i, OverViewItem e) {
		i.putExtra(ENTRY, e);
	}
	
	public ArrayList<OverViewItem> getChartEntries(Activity activity) {
		Intent i = activity.getIntent();
		ArrayList<OverViewItem> entry = null;
		if (i == null) {
			Log.e(
					IntentManager.class.getSimpleName(),
					"Fail to get the Entry from the Intent.");
		} else {
			entry = i.getParcelableArrayListExtra(CHART_ENTRIES);
			if (entry == null) {
				Log.e(
						IntentManager.class.getSimpleName(),
						"Fail to get the Entry from the Intent.");
			}
		}
		return entry;
	}

	public void setChartEntries(Intent i, List<OverViewItem> e) {
		// Copies into an ArrayList because the Intent method takes only that type, so any List
		// implementation can be passed.
		i.putParcelableArrayListExtra(CHART_ENTRIES, new ArrayList<OverViewItem>(e));
	}

	public int getAccountID(Activity activity) {
		Intent i = activity.getIntent();
		// -1 is the not-found result, so an id stored as -1 cannot be told apart from a missing
		// one and is logged as a failure.
		int account_id = -1;
		if (i == null) {
			Log.e(
					IntentManager.class.getSimpleName(),
					"Fail to get the accountid from the Intent.");
		} else {
			account_id = i.getIntExtra(ACCOUNT_ID, -1);
			if (account_id == -1) {
				Log.e(
						IntentManager.class.getSimpleName(),
						"Fail to get the accountid from the Intent.");
			}
		}
		return account_id;
	}
	
	public int getCategoryMode(Activity activity) {
		Intent i = activity.getIntent();
		int category_mode = -1;
		if (i == null) {
			Log.e(
					IntentManager.class.getSimpleName(),
					"Fail to get the categorymode from the Intent.");
		} else {
			// The same -1 rule as for the account id applies to the mode.
			category_mode = i.getIntExtra(CATEGORY_MODE, -1);
			if (category_mode == -1) {
				Log.e(
						IntentManager.class.getSimpleName(),
						"Fail to get the categorymode from the Intent.");
			}
		}
		return category_mode;
	}


	public void setAccountID(Intent i, int e) {
		i.putExtra(ACCOUNT_ID, e);
	}

	/**
	 * Pairs with getCategoryMode, which reads this value back with -1 as its default.
	 */
	public void setCategoryMode(Intent i, int mode) {
		i.putExtra(CATEGORY_MODE, mode);
	}
}
