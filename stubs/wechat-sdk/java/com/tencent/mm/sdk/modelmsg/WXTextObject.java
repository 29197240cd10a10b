// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the open SDK's WXTextObject under its old name.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject extends com.tencent.mm.opensdk.modelmsg.WXTextObject {
}
