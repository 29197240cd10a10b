// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): the access token of Baidu's cloud OCR service (none is ever issued here).
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
