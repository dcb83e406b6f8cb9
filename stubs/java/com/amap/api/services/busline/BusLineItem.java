// Stands in for the map SDK: a bus line with its stations and path.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SerialParcel;
import com.amap.api.services.core.ZhoushanData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusLineItem extends SerialParcel {
	private final String busLineId, busLineName;
	private final Date firstBusTime, lastBusTime;
	private final List<BusStationItem> busStations = new ArrayList<BusStationItem>();
	private final List<LatLonPoint> directionsCoordinates = new ArrayList<LatLonPoint>();

	/** The line from the data; its station items do not list their lines again. */
	BusLineItem(ZhoushanData.Line line) {
		// In this stub, the line is filled from the fixed ZhoushanData tables. The SDK's
		// BusLineItem objects come back from its online bus line search.
		busLineId = line.id;
		busLineName = line.name;
		firstBusTime = line.first;
		lastBusTime = line.last;
		for (String name : line.stations) {
			busStations.add(ZhoushanData.station(name));
			directionsCoordinates.add(ZhoushanData.STATIONS.get(name));
		}
	}

	public String getBusLineId() {
		return busLineId;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public Date getFirstBusTime() {
		return firstBusTime;
	}

	public Date getLastBusTime() {
		return lastBusTime;
	}

	public List<BusStationItem> getBusStations() {
		return busStations;
	}

	public List<LatLonPoint> getDirectionsCoordinates() {
		return directionsCoordinates;
	}
}
