// Stand-in for the Douyin open SDK's Authorization (com.bytedance.sdk.open, not served): a sign-in
// request with its scopes and the screen the answer goes to.
package com.bytedance.sdk.open.aweme.authorize.model;

public class Authorization {
    public static class Request {
        public String scope;
        public String callerLocalEntry;
    }
}
