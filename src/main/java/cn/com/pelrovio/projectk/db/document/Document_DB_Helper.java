/*
 * Defines the document_db SQLite schema: a single document table with an autoincrement id, a
 * required data text column and an optional folder_id text column. The table is created on first
 * open and rebuilt on upgrade.
 */
package cn.com.pelrovio.projectk.db.document;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Document_DB_Helper extends SQLiteOpenHelper {
	public  static final String DATABASE_NAME="document_db";
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME ="document";
	/**
	 * These constants serve as column names and also as the map keys returned by DocumentDB_util.
	 */
	public static final String data = "data";
	public static final String folder_id = "folder_id";
	public String CREAT_TABLE_SQL = null;
	 private static final String CREATE_MUSICTABLE = "CREATE TABLE "
			+ TABLE_NAME + " (" + "id"
			+ " integer primary key autoincrement," + data + " text not null," + folder_id + " text" + ")";

	public Document_DB_Helper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// 建表
		db.execSQL(CREATE_MUSICTABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// Dropping and then recreating the table discards every stored row whenever
			// DATABASE_VERSION rises.
			db.execSQL("DROP TABLE " + TABLE_NAME);
			db.execSQL(CREATE_MUSICTABLE);
		}
	}
}
