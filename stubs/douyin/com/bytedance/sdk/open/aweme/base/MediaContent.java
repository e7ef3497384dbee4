// Stand-in for the Douyin open SDK's MediaContent (com.bytedance.sdk.open, not served): the media
// of a share request.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public IMediaObject mMediaObject;
}
