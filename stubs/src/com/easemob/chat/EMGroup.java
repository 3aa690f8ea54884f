// Stand-in for the chat SDK's group (the real SDK is not served here).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	final boolean membersOnly;
	final List<String> members;

	EMGroup(String groupId, String groupName, boolean membersOnly, List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.membersOnly = membersOnly;
		this.members = members;
	}

	EMGroup copy() {
		return new EMGroup(groupId, groupName, membersOnly, new ArrayList<String>(members));
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getAffiliationsCount() {
		return members.size();
	}
}
