/*
 * Opens an SQLite database whose file name is path and dbName joined as given, and creates the six
 * tables in SCHEMA the first time the file is created. The Execute methods each get the writable
 * database and run raw SQL with ? arguments bound as strings. ExecuteList reads the whole result
 * into maps, while ExecuteCursor hands the open cursor to the caller.
 */
package com.fendavik.zhoushanapp.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作帮助类：打开（首次使用时创建）path + dbName 数据库
 */
public class dbhelp extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	private static final String[] SCHEMA = {
			"create table bus_search_history(ID integer primary key autoincrement,name text,type text)",
			"create table changeline_station(id integer primary key autoincrement,stationname text,stationdetail text,latitude text,Longitud text)",
			"create table bus_Arrivalreminding(stationname text,stationlat text,stationlon text,linename text,linedirection text,distance text,createtime text,isreminde text)",
			"create table bus_station_info(stationName text,stationId text,jd text,wd text,fx text)",
			"create table bus_line_name(lineName text)",
			"create table bus_station_name(stationName text)" };

	public dbhelp(Context context, String path, String dbName) {
		// Plain concatenation, so path must end with a separator: dir/ and a.db give dir/a.db.
		super(context, path + dbName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created at VERSION 1; the statements run in
		// array order.
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 查询，每行为以列名为键的 Map
	 */
	public List<Map<String, Object>> ExecuteList(String sql, String... params) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor cur = getWritableDatabase().rawQuery(sql, params);
		while (cur.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < cur.getColumnCount(); i++) {
				// Every column is read with getString, so each value is a String or null whatever
				// the column type.
				map.put(cur.getColumnName(i), cur.getString(i));
			}
			list.add(map);
		}
		cur.close();
		return list;
	}

	/**
	 * 执行增删改，返回受影响的行数
	 */
	public int ExecuteNonQuery(String sql, String... params) {
		SQLiteStatement statement = getWritableDatabase().compileStatement(sql);
		// Binds params to placeholders 1 to n in order; with no params, nothing is bound.
		statement.bindAllArgsAsStrings(params);
		try {
			return statement.executeUpdateDelete();
		} finally {
			// Closed in finally, so the statement is released even when the update throws.
			statement.close();
		}
	}

	public void ExcuteSql(String sql, String... params) {
		getWritableDatabase().execSQL(sql, params);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor ExecuteCursor(String sql) {
		return getWritableDatabase().rawQuery(sql, null);
	}
}
