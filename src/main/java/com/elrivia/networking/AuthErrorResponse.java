package com.elrivia.networking;

/**
 * The error body of a refused token request: a code such as "Locked" or "Disabled" and a message.
 */
public class AuthErrorResponse {
    private String errorCode;
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
