// Stand-in for the update service SDK's listener (the real SDK is not served here).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
