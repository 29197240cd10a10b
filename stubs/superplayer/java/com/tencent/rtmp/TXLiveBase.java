// Stand-in for Tencent's LiteAV player SDK (com.tencent.rtmp.TXLiveBase): keeps the licence app id that the player is set up with.
package com.tencent.rtmp;

public class TXLiveBase {
    private static volatile String appId;

    public static void setAppID(String id) {
        appId = id;
    }
}
