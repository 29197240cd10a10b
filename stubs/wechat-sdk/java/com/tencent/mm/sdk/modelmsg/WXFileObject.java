// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the open SDK's WXFileObject under its old name.
package com.tencent.mm.sdk.modelmsg;

public class WXFileObject extends com.tencent.mm.opensdk.modelmsg.WXFileObject {
}
