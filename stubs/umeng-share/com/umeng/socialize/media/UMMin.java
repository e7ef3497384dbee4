// Stand-in for Umeng share's UMMin (com.umeng.socialize, not served): a WeChat mini-program page to
// share, with the web page that older WeChat versions open instead.
package com.umeng.socialize.media;

public class UMMin {
    private final String url;
    private String title;
    private String path;
    private UMImage thumb;

    public UMMin(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public UMImage getThumb() {
        return thumb;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
