/*
 * Wraps a SQLite file whose three tables, for days, rooms and lectures, are created on first open,
 * and lets callers run their own SQL on it. Reads turn every row into a map from column name to
 * text. Writes insert values or delete by a where clause the caller writes.
 */
package br.com.zenderia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base local da agenda: os dias, as salas e as palestras marcadas como favoritas.
 */
public class DAO extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "congresso.db";
	/**
	 * onCreate runs only when the file does not exist yet, and onUpgrade does nothing, so a table
	 * change reaches installed copies only if this number and onUpgrade change together.
	 */
	private static final int DATABASE_VERSION = 1;

	public DAO(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE days (id INTEGER PRIMARY KEY AUTOINCREMENT, day TEXT);");
		db.execSQL("CREATE TABLE room (id INTEGER PRIMARY KEY AUTOINCREMENT, id_day TEXT, id_room TEXT, title TEXT, day TEXT);");
		db.execSQL("CREATE TABLE lecture (id INTEGER PRIMARY KEY AUTOINCREMENT, id_day TEXT, id_room TEXT, id_lecture TEXT, "
				+ "title TEXT, name_panelist TEXT, hour TEXT, title_room TEXT, day TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Cada linha vira um mapa de todas as colunas em texto. Sem linhas, a lista volta vazia.
	 */
	public List<Map<String, String>> selectPreferences(String sql) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// getString yields text for any column type and null for SQL NULL, so the map may
				// hold null values.
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(row);
		}
		cursor.close();
		return list;
	}

	public boolean isExist(String sql) {
		return selectPreferences(sql).size() > 0;
	}

	public void insertDataBase(String table, ContentValues values) {
		getWritableDatabase().insert(table, null, values);
	}

	public void deleteDataBase(String table, String where) {
		// A null where removes every row of the table.
		getWritableDatabase().delete(table, where, null);
	}
}
