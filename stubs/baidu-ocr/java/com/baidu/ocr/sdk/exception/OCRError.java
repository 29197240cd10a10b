// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): error of an OCR call.
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {
    /** No application credentials (licence or API key) are available to ask the cloud service for a token. */
    public static final int NO_CREDENTIALS = 110;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
