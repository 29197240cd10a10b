// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the answer to a WeChat sign-in request, read from the open SDK's SendAuth.Resp.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp(com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp) {
            copyFrom(resp);
            code = resp.code;
            state = resp.state;
        }

        @Override
        public int getType() {
            return com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
