// Stand-in for the chat SDK's message (the real SDK is not served here): a text sent to a group.
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final String text;
	long msgTime;

	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
