/*
 * Presents an available update, then downloads and installs its APK. onCreate reads the version
 * details from the intent and picks optional or forced wording from type; OK installs an APK
 * already at path or starts downFile on a worker thread. downFile streams into a temporary file
 * and reports through sendMsg: 0 sets the progress maximum, 1 updates progress, 2 launches the
 * installer, and -1 re-enables OK for a retry. A from value of "1" makes cancel and back open the
 * exit dialog instead of only closing the screen.
 */
package com.dk.mp.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.view.progressbar.RoundProgress;
import com.dk.mp.welcome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class UpGradeActivity extends MyActivity {
	private String url, versionNum;
	private Button ok, cancel;
	private RoundProgress pb = null;
	/**
	 * The download thread writes these byte counts, and the handler reads them to draw the
	 * progress ring.
	 */
	private int downLoadFileSize, fileSize;
	/**
	 * downFile clears this at its start, and only the -1 failure message sets it again, so OK
	 * ignores taps while a download runs.
	 */
	private boolean canDownload = true;
	private String path, from = "1", type = "1";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					pb.setMax(fileSize);
					pb.setProgress(downLoadFileSize);
					break;
				case 1:
					pb.setProgress(downLoadFileSize);
					break;
				case 2:
					Intent i = new Intent(Intent.ACTION_VIEW);
					// The package-archive MIME type lets the system installer open the downloaded
					// APK.
					i.setDataAndType(Uri.fromFile(new File(path)),"application/vnd.android.package-archive");
					startActivity(i);
					finish();
					break;
				case -1:
					canDownload = true;
					ok.setText(getReString(R.string.upgrade_redownload));
					showMessage(R.string.upgrade_faildownload);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_upgrade);
		String desc = getIntent().getStringExtra("tips");
		url = getIntent().getStringExtra("url");
		versionNum = getIntent().getStringExtra("versionNum");
		from = getIntent().getStringExtra("from");
		TextView text = (TextView) findViewById(R.id.desc);
		TextView newVersion = (TextView) findViewById(R.id.newVersion);
		newVersion.setText(versionNum);
		TextView tip = (TextView) findViewById(R.id.tip);
		type = getIntent().getStringExtra("type");
		if("1".equals(type)){
			tip.setText(getReString(R.string.upgrade_new));
		}else{
			tip.setText(getReString(R.string.upgrade_force));
		}
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		pb = (RoundProgress) findViewById(R.id.progress_horizontal);
		text.setText(desc);
		// The file name is built from the version name, e.g. versionNum 2.1 gives DOWNLOADPATH
		// followed by 2.1.apk, so an APK already downloaded for that version is installed without
		// fetching again.
		path = ImageUtil.DOWNLOADPATH+versionNum+".apk";
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (new File(path).exists()) {
					handler.sendEmptyMessage(2);
				} else if (canDownload) {
					pb.setVisibility(View.VISIBLE);
					new Thread() {
						public void run() {
							try {
								downFile(url);
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								sendMsg(-1);
							}
						}
					}.start();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// from "1" marks the launch screens' upgrade path, where cancelling offers to exit
				// the app.
				if ("1".equals(from)) {
					AlertDialog dialog = new AlertDialog(UpGradeActivity.this);
					dialog.exitApp();
				} else {
					finish();
				}
			}
		});
	}

	public void downFile(final String url) throws IOException {
		canDownload = false;
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		// getContentLength returns -1 when the server sends no length, and the check below rejects
		// that before any file is created.
		this.fileSize = conn.getContentLength();
		if (this.fileSize <= 0) {
			throw new IOException("无法获知文件大小 ");
		}
		if (is == null) {
			throw new IOException("stream is null");
		}
		// 下载到临时文件，完整后才改名为安装包
		File tmp = new File(path + ".tmp");
		FileOutputStream fos = new FileOutputStream(tmp);
		byte buf[] = new byte[1024];
		downLoadFileSize = 0;
		sendMsg(0);
		try {
			// Each read of up to 1024 bytes adds to downLoadFileSize and posts a progress update;
			// at end of stream 900000 of 1000000 bytes throws, while 1000000 of 1000000 is renamed
			// to path and installed.
			do {
				int numread = is.read(buf);
				if (numread == -1) {
					// The stream is closed before the size check and rename, so the file is
					// complete when renamed; the finally block closes it again.
					fos.close();
					if (downLoadFileSize < fileSize) {
						throw new IOException("下载不完整");
					}
					tmp.renameTo(new File(path));
					sendMsg(2);
					break;
				}
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
				sendMsg(1);
			} while (true);
		} finally {
			fos.close();
			try {
				is.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		}
	}

	/**
	 * 消息通知
	 * 
	 * @param flag
	 */
	private void sendMsg(int flag) {
		// The flag becomes the message's what field, which the handler switches on.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("1".equals(from)) {
				AlertDialog dialog = new AlertDialog(this);
				dialog.exitApp();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
