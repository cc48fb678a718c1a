/*
 * Backs up the app's SQLite database "moneymanager" to timestamped XML files under /sdcard/mm/ and
 * restores it from them. Export opens the database, walks sqlite_master and writes each table
 * except android_metadata and sqlite_sequence through the inner Exporter as nested database,
 * table, row and col elements with CDATA values. Import deletes the current database, reopens it,
 * and streams the chosen file through the inner Importer, which hands pull-parser events to a
 * DefaultImportWorker that inserts rows. getAvailibleBackups must run before importData, because
 * importData's index refers to the file array it fills.
 */
package com.symedex.controller.backup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.symedex.classes.DatabaseManager;
import com.symedex.classes.MyDateFormatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DatabaseAssistant {

	// constants for creating xml-conform files
	private static final String END_DB = "</export-database>";
	private static final String START_TABLE = "<table name='";
	private static final String START_DB = "<export-database name='";
	private static final String END_TABLE = "</table>";
	private static final String START_COL = "<col name='";
	private static final String START_ROW = "<row>";
	private static final String CLOSING_WITH_TICK = "'>";
	private static final String START_CDATA = "<![CDATA[";
	private static final String END_CDATA = "]]>";
	private static final String END_COL = "</col>";
	private static final String END_ROW = "</row>";
	private static final String VERSION = "' version='";

	// constants for parsing xml-files
	public static final String TOKEN_DATABASE = "export-database";
	public static final String TOKEN_TABLE = "table";
	public static final String TOKEN_ROW = "row";
	public static final String TOKEN_COL = "col";
	public static final String TOKEN_VERSION = "version";

	// constants for saving data
	private static final String FILE_PATH = "/sdcard/mm/";
	private static final String FILE_PREFIX = "mmexport";
	/**
	 * Rewritten by each exportData call to the full path of the new file; the no-argument Exporter
	 * and Importer constructors read it.
	 */
	private String fileName = FILE_PATH + FILE_PREFIX;

	// members
	private Context _ctx;
	/**
	 * Opened by importData and exportData and shared with exportTable and the import worker; it is
	 * only usable between those open and close calls.
	 */
	private SQLiteDatabase _db;
	private Importer _importer;
	private Exporter _exporter;
	/**
	 * Filled by getAvailibleBackups in the order listFiles returns; importData's item is an index
	 * into it.
	 */
	private File[] backupsAvailible;

	public DatabaseAssistant(Context ctx, SQLiteDatabase db) {
		this._ctx = ctx;
	}

	public String[] getAvailibleBackups() {
		File dir = new File(FILE_PATH);
		// Creates the folder first so the listing works before any export has run.
		dir.mkdirs();
		backupsAvailible = dir.listFiles(new FilenameFilter() {

			public boolean accept(File dir, String filename) {
				return filename.startsWith(FILE_PREFIX);
			}
		});
		// listFiles gives null when the path is not a readable directory, and that null is passed
		// on to the caller.
		if (backupsAvailible == null) {
			return null;
		}
		String[] names = new String[backupsAvailible.length];
		for (int i = 0; i < backupsAvailible.length; i++) {
			names[i] = backupsAvailible[i].getName();
			// handle FormatError
			try {
				// Strips the prefix and the four characters of ".xml", so "mmexport12345.xml"
				// parses to 12345; a name that does not parse keeps its raw file name in the list.
				long millis = Long.parseLong(names[i].substring(
						FILE_PREFIX.length(), names[i].length() - 4));
				names[i] = "Backup vom: "
						+ MyDateFormatter.getFormattedDateTime(millis);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		return names;
	}

	public boolean importData(int item, int mm_version) {
		// An out-of-range index, or no prior listing, returns false without touching the database.
		if (backupsAvailible == null || item < 0
				|| item >= backupsAvailible.length) {
			return false;
		}
		boolean success = false;

		if (!backupsAvailible[item].canRead()) {
			Toast.makeText(_ctx, "SDCard not ready", Toast.LENGTH_SHORT).show();
			return success;
		}
		// create Importer
		try {
			FileInputStream fIn = new FileInputStream(backupsAvailible[item]);
			BufferedInputStream bis = new BufferedInputStream(fIn);
			_importer = new Importer(bis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return success;
		}

		try {
			// Delete the Database
			boolean dbDeleted = DatabaseManager.getInstance().deleteDatabase(_ctx);
			if (dbDeleted == false) {
				return success;
			}

			_db = _ctx.openOrCreateDatabase("moneymanager",
					Context.MODE_PRIVATE, null);

			// import the data from .xml
			_importer.importData(mm_version);

			_db.close();

			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (_db != null && _db.isOpen())
				_db.close();
			return success;
		}

		return success;
	}

	public boolean exportData(int mm_version) {
		boolean success = false;
		try {

			// create directory if it is not existing
			File dir = new File(FILE_PATH);
			dir.mkdirs();
			// The millisecond timestamp in the name is what getAvailibleBackups later parses back
			// into a date.
			fileName = FILE_PATH + FILE_PREFIX + System.currentTimeMillis() + ".xml";
			// create file
			File myFile = new File(fileName);
			// createNewFile returns false if a file with this name already exists, which also ends
			// the export.
			boolean fileCreated = myFile.createNewFile();

			// check if SD card is mounted and available for writing
			if (fileCreated == false || !myFile.canWrite()) {
				Toast.makeText(_ctx, "SDCard not ready", Toast.LENGTH_SHORT)
						.show();
				return success;
			}
			// Create the Databases-Disassembler
			FileOutputStream fOut = new FileOutputStream(myFile);
			BufferedOutputStream bos = new BufferedOutputStream(fOut);
			_exporter = new Exporter(bos);

			log("Exporting Data");

			_db = _ctx.openOrCreateDatabase("moneymanager",
					Context.MODE_PRIVATE, null);
			// use the absolute path of the database
			_exporter.startDbExport(_db.getPath(), mm_version);

			// get table names
			String sql = "SELECT * FROM sqlite_master";
			Cursor cur = _db.rawQuery(sql, new String[0]);
			Log.d("db", "show tables, cur size " + cur.getCount());

			cur.moveToFirst();

			// export table by table
			String tableName;
			while (cur.getPosition() < cur.getCount()) {
				tableName = cur.getString(cur.getColumnIndex("name"));
				log("table name " + tableName);

				// don't back up these two tables they will
				// be created automatically
				if (!tableName.equals("android_metadata")
						&& !tableName
								.equals("sqlite_sequence")) {
					exportTable(tableName);
				}

				cur.moveToNext();
			}
			cur.close();

			// end the db export and close the assembler
			_exporter.endDbExport();
			_exporter.close();

			_db.close();

			// success is set only after the footer is written and both the file and the database
			// are closed.
			success = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	private void exportTable(String tableName) throws IOException {

		_exporter.startTable(tableName);

		String sql = "select * from " + tableName;
		Cursor cur = _db.rawQuery(sql, new String[0]);
		int numcols = cur.getColumnCount();

		log("Start exporting table " + tableName);

		// process each row
		String name, val;
		// An empty table still gets its opening and closing table tags, so the import sees it but
		// inserts nothing.
		if (cur.moveToFirst()) {

			while (cur.getPosition() < cur.getCount()) {
				// add a row
				_exporter.startRow();

				// process each column
				// e.g name = "electronics" , value = "2"
				for (int idx = 0; idx < numcols; idx++) {
					name = cur.getColumnName(idx);
					// Every column is read as text whatever its SQLite type, and a NULL becomes
					// the text "null" when concatenated in addColumn.
					val = cur.getString(idx);
					log("col '" + name + "' -- val '" + val + "'");

					_exporter.addColumn(name, val);
				}

				_exporter.endRow();
				cur.moveToNext();
			}
		}
		cur.close();

		_exporter.endTable();

	}

	private void log(String msg) {
		Log.d("DatabaseAssistant", msg);
	}

	/**
	 * Writes the XML in strict nesting order: startDbExport, then for each table startTable, and
	 * for each row startRow, addColumn per column and endRow, then endTable, and finally
	 * endDbExport and close. It writes no whitespace and no XML declaration.
	 */
	class Exporter {

		private BufferedOutputStream _bos;

		public Exporter() throws FileNotFoundException {
			this(new BufferedOutputStream(_ctx.openFileOutput(fileName,
					Context.MODE_WORLD_READABLE)));
		}

		public Exporter(BufferedOutputStream bos) {
			this._bos = bos;
		}

		public void close() throws IOException {
			if (_bos != null)
				_bos.close();
		}

		public void startDbExport(String dbName, int version) throws IOException {
			String stg = START_DB + dbName + VERSION + version
					+ CLOSING_WITH_TICK;
			_bos.write(stg.getBytes());
		}

		public void endDbExport() throws IOException {
			_bos.write(END_DB.getBytes());
		}

		public void startTable(String tableName) throws IOException {
			String stg = START_TABLE + tableName + CLOSING_WITH_TICK;
			_bos.write(stg.getBytes());
		}

		public void endTable() throws IOException {
			_bos.write(END_TABLE.getBytes());
		}

		public void startRow() throws IOException {
			_bos.write(START_ROW.getBytes());
		}

		public void endRow() throws IOException {
			_bos.write(END_ROW.getBytes());
		}

		/**
		 * e.g. addColumn("amount", "2") writes <col name='amount'><![CDATA[2]]></col>.
		 */
		public void addColumn(String name, String val) throws IOException {
			String stg = START_COL + name + CLOSING_WITH_TICK + START_CDATA
					+ val + END_CDATA + END_COL;
			_bos.write(stg.getBytes());
		}
	}

	/**
	 * Reads one backup stream and drives the import worker; it owns the stream and closes it when
	 * parsing ends or a ParseXMLException occurs.
	 */
	class Importer {
		private BufferedInputStream _bis;
		private ImportWorker mapper;

		public Importer() throws FileNotFoundException {
			this(new BufferedInputStream(_ctx.openFileInput(fileName)));
		}

		public Importer(BufferedInputStream bis) {
			this._bis = bis;
		}

		public void close() throws IOException {
			if (_bis != null)
				_bis.close();
		}

		public void importData(int mm_version) throws XmlPullParserException,
				IOException, ParseXMLException {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(_bis, "UTF-8");

			int eventType = xpp.getEventType();

			try {
				if (eventType != XmlPullParser.START_DOCUMENT)
					throw new ParseXMLException(
							"start document must be first element!");

				eventType = xpp.next();
				if (eventType != XmlPullParser.START_TAG)
					throw new ParseXMLException("wrong xml format!");

				// The first element must be export-database; anything else stops the import before
				// any row is inserted.
				if ((!(xpp.getName()).equals(TOKEN_DATABASE)))
					throw new ParseXMLException("wrong xml format!");

				// get version of export-database
				String vers = xpp.getAttributeValue(null, TOKEN_VERSION);
				// A missing or non-numeric version attribute throws NumberFormatException here; a
				// version equal to or higher than mm_version goes on to the default worker.
				int v = Integer.parseInt(vers);

				// a lower version number than the current mm_version is not
				// supported. So no Worker is available
				if (v < mm_version) {
					throw new ParseXMLException(
							"no worker defined for this version");
				}

				// use the default worker
				mapper = new DefaultImportWorker(_db);

				// handle the parser events
				while (true) {
					// The loop starts on the export-database start tag already read, which the
					// worker ignores; START_DOCUMENT cannot come again, and END_DOCUMENT breaks
					// out below before it would reach the worker.
					if (eventType == XmlPullParser.START_DOCUMENT) {
						mapper.processStartDocument(xpp);
					} else if (eventType == XmlPullParser.END_DOCUMENT) {
						mapper.processEndDocument(xpp);
					} else if (eventType == XmlPullParser.START_TAG) {
						mapper.processStartElement(xpp);
					} else if (eventType == XmlPullParser.END_TAG) {
						mapper.processEndElement(xpp);
					} else if (eventType == XmlPullParser.TEXT) {
						mapper.processText(xpp);
					}

					eventType = xpp.next();

					// document is finished -> exit
					if (eventType == XmlPullParser.END_DOCUMENT) {
						break;
					}
				}

			} catch (ParseXMLException e) {
				// close all
				this.close();
				e.printStackTrace();
				// Rethrown so importData in the outer class reports failure.
				throw e;
			}
			
			// close all
			this.close();
		}
	}
}
