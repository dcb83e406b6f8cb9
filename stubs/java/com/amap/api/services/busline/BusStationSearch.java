// Stands in for the map SDK: bus station search over the Zhoushan data, by name (contains),
// each station with the lines through it; answers on the main thread.
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.ZhoushanData;

import java.util.ArrayList;
import java.util.List;

public class BusStationSearch {
	public interface OnBusStationSearchListener {
		void onBusStationSearched(BusStationResult result, int rCode);
	}

	private final BusStationQuery query;
	private OnBusStationSearchListener listener;

	public BusStationSearch(Context context, BusStationQuery query) {
		this.query = query;
	}

	public void setOnBusStationSearchListener(OnBusStationSearchListener listener) {
		this.listener = listener;
	}

	public void searchBusStationAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<BusStationItem> found = new ArrayList<BusStationItem>();
				for (String name : ZhoushanData.STATIONS.keySet()) {
					if (name.contains(query.query) && ZhoushanData.inCity(query.city)) {
						BusStationItem station = ZhoushanData.station(name);
						for (ZhoushanData.Line line : ZhoushanData.LINES) {
							if (line.stations.contains(name)) {
								station.busLineItems.add(new BusLineItem(line));
							}
						}
						found.add(station);
					}
				}
				if (listener != null) {
					// Always code 0, with an empty list when nothing matches or the city is not
					// Zhoushan; the SDK sends other codes on failure.
					listener.onBusStationSearched(new BusStationResult(query, ZhoushanData.pageCount(found.size(), query.pageSize),
							ZhoushanData.page(found, query.pageSize, query.pageNumber)), 0);
				}
			}
		});
	}
}
