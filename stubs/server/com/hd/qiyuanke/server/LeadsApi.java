// Part of the back-end stand-in (see StubServer): the Home page's lead-search tools (company registry, keyword, nearby, map-area, web, city-wide, business talk, radar, cloud-locked customers, group SMS).
package com.hd.qiyuanke.server;

public class LeadsApi {
    private final StubServer server;

    LeadsApi(StubServer server) {
        this.server = server;
    }
}
