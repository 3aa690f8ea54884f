/*
 * Sends a broadcast that holds only the given action, with no extras and no target component.
 */
package com.dk.mp.core.util;

import android.content.Context;
import android.content.Intent;

/**
 * 广播
 */
public class BroadcastUtil {

	public static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}
}
