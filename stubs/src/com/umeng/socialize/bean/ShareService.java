// Stand-in for the share service SDK (the real SDK is not served here): hands the content to the
// target platform's app as Android hands content to another app, an ACTION_SEND intent addressed
// to that app's package ("media" tells the timeline from a chat when both are one app).
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ShareService {

	public static void share(Activity activity, SHARE_MEDIA media, String title, String text, String image, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(media.packageName).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text + "\n" + url).putExtra("media", media.name());
		if (image != null && image.length() > 0) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "未安装" + media.name(), Toast.LENGTH_SHORT).show();
		}
	}
}
