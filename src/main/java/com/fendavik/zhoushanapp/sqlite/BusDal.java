/*
 * Reads and writes the business SQLite tables behind the bus features through the dbhelp instance
 * inherited from DalBase. It covers search history for lines and stations (one table split by a
 * type code), transfer-station history, cached station and line name lists, and arrival reminders.
 * Each history insert first deletes any matching row, so an entry appears once. The update methods
 * wipe a cache table and refill it row by row from server maps, and the select methods run prefix
 * searches over those caches.
 */
package com.fendavik.zhoushanapp.sqlite;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusDal extends DalBase {
	public BusDal(Context context) {
		super(context, dbEnum.BUSINESS);
	}
	
	public List<Map<String, Object>> getallArrivalreminding() {
		String cmdText = "select stationname stationname,stationlat stationlat,stationlon stationlon,linename linename,linedirection linedirection,distance distance,createtime createtime,isreminde isreminde from bus_Arrivalreminding";
		return dbHelper.ExecuteList(cmdText);
	}

	
	// 删除该类型最近19条之前的历史记录
	private int deleteSearchHistory(String type) {	
		// The inner query takes the 19 highest IDs of the given type, and their minimum becomes
		// the cutoff; every row with a smaller ID is deleted. With IDs 1 to 25 all of that type,
		// the cutoff is 7 and rows 1 to 6 are removed. With no rows of the type, min returns NULL,
		// the comparison is never true, and nothing is deleted.
		String cmdText = "delete from bus_search_history  where ID<(select min(ID) from (select id From bus_search_history where type=? ORDER BY ID DESC LIMIT 19)) ";
		String[] Parms = new String[] {type};
		return dbHelper.ExecuteNonQuery(cmdText,Parms);
    }
		
	/**
	 * Removes every history row whose name and type both match. The insert methods call it to drop
	 * an older copy before adding the new one.
	 */
	public int deleteSearchHistory(String name,String type) {	
		String cmdText = "delete from bus_search_history  where name=? and type=? ";
		String[] Parms = new String[] {name,type};
		return dbHelper.ExecuteNonQuery(cmdText,Parms);
    }
	
	/**
	 * A row is removed only when all four columns match exactly, so the same station stored with
	 * different coordinate text counts as a separate entry.
	 */
	public int deleteChangeLineHistory(String stationname,String stationdetail,String latitude,String Longitud) {	
		String cmdText = "delete from changeline_station  where stationname=? and stationdetail=? and latitude=? and Longitud = ? ";
		String[] Parms = new String[] {stationname,stationdetail,latitude,Longitud};
		return dbHelper.ExecuteNonQuery(cmdText,Parms);
    }
	
	public int deleteAllBusLineHistory() {	
		String cmdText = "delete from bus_search_history  where type=? ";
		String[] Parms = new String[] {"1"};
		return dbHelper.ExecuteNonQuery(cmdText,Parms);
	}

	public int deleteAllBusStationHistory() {	
		String cmdText = "delete from bus_search_history  where type=?";
		String[] Parms = new String[] {"2"};
		return dbHelper.ExecuteNonQuery(cmdText,Parms);
	}
	
	public int deleteAllChangeLineHistory() {	
		String cmdText = "delete from changeline_station";
		return dbHelper.ExecuteNonQuery(cmdText);
	}
	
	private List<Map<String, Object>> getSearchHistoryList(String type) {
		String cmdText = "Select id id,name name,type type From bus_search_history  where type=? order by id desc ";
		String[] Parms = new String[] {type};
		return dbHelper.ExecuteList(cmdText,Parms);
	}
	
	private List<Map<String, Object>> getSearchChangeLineHistoryList() {
		String cmdText = "Select id id,stationname stationname,stationdetail stationdetail,latitude latitude,Longitud Longitud From changeline_station order by id desc ";
		return dbHelper.ExecuteList(cmdText);
	}


	public List<Map<String, Object>> getBuslineHistoryList() {
		// Bus line history uses type "1" and station history uses type "2", in both the inserts
		// and the bulk deletes.
		return getSearchHistoryList("1");
	}

	public List<Map<String, Object>> getBusstationHistoryList() {
		return getSearchHistoryList("2");
	}
	
	public List<Map<String, Object>> getChangeLineHistoryList() {
		return getSearchChangeLineHistoryList();
	}

	public int insertBuslineHistory(String busline) {
		// Deleting first means that searching a line again replaces its old row instead of adding
		// a duplicate to the history list.
		deleteSearchHistory(busline,"1");
		String cmdText = "insert into bus_search_history(name,type) values(?,?) ";
		String[] Parms = new String[] {busline,"1"};
		return dbHelper.ExecuteNonQuery(cmdText,Parms);
	}

	public int insertBusstationHistory(String busstation) {
		deleteSearchHistory(busstation,"2");
		String cmdText = "insert into bus_search_history(name,type) values(?,?) ";
		String[] Parms = new String[] {busstation,"2"};
		return dbHelper.ExecuteNonQuery(cmdText,Parms);
	}
	
	public int insertChangeLineHistory(String stationname,String stationdetail,String latitude,String Longitud) {
		// This follows the same delete-then-insert pattern as the search history, keyed on all
		// four station fields.
		deleteChangeLineHistory(stationname,    stationdetail,latitude,Longitud);
		String cmdText = "insert into changeline_station(stationname,stationdetail,latitude,Longitud) values(?,?,?,?) ";
		String[] Parms = new String[] {stationname,stationdetail,latitude,Longitud};
		return dbHelper.ExecuteNonQuery(cmdText,Parms);
	}
	
	/**
	 * 更新bus_station_info电子站牌信息
	 */
	public void updateStationInfo(List<HashMap<String,String>> stationRows,String fx){
		
		// The table is emptied before the loop, so an empty stationRows list leaves it with no
		// rows, and the cache only ever holds the latest download.
		String cmdText = "delete from bus_station_info ";
		dbHelper.ExcuteSql(cmdText);
		for(HashMap<String,String> row : stationRows){
			// The keys are the upper-case field names of the server rows; a missing key yields
			// null, which is stored as the column value. Every inserted row gets the same fx value
			// from the argument.
			String station = row.get("STATIONNAME");
			String id = row.get("STATIONID");
			String jd = row.get("JD");
			String wd = row.get("WD");
			cmdText = "insert into bus_station_info(stationName,stationId,jd,wd,fx) values(?,?,?,?,?) ";
			String[] Parms = new String[] {station,id,jd,wd,fx};
			dbHelper.ExcuteSql(cmdText,Parms);
		}
	}
	
	/**
	 * 更新电子站牌路线名数据库bus_line_name
	 */
	public void updateLineName(List<HashMap<String,String>> lineRows){
		// The table is cleared first, so after this call it holds exactly the LINENAME values of
		// lineRows, one row each.
		String cmdText = "delete from bus_line_name ";
		dbHelper.ExcuteSql(cmdText);
		for(HashMap<String,String> map : lineRows){
			String line = map.get("LINENAME");
			cmdText = "insert into bus_line_name(lineName) values(?) ";
			String[] Parms = new String[] {line};
			dbHelper.ExcuteSql(cmdText,Parms);
		}
	}
	
	/**
	 * 从数据库bus_station_name中获取站点名
	 */
	public List<Map<String,?>> selectStation(String key){
		// A null or empty key returns null rather than an empty list, so callers must check for
		// null.
		if(key == null || "".equals(key)){
			return null;
		}
		List<Map<String,?>> stationList = new ArrayList<Map<String,?>>();
		// Single quotes in the key are doubled so the text stays inside the SQL literal. The
		// trailing % makes this a prefix match, so the key "Dong" matches every name that starts
		// with Dong.
		String cmdText = "select * from bus_station_name where stationName like '"+key.replace("'", "''")+"%'" ;
		Cursor cur = dbHelper.ExecuteCursor(cmdText);
		// On an empty result isAfterLast is already true, so the loop does not run and an empty
		// list is returned.
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			// Only the first column of each row is read and stored under stationName.
			String name = cur.getString(0);
			Map<String,String> map = new HashMap<String,String>();
			map.put("stationName", name);
			stationList.add(map);
			cur.moveToNext();
		}
		cur.close();
		return stationList;
	}
	
	/**
	 * 从数据库bus_line_name中获取路线名
	 */
	public List<Map<String,?>> selectLine(String key){
		if(key == null || "".equals(key)){
			return null;
		}
		List<Map<String,?>> lineList = new ArrayList<Map<String,?>>();
		// This is the same prefix lookup as selectStation, run against bus_line_name, with each
		// result keyed as lineName.
		String cmdText = "select * from bus_line_name where lineName like '"+key.replace("'", "''")+"%'" ;
		Cursor cur = dbHelper.ExecuteCursor(cmdText);
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			String name = cur.getString(0);
			Map<String,String> map = new HashMap<String,String>();
			map.put("lineName", name);
			lineList.add(map);
			cur.moveToNext();
		}
		cur.close();
		return lineList;
	}
	
}
