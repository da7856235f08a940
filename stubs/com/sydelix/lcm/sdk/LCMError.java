// Stand-in for the platform SDK's error: a type, a code and a message.
package com.sydelix.lcm.sdk;

public class LCMError {
    public enum ErrorType {
        ANNOUNCEMENT_NONE_ERROR, ANNOUNCEMENT_ERROR, AUTH_SESSION_OCCUPIED, AUTH_USER_FREEZE_TEMPORARY,
        AUTH_USER_FREEZE_PERMANENT, AUTH_CREDENTIAL_NO_GOOGLE_ACCOUNT, BANK_PURCHASE_NO_GOOGLE_ACCOUNT,
        BANK_PURCHASE_UNPAID
    }

    private final ErrorType errorType;
    private final int errorCode;
    private final String errorMsg;

    public LCMError(ErrorType errorType, int errorCode, String errorMsg) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorType + " " + errorCode + " " + errorMsg;
    }
}
