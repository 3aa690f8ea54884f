// Stand-in for the chat SDK's connection listener (the real SDK is not served here).
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
