// Stand-in for the Douyin open SDK's media object type (com.bytedance.sdk.open, not served): what
// a MediaContent shares.
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
}
