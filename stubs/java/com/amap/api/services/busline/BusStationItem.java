// Stands in for the map SDK: a bus station and the lines through it.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SerialParcel;

import java.util.ArrayList;
import java.util.List;

public class BusStationItem extends SerialParcel {
	private String busStationName;
	private LatLonPoint latLonPoint;
	final ArrayList<BusLineItem> busLineItems = new ArrayList<BusLineItem>();

	public String getBusStationName() {
		return busStationName;
	}

	public void setBusStationName(String busStationName) {
		this.busStationName = busStationName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public void setLatLonPoint(LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}

	/** An ArrayList (the screens pass it on as a parcelable list extra). */
	public List<BusLineItem> getBusLineItems() {
		return busLineItems;
	}

	@Override
	public String toString() {
		return "BusStationName: " + busStationName + " LatLonPoint: " + latLonPoint;
	}
}
