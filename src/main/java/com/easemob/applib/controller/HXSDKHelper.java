/*
 * Keeps one process-wide helper whose Notifier posts a status bar notification for an incoming
 * group message. The notifier takes its context from the MpApplication singleton, so the
 * application must already have been created.
 */
package com.easemob.applib.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.MpApplication;

/**
 * 聊天的辅助类：新消息通知
 */
public class HXSDKHelper {
	private static final HXSDKHelper INSTANCE = new HXSDKHelper();
	private final Notifier notifier = new Notifier();

	public static HXSDKHelper getInstance() {
		return INSTANCE;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public static class Notifier {
		private static final String CHANNEL = "chat";

		/** 在通知栏提示新消息 */
		public void onNewMsg(EMMessage message) {
			Context context = MpApplication.getInstance();
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel whose id already exists does not add a second one, so this can
			// run on every message.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "同学圈", NotificationManager.IMPORTANCE_DEFAULT));
			EMGroup group = EMChatManager.getInstance().getGroup(message.getTo());
			// The notification id is the group id's hash, so a newer message from the same group
			// replaces the earlier notification. The title falls back to the raw id when the group
			// is not known locally.
			nm.notify(message.getTo().hashCode(), new Notification.Builder(context, CHANNEL)
					.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle(group == null ? message.getTo() : group.getGroupName())
					.setContentText(message.getFrom() + ": " + message.getText()).setAutoCancel(true).build());
		}
	}
}
