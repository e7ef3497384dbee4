// Stand-in for the Douyin open SDK's Share (com.bytedance.sdk.open, not served): a share request
// with its media, hashtags, the screen the answer goes to, and whether to open the publish page.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import java.util.ArrayList;

public class Share {
    public static class Request {
        public MediaContent mMediaContent;
        public ArrayList<String> mHashTagList;
        public String callerLocalEntry;
        public boolean shareToPublish;
    }
}
