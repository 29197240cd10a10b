// Stand-in for Tencent's SuperPlayerKit (com.tencent.liteav.play): the settings shared by every player.
package com.tencent.liteav.play;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    public boolean enableFloatWindow = true;
    public int maxCacheItem;
    public boolean enableHWAcceleration = true;
    public boolean enablePlayShift;
    public int renderMode;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
