// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the answer to a WeChat Pay request, read from the open SDK's PayResp.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
    public String returnKey;
    public String extData;

    public PayResp(com.tencent.mm.opensdk.modelpay.PayResp resp) {
        copyFrom(resp);
        prepayId = resp.prepayId;
        returnKey = resp.returnKey;
        extData = resp.extData;
    }

    @Override
    public int getType() {
        return com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
