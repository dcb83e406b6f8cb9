// Stands in for the map SDK: bus line search over the Zhoushan data, by name (contains) or by id;
// answers on the main thread.
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.ZhoushanData;

import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {
	public interface OnBusLineSearchListener {
		void onBusLineSearched(BusLineResult result, int rCode);
	}

	private final BusLineQuery query;
	private OnBusLineSearchListener listener;

	public BusLineSearch(Context context, BusLineQuery query) {
		this.query = query;
	}

	public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
		this.listener = listener;
	}

	public void searchBusLineAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<BusLineItem> found = new ArrayList<BusLineItem>();
				for (ZhoushanData.Line line : ZhoushanData.LINES) {
					boolean match = query.category == BusLineQuery.SearchType.BY_LINE_ID
							? line.id.equals(query.query) : line.name.contains(query.query);
					if (match && ZhoushanData.inCity(query.city)) {
						found.add(new BusLineItem(line));
					}
				}
				if (listener != null) {
					// Always code 0, even with no match or a city other than Zhoushan; the SDK
					// gives other codes when its search fails.
					listener.onBusLineSearched(new BusLineResult(query, ZhoushanData.pageCount(found.size(), query.pageSize),
							ZhoushanData.page(found, query.pageSize, query.pageNumber)), 0);
				}
			}
		});
	}
}
