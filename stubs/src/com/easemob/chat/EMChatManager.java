// Stand-in for the chat SDK and its server (the real SDK is not served here): accounts live in
// this process, as on a chat server shared by every client of the app.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException(-1015, "USER_ALREADY_EXISTS");
		}
		accounts.put(username, password);
	}

	public synchronized void logout(EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
