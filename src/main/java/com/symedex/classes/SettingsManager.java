/*
 * Keeps the chosen theme, currency, date format, font size and login flag in one lazily created
 * singleton, and maps the theme to a background drawable.
 */
package com.symedex.classes;

import com.symedex.android.R;

public class SettingsManager {

	/**
	 * Public, so other code can read or replace the shared instance directly.
	 */
	public static SettingsManager instance = null;
	/**
	 * One of the BLACK to MONEY constants, read by giveBackground.
	 */
	private int themeID;
	private int curID;
	private int dateID;
	private int fontSize;
	private boolean loggedIn;

	public static final int BLACK = 0;
	public static final int GREEN = 1;
	public static final int BLUE = 2;
	public static final int RED = 3;
	public static final int MONEY = 4;

	private SettingsManager() {
		// A new instance starts logged out.
		setLoggedIn(false);
	}

	public static SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	public int giveBackground() {
		int id;

		switch (themeID) {
		case BLACK:
			id = R.drawable.black;
			break;
		case GREEN:
			id = R.drawable.green;
			break;
		case BLUE:
			id = R.drawable.blue;
			break;
		case RED:
			id = R.drawable.red;
			break;
		// MONEY and any theme id outside the listed constants both land here and get the money
		// background.
		default:
			id = R.drawable.money;
			break;
		}

		return id;

	}

	public int getThemeID() {
		return themeID;
	}

	public void setThemeID(int themeID) {
		this.themeID = themeID;
	}

	public int getCurID() {
		return curID;
	}

	public void setCurID(int curID) {
		this.curID = curID;
	}

	public int getDateID() {
		return dateID;
	}

	public void setDateID(int dateID) {
		this.dateID = dateID;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
