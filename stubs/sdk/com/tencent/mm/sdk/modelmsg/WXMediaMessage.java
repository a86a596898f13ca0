// Stand-in for the WeChat SDK's WXMediaMessage: the content of a share request.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	/** Text, image or web page carried by a message. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
