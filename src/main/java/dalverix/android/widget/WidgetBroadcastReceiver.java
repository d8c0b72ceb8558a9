/*
 * Reacts only to boot-completed and time-changed broadcasts by refreshing home-screen widgets.
 * Each id in the widget id list is passed, with the same message list, to both
 * WidgetProviderAdvance and WidgetProviderAdvanceSmall.
 */
package dalverix.android.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import dalverix.android.data.Message;

public class WidgetBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		if( action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(Intent.ACTION_TIME_CHANGED) ) 
		{
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);			

			ArrayList<Integer> appWidgetIds = new ArrayList<Integer>();		
			ArrayList<Message> messages =new ArrayList<Message>();


			int max=appWidgetIds.size();
			// The loop runs once per entry in appWidgetIds, and for each one both provider classes
			// update that id in turn.
			for(int i=0;i<max;i++) 
			{
				WidgetProviderAdvance.updateAppWidget(context, mgr, appWidgetIds.get(i), messages);
				WidgetProviderAdvanceSmall.updateAppWidget(context, mgr, appWidgetIds.get(i), messages);
			}		
		}
	}
}
