/*
 * Shows two lists of group chats. The first holds groups with a recent conversation, loaded
 * through ChatUtils. The second holds the recommended groups passed in the launching intent under
 * "list", minus any group that already has a conversation. Chat SDK events and each resume lead to
 * refresh(), and so does message 0 sent to the handler by the recommended-list adapter. Each
 * refresh also starts a background pull of every recent group from the server into the local
 * store. A connection listener shows the reason for a disconnect as a toast.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.utils.ChatUtils;
import com.easemob.applib.utils.MyGroup;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.adapter.MyChatAllHistoryAdapter;
import com.easemob.chatuidemo.adapter.MyChatAllHistoryAdapters;
import com.easemob.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatAllHistoryActivity extends Activity implements EMEventListener {

	private MyChatAllHistoryAdapter adapter;
	private MyChatAllHistoryAdapters adapters;
	private Button back;
	private ListView listView;
	private ListView pubListView;
	private LinearLayout guding;
	private LinearLayout tuijian;
	/**
	 * This is the conversation adapter's data. refresh() refills this same instance so the
	 * adapter's reference stays valid, and item clicks index into it by position.
	 */
	private List<MyGroup> conversationList = new ArrayList<MyGroup>();
	/**
	 * This is the recommended adapter's data, refilled in place the same way.
	 */
	List<MyGroup>  publicGrouplist = new ArrayList<MyGroup>();
	/**
	 * Set only in onCreate. refresh() removes entries from it, so a removed group stays out for
	 * the activity's lifetime.
	 */
	List<MyGroup> list;
	
	public RelativeLayout errorItem;
	
	public TextView errorText;
	private MyConnectionListener myConnectionListener;
	public TextView	 title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wel_conversation_history);
		super.onCreate(savedInstanceState);
	        initView();
	    	title = (TextView) findViewById(R.id.message_title);
			title.setText("同学圈");
			back=(Button) findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		// This listener is unregistered in back() and onDestroy(). The handlers reach the views through
		// runOnUiThread.
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
		// Precondition: the intent must carry extras with a parcelable list under "list".
		// getExtras() returns null when there are none, and refresh() also reads this list.
		list =getIntent().getExtras().getParcelableArrayList("list");

		// 注册一个监听连接状态的listener
		myConnectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(myConnectionListener);
		getCount();
	}
	/**
	 * Runs one blocking server fetch per recent group on a new thread and saves each result
	 * locally. The first failure ends the loop, and the groups after it are not refreshed. Nothing
	 * is posted back to the UI.
	 */
	public void getCount(){
		// The list is loaded on the calling thread, and the worker iterates this fixed snapshot.
		final List<MyGroup> temp = ChatUtils.loadConversationsWithRecentChat(this);
		new Thread(new Runnable() {
			public void run() {
				try {
					for(int index = 0;index<temp.size();index++){
						EMGroup returnGroup = EMChatManager.getInstance().fetchGroupFromServer(temp.get(index).getId());
						EMChatManager.getInstance().createOrUpdateLocalGroup(
								returnGroup);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	public void initView() {

		
		errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
	
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		guding = (LinearLayout) findViewById(R.id.guding);
		tuijian = (LinearLayout) findViewById(R.id.tuijian);
		listView = (ListView) findViewById(R.id.list);
		pubListView =(ListView) findViewById(R.id.pubList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyGroup group = conversationList.get(position);
				// 进入群聊页面
				Intent intent = new Intent(ChatAllHistoryActivity.this, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", group.getId());
				startActivity(intent);
			}

		});

	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// The first call creates each adapter around its backing list. Later calls clear and
		// refill that list and then notify the adapter. A section whose list is empty is hidden.
		List<MyGroup> temp = ChatUtils.loadConversationsWithRecentChat(this);
			if(temp.size()>0){
				guding.setVisibility(View.VISIBLE);
				if(adapter != null){
						conversationList.clear();
						for(MyGroup g:temp){
							conversationList.add(g);
						}
						adapter.notifyDataSetChanged();
				}else{
					conversationList.addAll(temp);
					adapter  =  new MyChatAllHistoryAdapter(this, 1, conversationList);
					listView.setAdapter(adapter);
				}
			}else{
				guding.setVisibility(View.GONE);
			}
			// Since this runs on every refresh, each resume starts a new round of server fetches.
			getCount();
			
			// 推荐列表中去掉已有会话的群
			 for(int i = 0;i<temp.size();i++){
					MyGroup group = temp.get(i);
					 // Each recent group removes at most one match, then breaks, because removal
					 // shifts the later items down. For example, list [A,B,C] with recent [B]
					 // becomes [A,C].
					 for(int j = 0;j<list.size();j++){
						 if(group.getId().equals(list.get(j).getId())){
							 list.remove(j);
							 break;
						 }
					 }
					
			}
			if(list.size()>0){
				tuijian.setVisibility(View.VISIBLE);
				if(adapters!=null){
					publicGrouplist.clear();
					publicGrouplist.addAll(list);
					adapters.notifyDataSetChanged();
				}else{
					publicGrouplist.addAll(list);
					// The adapter gets the handler so it can send message 0 (refresh) or 1
					// (no-permission toast) back to this activity.
					adapters = new MyChatAllHistoryAdapters(this, 1, publicGrouplist,handler);
					pubListView.setAdapter(adapters);
				}
			}else{
				tuijian.setVisibility(View.GONE);
			}
	}

	
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Every handled event ends in refreshUI. Only new messages also go to the notifier.
		switch (event.getEvent()) {
		case EventNewMessage: { // 普通消息
			EMMessage message = (EMMessage) event.getData();

			// 提示新消息
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			refreshUI();
			break;
		}
		case EventOfflineMessage: {
			refreshUI();
			break;
		}
		case EventConversationListChanged: {
			refreshUI();
			break;
		}

		default:
			break;
		}
	}

	private void refreshUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				updateUnreadLabel();
			}
		});

	}

	/**
	 * 有未读消息时刷新页面
	 */
	public void updateUnreadLabel() {
		// Events that leave nothing unread don't rebuild the lists; they are rebuilt again at the
		// next resume.
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			refresh();
		}

	}

	/**
	 * 获取未读消息数（不含聊天室）
	 * 
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		// Chat-room unread counts are subtracted from the SDK total. For example, a total of 7
		// with 2 unread in chat rooms gives 5.
		int unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		int chatroomUnreadMsgCount = 0;
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on each resume picks up conversations started in ChatActivity.
		refresh();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 注销连接状态监听
		EMChatManager.getInstance().removeConnectionListener(myConnectionListener);
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (error == -1023) {
						// 帐号已经被移除
						Toast.makeText(ChatAllHistoryActivity.this, "帐号已经被移除", Toast.LENGTH_SHORT).show();
					} else if (error == -1014) {
						// 帐号在其他设备登陆
						Toast.makeText(ChatAllHistoryActivity.this , "帐号在其他设备登陆", Toast.LENGTH_SHORT).show();
					} else {
						// Any other error code shows one of two toasts, depending on whether the
						// device has a network: server unreachable or network unavailable.
						if (NetUtils.hasNetwork(ChatAllHistoryActivity.this))
							Toast.makeText(ChatAllHistoryActivity.this, "连接不到聊天服务器", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(ChatAllHistoryActivity.this, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Has the signature Android requires for a layout android:onClick handler.
	 */
	public void back(View view) {
		EMChatManager.getInstance().unregisterEventListener(this);
		finish();
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refresh();
				break;
			case 1:
				Toast.makeText(ChatAllHistoryActivity.this, "您没有权限加入该圈~", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Rebuilds the lists when a broadcast with action "jiaru" arrives; a null action would throw
	 * on equals.
	 */
	BroadcastReceiver receiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent data) {
			String action = data.getAction();
			if(action.equals("jiaru")){
				refresh();
			}
		}
	};
}
