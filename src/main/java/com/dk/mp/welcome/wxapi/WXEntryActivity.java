/*
 * Receives Weixin callbacks and inherits all behavior from Umeng's WXCallbackActivity.
 */
package com.dk.mp.welcome.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
