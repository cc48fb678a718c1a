/*
 * Carries one booked entry, as read back by getAllEntries and passed to the charts, and can travel
 * in an Intent or Bundle as a Parcelable. writeToParcel and the private Parcel constructor move
 * all twelve fields in one fixed order, and CREATOR depends on that order. compareTo looks at
 * timestamp alone. The year, month and day are kept as separate ints beside the date string.
 */
package com.symedex.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One booked entry (income or cost). Sorted newest first by its timestamp.
 */
public class OverViewItem implements Parcelable, Comparable<OverViewItem> {

	private int id;
	private int catID;
	private String catText;
	private double amount;
	private int inout;
	private String date;
	private int year;
	private int month;
	private int day;
	private String note;
	private int exported;
	private long timestamp;

	public OverViewItem() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them. A Parcel holds no field
	 * names, so adding or moving a field in one method but not the other shifts every later value.
	 */
	private OverViewItem(Parcel in) {
		id = in.readInt();
		catID = in.readInt();
		catText = in.readString();
		amount = in.readDouble();
		inout = in.readInt();
		date = in.readString();
		year = in.readInt();
		month = in.readInt();
		day = in.readInt();
		note = in.readString();
		exported = in.readInt();
		timestamp = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(catID);
		out.writeString(catText);
		out.writeDouble(amount);
		out.writeInt(inout);
		out.writeString(date);
		out.writeInt(year);
		out.writeInt(month);
		out.writeInt(day);
		out.writeString(note);
		out.writeInt(exported);
		out.writeLong(timestamp);
	}

	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<OverViewItem> CREATOR = new Parcelable.Creator<OverViewItem>() {
		public OverViewItem createFromParcel(Parcel in) {
			return new OverViewItem(in);
		}

		public OverViewItem[] newArray(int size) {
			return new OverViewItem[size];
		}
	};

	/** Newest first: a later timestamp sorts before an earlier one. */
	@Override
	public int compareTo(OverViewItem other) {
		// Long.compare avoids the overflow that subtracting two longs and casting to int could
		// cause. For a at 200 and b at 100, a.compareTo(b) is Long.compare(100, 200) = -1, so a
		// sorts first. Equal timestamps give 0, and Collections.sort then keeps their earlier
		// order.
		return Long.compare(other.timestamp, timestamp);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCatID() {
		return catID;
	}

	public void setCatID(int catID) {
		this.catID = catID;
	}

	public String getCatText() {
		return catText;
	}

	public void setCatText(String catText) {
		this.catText = catText;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getInout() {
		return inout;
	}

	public void setInout(int inout) {
		this.inout = inout;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setExported(int exported) {
		this.exported = exported;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
