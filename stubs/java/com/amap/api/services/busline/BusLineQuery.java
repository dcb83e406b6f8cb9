// Stands in for the map SDK: a bus line search request.
package com.amap.api.services.busline;

import java.util.Arrays;

public class BusLineQuery {
	public enum SearchType {
		BY_LINE_NAME, BY_LINE_ID
	}

	final String query, city;
	final SearchType category;
	int pageSize = 10, pageNumber;

	public BusLineQuery(String query, SearchType category, String city) {
		this.query = query;
		this.category = category;
		this.city = city;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** From 0. */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BusLineQuery && Arrays.equals(key(), ((BusLineQuery) o).key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	private Object[] key() {
		return new Object[] { query, category, city, pageSize, pageNumber };
	}
}
