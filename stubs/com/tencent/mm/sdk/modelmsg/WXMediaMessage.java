// Stand-in for WeChat's shared message: title, description, thumbnail and the shared object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** what a message carries: a web page or a picture */
    public interface IMediaObject {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
