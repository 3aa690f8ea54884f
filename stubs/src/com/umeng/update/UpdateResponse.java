// Stand-in for the update service SDK's answer (the real SDK is not served here).
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
	public String path;
}
