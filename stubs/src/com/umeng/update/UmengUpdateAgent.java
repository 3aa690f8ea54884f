// Stand-in for the update service SDK (the real SDK and its server are not reachable here): asks
// the stand-in server at the manifest's meta-data UMENG_UPDATE_URL for the newest version and
// answers the listener on the main thread: 0 with the response when it is newer than the
// installed version code, 1 when not, 3 when the server does not answer.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		final UmengUpdateListener target = listener;
		new Thread(new Runnable() {
			public void run() {
				int status = 3;
				UpdateResponse response = null;
				try {
					PackageManager pm = context.getPackageManager();
					String url = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
							.metaData.getString("UMENG_UPDATE_URL");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					try (InputStream in = conn.getInputStream()) {
						JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
						status = 1;
						if (json.getInt("versionCode") > pm.getPackageInfo(context.getPackageName(), 0).versionCode) {
							status = 0;
							response = new UpdateResponse();
							response.version = json.getString("versionName");
							response.updateLog = json.getString("log");
							response.path = json.getString("path");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int answer = status;
				final UpdateResponse info = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (target != null) {
							target.onUpdateReturned(answer, info);
						}
					}
				});
			}
		}).start();
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version).setMessage(response.updateLog)
				.setPositiveButton("立即更新", (dialog, which) -> context.startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(response.path))))
				.setNegativeButton("以后再说", null).show();
	}
}
