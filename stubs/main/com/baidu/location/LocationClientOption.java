package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options. The stand-in reads the scan span and whether an
 * address is wanted; mode and coordinate type are kept as given (fixes are not converted).
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan = 0;
	boolean isNeedAddress = false;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Below 1000 ms one fix is given; from 1000 ms on, one fix every span until stop(). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
