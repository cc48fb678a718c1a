/*
 * Draws a home-screen widget that shows a stored amount with a currency label and opens
 * StartActivity when tapped. onReceive handles every broadcast this provider gets, and onUpdate
 * handles the update callback. Both redraw each widget through updateWidgetData, which reads the
 * amount and currency from shared preferences. onUpdate also keeps the ids it receives in the
 * static widgetIDs.
 */
package com.symedex.android;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.symedex.classes.MoneyManager;

public class MoneyManagerWidgetProvider extends AppWidgetProvider{	
	public static int[] widgetIDs;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	super.onReceive(context, intent);
    	AppWidgetManager manager = AppWidgetManager.getInstance(context);
    	ComponentName thisWidget = new ComponentName(context, MoneyManagerWidgetProvider.class);
	    // A general broadcast carries no widget ids, so the manager is asked for every instance of
	    // this provider.
	    int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
	    final int N = appWidgetIds.length;
	    	        
	    System.out.println("on receive appwidgetprovider");
	        // Perform this loop procedure for each App Widget that belongs to this provider
	    for (int i=0; i<N; i++) {
	      int appWidgetId = appWidgetIds[i];
	      updateWidgetData(context, manager, appWidgetId);
	    }
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        
        final int N = appWidgetIds.length;
        
        MoneyManagerWidgetProvider.widgetIDs = appWidgetIds;
        
        System.out.println("update widget");
        
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            updateWidgetData(context, appWidgetManager, appWidgetId);
        }
    }
    
    public static void updateWidgetData(Context context, AppWidgetManager appWidgetManager, int appWidgetId){
    	SharedPreferences prefs = context.getSharedPreferences(MoneyManager.MONEYPREFS, 0);
    	// The currency is stored as an index into the currencies array, with MoneyManager.EUR used
    	// when nothing is saved.
    	int currency = prefs.getInt("currencyFormat", MoneyManager.EUR);
        String[] curArr = context.getResources().getStringArray(R.array.currencies);
        
        Intent intent = new Intent(context,StartActivity.class);
 	   // Every widget gets the same PendingIntent, with request code 0 and no flags.
 	   PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_home);
        
        views.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);
        
       // The amount is stored as a string, with "0.0" as the default. For example, "12.5" gives
       // "12.5 " followed by the label at curArr[currency].
       String amount =prefs.getString("amount", "0.0") + " "+curArr[currency];
        views.setTextViewText(R.id.widgetAmount, amount );
        
        
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    
}
