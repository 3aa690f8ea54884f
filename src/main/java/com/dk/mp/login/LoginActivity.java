/*
 * Login screen: takes a user id and password, logs in on a worker thread through UserManager, then
 * registers the same credentials as a chat account and opens the welcome page. Results return to
 * the main thread through handler, where message 0 carries the login outcome and message 2 signals
 * that the chat step finished. A successful login also tags the device for push through mHandler
 * and JPushInterface, retrying after a minute on timeout. Stored credentials prefill the fields,
 * and the back button returns to the school chooser.
 */
package com.dk.mp.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.app.App;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.PushUtil;
import com.dk.mp.core.view.edittext.SearchEditText;
import com.dk.mp.core.view.gif.GifView;
import com.dk.mp.splash.SchoolActivity;
import com.dk.mp.welcome.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.MpApplication;
import com.easemob.exceptions.EaseMobException;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 登录
 */
public class LoginActivity extends MyActivity {
    /**
     * The activity itself, used for building intents and loading resources inside listeners.
     */
    Context context = this;

    /**
     * Assigned by the login worker thread and read in handler after message 0, so it holds a value
     * only once that message arrives.
     */
    private Login login;

    private SearchEditText uid, psw;

    private Button ok, back;
    private CheckBox check;

    List<App> list;

    CoreSharedPreferencesHelper helper;
    /**
     * School id from the launching intent. It is prefixed to the user id to form the chat account
     * name and forwarded to the welcome page.
     */
    private String schoolId;

    /**
     * Runs on the main thread; every message first closes the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            switch (msg.what) {
                case 0:
                    // A null error means success. The push tag is the stored school_id value
                    // followed by the user id, so "s1" and "1001" give "s11001"; chat registration
                    // then starts.
                    if (login.getError() == null) {
                        setTag(helper.getValue("school_id") + uid.getText().toString());
                        zhuce();
                    } else {
                        showMessage(login.getError());
                    }
                    break;
                case 1:
                    showMessage(R.string.nullInputLabel);
                    break;
                // Sent by zhuce once the chat account was created or already existed; opens the
                // welcome activity by class name and closes the login screen.
                case 2:
                    Intent intent = new Intent();
                    intent.putExtra("idUser", uid.getText().toString());
                    intent.putExtra("schoolId", schoolId);
                    Logger.info("{schoolId++++++******}" + schoolId);

                    intent.setClassName(context, "com.dk.mp.apps.welcome.activity.WelStudentActivity");

                    startActivity(intent);
                    finish();

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_login);
        getWindow().setBackgroundDrawable(null);
        // Must be created before findView, which reads the stored user from it.
        helper = new CoreSharedPreferencesHelper(this);

        this.setTitle(R.string.login);

        // Null if the launching intent carries no schoolId.
        schoolId = getIntent().getStringExtra("schoolId");

        findView();
        back = (Button) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this, SchoolActivity.class);
                startActivity(intent);
                finish();

            }
        });

    }

    /**
     * Besides binding the fields, wires the show-password box and the focus listeners that move
     * the clear icon to whichever field has focus.
     */
    private void findView() {
        GifView gifView = (GifView) findViewById(R.id.gif);
        // 设置Gif图片源
        gifView.setGifImage(R.drawable.loginanim);
        gifView.setGifImageType(GifView.GifImageType.COVER);

        uid = (SearchEditText) findViewById(R.id.uid);
        psw = (SearchEditText) findViewById(R.id.psw);
        ok = (Button) findViewById(R.id.ok);
        // Prefills the stored id and password so a returning user need not retype them.
        User dbUser = helper.getUserInfo();
        if (dbUser != null) {
            uid.setText(dbUser.getIdUser());
            psw.setText(dbUser.getPsw());
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without network. Fields that are empty after trimming show a
                // message instead, while login itself sends the untrimmed text.
                if (DeviceUtil.checkNet(LoginActivity.this)) {
                    String userId = uid.getText().toString().trim();
                    String pass = psw.getText().toString().trim();
                    if (userId.length() == 0 || pass.length() == 0) {
                        showMessage(R.string.nullInputLabel);
                    } else {
                        login();
                    }
                }
            }
        });
        check = (CheckBox) findViewById(R.id.showPws);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching the variation toggles masking of the password; both branches keep
                // TYPE_CLASS_TEXT.
                if (isChecked) {
                    psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        uid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setImage(uid, true);
                    setImage(psw, false);
                }
            }
        });
        psw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setImage(uid, false);
                    setImage(psw, true);
                }
            }
        });
    }

    /**
     * When show is true, draws the delete-words icon at the field's right edge; otherwise it
     * removes all compound drawables. setBounds is needed because setCompoundDrawables uses the
     * drawable's existing bounds and does not size it.
     */
    private void setImage(SearchEditText editText, boolean show) {
        if (show) {
            Drawable img_off = context.getResources().getDrawable(com.dk.mp.core.R.drawable.button_delwords);

            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight()); // 设置边界
            editText.setCompoundDrawables(null, null, img_off, null);// 画在右边
        } else {
            editText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * The network call blocks, so it runs on a new thread and posts message 0; handler then reads
     * the login field on the main thread.
     */
    private void login() {
        showProgressDialog(this, "正在登录中...");
        if (DeviceUtil.checkNet(LoginActivity.this)) {
            showProgressDialog(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    login = UserManager.login(LoginActivity.this, uid.getText().toString(), psw.getText().toString());
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    private boolean checkApp(String idApp) {
        boolean pd = false;
        for (int i = 0; i < list.size(); i++) {
            if (idApp.equals(list.get(i).getId())) {
                pd = true;
                break;
            }
        }
        return pd;
    }

    /**
     * Message code that mHandler treats as "send this tag set".
     */
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Splits tag on commas into an ordered set with duplicates dropped, so "a,b,a" gives {a, b}.
     * If any piece fails PushUtil.isValidTagAndAlias, no tags are sent at all.
     */
    private void setTag(String tag) {
        if (TextUtils.isEmpty(tag))
            return;
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();

        for (String tagItem : sArray) {
            if (!PushUtil.isValidTagAndAlias(tagItem)) {
                return;
            }
            tagSet.add(tagItem);
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    /**
     * Passes the tag set to JPushInterface with a null alias; it also receives the delayed retry
     * posted by mTagsCallback.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    Logger.info("=================" + msg.obj);
                    break;

            }
        }
    };

    /**
     * Handles the push library's answer. Code 0 is shown to the user. Code 6002, a timeout
     * according to its log text, reposts the same tags after 60 000 ms when still connected. Any
     * other code is only logged.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    showMessage(logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    if (PushUtil.isConnected(getApplicationContext())) {
                        // 60 秒后重新设置标签
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }

            Log.i("test", logs);
        }
    };

    /**
     * Registers schoolId plus user id as the chat account name, with the login password. The
     * server call blocks, so it runs on its own thread, and UI work is posted back with
     * runOnUiThread. Success and error -1015 (account already exists) both store the credentials
     * in MpApplication and send message 2. Every other error only shows a toast and keeps the user
     * on this screen.
     */
    private void zhuce() {

        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                try {
                    EMChatManager.getInstance().createAccountOnServer(schoolId + uid.getText().toString(), psw.getText().toString());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Log.i("addy", "注册成功，保存用户名");
                            MpApplication.getInstance().setUserName(schoolId + uid.getText().toString());
                            MpApplication.getInstance().setPassword(psw.getText().toString());

                            // The firstLogin value tells a newly created account ("aaa") apart
                            // from one that already existed ("bbb").
                            helper.setValue("firstLogin", "aaa");

                            handler.sendEmptyMessage(2);
                        }
                    });

                } catch (final EaseMobException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Log.i("addy", "注册失败");
                            int errorCode = e.getErrorCode();
                            Log.i("addy", "errorCode=" + errorCode + ", e.getMessage()=" + e.getMessage());
                            if (errorCode == -1001) {
                                Toast.makeText(getApplicationContext(), "NONETWORK_ERROR",
                                        Toast.LENGTH_SHORT).show();

                            } else if (errorCode == -1015) {
                                // 账号已存在，直接使用
                                MpApplication.getInstance().setUserName(schoolId + uid.getText().toString());
                                MpApplication.getInstance().setPassword(psw.getText().toString());
                                helper.setValue("firstLogin", "bbb");
                                handler.sendEmptyMessage(2);
                            } else if (errorCode == -1021) {
                                Toast.makeText(getApplicationContext(), "UNAUTHORIZED", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getApplicationContext(), "OTHER ERROR " + e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    });

                }
                // 处理完已有的消息后结束循环，线程随之退出
                Looper.myLooper().quitSafely();
                Looper.loop();
            }

        }).start();
    }

}
