/*
 * Keeps one set of share fields set by setContent and passes them, with the activity, to
 * ShareService for the chosen platform.
 */
package com.dk.mp.apps.welcome;

import android.app.Activity;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareService;

/**
 * 分享：保存要分享的内容，分享到所选平台
 */
public class ShareUtils {
	private Activity activity;
	private String title, content, img, url;

	public ShareUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The fields stay null until this is called; performShare sends whatever is stored at that
	 * moment.
	 */
	public void setContent(String title, String content, String img, String url) {
		this.title = title;
		this.content = content;
		this.img = img;
		this.url = url;
	}

	/** 分享后关闭面板 */
	public void performShare(SHARE_MEDIA media, PopupWindow board) {
		ShareService.share(activity, media, title, content, img, url);
		// The board closes only after the share call returns.
		board.dismiss();
	}
}
