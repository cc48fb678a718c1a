/*
 * Stores money entries and spending categories in a private SQLite database behind one shared
 * instance, and computes balances and daily sums from them. Most methods open the database through
 * the given Context into the shared myDB field, run their SQL and close it again, so the handle is
 * usually closed between calls. setupDatabase creates the two tables and seeds default categories.
 * upgradeDatabase then adds the note, exported and visible columns and records its step in the
 * "dbVersion" preference. Money rows keep year, month and day as separate integers and an inout
 * flag; the SQL sums add inout 1 and subtract inout 2. getAllEntries and getFilterItems recompute
 * actMoneySum, which removeCategory reads to reset the stored account balance.
 */
package com.symedex.classes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.symedex.android.R;
import com.symedex.entities.Category;
import com.symedex.entities.OverViewItem;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DatabaseManager {

	/**
	 * The one handle shared by every method. Each opening method reassigns it, and most close it
	 * before returning, so callers should not expect it to stay open.
	 */
	private SQLiteDatabase myDB;
	
	public static final String MY_DATABASE_NAME = "moneymanager";
	private final String MY_DATABASE_TABLE_CAT = "moneymanagercats";
	private final String MY_DATABASE_TABLE_MONEY = "moneymanagermoney";
	
	/**
	 * Created on the first call to getInstance. The constructor is private, so getInstance is the
	 * only way to get a manager.
	 */
	private static DatabaseManager instance = null;
	
	/**
	 * Net of the entries loaded by the last getAllEntries or getFilterItems call: income rows are
	 * added and all others subtracted. Each of those loads resets it to 0 first.
	 */
	private double actMoneySum= 0;
	
	private DatabaseManager(){
		
	}
	
	public static DatabaseManager getInstance(){
		if(instance==null){
			instance = new DatabaseManager();
		}
		return instance;
	}
	
	/**
	 * Returns the handle in whatever state the last method left it. After most calls it is closed,
	 * and it is null before any method has opened it.
	 */
	public SQLiteDatabase getDbObject(Context ctx){
		
		return myDB;
		
	}
	
	
	/**
	 * Empties both tables but keeps their schema, so the seeded categories are gone too. It
	 * reopens only when the handle is closed, and it leaves the handle open afterward.
	 */
	public boolean deleteDatabase(Context ctx){
		if(!myDB.isOpen()){
			myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		}
		String sql = "DELETE FROM " + MY_DATABASE_TABLE_CAT;
		String sql2 = "DELETE FROM " + MY_DATABASE_TABLE_MONEY;
		myDB.execSQL(sql);
		myDB.execSQL(sql2);
		return true;
	}
	
	/**
	 * Rebuilds the default state. setupDatabase closes the handle, so setCatVisibility and
	 * upgradeDatabase each reopen it. setCatVisibility is needed because the seed inserts give no
	 * visible value, and getAllCategories with visibleOnly matches only visible = 1.
	 */
	public boolean resetDatabase(Context ctx){
		if(myDB==null || !myDB.isOpen()){
			myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		}
		// An empty where clause deletes every row. The tables themselves stay, so the CREATE TABLE
		// IF NOT EXISTS statements in setupDatabase change nothing.
		myDB.delete(MY_DATABASE_TABLE_CAT, "", null);
		myDB.delete(MY_DATABASE_TABLE_MONEY, "", null);
       setupDatabase(ctx);
       setCatVisibility(ctx);
       // as on first start, the version 2 step removes the row with _id 0
       upgradeDatabase(ctx, 1);
       return true;
	}

	/**
	 * Marks every category row visible, including the seed rows that setupDatabase inserts with
	 * visible left NULL. It opens and closes the handle itself.
	 */
	private void setCatVisibility(Context ctx) {
		
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		String updateVisibility = "UPDATE " + this.MY_DATABASE_TABLE_CAT + " SET visible = 1";
		
		myDB.execSQL(updateVisibility);
		myDB.close();
	}
	
	/**
	 * Unlike most methods here, it leaves the handle open after its insert.
	 */
	public void insertDummyEntry(Context ctx){
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_MONEY + " (cat, inout, created, amount) " + "VALUES (1, 1, '01.06.2008 21:32:33', 120)");
	}
	
	/**
	 * Seeds 17 categories with the fixed ids 0 to 16 and names from string resources. Id 0 gets
	 * count 1000, so it sorts first in the count DESC listings, and all other rows start at 0. The
	 * tables have no key constraint, so calling this on a populated table adds duplicate ids.
	 * resetDatabase empties the tables first for that reason.
	 */
	public void setupDatabase(Context ctx){
		
		createTables(ctx);

		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (0, '" + ctx.getString(R.string.dbNew) +"', 1000)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (16, '" + ctx.getString(R.string.dbWork) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (1, '" + ctx.getString(R.string.dbEat) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (2, '" + ctx.getString(R.string.dbRoom) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (3, '" + ctx.getString(R.string.dbBooks) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (4, '" + ctx.getString(R.string.dbCar) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (5, '" + ctx.getString(R.string.dbDisco) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (6, '" + ctx.getString(R.string.dbElectricity) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (7, '" + ctx.getString(R.string.dbEntertainment) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (8, '" + ctx.getString(R.string.dbGas) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (9, '" + ctx.getString(R.string.dbGrandfather) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (10, '" + ctx.getString(R.string.dbHandy) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (11, '" + ctx.getString(R.string.dbHoliday) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (12, '" + ctx.getString(R.string.dbInsurance) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (13, '" + ctx.getString(R.string.dbParents) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (14, '" + ctx.getString(R.string.dbUni) +"', 0)");
		
		myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT + " (_id, name, count) " +
		"VALUES (15, '" + ctx.getString(R.string.dbWear) +"', 0)");
		
		// Closes the handle that createTables opened and left open for the inserts above.
		this.myDB.close();
	}
	
	/**
	 * Opens the handle into myDB and does not close it, because setupDatabase runs its inserts on
	 * it. These tables have no note, exported or visible columns; upgradeDatabase adds them. IF
	 * NOT EXISTS leaves existing tables and their rows untouched on repeat calls.
	 */
	public void createTables( Context ctx){
	    myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		myDB.execSQL("CREATE TABLE IF NOT EXISTS " + MY_DATABASE_TABLE_MONEY+ " ( " +
		"id INTEGER, " +
		" cat INTEGER, " +
		" inout INTEGER, " +
		" created_year INTEGER, " +
		" created_month INTEGER, " +
		" created_day INTEGER, " +
		" amount REAL);");
		
		myDB.execSQL("CREATE TABLE IF NOT EXISTS " + MY_DATABASE_TABLE_CAT+ " (" +
		"_id INTEGER, " +
		" name VARCHAR, " +
		" count INTEGER);");
	}
	/**
	 * Runs the schema steps in order. A version of 0 or below adds the columns, marks all
	 * categories visible and stores dbVersion 1, then falls through to step 1. Version 1 deletes
	 * the category with _id 0 and stores dbVersion 2. Any other version only opens and closes the
	 * handle. For example, a call with 0 ends with dbVersion 2 and no row 0.
	 */
	public void upgradeDatabase(Context ctx, int version){
		
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		System.out.println("version: " +version);
		// Each statement has its own try with an empty catch, so a failure of one does not stop
		// the rest of the step or the version write.
		if (version <= 0) {
			
			String sqlAlterMoney = " ALTER TABLE " + MY_DATABASE_TABLE_MONEY +" ADD COLUMN note VARCHAR AFTER created_day";
			try {
				this.myDB.execSQL(sqlAlterMoney);
			} catch (SQLException e) {
			}
			String sqlAlterMoney2 = " ALTER TABLE " + MY_DATABASE_TABLE_MONEY +" ADD COLUMN exported INTEGER AFTER note";
			try {
				
				this.myDB.execSQL(sqlAlterMoney2);
			} catch (SQLException e) {
			}
			String sqlAlterCat = " ALTER TABLE " + MY_DATABASE_TABLE_CAT +" ADD COLUMN visible INTEGER AFTER count";
			try {
				
				this.myDB.execSQL(sqlAlterCat);
			} catch (SQLException e) {
			}
			
			String updateVisibility = "UPDATE " + MY_DATABASE_TABLE_CAT + " SET visible = 1";
			try {
				
				this.myDB.execSQL(updateVisibility);
			} catch (SQLException e) {
			}
			
			SharedPreferences prefs = ctx.getSharedPreferences(MoneyManager.MONEYPREFS, Activity.MODE_PRIVATE);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("dbVersion", 1);
			editor.commit();
			// Setting the local version to 1 lets the next if run the version 1 step in this same
			// call.
			version = 1;
		}
		if(version == 1){
			try{
				// Removes the seeded category with _id 0. After this, saveMoney's count update on
				// _id 0 matches no row.
				int cnt = this.myDB.delete(MY_DATABASE_TABLE_CAT, "_id = 0", null);
				System.out.println("rows deleted: " +cnt);
				SharedPreferences prefs = ctx.getSharedPreferences(MoneyManager.MONEYPREFS, Activity.MODE_PRIVATE);

				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("dbVersion", 2);
				editor.commit();
			} catch(SQLException e){}
		}
		this.myDB.close();
	}
	
	/**
	 * Inserts a visible category with count 0 and returns its new id. sqlEscapeString wraps the
	 * name in single quotes and doubles any quote inside it, so the name goes into the VALUES list
	 * as one literal.
	 */
	public int addCategory(Context ctx, String name){
		
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		
		// The new id is the largest _id plus one, hidden categories included, so no id is used
		// twice. When there is no row, max returns NULL, getInt reads 0, and the new id is 1. Ids 1
		// to 16 give 17.
		Cursor c = this.myDB.rawQuery("SELECT max(_id) FROM " + MY_DATABASE_TABLE_CAT + " AS maximum", null);
		c.moveToFirst();
		int maxNumber = c.getInt(0);
		maxNumber++;
		
		this.myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_CAT +" (_id, name, count, visible) " +
				"VALUES (" + maxNumber + ", "+ DatabaseUtils.sqlEscapeString(name) + ", 0, 1)");
		
		c.close();
		this.myDB.close();
		
		return maxNumber;
	}
	
	// one net amount (income minus outgoings) per day of the current month
	public List<Double> getMonthAmountSum(Context ctx){
			
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		List<Double> tmpList = new ArrayList<Double>();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 to match the stored 1 to 12 months.
		String sql = "SELECT sum(amount) AS cnt, created_day FROM " + 
			MY_DATABASE_TABLE_MONEY + " WHERE inout = 1 " +
			" AND created_month = " + (cal.get(Calendar.MONTH)+ 1) +
			" AND created_year = " + cal.get(Calendar.YEAR) +
			" GROUP BY created_day";
		
		Cursor c = null;
		
		// If the query throws, c stays null and only the padding loop below runs. The list then
		// holds only negated outgoings for days 1 to 31.
		try{
			 c = this.myDB.rawQuery(sql, null);
		} catch(Exception e){
			Log.v(this.getClass().getSimpleName(), e.getMessage());
		}
	
		int dayCounter = 1;
		if(c!=null){
			if(c.moveToFirst()){
				do{
					double amount = c.getDouble(0);
					int day = c.getInt(1);
					// Fills every day before this income day that has no income row, so the list
					// positions stay aligned with day numbers.
					if(dayCounter<day){
						while(dayCounter<day){
							double tmpAmount = -1.0*this.getDayOutgoingAmount(myDB, dayCounter);
							tmpList.add(tmpAmount);
							dayCounter++;
						}
					}
					amount-=this.getDayOutgoingAmount(myDB, day);
					// Moves on past this day, so the next gap fill starts on the following day.
					dayCounter = day+1;
					if(amount != 0){
						Log.v("amount: ", amount+" "+day);
					}
					tmpList.add(amount);
				}while(c.moveToNext());	
			}
		}
		// Pads the remaining days up to 31 for every month. Days that do not exist in a shorter
		// month have no rows, so they get -0.0.
		while(dayCounter<=31){
			tmpList.add(1.0*this.getDayOutgoingAmount(myDB, dayCounter)*-1);
			dayCounter++;
		}
		if(c!=null){
			c.close();
		}
		myDB.close();

		return tmpList;
		
		
	}
	
	/**
	 * Sums the outgoings (inout 2) for one day of the current month and year. It runs on the
	 * caller's open handle and never opens or closes it. With the day fixed, GROUP BY yields at
	 * most one row. When there is no row the loop is skipped and the result is 0.0.
	 */
	private double getDayOutgoingAmount(SQLiteDatabase myDB, int day){
		
		Calendar cal = Calendar.getInstance();
		String sql2 = "SELECT sum(amount) FROM " + 
				  MY_DATABASE_TABLE_MONEY + " WHERE created_day = " + day +
				  " AND inout = 2 " +
				  " AND created_month = " + (cal.get(Calendar.MONTH)+ 1) +
				  " AND created_year = " + cal.get(Calendar.YEAR) +
				  " GROUP BY created_day";
		Cursor tmp = myDB.rawQuery(sql2, null);
		double tmpAmount = 0.0;
		if(tmp !=null){
			if(tmp.moveToFirst()){
				do{
					tmpAmount = tmp.getDouble(0);
					Log.i("sql", day +" :"+ tmpAmount);
				}while(tmp.moveToNext());
			} 
		}
		
		if(tmp !=null){
			tmp.close();
		}
		return tmpAmount;
		
	
		
	}
	
	/**
	 * Writes the category's visible value to the row with its id. The values are concatenated into
	 * the SQL directly.
	 */
	public void setCategoryVisibility(Context ctx, Category cat){
		
		this.myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);

		String sql = "UPDATE " + MY_DATABASE_TABLE_CAT + " SET visible = " + cat.getVisible() + " WHERE _id = " + cat.getId();
		this.myDB.execSQL(sql);
		this.myDB.close();
	}
	
	/**
	 * count(*) always returns exactly one row, so this gives 0 for a category that has no money
	 * rows.
	 */
	public int catUseCount(Context ctx, int catID){
		
		this.myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);

		String sql = "SELECT count(*) FROM " + MY_DATABASE_TABLE_MONEY +  " WHERE cat = " + catID ;
		Cursor c = this.myDB.rawQuery(sql, null);
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		this.myDB.close();
		return count;
	}
	
	/**
	 * Takes the category and the inout flag from the MoneyManager singleton, not from its
	 * parameters, so those must be set before the call. The new id is max(id)+1, which is 1 on an
	 * empty table because NULL reads as 0. The max count is read before this entry's increment. If
	 * the highest visible count is 5, maxCount becomes 6 and category 0 is set to 16. The amount
	 * is rounded once, and that same value is stored and added to the account.
	 */
	public void saveMoney(Context ctx, double amount, int year, int month, int day, String note){
	
	this.myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
	
	Cursor c;
	
	Cursor max = this.myDB.rawQuery("SELECT max(count) FROM " + MY_DATABASE_TABLE_CAT + " WHERE visible = 1", null);
	c = this.myDB.rawQuery("SELECT max(id) FROM " + MY_DATABASE_TABLE_MONEY + " AS maximum", null);
	
	c.moveToFirst();
	max.moveToFirst();
	
	int maxNumber = c.getInt(0);
	maxNumber++;
	int maxCount = max.getInt(0);
	maxCount++;
	// The rounded value is used both in the row and in MoneyManager, so the stored balance and the
	// table sum agree.
	double roundValue = MyDateFormatter.roundValue(amount);

	System.out.println("insert: "+ day + "."+ month + "." + year);
	//save money in DB
	this.myDB.execSQL("INSERT INTO " + MY_DATABASE_TABLE_MONEY + " (id, cat, inout, created_year, created_month, created_day, amount, note) " + 
			" VALUES (" + 
			maxNumber + ", " + 
			MoneyManager.getInstance().getCategory() + ", " + 
			MoneyManager.getInstance().isInOrOut() + ", " +
			year + ", " + 
			month + ", " + 
			day + ", " + 
			roundValue +
			", "+ DatabaseUtils.sqlEscapeString(note) + " );" );
					
	//raise count value
	this.myDB.execSQL("UPDATE " + MY_DATABASE_TABLE_CAT +
			" SET count = count + 1 WHERE _id = " + 
			MoneyManager.getInstance().getCategory());
	
	//increase money in controller
	MoneyManager.getInstance().saveMoney(roundValue);
	
	//add 10 to the "new" category
	this.myDB.execSQL("UPDATE " + MY_DATABASE_TABLE_CAT +
			" SET count = " + maxCount + " + 10 WHERE _id = 0");
	
	//save money to pref;
	SharedPreferences prefs = ctx.getSharedPreferences(MoneyManager.MONEYPREFS, Activity.MODE_PRIVATE);

	// The new balance is stored as a string under "amount". The widget broadcast is sent only
	// after the handle is closed.
	SharedPreferences.Editor editor = prefs.edit();

	editor.putString("amount", Double.toString(MoneyManager.getInstance().getAccount()));
	
	editor.commit();
	
	if(c!=null)
		c.close();
	if(max!=null)
		max.close();
	this.myDB.close();
	Broadcaster.sendWidgetUpdateBroadcast(ctx);
}
	
	/**
	 * Rewrites the amount (rounded), category, date parts and note of the row with the item's id.
	 * The inout and exported values, the category counts and the stored balance are left
	 * unchanged.
	 */
	public void updateMoneyEntry(Context ctx, OverViewItem ovi){
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		ContentValues cv = new ContentValues();
		cv.put("amount", MyDateFormatter.roundValue(ovi.getAmount()+0.0));
		cv.put("cat", ovi.getCatID());
		cv.put("created_year", ovi.getYear());
		cv.put("created_month", ovi.getMonth());
		cv.put("created_day", ovi.getDay());
		cv.put("note", ovi.getNote());
		String whereClause = "id = "+ ovi.getId();
		myDB.update(MY_DATABASE_TABLE_MONEY, cv, whereClause, null);
		myDB.close();
		
	}
	
	/**
	 * The where clause is passed through as raw SQL, and an empty string selects every row. The
	 * SQL order compares concatenated text, so month 9 sorts above month 10 because '9' > '1'. The
	 * final order comes from OverViewItem's natural ordering in Collections.sort. The category
	 * name is looked up once per row through selectCatName.
	 */
	public List<OverViewItem> getAllEntries(Context ctx, String whereClause){
		
		List<OverViewItem> results = new ArrayList<OverViewItem>();
		String[] colNames = new String[9];
		colNames[0] = new String("cat");
		colNames[1] = new String("inout");
		colNames[2] = new String("created_year");
		colNames[3] = new String("created_month");
		colNames[4] = new String("created_day");
		colNames[5] = new String("amount");
		colNames[6] = new String("id");
		colNames[7] = new String("note");
		colNames[8] = new String("exported");
		
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		Cursor c = myDB.query(MY_DATABASE_TABLE_MONEY, colNames, whereClause, null, null, null, " (created_year || '.' || created_month || '.' || created_day)  DESC");
		int catCol = c.getColumnIndex("cat");
		int inoutCol = c.getColumnIndex("inout");
		int yearCol = c.getColumnIndex("created_year");
		int monthCol = c.getColumnIndex("created_month");
		int dayCol = c.getColumnIndex("created_day");
		int idCol = c.getColumnIndex("id");
		int noteCol = c.getColumnIndex("note");
		int expCol = c.getColumnIndex("exported");
		int amountCol = c.getColumnIndex("amount");
		OverViewItem ov;
		int cat, inout, year, month, day, id, exp;
		double amount;
		String note, created;
		results.clear();
		actMoneySum= 0;
		
		if(c!=null && c.moveToFirst()){
			do{
				 ov = new OverViewItem();
			
				  cat = c.getInt(catCol);
				  inout = c.getInt(inoutCol);
				  year = c.getInt(yearCol);
				  month = c.getInt(monthCol);
				  day = c.getInt(dayCol);
				  id = c.getInt(idCol);
				  exp = c.getInt(expCol);
				  note = c.getString(noteCol);
				  created = MyDateFormatter.getFormattedDate(year, month, day);
				  amount = c.getDouble(amountCol);
				  if(inout==MoneyManager.INCOMING){
					  actMoneySum +=amount;
				  } else{
					  actMoneySum -=amount;
				  }
				  ov.setId(id);
				  ov.setAmount(amount);
				  ov.setCatText(selectCatName(ctx, cat));
				  ov.setDate(created);
				  ov.setInout(inout);
				  ov.setExported(exp);
				  ov.setNote(note);
				  ov.setYear(year);
				  ov.setMonth(month);
				  ov.setDay(day);
				  ov.setTimestamp(MyDateFormatter.getTimeStampFromDate(day, month, year));
				  Log.i("timestamp", day+"."+month+"."+year+" - "+ Long.toString(ov.getTimestamp()));
				  results.add(ov);
			}while(c.moveToNext());
		}
		if(c!=null)
			c.close();
		myDB.close();
		
		Collections.sort(results);
		return results;
	} 
	
	/**
	 * An inOutBoth of 2 or 1 restricts inout to that value, and any other value keeps both. A null
	 * category or id 0 means all categories. The date range is checked in Java for each row, with
	 * both ends inclusive. Only rows in the range are added to actMoneySum. Any exception ends the
	 * loop, and the items gathered so far are still sorted and returned.
	 */
	public List<OverViewItem> getFilterItems(Context ctx, Category category, int inOutBoth, int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay){
		
		List<OverViewItem> results = new ArrayList<OverViewItem>();
		
		try{
			String whereClause = "";
			
			if(inOutBoth==2){
				whereClause +=" inout = 2 AND ";
			} else if(inOutBoth==1){
				whereClause +=" inout = 1 AND ";
			}
			if(category !=null){
				if(category.getId() != 0){
					whereClause +=" cat = " + category.getId() +" AND ";	
				}
			}
			// Each condition ends in " AND ", and cutting the last 4 characters drops "AND " but
			// keeps a space. For example, " inout = 2 AND " becomes " inout = 2 ".
			if(whereClause.length() >0){
				whereClause = whereClause.substring(0, whereClause.length()-4);
			}
			String[] colNames = new String[10];
			colNames[0] = new String("cat");
			colNames[1] = new String("inout");
			colNames[2] = new String("created_year");
			colNames[3] = new String("created_month");
			colNames[4] = new String("created_day");
			colNames[5] = new String("amount");
			colNames[6] = new String("id");
			colNames[7] = new String("note");
			colNames[8] = new String("exported");
			colNames[9] = new String("CAST((created_year || '-' || created_day || '-' || created_month) AS DATE) AS colDate");
			
			myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
			Cursor c = myDB.query(MY_DATABASE_TABLE_MONEY, colNames, whereClause,null, null, null, " (created_year || '.' || created_month || '.' || created_day)  DESC");
			int catCol = c.getColumnIndex("cat");
			int inoutCol = c.getColumnIndex("inout");
			int yearCol = c.getColumnIndex("created_year");
			int monthCol = c.getColumnIndex("created_month");
			int dayCol = c.getColumnIndex("created_day");
			int idCol = c.getColumnIndex("id");
			int noteCol = c.getColumnIndex("note");
			int expCol = c.getColumnIndex("exported");
			int amountCol = c.getColumnIndex("amount");
			
			OverViewItem ov;
			int cat, inout, year, month, day, id, exp;
			double amount;
			String note, created;
			results.clear();
			actMoneySum= 0;
			
			if(c!=null && c.moveToFirst()){
				do{
					 ov = new OverViewItem();
				
					  cat = c.getInt(catCol);
					  inout = c.getInt(inoutCol);
					  year = c.getInt(yearCol);
					  month = c.getInt(monthCol);
					  day = c.getInt(dayCol);
					  id = c.getInt(idCol);
					  exp = c.getInt(expCol);
					  String time = day+"/"+month+"/"+year;
					  String timeFrom = fromDay+"/"+fromMonth+"/"+fromYear;
					  String timeTo = toDay+"/"+toMonth+"/"+toYear;
					  System.out.println(time);
					  System.out.println(timeFrom);
					  System.out.println(timeTo);
					  
					  SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					  Date date1 = sdf.parse(time);
					  Date date2 = sdf.parse(timeFrom);
					  Date date3 = sdf.parse(timeTo);
					  
					  System.out.println(date1.toGMTString());
					  System.out.println(date2.toGMTString());
					  System.out.println(date3.toGMTString());
					  
					  Timestamp stamp1 = new Timestamp(date1.getTime());
					  Timestamp stamp2 = new Timestamp(date2.getTime());
					  Timestamp stamp3 = new Timestamp(date3.getTime());
					  
					  System.out.println(stamp1.getTime());
					  System.out.println(stamp2.getTime());
					  System.out.println(stamp3.getTime());
					  
					  // after and before are strict, so the two equals checks let rows on the from
					  // day or the to day through.
					  if((stamp1.after(stamp2) && stamp1.before(stamp3)) 
						|| stamp1.equals(stamp2) || stamp1.equals(stamp3)){
					  
					  note = c.getString(noteCol);
					  created = MyDateFormatter.getFormattedDate(year, month, day);
					  amount = c.getDouble(amountCol);
					  if(inout==MoneyManager.INCOMING){
						  actMoneySum +=amount;
					  } else{
						  actMoneySum -=amount;
					  }
					  ov.setId(id);
					  ov.setAmount(amount);
					  ov.setCatText(selectCatName(ctx, cat));
					  ov.setDate(created);
					  ov.setInout(inout);
					  ov.setExported(exp);
					  ov.setNote(note);
					  ov.setTimestamp(MyDateFormatter.getTimeStampFromDate(day, month, year));
					  results.add(ov);
					}
				}while(c.moveToNext());
			}
			if(c!=null)
				c.close();
			
			myDB.close();
			
		} catch(Exception e){
			System.out.println(e.getMessage());
		}
		Collections.sort(results);
		return results;
	}
	
	/**
	 * Reuses the handle if it is open, otherwise opens it, and closes it in every case. For an id
	 * with no row, moveToFirst finds nothing and getString throws instead of returning null.
	 */
	public String selectCatName(Context ctx, int id){
		if(!myDB.isOpen()){
			myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		}
		String sql = "SELECT name FROM " + MY_DATABASE_TABLE_CAT + " WHERE _id = " +id;
		Cursor c = myDB.rawQuery(sql, null);
		c.moveToFirst();
		String ret = c.getString(0);
		c.close();
		myDB.close();
		return ret;
	}
	
	/**
	 * Rows come in count DESC order, and rowInList records each category's 0-based position in
	 * that order. With visibleOnly, rows whose visible is NULL or 0 are left out. An empty
	 * selection string returns every row.
	 */
	public List<Category> getAllCategories(Context ctx, boolean visibleOnly){
		List<Category> cats = new ArrayList<Category>();
		String[] colNames = new String[4];
		colNames[0] = new String("_id");
		colNames[1] = new String("name");
		colNames[2] = new String("count");
		colNames[3] = new String("visible");
		String whereClause = "";
		if(visibleOnly){
			whereClause = "visible = 1";
		}
		if(myDB==null || !myDB.isOpen()){
			myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		}
		
		Cursor c = myDB.query(MY_DATABASE_TABLE_CAT, colNames, whereClause ,null ,null ,null ,"count DESC");
		int idCol = c.getColumnIndex("_id");
		int nameCol = c.getColumnIndex("name");
		int countCol = c.getColumnIndex("count");
		int visCol = c.getColumnIndex("visible");
		Category tmp;
		int i;
		int id;
		String name;
		cats.clear();		
		System.out.println("count: " + c.getCount());
		
		if(c!= null && c.moveToFirst()){
			
			
			 i = 0;
			
			do{
				i++;
				id = c.getInt(idCol);
				name = c.getString(nameCol);
				tmp = new Category(id, name);
				tmp.setCount(c.getInt(countCol));
				tmp.setId(id);
				tmp.setRowInList(i-1);
				tmp.setVisible(c.getInt(visCol));
				cats.add(tmp);
				
			}while(c.moveToNext());
			
		}
	
		c.close();
		this.myDB.close();
		return cats;
	}
	
	/**
	 * Joins the names of all categories, hidden ones included, in count DESC order, each preceded
	 * by a comma. For names A and B the result is ",A,B", and an empty table gives "".
	 */
	public String getAllCategoriesString(Context ctx){
		String cat_string = "";
		String[] colNames = new String[4];
		colNames[0] = new String("_id");
		colNames[1] = new String("name");
		colNames[2] = new String("count");
		colNames[3] = new String("visible");
		String whereClause = "";
		
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		
		Cursor c = myDB.query(MY_DATABASE_TABLE_CAT, colNames, whereClause ,null ,null ,null ,"count DESC");
		int idCol = c.getColumnIndex("_id");
		int nameCol = c.getColumnIndex("name");
		int countCol = c.getColumnIndex("count");
		int visCol = c.getColumnIndex("visible");
		int i;
		String name;	
		if(c!= null){
			if(c.moveToFirst()){

				 i = 0;

				do{
					i++;
					name = c.getString(nameCol);
					cat_string = cat_string + "," + name;
				}while(c.moveToNext());


			}
			c.close();
		}
		myDB.close();
		return cat_string;
	}
	
	
	/**
	 * Deletes only the money row. Category counts and the stored balance are not adjusted here.
	 */
	public void removeMoney(Context ctx, int id){
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		String where = "id="+id;
		myDB.delete(MY_DATABASE_TABLE_MONEY, where, null);
		myDB.close();
	}
	
	/**
	 * Deletes the category's money rows and then the category. getAllEntries with an empty clause
	 * then recomputes actMoneySum over every remaining row, and that net becomes the account
	 * balance saved under "amount". The widget is told to update afterward.
	 */
	public void removeCategory(Context ctx, int category){
		
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		String where = "cat = " + category;
		myDB.delete(MY_DATABASE_TABLE_MONEY, where, null);
		where = "_id = " + category;
		myDB.delete(MY_DATABASE_TABLE_CAT, where, null);
		this.getAllEntries(ctx, "");
		
		SharedPreferences prefs = ctx.getSharedPreferences(MoneyManager.MONEYPREFS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		MoneyManager.getInstance().setAccount(this.actMoneySum);
		editor.putString("amount", Double.toString(MoneyManager.getInstance().getAccount()));
		editor.commit();
		Intent myWidgetUpdate = new Intent("com.symedex.action.update_widget");
        ctx.sendBroadcast(myWidgetUpdate); 
		myDB.close();
		
	}
	
	/**
	 * ContentValues binds the name as a value, so quotes in it need no escaping.
	 */
	public void updateCategory(Context ctx, int catID, String name){
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		
		String where = "_id = " + catID;
		
		this.myDB.update(MY_DATABASE_TABLE_CAT, cv, where, null);
		this.myDB.close();
						   
	    
	}
	
	/**
	 * Reads every column of one money row and, unlike the list loaders, also sets catID. For an
	 * unknown id it returns a new OverViewItem with its default field values.
	 */
	public OverViewItem getOverViewItem(Context ctx, int itemID){

		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		String sql = "SELECT * FROM " + MY_DATABASE_TABLE_MONEY + " WHERE id=" + itemID;
		Cursor c = this.myDB.rawQuery(sql, null);
		OverViewItem ovi = new OverViewItem();
		if(c!=null){
			if(c.moveToFirst()){
				ovi.setId(c.getInt(c.getColumnIndex("id")));
				ovi.setCatID(c.getInt(c.getColumnIndex("cat")));
				ovi.setInout(c.getInt(c.getColumnIndex("inout")));
				ovi.setYear(c.getInt(c.getColumnIndex("created_year")));
				ovi.setMonth(c.getInt(c.getColumnIndex("created_month")));
				ovi.setDay(c.getInt(c.getColumnIndex("created_day")));
				ovi.setAmount(c.getDouble(c.getColumnIndex("amount")));
				ovi.setNote(c.getString(c.getColumnIndex("note")));
				ovi.setExported(c.getInt(c.getColumnIndex("exported")));
			}
			c.close();
		}
		if(myDB !=null){this.myDB.close();}
		
		
		return ovi;
	}
	/**
	 * Returns income minus outgoings over all rows, rounded. sum over no rows is NULL, which
	 * getDouble reads as 0. For example, income of 150.5 and outgoings of 40.25 give 110.25.
	 */
	public double getOverallSum(Context ctx){
		
		double amount = 0;
		
		String sql = "SELECT sum(amount) FROM " + MY_DATABASE_TABLE_MONEY +
			" WHERE inout = 1";
		 
		// Closes any open handle before a fresh open. The empty catch also absorbs the exception
		// thrown when myDB is still null.
		try{
			if(myDB.isOpen()){
				myDB.close();
			}
		} catch(Exception e){
			
		}
	
		myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
		
		Cursor c = this.myDB.rawQuery(sql, null);
		
		if(c!=null){
			c.moveToFirst();
			amount += c.getDouble(0);
			c.close();
			sql = "SELECT sum(amount) FROM " + MY_DATABASE_TABLE_MONEY +
			" WHERE inout = 2";
			
			if(!myDB.isOpen()){
				myDB = ctx.openOrCreateDatabase(MY_DATABASE_NAME, Activity.MODE_PRIVATE, null);
			}
			c = this.myDB.rawQuery(sql, null);
			
			if(c != null){
				c.moveToFirst();
				amount -= c.getDouble(0);
				c.close();
				this.myDB.close();
				
				return MyDateFormatter.roundValue(amount);
			}
		}
		this.myDB.close();
		
		return 0;
	}

	/**
	 * Rounds the stored value in place, so later reads also return the rounded sum.
	 */
	public double getActMoneySum() {
		this.actMoneySum = MyDateFormatter.roundValue(this.actMoneySum);
		return actMoneySum;
	}

	public void setActMoneySum(double actMoneySum) {
		this.actMoneySum = actMoneySum;
	}


}
