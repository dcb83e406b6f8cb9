// Stands in for the map SDK: a bus station search request.
package com.amap.api.services.busline;

public class BusStationQuery {
	final String query, city;
	int pageSize = 10, pageNumber;

	public BusStationQuery(String query, String city) {
		this.query = query;
		this.city = city;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** From 0. */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
}
