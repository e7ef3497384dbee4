// Stand-in for AMap's AMapLocation (com.amap.api.location; the served location jar is left out, see
// AMapLocationClient): a fix from Android's LocationManager, or an error code and text when there
// is no fix. The address parts stay empty: they come from AMap's servers.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No location permission was granted. */
    public static final int ERROR_CODE_NO_PERMISSION = 12;
    /** Android knows no location yet. */
    public static final int ERROR_CODE_NO_LOCATION = 13;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private final String province = "";
    private final String city = "";
    private final String district = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
