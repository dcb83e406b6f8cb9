// Stands in for the map SDK: the Zhoushan data its search services answer from
// (bus stations, bus lines and places, read from the resource amap/zhoushan.json).
package com.amap.api.services.core;

import android.location.Location;

import com.amap.api.services.busline.BusStationItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public final class ZhoushanData {
	/** A bus line: id, name, first and last bus, its station names in order. */
	public static final class Line {
		public final String id, name;
		public final Date first, last;
		public final List<String> stations = new ArrayList<String>();

		Line(String id, String name, Date first, Date last) {
			this.id = id;
			this.name = name;
			this.first = first;
			this.last = last;
		}
	}

	public static final Map<String, LatLonPoint> STATIONS = new LinkedHashMap<String, LatLonPoint>();
	public static final List<Line> LINES = new ArrayList<Line>();
	/** Every bus station (type 公交车站), then the other places. */
	public static final List<PoiItem> PLACES = new ArrayList<PoiItem>();

	static {
		try (InputStream in = ZhoushanData.class.getResourceAsStream("/amap/zhoushan.json")) {
			JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			JSONArray a = data.getJSONArray("stations");
			for (int i = 0; i < a.length(); i++) {
				JSONArray s = a.getJSONArray(i);
				LatLonPoint p = new LatLonPoint(s.getDouble(1), s.getDouble(2));
				STATIONS.put(s.getString(0), p);
				PLACES.add(new PoiItem(s.getString(0), "公交车站", p));
			}
			a = data.getJSONArray("places");
			for (int i = 0; i < a.length(); i++) {
				JSONArray s = a.getJSONArray(i);
				PLACES.add(new PoiItem(s.getString(0), s.getString(1), new LatLonPoint(s.getDouble(2), s.getDouble(3))));
			}
			SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
			a = data.getJSONArray("lines");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Line line = new Line(o.getString("id"), o.getString("name"), hm.parse(o.getString("first")), hm.parse(o.getString("last")));
				JSONArray s = o.getJSONArray("stations");
				for (int j = 0; j < s.length(); j++) {
					line.stations.add(s.getString(j));
				}
				LINES.add(line);
			}
		} catch (Exception e) {
			throw new IllegalStateException("amap/zhoushan.json", e);
		}
	}

	private ZhoushanData() {
	}

	/** The data covers Zhoushan only: city code 0580 or a name starting 舟山. */
	public static boolean inCity(String city) {
		return "0580".equals(city) || (city != null && city.startsWith("舟山"));
	}

	/** Whole metres between two points. */
	public static float distance(LatLonPoint a, LatLonPoint b) {
		float[] d = new float[1];
		Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), d);
		return Math.round(d[0]);
	}

	/** A station item (no lines filled in). */
	public static BusStationItem station(String name) {
		BusStationItem item = new BusStationItem();
		item.setBusStationName(name);
		item.setLatLonPoint(STATIONS.get(name));
		return item;
	}

	public static int pageCount(int total, int pageSize) {
		return pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize;
	}

	/** Page number pageNum (from 0) of pageSize items. */
	public static <T> ArrayList<T> page(List<T> all, int pageSize, int pageNum) {
		ArrayList<T> out = new ArrayList<T>();
		for (int i = Math.max(0, pageSize * pageNum); i < all.size() && i < pageSize * (pageNum + 1); i++) {
			out.add(all.get(i));
		}
		return out;
	}
}
