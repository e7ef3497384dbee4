// Part of the back-end stand-in (see StubServer): the short-video and analysis tools (Douyin and Kuaishou accounts, tasks, Douyin analysis, video courses).
package com.hd.qiyuanke.server;

public class VideoApi {
    private final StubServer server;

    VideoApi(StubServer server) {
        this.server = server;
    }
}
