// Stand-in for the IM cloud SDK: a file body (local file to upload, or the remote URL to download).
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECFileMessageBody extends ECMessageBody {
    private String fileName, fileExt, localUrl, remoteUrl;
    private long length;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileExt() { return fileExt; }
    public void setFileExt(String fileExt) { this.fileExt = fileExt; }
    public String getLocalUrl() { return localUrl; }
    public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }
    public String getRemoteUrl() { return remoteUrl; }
    public void setRemoteUrl(String remoteUrl) { this.remoteUrl = remoteUrl; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
}
