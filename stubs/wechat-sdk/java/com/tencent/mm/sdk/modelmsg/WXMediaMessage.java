// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): a message to share; the open SDK's WXMediaMessage is final, so this one is copied into it when sent.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage.IMediaObject;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    com.tencent.mm.opensdk.modelmsg.WXMediaMessage toOpenSdk() {
        com.tencent.mm.opensdk.modelmsg.WXMediaMessage message = new com.tencent.mm.opensdk.modelmsg.WXMediaMessage(mediaObject);
        message.title = title;
        message.description = description;
        message.thumbData = thumbData;
        return message;
    }
}
