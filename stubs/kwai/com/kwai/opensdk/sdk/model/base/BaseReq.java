// Stand-in for the Kuaishou open SDK's BaseReq (com.kwai.opensdk, not served): what every request
// to the Kuaishou app carries.
package com.kwai.opensdk.sdk.model.base;

public abstract class BaseReq {
    public String sessionId;
    public String transaction;
    private String[] platformArray = new String[0];

    public void setPlatformArray(String[] platformArray) {
        this.platformArray = platformArray;
    }

    public String[] getPlatformArray() {
        return platformArray;
    }

    /** The name of the request's command, as its answer reports it. */
    public abstract String getCommand();
}
