// Stand-in for the Douyin open SDK's VideoObject (com.bytedance.sdk.open, not served): the videos
// (paths or content URIs) of a share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject implements IMediaObject {
    public ArrayList<String> mVideoPaths;
}
