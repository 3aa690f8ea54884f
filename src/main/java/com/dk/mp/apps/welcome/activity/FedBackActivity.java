/*
 * A feedback form whose length is capped by a TextWatcher, using a weighted count in which ASCII
 * characters cost half. The "提交" title text sends non-empty text on a worker thread when a network
 * is available, and the result comes back through a main-thread Handler. The clear button empties
 * the editor. Both the back key and the back view go through goBack, which asks for confirmation
 * before discarding any typed text.
 */
package com.dk.mp.apps.welcome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.apps.leave.activity.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.login.UserHttpUtil;

public class FedBackActivity extends MyActivity{
	
	/**
	 * The limit is in calculateLength units, so it allows about 280 ASCII characters, or 140
	 * Chinese characters.
	 */
	private static final int MAX_COUNT = 140;
	private EditText mEditText = null;
	private TextView mTextView = null;
	/**
	 * Holds the server reply from the worker thread: null is treated as success, and anything else
	 * is shown to the user as the error text.
	 */
	private  String back;
	private Button clear;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		setTitle("意见反馈");
		clear = (Button) findViewById(R.id.clears);
		mEditText = (EditText) findViewById(R.id.content);
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setSelection(mEditText.length());
		setRightText("提交");
		TextView right = (TextView) findViewById(R.id.right_txt);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DeviceUtil.checkNet(FedBackActivity.this)) {
					// Whitespace-only input counts as empty, so nothing is sent.
					if(StringUtils.isNotEmpty(mEditText.getText().toString().trim())){
						send();
					}else{
						showMessage("内容不能为空!");
					}
				}
			}
		});
		
		clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		
		private int editEnd;

		// Trims overflow by deleting the character just before the cursor until the weighted
		// length fits. Example: with 140 Chinese characters, typing one more at the end gives 141,
		// so one delete removes that new character and leaves the cursor where it was before the
		// typing.
		public void afterTextChanged(Editable s) {
			editStart = mEditText.getSelectionStart();
			editEnd = mEditText.getSelectionEnd();
			// 先去掉监听器，否则会出现栈溢出
			mEditText.removeTextChangedListener(mTextWatcher);
			// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
			// 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
			while (calculateLength(s.toString()) > MAX_COUNT) { 
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// The trimmed text is written back, and the cursor goes to the shrunken editStart so
			// it stays where the deletions ended.
			mEditText.setText(s);
			mEditText.setSelection(editStart);
			// 恢复监听器
			mEditText.addTextChangedListener(mTextWatcher);
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * 计算分享内容的长度
	 * 
	 * @param c
	 * @return
	 */
	private long calculateLength(CharSequence c) {
		// Characters with codes 1 to 126 add 0.5 each, and all others, including Chinese
		// characters, add 1. The sum is then rounded: "ab中" gives 2, and "abc" gives 1.5, which
		// rounds to 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 获取分享内容的长度
	 * 
	 * @return
	 */
	private long getInputCount() {
		// Measures the whole current editor text by the same weighted rule.
		return calculateLength(mEditText.getText().toString());
	}

	/**
	 * 发送信息
	 */
	private void send() {
		// The progress dialog opens before the thread starts; the handler hides it for every
		// result.
		showProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				back = UserHttpUtil.feedback(FedBackActivity.this, mEditText.getText().toString());
				if(back==null){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs on the
	 * UI thread and can touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			switch (msg.what) {
			// Message 1 (reply was null) clears the editor and confirms; message 2 shows the reply
			// text stored in back.
			case 1:
				mEditText.setText("");
				showMessage("发送反馈信息成功!");
				break;
			case 2:
				showMessage(back);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is redirected to goBack so unsent text triggers the discard prompt instead of
		// closing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void goBack(){
		// Any text, even only spaces, brings up the prompt; the activity finishes only if the
		// dialog's confirm listener fires.
		if(mEditText.getText().toString().length()>0){
			AlertDialog dialog = new AlertDialog(FedBackActivity.this);
			dialog.show("提示", "您确定放弃编辑的内容吗?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			finish();
		}
	}

}
