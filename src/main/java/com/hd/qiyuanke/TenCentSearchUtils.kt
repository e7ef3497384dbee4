package com.hd.qiyuanke

import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

/**
 * Builds the POI search parameters that TencentSearch.search takes: a keyword searched page by
 * page (20 a page, pages counted from 1) within one city, or within a radius around a point.
 */
object TenCentSearchUtils {

    private const val PAGE_SIZE = 20

    /**
     * A search for [keyword] in the city or area named by [region] (a name or an area code), kept
     * inside that region.
     */
    fun getSearchParam(keyword: String, region: String, page: Int): SearchParam {
        return SearchParam(keyword, SearchParam.Region(region).autoExtend(false))
            .pageIndex(page)
            .pageSize(PAGE_SIZE)
    }

    /**
     * A search for [keyword] within [radius] metres of [latLng]; without a point it falls back to
     * the whole of [city].
     */
    fun getSearchNearbyParam(keyword: String, city: String, page: Int, latLng: LatLng?, radius: Int): SearchParam {
        if (latLng == null) {
            return getSearchParam(keyword, city, page)
        }
        return SearchParam(keyword, SearchParam.Nearby(latLng, radius).autoExtend(false))
            .pageIndex(page)
            .pageSize(PAGE_SIZE)
    }
}
