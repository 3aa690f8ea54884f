/*
 * Screen for one group conversation, named by the groupId extra. It lists every message as sender
 * and text. refresh both rebuilds that list and marks the conversation read. It runs on each
 * resume, after each send, and when the SDK reports a new message for this group. The event
 * listener is registered in onCreate and removed in onDestroy, so the SDK stops calling back once
 * the screen is gone.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.MpApplication;
import com.easemob.chatuidemo.R;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊：消息从旧到新，打开时标为已读；收到本群新消息时刷新
 */
public class ChatActivity extends BaseActivity implements EMEventListener {
	private String groupId;
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		groupId = getIntent().getStringExtra("groupId");
		EMGroup group = EMChatManager.getInstance().getGroup(groupId);
		((TextView) findViewById(R.id.name)).setText(group == null ? groupId : group.getGroupName());
		input = (EditText) findViewById(R.id.et_sendmessage);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				// Input that is empty after trimming sends nothing and leaves the list as it is.
				if (text.length() > 0) {
					try {
						// The message goes out as the application's chat user to the group id; on
						// failure the text stays in the input and a toast is shown.
						EMChatManager.getInstance().sendMessage(new EMMessage(MpApplication.getInstance().getUserName(), groupId, text));
						input.setText("");
						refresh();
					} catch (EaseMobException e) {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		findViewById(R.id.btn_details).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatActivity.this, GroupDetailsCustomActivity.class).putExtra("groupId", groupId));
			}
		});
		// Only new-message events are requested, which is why onEvent can cast its data to
		// EMMessage.
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(groupId);
		List<String> lines = new ArrayList<String>();
		if (conversation != null) {
			// Marking read on every refresh, not only on open, keeps the unread count at zero for
			// messages that arrive while the screen is showing.
			conversation.markAllMessagesAsRead();
			for (EMMessage m : conversation.getAllMessages()) {
				lines.add(m.getFrom() + ": " + m.getText());
			}
		}
		// The adapter is emptied and refilled rather than appended to, so the list always mirrors
		// the conversation's messages.
		adapter.clear();
		adapter.addAll(lines);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Messages for other groups are ignored. The refresh is posted to the UI thread because
		// the adapter and views may only be touched there.
		if (groupId.equals(((EMMessage) event.getData()).getTo())) {
			runOnUiThread(new Runnable() {
				public void run() {
					refresh();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onDestroy();
	}
}
