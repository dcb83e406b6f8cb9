// Stands in for the map SDK: a location fix (the device's, as Android reports it).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
