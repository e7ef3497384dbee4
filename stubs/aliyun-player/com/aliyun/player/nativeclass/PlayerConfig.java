// Stand-in for the Aliyun player's PlayerConfig (com.aliyun.player, not served): buffering and
// stop settings of a player.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public boolean mClearFrameWhenStop;
    public int mMaxBufferDuration;
    public int mHighBufferDuration;
    public int mStartBufferDuration;
    public long mMaxBackwardBufferDurationMs;
}
