/*
 * Row adapter for joined circles. Each row looks up the conversation by group id while it is
 * drawn, so the last message and unread count reflect the SDK's state at that moment. The icon is
 * a drawable named after the pinyin of the group name, found through ImageUtil. cn2Spell is shared
 * with the recommended-circles adapter.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.applib.utils.MyGroup;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.utils.ImageUtil;
import com.easemob.util.HanziToPinyin;

import java.util.List;

/**
 * 已加入的圈子：图标、名称、最后一条消息、未读数
 */
public class MyChatAllHistoryAdapter extends ArrayAdapter<MyGroup> {

	public MyChatAllHistoryAdapter(Context context, int resource, List<MyGroup> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_chat_history, parent, false);
		}
		MyGroup group = getItem(position);
		// This is null for a group with no local conversation, and the lines below then show no
		// message and a zero count.
		EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(group.getId());
		((ImageView) convertView.findViewById(R.id.avatar)).setImageResource(ImageUtil.getResource(getContext(), cn2Spell(group.getName())));
		((TextView) convertView.findViewById(R.id.name)).setText(group.getName());
		TextView message = (TextView) convertView.findViewById(R.id.message);
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
		message.setText(conversation == null || conversation.getLastMessage() == null ? "" : conversation.getLastMessage().getText());
		int count = conversation == null ? 0 : conversation.getUnreadMsgCount();
		unread.setText(String.valueOf(count));
		// A zero count hides the badge, and GONE also frees its space.
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** 汉字转为小写拼音，如"班级圈"为"banjiquan" */
	public static String cn2Spell(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(chinese)) {
			// Each token's target is appended with no separator between them.
			sb.append(token.target);
		}
		return sb.toString().toLowerCase();
	}
}
