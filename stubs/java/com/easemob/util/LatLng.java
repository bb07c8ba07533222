/* Stand-in for the Easemob IM SDK's LatLng (not served): a position on the map. */
package com.easemob.util;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
