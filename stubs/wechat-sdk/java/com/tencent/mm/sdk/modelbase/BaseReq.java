// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): a request from WeChat as the old handler receives it.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** One of com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_*. */
    public abstract int getType();
}
