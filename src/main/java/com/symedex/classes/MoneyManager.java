/*
 * Holds the in-memory balance and display settings in one lazily created singleton, and applies
 * bookings to the balance according to the current direction. Every stored and returned balance is
 * rounded to cents.
 */
package com.symedex.classes;

import com.symedex.entities.OverViewItem;

public class MoneyManager {
	
	public static String MONEYPREFS = "moneyPreferences";

	public static final int MM_VERSION = 1;

	public static final int INVISIBLE = 0;
	public static final int VISIBLE = 1;

	public static final int INCOMING = 1;
	public static final int OUTGOUING = 2;

	public static final int EUR = 1;
	public static final int USD = 2;
	public static final int PLN = 3;
	public static final int AUD = 4;
	public static final int GBP = 5;
	public static final int JPY = 6;
	public static final int CHF = 7;
	public static final int HUF = 8;
	public static final int CAD = 9;
	public static final int CZK = 10;
	public static final int LTL = 11;
	public static final int SEK = 12;
	public static final int NOK = 13;
	public static final int RUB = 14;
	public static final int UAH = 15;
	public static final int MXN = 16;
	public static final int NZD = 17;

	public static final int GERMAN_DATE = 1;
	public static final int ENGLISH_DATE = 2;
	
	private static MoneyManager instance = null;
	private double account;
	private String sign;
	private int dateFormat;
	private int category;
	/**
	 * Holds INCOMING or OUTGOUING; saveMoney reads it to choose between adding and subtracting.
	 */
	private int inOrOut;
	private int fontSize;

	private MoneyManager() {
	}

	public static MoneyManager getInstance() {
		if (instance == null) {
			instance = new MoneyManager();
		}
		return instance;
	}
	
	/**
	 * Any value of inOrOut other than INCOMING subtracts, so an unset 0 treats the amount as
	 * outgoing.
	 */
	public void saveMoney(double rest){
		if( isInOrOut() == MoneyManager.INCOMING){
			setAccount(getAccount()+rest);
		} else {
			setAccount(getAccount()-rest);
		}
	}
	
	/**
	 * Reverses the old amount, then applies the item's new one: an incoming item edited from 20 to
	 * 30 on a balance of 100 gives 100 - 20 + 30 = 110.
	 */
	public void updateAmount(double start, OverViewItem ovi) {
		
		if(ovi.getInout() == MoneyManager.INCOMING){
			setAccount(getAccount()-start);
			setAccount(getAccount()+ovi.getAmount());
		} else {
			setAccount(getAccount()+start);
			setAccount(getAccount()-ovi.getAmount());
		}
	}
	
	public int isInOrOut() {
		return inOrOut;
	}

	public void setInOrOut(int inOrOut) {
		this.inOrOut = inOrOut;
	}
	

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		System.out.println("catgegory is : " + category);
		this.category = category;
	}

	public double getAccount() {
		// round the value to .xx
		return Math.round(account * 100) / 100.0;
	}

	/**
	 * e.g. 12.3456 * 100 rounds to 1235 and is stored as 12.35.
	 */
	public void setAccount(double account) {
		// round the value to .xx
		this.account = Math.round(account * 100) / 100.0;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(int dateFormat) {
		this.dateFormat = dateFormat;
	}

	public int getFontSize() {
		return fontSize*2+7;
	}

	/**
	 * getFontSize applies the same *2+7 step to the stored value, so setFontSize(1) stores 9 and
	 * getFontSize returns 25.
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize*2+7;
	}

}
