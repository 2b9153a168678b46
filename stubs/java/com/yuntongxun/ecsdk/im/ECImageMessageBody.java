// Stand-in for the IM cloud SDK: a picture body, with the thumbnail URL of a received picture.
package com.yuntongxun.ecsdk.im;

public class ECImageMessageBody extends ECFileMessageBody {
    private String thumbnailFileUrl;

    public String getThumbnailFileUrl() { return thumbnailFileUrl; }
    public void setThumbnailFileUrl(String url) { thumbnailFileUrl = url; }
}
