// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served here): a web link as message content.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
