// Stand-in for the Aliyun player's AliPlayerGlobalSettings (com.aliyun.player, not served): the
// local cache settings shared by all players. Nothing is ever downloaded or cached here.
package com.aliyun.player;

public class AliPlayerGlobalSettings {
    static boolean localCacheEnabled;
    static int maxBufferMemoryKB;
    static String localCacheDir;
    static long cacheExpireMin;
    static long cacheMaxCapacityMB;
    static long cacheFreeStorageMB;

    public static void enableLocalCache(boolean enable, int maxBufferMemoryKB, String localCacheDir) {
        localCacheEnabled = enable;
        AliPlayerGlobalSettings.maxBufferMemoryKB = maxBufferMemoryKB;
        AliPlayerGlobalSettings.localCacheDir = localCacheDir;
    }

    public static void setCacheFileClearConfig(long expireMin, long maxCapacityMB, long freeStorageMB) {
        cacheExpireMin = expireMin;
        cacheMaxCapacityMB = maxCapacityMB;
        cacheFreeStorageMB = freeStorageMB;
    }
}
