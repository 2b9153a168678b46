// Stand-in for the Baidu location SDK, written for this project: only the members the app calls.
package com.baidu.location;

/** One fix: type {@link #TypeNetWorkLocation} when found, {@link #TypeCriteriaException} when not. */
public class BDLocation {
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude, longitude;
    private final String addrStr;

    public BDLocation(int locType, double latitude, double longitude, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
