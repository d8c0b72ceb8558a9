/*
 * Fills a home-screen widget with the three top headlines of a news feed, each shown as a text
 * button and an image button that open one of three start screens. onUpdate hands every widget id
 * to updateAppWidget on a new background thread. onReceive sends a broadcast carrying the
 * MY_WIDGET_UPDATE action and any extras through the same path for all of this provider's widgets.
 * updateAppWidget downloads and parses the feed and three images once per widget id, so refreshing
 * N widgets makes N feed reads.
 */
package dalverix.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.List;

import dalverix.android.R;
import dalverix.android.data.Message;
import dalverix.android.parser.DomFeedParser;
import dalverix.android.parser.ParseImage;

public class WidgetProviderAdvance extends AppWidgetProvider {
	
	 /**
	  * Action string that onReceive matches to force a refresh; a sender must use this exact
	  * action and attach at least one extra.
	  */
	 public static String MY_WIDGET_UPDATE = "MY_OWN_WIDGET_UPDATE"; 
	private List<Message> messages;
	
    
	@Override
	public void onUpdate(final Context context,final AppWidgetManager appWidgetManager, 
	      final int[] appWidgetIds) {
	 // the feed and the images are network reads, which the receiver's main thread may not make
	 new Thread() {
	  public void run() {
	   // Widgets are updated one after another on this single thread; a failure for one id is
	   // caught inside updateAppWidget, so the loop goes on to the next id.
	   final int N = appWidgetIds.length;
	   for (int i=0; i<N; i++) {
	    int appWidgetId = appWidgetIds[i];
	    updateAppWidget(context, appWidgetManager, appWidgetId, messages);
	   }
	  }
	 }.start();
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
	 // The base class still turns the system's widget broadcasts into onUpdate and the other
	 // callbacks; the check below only adds the custom action.
	 super.onReceive(context, intent);

	 if (MY_WIDGET_UPDATE.equals(intent.getAction())) { 
		Bundle extras = intent.getExtras(); 
	
		// A MY_WIDGET_UPDATE intent that carries no extras does nothing.
		if (extras!=null) { 
		  AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context); 
		  ComponentName thisAppWidget = new ComponentName(context.getPackageName(), 
		  WidgetProviderAdvance.class.getName()); 
		  // Collects every placed instance of this provider, so one broadcast refreshes them all;
		  // an empty array makes onUpdate's loop do nothing.
		  int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget); 
		  onUpdate(context, appWidgetManager, appWidgetIds);
		}
	 }
	}
	
	static void updateAppWidget(final Context context,
	  AppWidgetManager appWidgetManager, final int appWidgetId, List<Message> messages) {
		
	try {
		
		final Intent linkIntent1 = new Intent(context, WidgetStartActivityOne.class);
		final Intent linkIntent2 = new Intent(context, WidgetStartActivitySecond.class);
		final Intent linkIntent3 = new Intent(context, WidgetStartActivityThird.class);
		
		// All three use request code 0 and flags 0. They stay separate because their intents name
		// different activity classes, so each headline opens its own start screen.
		final PendingIntent pendingIntentWidget1 = PendingIntent.getActivity(context, 0, linkIntent1, 0);
		final PendingIntent pendingIntentWidget2 = PendingIntent.getActivity(context, 0, linkIntent2, 0);
		final PendingIntent pendingIntentWidget3 = PendingIntent.getActivity(context, 0, linkIntent3, 0);
		
		// Construct the RemoteViews object
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		
		final DomFeedParser parser = new DomFeedParser("http://www.newsportal.example/app/xml/trinajnovije");
		// Parse the feed.
		
		messages = parser.parse();

		// Headlines come from feed items 0, 1 and 2. A feed with fewer than three items throws
		// here, the catch below takes it, and the widget keeps what it showed before.
		views.setTextViewText(R.id.buttonWidget1, messages.get(0).getTitle());
		views.setTextViewText(R.id.buttonWidget2, messages.get(1).getTitle());
		views.setTextViewText(R.id.buttonWidget3, messages.get(2).getTitle());
		views.setOnClickPendingIntent(R.id.buttonWidget1, pendingIntentWidget1);
		views.setOnClickPendingIntent(R.id.buttonWidget2, pendingIntentWidget2);
		views.setOnClickPendingIntent(R.id.buttonWidget3, pendingIntentWidget3);
        
        // The URL appends the image value from character 43 onward to the image base path. A
        // 50-character value adds its last 7 characters; a value shorter than 43 throws and skips
        // the update.
        final ParseImage parserImage1 = new ParseImage("http://www.newsportal.example/vesti_slike/" + 
				(messages.get(0).getImage().substring(43)), context);
		
		final ParseImage parserImage2 = new ParseImage("http://www.newsportal.example/vesti_slike/" + 
				(messages.get(1).getImage().substring(43)), context);
		
		final ParseImage parserImage3 = new ParseImage("http://www.newsportal.example/vesti_slike/" + 
				(messages.get(2).getImage().substring(43)), context);
	  
	  // Each bitmap is read from the ParseImage image field right after construction, so it is
	  // whatever that constructor left there.
	  Bitmap image1 = parserImage1.image;
	  
	  Bitmap image2 = parserImage2.image;
	  
	  Bitmap image3 = parserImage3.image;
		
		views.setImageViewBitmap(R.id.imageButtonWidget1, image1);
		// Each image button reuses the pending intent of the headline beside it, so the text and
		// the picture of one item open the same screen.
		views.setOnClickPendingIntent(R.id.imageButtonWidget1, pendingIntentWidget1);
		
		views.setImageViewBitmap(R.id.imageButtonWidget2, image2);
		views.setOnClickPendingIntent(R.id.imageButtonWidget2, pendingIntentWidget2);
		
		views.setImageViewBitmap(R.id.imageButtonWidget3, image3);
		views.setOnClickPendingIntent(R.id.imageButtonWidget3, pendingIntentWidget3);
		
		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);

	 } catch (Exception e) {
		// Any network, parsing or indexing failure ends here before
		// appWidgetManager.updateAppWidget runs, so the widget's content does not change.
		System.out.println("XML Pasing Excpetion = " + e);
	 }
	}
}
