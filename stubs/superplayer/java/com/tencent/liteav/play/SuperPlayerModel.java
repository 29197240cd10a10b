// Stand-in for Tencent's SuperPlayerKit (com.tencent.liteav.play): what to play.
package com.tencent.liteav.play;

public class SuperPlayerModel {
    public int appId;
    public String url;
    public String title;
}
