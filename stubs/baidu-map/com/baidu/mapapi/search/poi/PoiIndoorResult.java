// Stand-in for the Baidu map SDK's PoiIndoorResult (com.baidu.mapapi, not served): a result
// kind that the app's listeners take but that no search here produces.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
