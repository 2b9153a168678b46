// Stand-in for the IM cloud SDK: a text body.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECTextMessageBody extends ECMessageBody {
    private final String message;

    public ECTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ECTextMessageBody{" + message + "}";
    }
}
