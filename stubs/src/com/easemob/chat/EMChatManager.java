// Stand-in for the chat SDK and its server (the real SDK is not served here). The server's part
// lives in this process: accounts, the groups of every school's circles in stubs/data.json (open,
// or "membersOnly", with their first "members"), and each member's conversations. The client's
// part: the logged-in user, local copies of groups, and listeners, which hear of messages that
// others send to the user's groups.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	/** user -> group id -> conversation */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private String currentUser;
	private final Map<String, EMGroup> localGroups = new HashMap<String, EMGroup>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

	private EMChatManager() {
		try {
			// The real chat SDK gets its groups from its server; this stub reads them from
			// stubs/data.json relative to the working directory instead, and a missing or
			// malformed file is only printed, which leaves no groups, so every later group lookup
			// throws "no group".
			JSONArray schools = new JSONObject(new String(Files.readAllBytes(new File("stubs/data.json").toPath()), "UTF-8"))
					.getJSONArray("schools");
			for (int i = 0; i < schools.length(); i++) {
				JSONArray circles = schools.getJSONObject(i).optJSONArray("circles");
				for (int j = 0; circles != null && j < circles.length(); j++) {
					JSONObject c = circles.getJSONObject(j);
					List<String> members = new ArrayList<String>();
					JSONArray m = c.optJSONArray("members");
					for (int k = 0; m != null && k < m.length(); k++) {
						members.add(m.getString(k));
					}
					groups.put(c.getString("id"), new EMGroup(c.getString("id"), c.getString("name"), c.optBoolean("membersOnly"), members));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException(-1015, "USER_ALREADY_EXISTS");
		}
		accounts.put(username, password);
	}

	/** Answers on a thread of its own, as over the network. */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				boolean ok;
				synchronized (EMChatManager.this) {
					ok = password != null && password.equals(accounts.get(username));
					if (ok) {
						currentUser = username;
						localGroups.clear();
					}
				}
				if (ok) {
					callback.onSuccess();
				} else {
					callback.onError(-1005, "用户名或密码错误");
				}
			}
		}).start();
	}

	public synchronized void logout(EMCallBack callback) {
		currentUser = null;
		localGroups.clear();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Local groups and conversations are kept in memory: nothing to load. */
	public void loadAllLocalGroups() {
	}

	public void loadAllConversations() {
	}

	public synchronized List<EMGroup> fetchJoinedGroupsFromServer() throws EaseMobException {
		List<EMGroup> joined = new ArrayList<EMGroup>();
		for (EMGroup g : groups.values()) {
			if (g.members.contains(user())) {
				conversation(currentUser, g.getGroupId());
				localGroups.put(g.getGroupId(), g.copy());
				joined.add(g.copy());
			}
		}
		return joined;
	}

	public synchronized EMGroup fetchGroupFromServer(String groupId) throws EaseMobException {
		return group(groupId).copy();
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		localGroups.put(group.getGroupId(), group);
	}

	public synchronized EMGroup getGroup(String groupId) {
		return localGroups.get(groupId);
	}

	synchronized void join(String groupId) throws EaseMobException {
		EMGroup g = group(groupId);
		if (!g.members.contains(user())) {
			if (g.membersOnly) {
				throw new EaseMobException(-1, "members only: " + groupId);
			}
			g.members.add(currentUser);
		}
		conversation(currentUser, groupId);
		localGroups.put(groupId, g.copy());
	}

	/** Delivers a text to every member's conversation; unread for all but the sender. */
	public void sendMessage(EMMessage message) throws EaseMobException {
		List<EMEventListener> hearing = new ArrayList<EMEventListener>();
		synchronized (this) {
			EMGroup g = group(message.getTo());
			if (!g.members.contains(message.getFrom())) {
				throw new EaseMobException(-1, "not a member: " + message.getFrom());
			}
			message.msgTime = System.currentTimeMillis();
			for (String member : g.members) {
				conversation(member, g.getGroupId()).add(message, !member.equals(message.getFrom()));
			}
			if (currentUser != null && g.members.contains(currentUser) && !currentUser.equals(message.getFrom())) {
				for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
					if (e.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
						hearing.add(e.getKey());
					}
				}
			}
		}
		for (EMEventListener l : hearing) {
			l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
		}
	}

	public synchronized void clearConversation(String groupId) {
		EMConversation c = mine().get(groupId);
		if (c != null) {
			c.clear();
		}
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : mine().values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new HashMap<String, EMConversation>(mine());
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** The stand-in's connection never drops, so these listeners are only kept. */
	public synchronized void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public synchronized void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	private String user() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException(-1021, "not logged in");
		}
		return currentUser;
	}

	private EMGroup group(String groupId) throws EaseMobException {
		EMGroup g = groups.get(groupId);
		if (g == null) {
			throw new EaseMobException(-1, "no group " + groupId);
		}
		return g;
	}

	private Map<String, EMConversation> mine() {
		return currentUser == null ? new HashMap<String, EMConversation>() : conversations(currentUser);
	}

	private Map<String, EMConversation> conversations(String user) {
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			conversations.put(user, map = new HashMap<String, EMConversation>());
		}
		return map;
	}

	private EMConversation conversation(String user, String groupId) {
		EMConversation c = conversations(user).get(groupId);
		if (c == null) {
			conversations(user).put(groupId, c = new EMConversation(groupId));
		}
		return c;
	}
}
