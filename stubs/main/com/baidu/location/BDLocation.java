package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's fix, made from an Android Location and Address.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final Location mLocation;
	private final Address mAddress;

	BDLocation(Location location, Address address) {
		mLocation = location;
		mAddress = address;
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(mLocation.getTime()));
	}

	/**
	 * Only 61 or 161 in this stub; the Baidu SDK also reports failure codes.
	 */
	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(mLocation.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
	}

	public double getLatitude() {
		return mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation.getLongitude();
	}

	public float getRadius() {
		return mLocation.getAccuracy();
	}

	/** km/h */
	public float getSpeed() {
		return mLocation.getSpeed() * 3.6f;
	}

	public float getDirection() {
		return mLocation.getBearing();
	}

	/**
	 * Always null in this stub; the Baidu SDK gives a floor for indoor fixes.
	 */
	public String getFloor() {
		return null;
	}

	public int getSatelliteNumber() {
		return mLocation.getExtras() == null ? 0 : mLocation.getExtras().getInt("satellites");
	}

	/**
	 * Fixed at 0 in this stub; the Baidu SDK reports the phone's mobile operator.
	 */
	public int getOperators() {
		return 0;
	}

	public String getAddrStr() {
		return mAddress == null ? null : mAddress.getAddressLine(0);
	}

	public String getCountry() {
		return mAddress == null ? null : mAddress.getCountryName();
	}

	public String getProvince() {
		return mAddress == null ? null : mAddress.getAdminArea();
	}

	public String getCity() {
		return mAddress == null ? null : mAddress.getLocality();
	}
}
