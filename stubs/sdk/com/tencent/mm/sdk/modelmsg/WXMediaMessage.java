/* Stand-in for the old WeChat SDK's WXMediaMessage (not served by any registry): holds a shared message. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** Marks the objects a message can carry. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
