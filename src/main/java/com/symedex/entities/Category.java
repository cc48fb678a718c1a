/*
 * Holds one category row: an id, a name and an int visibility flag, plus count, list-row and
 * amount values. The two-argument constructor sets only id and name, which leaves the ints at 0
 * and catAmount null. toString returns the name, so it is null until a name is set.
 */
package com.symedex.entities;

/**
 * A booking category as stored in the categories table.
 */
public class Category {

	private int id;
	private String name;
	private int count;
	private int rowInList;
	private int visible;
	private Double catAmount;

	public Category() {
	}

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRowInList(int rowInList) {
		this.rowInList = rowInList;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public void setCatAmount(Double catAmount) {
		this.catAmount = catAmount;
	}

	/** Spinner drop-down rows show this text. */
	@Override
	public String toString() {
		return name;
	}
}
