package com.symedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MoneyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void firstStartCreatesDatabaseAndShowsWelcome() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

		assertEquals(16, DatabaseManager.getInstance().getAllCategories(activity, true).size());
		SharedPreferences prefs = activity.getSharedPreferences(MoneyManager.MONEYPREFS, 0);
		assertEquals(2, prefs.getInt("dbVersion", 0));
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(welcome.isShowing());
		assertEquals(activity.getString(R.string.welcomeMessage),
				((TextView) welcome.findViewById(android.R.id.message)).getText().toString());
		assertEquals("0.0 €", ((TextView) activity.findViewById(R.id.tvMoney)).getText().toString());
	}
}
