// Stands in for the map SDK: the ride of a bus plan's step, from one station of a line to another.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SerialParcel;

import java.util.List;

public class RouteBusLineItem extends SerialParcel {
	private final String busLineName;
	private final BusStationItem departureBusStation, arrivalBusStation;
	private final List<BusStationItem> passStations;
	private final List<LatLonPoint> polyline;

	RouteBusLineItem(String busLineName, BusStationItem departure, BusStationItem arrival,
			List<BusStationItem> passStations, List<LatLonPoint> polyline) {
		this.busLineName = busLineName;
		this.departureBusStation = departure;
		this.arrivalBusStation = arrival;
		this.passStations = passStations;
		this.polyline = polyline;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public BusStationItem getDepartureBusStation() {
		return departureBusStation;
	}

	public BusStationItem getArrivalBusStation() {
		return arrivalBusStation;
	}

	/** The number of stations between departure and arrival. */
	public int getPassStationNum() {
		return passStations.size();
	}

	/** The stations' points from departure to arrival. */
	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	/** The line's name. */
	@Override
	public String toString() {
		return busLineName;
	}
}
