// Stand-in for the IM cloud SDK: the result code of a send or download (200 = success).
package com.yuntongxun.ecsdk;

public class ECError {
    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ECError{" + errorCode + ", " + errorMsg + "}";
    }
}
