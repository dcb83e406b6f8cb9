// Stands in for the map SDK: location provider names.
package com.amap.api.location;

public class LocationProviderProxy {
	/** The network provider. */
	public static final String AMapNetwork = "lbs";
}
