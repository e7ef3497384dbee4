// Stand-in for AMap's search SDK AMapException (com.amap.api.services; the served search jar asks
// AMap's servers, which can't be reached here, so stubs/amap-search answers from the place table of
// stubs/places): the result code of a search that succeeded.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
