// Stands in for the map SDK: place search over the Zhoushan data, by keyword (contained in the
// title) and/or type (contained in the type), paged; answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ZhoushanData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		final String query, category, city;
		int pageSize = 20, pageNum;

		public Query(String query, String category, String city) {
			this.query = query == null ? "" : query;
			this.category = category == null ? "" : category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** From 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Query && Arrays.equals(key(), ((Query) o).key());
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(key());
		}

		private Object[] key() {
			return new Object[] { query, category, city, pageSize, pageNum };
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<PoiItem> found = new ArrayList<PoiItem>();
				for (PoiItem item : ZhoushanData.PLACES) {
					if (item.getTitle().contains(query.query) && item.getTypeDes().contains(query.category)
							&& ZhoushanData.inCity(query.city)) {
						found.add(item);
					}
				}
				if (listener != null) {
					// Always code 0, even with no match or another city; the SDK reports its
					// failures with other codes.
					listener.onPoiSearched(new PoiResult(query, ZhoushanData.pageCount(found.size(), query.pageSize),
							ZhoushanData.page(found, query.pageSize, query.pageNum)), 0);
				}
			}
		});
	}
}
