// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.OCR): the client of Baidu's cloud text recognition; without the app's credentials no token is granted.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

public class OCR {
    private static final OCR INSTANCE = new OCR();

    private OCR() {
    }

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Asks the cloud service for a token with the licence packed in the app. No licence or API key
     * ships with this build, so the request fails as it does without credentials.
     */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError(OCRError.NO_CREDENTIALS, "no OCR licence or API key: access token not granted"));
    }

    /**
     * Sends the picture to the cloud service for accurate text recognition. Without a token (none
     * is granted in this build) the call fails as it does without credentials.
     */
    public void recognizeAccurateBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        listener.onError(new OCRError(OCRError.NO_CREDENTIALS, "no OCR licence or API key: access token not granted"));
    }
}
