/*
 * Answers any broadcast it gets by sending a new broadcast with the NEW_SMS action, which the
 * wallpaper engines listen for.
 */
package com.jalsavel.skyatdawnlw.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SMSReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent propag = new Intent("com.jalsavel.skyatdawnlw.NEW_SMS");
		context.sendBroadcast(propag);
	}
}
