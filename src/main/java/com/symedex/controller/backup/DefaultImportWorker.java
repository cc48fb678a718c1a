/*
 * Turns Importer's parse events into inserts: a table element sets the target table, a row element
 * starts a fresh set of values, each col element names the column that the following text fills,
 * and the end of the row inserts the collected values.
 */
package com.symedex.controller.backup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class DefaultImportWorker implements ImportWorker {

	private String currentTable, currentCol;
	private SQLiteDatabase Db;
	private ContentValues cv = new ContentValues();
	/**
	 * 0 while the current col has had no text yet, 1 or more once it has; it starts at 1 so the
	 * first col stores nothing extra.
	 */
	private int colStep = 1;

	public DefaultImportWorker(SQLiteDatabase db) {
		this.Db = db;
	}

	public void processStartDocument(XmlPullParser xpp)
			throws ParseXMLException {
		// Importer consumes START_DOCUMENT before events reach here, so meeting it means the
		// stream is malformed.
		throw new ParseXMLException("wrong xml format!");
	}

	public void processEndDocument(XmlPullParser xpp) {
	}

	public void processStartElement(XmlPullParser xpp)
			throws ParseXMLException {

		String name = xpp.getName();
		String attrname = xpp.getAttributeValue(null, "name");

		if (name.equals(DatabaseAssistant.TOKEN_DATABASE))
			return;

		if (name.equals(DatabaseAssistant.TOKEN_TABLE)) {
			currentTable = attrname;
		} else if (name.equals(DatabaseAssistant.TOKEN_ROW)) {
			cv.clear();
		} else if (name.equals(DatabaseAssistant.TOKEN_COL)) {
			// the previous column had no text, store it as empty
			if (colStep < 1) {
				// An empty col such as <col name='memo'></col> produces no text event, so its
				// value is stored as an empty string here or at the end of the row.
				cv.put(currentCol, "");
			}

			currentCol = attrname;
			colStep = 0;
		}
	}

	public void processEndElement(XmlPullParser xpp) {
		String name = xpp.getName();
		if (name.equals(DatabaseAssistant.TOKEN_DATABASE)
				|| name.equals(DatabaseAssistant.TOKEN_TABLE)) {
			return;
		} else if (name.equals(DatabaseAssistant.TOKEN_ROW)) {
			// the last column had no text, store it as empty
			if (colStep < 1) {
				cv.put(currentCol, "");
				colStep = 1;
			}
			Db.insert(currentTable, null, cv);
			Log.e(
					"da",
					"table: " + currentTable + " name: "
							+ cv.getAsString(name));
			return;
		} else if (name.equals(DatabaseAssistant.TOKEN_COL)) {
			return;
		}
	}

	public void processText(XmlPullParser xpp) {
		String text = xpp.getText();
		cv.put(currentCol, text);
		colStep++;
	}

}
