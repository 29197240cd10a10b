// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the open SDK's WXImageObject under its old name.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject extends com.tencent.mm.opensdk.modelmsg.WXImageObject {
    public WXImageObject(Bitmap bitmap) {
        super(bitmap);
    }
}
