// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the WeChat Pay request, the open SDK's PayReq under its old name.
package com.tencent.mm.sdk.modelpay;

public class PayReq extends com.tencent.mm.opensdk.modelpay.PayReq {
}
