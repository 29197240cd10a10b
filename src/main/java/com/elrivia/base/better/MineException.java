/*
 * Checked exception that carries an int error code beside its message and optional cause.
 * Constructors that take no code leave it at 0. The code can be changed later through
 * setErrorCode. toString puts the code in front of the standard Throwable text.
 */
package com.elrivia.base.better;

public class MineException extends Exception {

    private static final long serialVersionUID = 9126286428683688042L;

    /**
     * Defaults to 0 when no code is given and stays mutable after construction.
     */
    private int mErrorCode;

    /**
     * Leaves the message null and the code at 0.
     */
    public MineException() {
        super();
    }

    public MineException(String message) {
        this(0, message);
    }

    public MineException(String message, Throwable cause) {
        this(0, message, cause);
    }

    public MineException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public MineException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    public final int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Example: code 5 and message "x" give "errorCode: 5, com.elrivia.base.better.MineException:
     * x".
     */
    @Override
    public String toString() {
        return "errorCode: " + mErrorCode + ", " + super.toString();
    }
}
