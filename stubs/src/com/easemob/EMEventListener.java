// Stand-in for the chat SDK's event listener (the real SDK is not served here).
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
