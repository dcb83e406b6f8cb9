// Stands in for the map SDK: route planning over the Zhoushan data. Bus plans ride one line, or two
// with one transfer, between the line stations nearest the start and the target (each within a walk);
// drive and walk plans are one straight leg. Answers on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ZhoushanData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
	public static final int BusDefault = 0, DrivingDefault = 0, WalkDefault = 0;
	/** Longest walk to or from a station, metres. */
	private static final float MAX_WALK = 1500;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;
		final String city;

		/**
		 * mode and nightFlag are ignored here; in the SDK they pick the kind of bus plan (such as
		 * fewest transfers) and whether night buses count.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
			this.city = city;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * mode, passedBy, avoidPolygons and avoidRoad are ignored here, while the SDK plans by the
		 * given strategy, through the given points and around the given areas and road.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(final BusRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Always code 0, with an empty path list when no plan is found; the SDK reports
				// its failures with other codes.
				listener.onBusRouteSearched(new BusRouteResult(query.fromAndTo, planBus(query)), 0);
			}
		});
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				FromAndTo ft = query.fromAndTo;
				listener.onDriveRouteSearched(new DriveRouteResult(ft, Collections.singletonList(new DrivePath(ft.from, ft.to))), 0);
			}
		});
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				FromAndTo ft = query.fromAndTo;
				listener.onWalkRouteSearched(new WalkRouteResult(ft, Collections.singletonList(new WalkPath(ft.from, ft.to))), 0);
			}
		});
	}

	/** One-line plans; when there is none, two-line plans changing at the shared station with the fewest stops. */
	private static List<BusPath> planBus(BusRouteQuery query) {
		List<BusPath> paths = new ArrayList<BusPath>();
		LatLonPoint from = query.fromAndTo.from, to = query.fromAndTo.to;
		if (!ZhoushanData.inCity(query.city) || from.toString().equals(to.toString())) {
			return paths;
		}
		for (ZhoushanData.Line line : ZhoushanData.LINES) {
			String on = nearest(line, from), off = nearest(line, to);
			if (on != null && off != null && !on.equals(off)) {
				paths.add(path(from, to, ride(line, on, off)));
			}
		}
		if (!paths.isEmpty()) {
			return paths;
		}
		for (ZhoushanData.Line a : ZhoushanData.LINES) {
			for (ZhoushanData.Line b : ZhoushanData.LINES) {
				String on = nearest(a, from), off = nearest(b, to), change = null;
				if (a == b || on == null || off == null) {
					continue;
				}
				int best = Integer.MAX_VALUE;
				for (String x : a.stations) {
					if (b.stations.contains(x) && !x.equals(on) && !x.equals(off)) {
						int stops = Math.abs(a.stations.indexOf(x) - a.stations.indexOf(on)) + Math.abs(b.stations.indexOf(off) - b.stations.indexOf(x));
						if (stops < best) {
							best = stops;
							change = x;
						}
					}
				}
				if (change != null) {
					paths.add(path(from, to, ride(a, on, change), ride(b, change, off)));
				}
			}
		}
		return paths;
	}

	/** The line's station nearest the point, if within a walk. */
	private static String nearest(ZhoushanData.Line line, LatLonPoint point) {
		String best = null;
		float min = MAX_WALK;
		for (String name : line.stations) {
			float d = ZhoushanData.distance(point, ZhoushanData.STATIONS.get(name));
			if (d <= min) {
				min = d;
				best = name;
			}
		}
		return best;
	}

	/** Riding the line from one of its stations to another, either way along it. */
	private static RouteBusLineItem ride(ZhoushanData.Line line, String on, String off) {
		int i = line.stations.indexOf(on), j = line.stations.indexOf(off), step = i < j ? 1 : -1;
		List<BusStationItem> passed = new ArrayList<BusStationItem>();
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		for (int k = i; ; k += step) {
			points.add(ZhoushanData.STATIONS.get(line.stations.get(k)));
			if (k == j) {
				break;
			}
			if (k != i) {
				passed.add(ZhoushanData.station(line.stations.get(k)));
			}
		}
		return new RouteBusLineItem(line.name, ZhoushanData.station(on), ZhoushanData.station(off), passed, points);
	}

	/** Walk to each ride (none when already there), ride, and walk from the last ride to the target. */
	private static BusPath path(LatLonPoint from, LatLonPoint to, RouteBusLineItem... rides) {
		List<BusStep> steps = new ArrayList<BusStep>();
		LatLonPoint at = from;
		for (RouteBusLineItem ride : rides) {
			steps.add(new BusStep(walk(at, ride.getDepartureBusStation().getLatLonPoint()), ride));
			at = ride.getArrivalBusStation().getLatLonPoint();
		}
		if (walk(at, to) != null) {
			steps.add(new BusStep(walk(at, to), null));
		}
		return new BusPath(steps);
	}

	private static RouteBusWalkItem walk(LatLonPoint from, LatLonPoint to) {
		return ZhoushanData.distance(from, to) < 1 ? null : new RouteBusWalkItem(from, to);
	}
}
