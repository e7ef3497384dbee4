// Stand-in for the Kuaishou login SDK's ILoginListener (com.kwai.auth, not served): the outcome of
// a login request.
package com.kwai.auth;

import com.kwai.auth.common.InternalResponse;

public interface ILoginListener {
    void onSuccess(InternalResponse response);

    void onFailed(String state, int errCode, String errMsg);

    void onCancel();
}
