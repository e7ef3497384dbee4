// Stand-in for the Kuaishou open SDK's BaseResp (com.kwai.opensdk, not served): the answer to a
// request, handed to the listeners of KwaiOpenAPI.
package com.kwai.opensdk.sdk.model.base;

public class BaseResp {
    public final int errorCode;
    public final String errorMsg;
    public final String command;
    public final String transaction;
    public final String platform;

    public BaseResp(int errorCode, String errorMsg, String command, String transaction, String platform) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.command = command;
        this.transaction = transaction;
        this.platform = platform;
    }
}
