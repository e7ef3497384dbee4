// Stand-in for the Aliyun player's AliPlayerFactory (com.aliyun.player, not served).
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliListPlayer createAliListPlayer(Context context) {
        return new AliListPlayer();
    }
}
