/*
 * Builds the list of group conversations for the circles screen from the chat SDK's local
 * conversations, turning each into a MyGroup.
 */
package com.easemob.applib.utils;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话
 */
public class ChatUtils {

	/** 当前用户的群聊会话，最近聊过的在前 */
	public static List<MyGroup> loadConversationsWithRecentChat(Context context) {
		final List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			if (c.getType() == EMConversation.EMConversationType.GroupChat) {
				list.add(c);
			}
		}
		// Sorted by last message time, newest first; a conversation with no message counts as time
		// 0 and sinks to the end.
		Collections.sort(list, new Comparator<EMConversation>() {
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(time(b.getLastMessage()), time(a.getLastMessage()));
			}
		});
		List<MyGroup> groups = new ArrayList<MyGroup>();
		for (EMConversation c : list) {
			EMGroup group = EMChatManager.getInstance().getGroup(c.getUserName());
			// The conversation's user name serves as the group id, and the display name falls back
			// to it when the group is not known locally.
			groups.add(new MyGroup(c.getUserName(), group == null ? c.getUserName() : group.getGroupName()));
		}
		return groups;
	}

	private static long time(EMMessage message) {
		// Returns 0 for a missing message so that empty conversations can still be compared.
		return message == null ? 0 : message.getMsgTime();
	}
}
