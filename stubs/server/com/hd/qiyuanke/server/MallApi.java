// Part of the back-end stand-in (see StubServer): the mall and the templates (mall/*, v4/example/*).
package com.hd.qiyuanke.server;

public class MallApi {
    private final StubServer server;

    MallApi(StubServer server) {
        this.server = server;
    }
}
