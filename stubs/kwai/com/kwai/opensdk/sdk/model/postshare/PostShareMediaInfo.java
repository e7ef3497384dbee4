// Stand-in for the Kuaishou open SDK's PostShareMediaInfo (com.kwai.opensdk, not served): the
// files (paths or content URIs) that a publish request hands to the Kuaishou app.
package com.kwai.opensdk.sdk.model.postshare;

import java.util.ArrayList;

public class PostShareMediaInfo {
    public ArrayList<String> mMultiMediaAssets = new ArrayList<>();
    public boolean mDisableFallback;
}
