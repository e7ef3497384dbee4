// Stand-in for the Kuaishou login SDK's InternalResponse (com.kwai.auth, not served): a successful
// login's answer, with the authorization code the app trades for a token.
package com.kwai.auth.common;

public class InternalResponse {
    private final boolean success;
    private final String code;

    public InternalResponse(boolean success, String code) {
        this.success = success;
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }
}
