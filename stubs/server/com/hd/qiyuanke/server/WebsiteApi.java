// Part of the back-end stand-in (see StubServer): the micro-websites (website/* and myWebsite/*).
package com.hd.qiyuanke.server;

public class WebsiteApi {
    private final StubServer server;

    WebsiteApi(StubServer server) {
        this.server = server;
    }
}
