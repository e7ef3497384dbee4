// Stand-in for the Kuaishou open SDK's event listener (com.kwai.opensdk, not served): receives the
// answer to each request sent through KwaiOpenAPI.
package com.kwai.opensdk.sdk.openapi;

import com.kwai.opensdk.sdk.model.base.BaseResp;

public interface IKwaiAPIEventListener {
    void onRespResult(BaseResp resp);
}
