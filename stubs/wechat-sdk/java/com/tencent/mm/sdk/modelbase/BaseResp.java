// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): an answer of WeChat as the old handler receives it.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** The error codes of com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode. */
    public interface ErrCode extends com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode {
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    /** One of com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_*. */
    public abstract int getType();

    /** Copies the common fields of the open SDK's answer. */
    protected void copyFrom(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        errCode = resp.errCode;
        errStr = resp.errStr;
        transaction = resp.transaction;
        openId = resp.openId;
    }
}
