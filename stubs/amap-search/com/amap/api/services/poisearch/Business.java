// Stand-in for AMap's search SDK Business (com.amap.api.services, see core.AMapException): the
// business details of a place; here its phones, split by ";" ("" when it has none).
package com.amap.api.services.poisearch;

public class Business {
    private final String tel;

    public Business(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }
}
