// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the share request, the open SDK's SendMessageToWX.Req taking the old WXMediaMessage.
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req {
        /** The old-SDK message; it hides the open SDK's field and is copied into it by toOpenSdk. */
        public WXMediaMessage message;

        /** Fills the open SDK's message from this request's message. */
        public com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req toOpenSdk() {
            ((com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) this).message =
                    message == null ? null : message.toOpenSdk();
            return this;
        }
    }
}
