// Stand-in for the chat SDK's conversation (the real SDK is not served here): one group's
// messages as one member sees them, with that member's unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName) {
		this.userName = userName;
	}

	synchronized void add(EMMessage message, boolean unreadByOwner) {
		messages.add(message);
		if (unreadByOwner) {
			unread++;
		}
	}

	synchronized void clear() {
		messages.clear();
		unread = 0;
	}

	public String getUserName() {
		return userName;
	}

	public EMConversationType getType() {
		return EMConversationType.GroupChat;
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void markAllMessagesAsRead() {
		unread = 0;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
