/*
 * Robolectric tests of the home-screen widgets and the screens their views open. The widgets
 * helper installs two instances of a provider through ShadowAppWidgetManager, and checkAndClear
 * checks them. The helper then sends the update broadcast twice: the first time without the
 * "osvezi" extra, which must not redraw the widgets, and the second time with it, which must.
 * checkAndClear blanks every view after checking it, so a later pass can only succeed if the
 * provider drew the views again. Further tests cover the three widget start screens online, with
 * the server down and offline, plus the boot receiver's registration and the blog adapter's
 * alternating rows.
 */
package dalverix.android;

import static dalverix.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import dalverix.android.adapter.MessageAdapterBlog;
import dalverix.android.container.MessageContainer;
import dalverix.android.pages.MainPageActivity;
import dalverix.android.widget.NewWebViewWidget;
import dalverix.android.widget.WidgetBroadcastReceiver;
import dalverix.android.widget.WidgetProviderAdvance;
import dalverix.android.widget.WidgetProviderAdvanceSmall;
import dalverix.android.widget.WidgetStartActivityOne;
import dalverix.android.widget.WidgetStartActivitySecond;
import dalverix.android.widget.WidgetStartActivityThird;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Rule
	public AppHost host = new AppHost();

	/**
	 * The index is the slot: title or image i opens STARTS.get(i), and start screen i is expected
	 * to open article "Vest " + (10 - i).
	 */
	private static final List<Class<? extends Activity>> STARTS = List.of(WidgetStartActivityOne.class,
			WidgetStartActivitySecond.class, WidgetStartActivityThird.class);

	private static void opens(View view, int slot) {
		view.performClick();
		// startedNow is read right after the click, so the start must happen synchronously with
		// it.
		assertEquals(STARTS.get(slot).getName(), AppHost.startedNow().getComponent().getClassName());
	}

	/** Every instance shows Vest 10, 9, 8 and the feed's image (160 px wide), each view opens its slot's start screen; then the views are cleared. */
	private static void checkAndClear(ShadowAppWidgetManager manager, int[] ids, int[] buttons, int[] images) {
		for (int id : ids) {
			View widget = manager.getViewFor(id);
			// drawn by the provider's worker thread, whose last step sets the last image's click
			AppHost.waitFor(() -> widget.findViewById(images[images.length - 1]).hasOnClickListeners());
			for (int i = 0; i < 3; i++) {
				TextView title = widget.findViewById(buttons[i]);
				// For slot i the expected title is "Vest " + (10 - i), giving Vest 10, Vest 9 and
				// Vest 8 for slots 0 to 2.
				assertEquals("Vest " + (10 - i), title.getText().toString());
				opens(title, i);
				// Titles are blanked, and images below lose their drawable and listener, so that
				// the second pass waits for and sees real redrawn values.
				title.setText("");
			}
			// The small widget passes a single image id, so only slot 0 is checked for its image.
			for (int i = 0; i < images.length; i++) {
				ImageView image = widget.findViewById(images[i]);
				assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
				opens(image, i);
				image.setImageDrawable(null);
				image.setOnClickListener(null);
			}
		}
	}

	/** Adds two instances as the launcher would, then sends the update broadcast without and with extras. */
	private static void widgets(Class<? extends AppWidgetProvider> provider, int info, int layout, int[] buttons, int[] images)
			throws Exception {
		ComponentName component = new ComponentName(AppHost.context(), provider);
		// This checks that the manifest's provider meta-data points at the expected widget-info
		// XML.
		assertEquals(info, AppHost.context().getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA)
				.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(AppHost.context()));
		// Two instances are created so that the broadcast checks prove every instance is redrawn,
		// not just the first.
		int[] ids = manager.createWidgets(provider, layout, 2);
		checkAndClear(manager, ids, buttons, images);

		// The component is set so that the broadcast reaches only this provider.
		Intent update = new Intent(WidgetProviderAdvance.MY_WIDGET_UPDATE).setComponent(component);
		AppHost.context().sendBroadcast(update);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1000); // time enough for a redraw, had one been started
		// The first title is still blank after idling and a one-second sleep, which shows that the
		// update without "osvezi" did not redraw.
		assertEquals("", text(manager.getViewFor(ids[0]), buttons[0]));
		AppHost.context().sendBroadcast(update.putExtra("osvezi", true));
		shadowOf(Looper.getMainLooper()).idle();
		// With "osvezi" set to true, both instances must be drawn again and pass the same checks.
		checkAndClear(manager, ids, buttons, images);
	}

	@Test
	public void largeWidgetShowsTheThreeNewestAndTheUpdateBroadcastRedrawsEveryInstance() throws Exception {
		widgets(WidgetProviderAdvance.class, R.xml.widget_info, R.layout.widget_layout,
				new int[] {R.id.buttonWidget1, R.id.buttonWidget2, R.id.buttonWidget3},
				new int[] {R.id.imageButtonWidget1, R.id.imageButtonWidget2, R.id.imageButtonWidget3});
	}

	@Test
	public void smallWidgetShowsTheThreeNewestAndTheUpdateBroadcastRedrawsEveryInstance() throws Exception {
		widgets(WidgetProviderAdvanceSmall.class, R.xml.widget_info_small, R.layout.widget_layout_small,
				new int[] {R.id.buttonWidgetSmall1, R.id.buttonWidgetSmall2, R.id.buttonWidgetSmall3},
				new int[] {R.id.imageButtonWidgetSmall1});
	}

	@Test
	public void widgetStartScreensLoadTheFeedsAndOpenTheirCombinedItem() throws Exception {
		for (int i = 0; i < 3; i++) {
			Activity start = AppHost.start(STARTS.get(i));
			// Each start screen is expected to open NewWebViewWidget directly, with the slot's
			// article title and a link ending in the article id.
			Activity article = AppHost.follow();
			assertEquals(NewWebViewWidget.class, article.getClass());
			assertEquals("Vest " + (10 - i), article.getIntent().getStringExtra("title"));
			assertEquals("http://www.news.example/vesti/" + (10 - i) + "/", article.getIntent().getStringExtra("link"));
			AppHost.waitFor(start::isFinishing);
			// The start screen is also expected to have loaded all 20 messages into the container.
			assertEquals(20, MessageContainer.getInstance().getMessages().size());
		}
	}

	@Test
	public void widgetStartScreensCloseWithANoticeWhenTheFeedsCannotBeRead() {
		// With the server down, each screen is expected to show the connection toast and finish
		// without starting anything. This differs from offline mode below, where an error dialog
		// appears.
		host.serverDown();
		for (Class<? extends Activity> type : STARTS) {
			ShadowToast.reset();
			Activity start = AppHost.start(type);
			AppHost.waitFor(() -> "Problem sa internet konekcijom!".equals(ShadowToast.getTextOfLatestToast()));
			AppHost.waitFor(start::isFinishing);
			assertNull(AppHost.startedNow());
		}
	}

	@Test
	public void offlineWidgetStartScreensShowTheErrorDialogAndBackOpensTheMainPage() {
		AppHost.offline();
		for (Class<? extends Activity> type : STARTS) {
			Activity start = AppHost.start(type);
			assertEquals(start.getString(R.string.start_dialog_string),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Back is sent while the offline dialog is showing, and it is expected to open
			// MainPageActivity and finish the start screen.
			start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(MainPageActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
			assertTrue(start.isFinishing());
		}
	}

	@Test
	public void bootAndTimeSetRunTheBootReceiver() {
		for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED}) {
			List<ResolveInfo> found = AppHost.context().getPackageManager().queryBroadcastReceivers(new Intent(action), 0);
			// Exactly one receiver must answer each action, and it must be
			// WidgetBroadcastReceiver.
			assertEquals(1, found.size());
			assertEquals(WidgetBroadcastReceiver.class.getName(), found.get(0).activityInfo.name);
		}
		// the receiver's loop runs over its own empty list; the broadcast must only reach it without error
		AppHost.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void blogRowsAlternateLeftAndRightLayouts() {
		// A bare Activity hosts the list, so MessageAdapterBlog is tested on its own, without any
		// of the app's pages.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		activity.setContentView(list);
		// Row 0 is expected to use the left layout and row 1 the right one, hence the two id sets
		// in ids.
		list.setAdapter(new MessageAdapterBlog(activity, R.layout.list_item_left, R.layout.list_item_right,
				ManifestActivitiesTest.messages(2, "http://www.news-portal.example/vesti_slike/a.png")));
		int[][] ids = {{R.id.textViewListItemTitle, R.id.textViewListItemDescription, R.id.TextViewListItemCategoy, R.id.imageViewListItem},
				{R.id.textViewListItemTitleRight, R.id.textViewListItemDescriptionIdRight, R.id.TextViewListItemCategoyRight, R.id.imageViewListItemRight}};
		// Rows exist only after the list has been laid out, so the test waits for two children.
		AppHost.waitFor(() -> list.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			View row = list.getChildAt(i);
			assertEquals("Naslov " + i, text(row, ids[i][0]));
			assertEquals("Opis " + i, text(row, ids[i][1]));
			// The category view is expected to show "AUTOR " + i.
			assertEquals("AUTOR " + i, text(row, ids[i][2]));
			ImageView image = row.findViewById(ids[i][3]);
			AppHost.waitFor(() -> image.getDrawable() != null);
			assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		}
	}
}
