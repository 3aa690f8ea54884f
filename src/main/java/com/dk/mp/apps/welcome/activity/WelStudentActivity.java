/*
 * Runs the student home screen of the welcome module, with tiles that open chat, tasks, profile
 * and settings. On create it starts two things at once: a background thread that fetches the
 * school's group list into a shared field, and a chat-service login. The student tile reads two
 * volatile flags, isLogin and willJump, that the login callback writes. If the student taps before
 * login finishes, the tap is remembered and the login callback opens the chat list instead.
 * Leaving the screen logs the chat session out.
 */
package com.dk.mp.apps.welcome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dk.mp.apps.leave.activity.R;
import com.dk.mp.apps.welcome.http.WelSchHttpUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.easemob.EMCallBack;
import com.easemob.applib.utils.MyGroup;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.MpApplication;
import com.easemob.chatuidemo.activity.ChatAllHistoryActivity;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;

public class WelStudentActivity extends MyActivity implements View.OnClickListener{
	
	/**
	 * Tile views wired up in findView; onClick tells them apart by identity.
	 */
	private LinearLayout mores,student,weldo,set,stuinfo;
	/**
	 * The student id comes from the launching intent and is passed on to the profile and settings
	 * screens.
	 */
	private String idUser="";
	private String schoolId;
	/**
	 * Replaced as a whole by the fetch thread in getData. A tap before that fetch returns passes
	 * this initial empty list to the chat screen.
	 */
	private ArrayList<MyGroup> list=new ArrayList<MyGroup>();
	/**
	 * Set by the login callback and read on the UI thread, so both flags are volatile.
	 */
	private volatile boolean isLogin = false;
	/**
	 * Marks a student-tile tap made before login finished, so the login callback can open the chat
	 * list itself.
	 */
	private volatile boolean willJump = false;
	CoreSharedPreferencesHelper preferencesHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesHelper=new CoreSharedPreferencesHelper(this);
		setContentView(R.layout.app_wel_student);
		idUser=this.getIntent().getStringExtra("idUser");
		schoolId=this.getIntent().getStringExtra("schoolId");
		findView();
		// The group fetch and the login run concurrently, so neither may assume the other has
		// finished.
		getData();
		// Logs in with the credentials already held by the application object; a successful login
		// writes the same values back.
		loginHuanXin(MpApplication.getInstance().getUserName(),MpApplication.getInstance().getPassword());
	}
	
	private void findView(){
		student = (LinearLayout) findViewById(R.id.student);
		weldo = (LinearLayout) findViewById(R.id.weldo);
		stuinfo = (LinearLayout) findViewById(R.id.stuinfo);
		set = (LinearLayout) findViewById(R.id.set);
		mores = (LinearLayout) findViewById(R.id.mores);
		
		student.setOnClickListener(this);
		weldo.setOnClickListener(this);
		stuinfo.setOnClickListener(this);
		set.setOnClickListener(this);
		mores.setOnClickListener(this);
	}
	
	//获取群组接口
	public void getData(){
		//加载数据
		if(DeviceUtil.checkNet(this)){
			new Thread(new Runnable() {
				public void run() {
					// Reads the school id from shared preferences under "school_id", not from the
					// schoolId intent extra that joinGroups uses.
					list = WelSchHttpUtil.getCircle(WelStudentActivity.this,preferencesHelper.getValue("school_id"));
					Logger.info("school_id.................."+preferencesHelper.getValue("school_id"));
			    }
			}).start();
           
		}
	}

	//点击事件
	public void onClick(View v) {
		// Before login the tap only shows a wait message and sets willJump; the login success path
		// then opens the same chat screen with the list.
		if (v==student) {
			if (isLogin) {
				Intent intent=new Intent();
				intent.setClass(this, ChatAllHistoryActivity.class);
				Bundle bundle=new Bundle();
				bundle.putParcelableArrayList("list", list);
				intent.putExtras(bundle);
				startActivity(intent);
			}else {
				showMessage("正在登陆，请稍后...");
				willJump=true;
			}
		}else if (v==weldo){
			Intent intent=new Intent();
			intent.setClass(this, WelDoActivity.class);
			intent.putExtra("schoolId", schoolId);
			startActivity(intent);
		}else if (v==stuinfo) {
			Intent intent=new Intent();
			intent.setClass(this, StudentInfoActivity.class);
			intent.putExtra("idUser", idUser);
			startActivity(intent);
		}else if (v==set){
			Intent intent=new Intent();
			intent.setClass(this, SetActivity.class);
			intent.putExtra("idUser", idUser);
			startActivity(intent);
		}else if (v==mores) {
			showMessage("好的永远在最后，敬请期待吧");
		}
	}
	
	//点击退出程序
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is consumed (returns true) and shows the exit dialog instead of closing
		// only this screen; other keys go to the default handling.
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog alertDialog = new AlertDialog(this);
			alertDialog.exitApp();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
     * 登陆环信
     */
    public void loginHuanXin(final String name,final String pwd) {
    	Logger.info("loginHuanXin=================="+name);
        EMChatManager.getInstance().login(name, pwd, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
            	Logger.info("loginHuanXin================onSuccess==");
                // Stores the name and password only after the server accepts them.
                MpApplication.getInstance().setUserName(name);
                MpApplication.getInstance().setPassword(pwd);
                try {
	                // Local groups and conversations are loaded and joined groups are fetched
	                // before isLogin is raised, so a tap made after that point sees the loaded
	                // state.
	                EMChatManager.getInstance().loadAllLocalGroups();
	                EMChatManager.getInstance().loadAllConversations();
	                processContactsAndGroups();
	                isLogin=true;
	                
	                Logger.info("loginHuanXin================helper.getValue=="+preferencesHelper.getValue("firstLogin"));
	                // Group joining runs on its own thread, so login success does not wait for it.
	                joinGroups();
	                if (willJump) {
	                	// willJump is cleared first so that a single early tap opens the chat
	                	// screen only once.
	                	willJump=false;
	                	Intent intent=new Intent();
	    				intent.setClass(WelStudentActivity.this, ChatAllHistoryActivity.class);
	    				Bundle bundle=new Bundle();
	    				bundle.putParcelableArrayList("list", list);
	    				intent.putExtras(bundle);
	    				startActivity(intent);
					}
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a setup failure the session is logged out and a toast is shown on the UI
                    // thread; isLogin may already be true if the failure came after it was set.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MpApplication.getInstance().logout(null);
                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                // The toast is shown via runOnUiThread, and the server's message is appended to
                // the localized failure text.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    
    /**
     * 获取群组列表
     */
    private void processContactsAndGroups() {
		// A fetch failure is only printed and not rethrown, so login still completes without the
		// server's group list.
		try {
			EMChatManager.getInstance().fetchJoinedGroupsFromServer();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
    }
    /**
     * 加入群组
     */
    private void joinGroups() {
    	if (DeviceUtil.checkNet(this)) {
			new Thread(new Runnable() {
			public void run() {
				Log.i("test", "joinGroups");
				// Looks up the group ids under the keys "city", "class" and "sushe" for the
				// schoolId extra. An empty or missing id skips that group.
				HashMap<String,String> temp=WelSchHttpUtil.getCircleMap(WelStudentActivity.this,schoolId);
				Logger.info("test"+temp);
				// One catch covers all three joins, so a failed join skips the groups after it.
				try {
					if (temp!=null) {
						if (StringUtils.isNotEmpty(temp.get("city"))) {
							EMGroupManager.getInstance().joinGroup(temp.get("city"));
							try {
								// Waits 100 ms between successive join requests.
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
						}
						if (StringUtils.isNotEmpty(temp.get("class"))) {
							EMGroupManager.getInstance().joinGroup(temp.get("class"));
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (StringUtils.isNotEmpty(temp.get("sushe"))) {
							EMGroupManager.getInstance().joinGroup(temp.get("sushe"));
						}
					
					}
					
				} catch (EaseMobException e) {
					e.printStackTrace();
					Log.i("addy", String.valueOf(e.getMessage()));
				}
			}
		    }).start();
        }

    }
    /**
     * Sets the letter used to index a contact, taken from the nickname or, if that is empty, the
     * username. The "item_new_friends" entry gets an empty header, and a leading digit gives "#".
     * Otherwise the first character's pinyin initial is uppercased; for example "张三" gives "Z".
     * Any result outside a–z becomes "#".
     */
    protected void setUserHeader(String username, User user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }

        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the chat session when the screen is destroyed; both callbacks only log the outcome.
		EMChatManager.getInstance().logout(new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				Log.i("test","onDestroy logout onSuccess");
			}
			@Override
			public void onProgress(int progress, String status) {
				
			}
			@Override
			public void onError(int code, String message) {
				Log.i("test","onDestroy logout onError "+message);
			}
		});
	}
}
