/*
 * Row adapter for circles the user can join, each row with a join button. The join runs on a new
 * thread and reports back only through the handler given to the constructor. The owner must
 * therefore handle messages 0 and 1 and refresh its lists itself.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.applib.utils.MyGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.utils.ImageUtil;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

/**
 * 推荐的圈子，带加入按钮：加入成功发handler 0，无权加入发1
 */
public class MyChatAllHistoryAdapters extends ArrayAdapter<MyGroup> {
	private Handler handler;

	public MyChatAllHistoryAdapters(Context context, int resource, List<MyGroup> objects, Handler handler) {
		super(context, resource, objects);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_pub_group, parent, false);
		}
		final MyGroup group = getItem(position);
		((ImageView) convertView.findViewById(R.id.avatar)).setImageResource(
				ImageUtil.getResource(getContext(), MyChatAllHistoryAdapter.cn2Spell(group.getName())));
		((TextView) convertView.findViewById(R.id.name)).setText(group.getName());
		// The listener is set on every getView, so a recycled row's button always targets the
		// group now at that position.
		convertView.findViewById(R.id.btn_join).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						try {
							// The join is a blocking network call, hence the worker thread; any
							// EaseMobException, not only a refusal, sends 1.
							EMGroupManager.getInstance().joinGroup(group.getId());
							handler.sendEmptyMessage(0);
						} catch (EaseMobException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}).start();
			}
		});
		return convertView;
	}
}
