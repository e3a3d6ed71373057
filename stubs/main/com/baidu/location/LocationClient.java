package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK, which no package registry serves and whose native code
 * cannot run here. It hands the listener a BDLocation made from the Android LocationManager's
 * newest last known fix, with Geocoder's address where one is found, on the main thread.
 */
public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BDLocationListener mListener;
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = locate();
			// With no fix, the listener hears nothing in this stub, whereas the Baidu SDK still
			// calls it with a failure location type.
			if (location != null && mListener != null) {
				mListener.onReceiveLocation(location);
			}
			if (mStarted && mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			} else {
				mStarted = false;
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListener = listener;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mLocate);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mLocate);
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null) {
			return null;
		}
		Address address = null;
		if (mOption.isNeedAddress && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(mContext).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					address = addresses.get(0);
				}
			} catch (IOException e) {
				address = null;
			}
		}
		return new BDLocation(best, address);
	}
}
