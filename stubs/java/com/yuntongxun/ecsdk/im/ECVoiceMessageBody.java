// Stand-in for the IM cloud SDK: a voice body, an AMR file and its length in seconds.
package com.yuntongxun.ecsdk.im;

import java.io.File;

public class ECVoiceMessageBody extends ECFileMessageBody {
    private int duration;

    public ECVoiceMessageBody(File file, int duration) {
        this.duration = duration;
        if (file != null) {
            setLocalUrl(file.getAbsolutePath());
            setFileName(file.getName());
            setFileExt("amr");
        }
    }

    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
