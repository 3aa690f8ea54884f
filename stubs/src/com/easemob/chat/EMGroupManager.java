// Stand-in for the chat SDK's group calls (the real SDK is not served here).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** Joins an open group; a members-only group refuses anyone not in it. */
	public void joinGroup(String groupId) throws EaseMobException {
		EMChatManager.getInstance().join(groupId);
	}
}
