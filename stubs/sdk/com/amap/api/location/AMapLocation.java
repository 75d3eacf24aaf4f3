// Stand-in for AMap's location result (com.amap.api.location.AMapLocation): a device fix with the
// place it lies in, as the app reads them. The fix is Android's own (LocationManager) and the place
// an android.location.Address from Android's Geocoder, not AMap's service.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
	private final String province;
	private final String city;
	private final String street;

	public AMapLocation(Location fix, Address place) {
		super(fix);
		province = place.getAdminArea();
		city = place.getLocality() != null ? place.getLocality() : place.getSubAdminArea();
		street = place.getThoroughfare();
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	/**
	 * The key a place search is limited by. Geocoder knows a city by its name, so in this stand-in
	 * the code is the city's name.
	 */
	public String getCityCode() {
		// AMap's own getCityCode gives the city's code rather than its name, so callers get a name
		// here wherever they expect a code.
		return city;
	}
}
