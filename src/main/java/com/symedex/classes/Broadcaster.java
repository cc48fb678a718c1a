package com.symedex.classes;

import android.content.Context;
import android.content.Intent;

import com.symedex.android.MoneyManagerWidgetProvider;

/**
 * This class can be used to send broadcasts to specific receivers
 */
public class Broadcaster {

	/**
	 * Sends an broadcast to the MoneyManagerWidgetProvider
	 * so that the widget will receive and process this broadcast
	 * @param ctx Is the context of the current acitivity
	 */
	public static void sendWidgetUpdateBroadcast(Context ctx) {
		Intent intent = new Intent(ctx, MoneyManagerWidgetProvider.class);
		intent.setAction("com.symedex.action.update_widget");
		ctx.sendBroadcast(intent);

	}	
	
}
