/*
 * Builds a bus station item from a map point of interest, copying its coordinates and using the
 * point's toString text as the station name.
 */
package com.fendavik.zhoushanapp.utils;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.PoiItem;

public class PoiItemToBusStationItem {
	private PoiItem poiItem;
	private BusStationItem busStationItem;
	public PoiItemToBusStationItem(PoiItem poiItem){
		this.poiItem = poiItem;
	}
	/**
	 * Each call creates a new item and overwrites the field.
	 */
	public BusStationItem covert(){
		busStationItem = new BusStationItem();
		busStationItem.setLatLonPoint(poiItem.getLatLonPoint());
		busStationItem.setBusStationName(poiItem.toString());
		return busStationItem;
	}
}
