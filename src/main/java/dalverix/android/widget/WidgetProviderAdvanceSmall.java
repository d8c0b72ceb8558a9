/*
 * For each small widget id, one worker thread parses the newest-titles feed, sets three button
 * titles and the first item's image, and pushes the RemoteViews to AppWidgetManager. A
 * MY_WIDGET_UPDATE broadcast that carries extras runs the same update for every instance of this
 * provider. Any failure is only printed, and that widget keeps its last views.
 */
package dalverix.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.List;

import dalverix.android.R;
import dalverix.android.data.Message;
import dalverix.android.parser.DomFeedParser;
import dalverix.android.parser.ParseImage;

/**
 * The small home-screen widget: the three newest titles and the first one's image, each opening
 * its own start activity, as WidgetProviderAdvance does on the large layout.
 */
public class WidgetProviderAdvanceSmall extends AppWidgetProvider {

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		// the feed and the image are network reads, which the receiver's main thread may not make
		new Thread() {
			public void run() {
				// One thread serves all ids, and each id reparses the feed.
				for (int appWidgetId : appWidgetIds)
					updateAppWidget(context, appWidgetManager, appWidgetId, null);
			}
		}.start();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// The superclass handles the broadcast first; without extras nothing more happens here.
		if (WidgetProviderAdvance.MY_WIDGET_UPDATE.equals(intent.getAction()) && intent.getExtras() != null) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			onUpdate(context, appWidgetManager,
					appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProviderAdvanceSmall.class)));
		}
	}

	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, List<Message> messages) {
		try {
			// buttons[i] opens starts[i], so both arrays must keep the same length and order.
			final int[] buttons = {R.id.buttonWidgetSmall1, R.id.buttonWidgetSmall2, R.id.buttonWidgetSmall3};
			final Class<?>[] starts = {WidgetStartActivityOne.class, WidgetStartActivitySecond.class, WidgetStartActivityThird.class};
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_small);

			messages = new DomFeedParser("http://www.newsportal.example/app/xml/trinajnovije").parse();
			for (int i = 0; i < buttons.length; i++) {
				// Needs at least three items; fewer throw, the catch below takes it, and this id
				// is not updated.
				views.setTextViewText(buttons[i], messages.get(i).getTitle());
				// Request code and flags are 0 for all three, but the pending intents stay
				// distinct because each Intent names a different component.
				views.setOnClickPendingIntent(buttons[i], PendingIntent.getActivity(context, 0, new Intent(context, starts[i]), 0));
			}
			// as on the large widget, the image's first 43 characters give way to the image folder
			views.setImageViewBitmap(R.id.imageButtonWidgetSmall1, new ParseImage("http://www.newsportal.example/vesti_slike/"
					+ messages.get(0).getImage().substring(43), context).image);
			// The image opens the first story, the same activity as the first button.
			views.setOnClickPendingIntent(R.id.imageButtonWidgetSmall1, PendingIntent.getActivity(context, 0, new Intent(context, starts[0]), 0));

			appWidgetManager.updateAppWidget(appWidgetId, views);
		} catch (Exception e) {
			// The widget keeps what it last showed.
			System.out.println("XML Pasing Excpetion = " + e);
		}
	}
}
