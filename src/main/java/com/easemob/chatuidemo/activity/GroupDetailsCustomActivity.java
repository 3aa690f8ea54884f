/*
 * Shows one group's icon, name, member count and a fixed introduction chosen by the group name. It
 * first draws from the locally stored group named by the "groupId" extra. Then it fetches that
 * group from the server on a background thread, stores it locally, and redraws the name, icon and
 * count on the UI thread. The chat row closes the screen, and the clear row deletes the group's
 * local chat history.
 */
package com.easemob.chatuidemo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.adapter.MyChatAllHistoryAdapter;
import com.easemob.chatuidemo.utils.ImageUtil;

import java.util.HashMap;
import java.util.Map;

public class GroupDetailsCustomActivity extends  BaseActivity  implements View.OnClickListener{

	private RelativeLayout mClear, mChat;
	private ImageView mCircleIcon;
	private TextView mCircleName;
	private TextView mCircleCount;
	private TextView mCircleIntro;
	private String mGroupId;
	private String mGroupName;
	/**
	 * Introductions are keyed by exact group name, and a name not listed yields null as the intro
	 * text. The map is built as an anonymous HashMap subclass with an instance initializer, hence
	 * the serialVersionUID.
	 */
	private static final Map<String, String> CIRCLE_INTRO = new HashMap<String, String>(){
		private static final long serialVersionUID = 1L;
		{
			put("老乡圈", "老乡见老乡，两眼泪汪汪！在这里我们都是好老乡，说着家乡话，聊聊大学生活！");
			put("宿舍圈", "我们都是兄弟姐妹！在这里我们都是好室友，分享有趣好玩的东西，聊聊最私密的话题！");
			put("班级圈", "我们都是最亲密的战友！在这里我们都是好同学，接收班长发布的通知，聊聊学习的事情！");
			put("体育运动汇", "篮球、足球、排球各类爱好者聚集地");
			put("流行音乐坊", "流行的旋律，就是爱音乐");
			put("电子竞技场", "屌丝的世界，我就是MVP");
			put("旅行在途中", "路就在脚下，旅途中发现生活");
		}
	};
	private Button backs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_custom_details);
		mCircleIcon = (ImageView) findViewById(R.id.id_avatars);
		mCircleName = (TextView) findViewById(R.id.id_names);
		mCircleCount = (TextView) findViewById(R.id.id_lcount);
		mCircleIntro = (TextView) findViewById(R.id.id_circle_intro);
		mClear = (RelativeLayout) findViewById(R.id.id_clear_wrapper);
		mChat = (RelativeLayout) findViewById(R.id.id_chat_wrapper);
		backs =(Button) findViewById(R.id.backss);
		backs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mClear.setOnClickListener(this);
		mChat.setOnClickListener(this);
		initDatas();
	}

	private void initDatas() {
		mGroupId = getIntent().getStringExtra("groupId");
		// Precondition: the group must already be in the local store, since it is used without a
		// null check.
		EMGroup group = EMChatManager.getInstance().getGroup(mGroupId);
		mGroupName = group.getGroupName();
		// With zero members, mCircleCount keeps its layout visibility.
		if(group.getAffiliationsCount() > 0 ){
			// For "成员 5人", the first span colors indices 0–1 ("成员") and leaves the space at index
			// 2 plain. The second span colors index 3 to the end ("5人").
			String text = "成员 "+group.getAffiliationsCount()+"人";
			SpannableStringBuilder sp1 = new SpannableStringBuilder(text);
			ForegroundColorSpan onespan = new ForegroundColorSpan(Color
					.parseColor("#ff212121"));
			ForegroundColorSpan twospan = new ForegroundColorSpan(Color
					.parseColor("#ffff0000"));
			sp1.setSpan(onespan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp1.setSpan(twospan, 3, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mCircleCount.setVisibility(View.VISIBLE);
			mCircleCount.setText(sp1);
		}
		// The icon resource is looked up by the spelling cn2Spell makes from the group name.
		mCircleIcon.setImageResource(ImageUtil.getResource(this,
				MyChatAllHistoryAdapter.cn2Spell(mGroupName)));
		mCircleName.setText(mGroupName);
		mCircleIntro.setText(CIRCLE_INTRO.get(mGroupName));
		updateGroup();
	}

	/**
	 * If the fetch fails, the error is printed and the locally drawn values stay on screen.
	 */
	private void updateGroup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroup returnGroup = EMChatManager.getInstance().fetchGroupFromServer(mGroupId);
					
					// 更新本地数据
					EMChatManager.getInstance().createOrUpdateLocalGroup(returnGroup);

					// Views are changed only on the UI thread, after rereading the group that was
					// just saved locally.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							EMGroup group = EMChatManager.getInstance().getGroup(mGroupId);
							mGroupName = group.getGroupName();
							if(group.getAffiliationsCount() > 0 ){
								// The intro is not reset here.
								String text = "成员 "+group.getAffiliationsCount()+"人";
								SpannableStringBuilder sp1 = new SpannableStringBuilder(text);
								ForegroundColorSpan onespan = new ForegroundColorSpan(Color
										.parseColor("#ff212121"));
								ForegroundColorSpan twospan = new ForegroundColorSpan(Color
										.parseColor("#ffff0000"));
								sp1.setSpan(onespan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								sp1.setSpan(twospan, 3, text.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mCircleCount.setVisibility(View.VISIBLE);
								mCircleCount.setText(sp1);
							}
							mCircleIcon.setImageResource(ImageUtil.getResource(
									GroupDetailsCustomActivity.this, MyChatAllHistoryAdapter.cn2Spell(mGroupName)));
							mCircleName.setText(mGroupName);
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// The chat row just finishes this screen and returns to the activity that started it.
		if(v.getId() == R.id.id_chat_wrapper){
			finish();
		}else if(v.getId() == R.id.id_clear_wrapper){
			// Clears only this group's local history, and the toast is shown each time.
			EMChatManager.getInstance().clearConversation(mGroupId);
			Toast.makeText(this, "聊天记录已清除", Toast.LENGTH_SHORT).show();
		}
	}

}
