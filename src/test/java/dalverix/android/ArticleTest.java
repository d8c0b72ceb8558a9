/*
 * Robolectric tests for the article screens WebViewNews, NewWebViewWidget and WebViewNewsWidget,
 * and for the comment list. Each test runs under AppHost, so feeds come from its server and the
 * shared container starts empty. Helpers build the extras that lists and widgets send, reduce bar
 * visibility and list rows to short strings, and advance the main looper, so each check is a
 * single assertEquals. readsArticle10 holds the checks the two newer screens share, and comments
 * opens the comment screen through the article's button as a user would.
 */
package dalverix.android;

import static dalverix.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dalverix.android.container.MessageContainer;
import dalverix.android.pages.CommentPageActivity;
import dalverix.android.pages.MainPageActivity;
import dalverix.android.pages.NewMainPage;
import dalverix.android.widget.NewWebViewWidget;
import dalverix.android.widget.WebViewNewsWidget;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * A fresh AppHost per test resets the container and proxy, so tests do not depend on their
	 * order.
	 */
	@Rule
	public AppHost host = new AppHost();

	/** The extras the app's lists and widgets open article n with. */
	static Intent article(Class<? extends Activity> type, int n, int comments) {
		// The pubDate's day of month is 10 + n, so article 10 carries day 20; the comment count
		// goes in as a string.
		return new Intent(AppHost.context(), type).putExtra("title", "Vest " + n).putExtra("category", "Vesti")
				.putExtra("link", "http://www.news.example/vesti/" + n + "/").putExtra("pubDate", "2024-01-" + (10 + n) + " 10:00")
				.putExtra("broj_komentara", String.valueOf(comments));
	}

	static WebView web(Activity a) {
		// Every article screen uses this same WebView id.
		return a.findViewById(R.id.webViewNewsPreview);
	}

	static void idle1s() {
		// Runs main-looper tasks due within the next 1100 ms, so delayed work up to that long has
		// run before visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	/**
	 * Four words in a fixed order: header, title, footer, then the return-from-full-screen button.
	 */
	static String bars(Activity a) {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.linearLayoutHeader, R.id.linearLayoutTitle, R.id.footherLayout, R.id.imageButtonReturnFullScreen})
			s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? "shown " : "gone ");
		return s.toString();
	}

	static void back(Activity a) {
		// Sends only the key-down event, which is what the screens' onKeyDown handles.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Load, share, full screen and zoom of the article screen (WebViewNews and NewWebViewWidget). */
	static Activity readsArticle10(Class<? extends Activity> type) {
		// One comment on the intent, so the counter must read 1.
		Activity a = AppHost.start(type, article(type, 10, 1));
		// The screen loads the link with an app path segment inserted after the host, not the link
		// itself.
		assertEquals("http://www.news.example/app/vesti/10/", shadowOf(web(a)).getLastLoadedUrl());
		assertEquals("Vest 10", text(a, R.id.textViewNewsPreviewTitle));
		assertEquals("1", text(a, R.id.textViewCommentNumber));

		a.findViewById(R.id.imageButtonShare).performClick();
		// Share goes through a chooser whose inner intent carries the link as text and the host
		// name as subject.
		Intent chooser = AppHost.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER + " Podeli preko:", chooser.getAction() + " " + chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain http://www.news.example/vesti/10/ www.news.example", send.getAction() + " "
				+ send.getType() + " " + send.getStringExtra(Intent.EXTRA_TEXT) + " " + send.getStringExtra(Intent.EXTRA_SUBJECT));

		assertEquals("shown shown shown gone ", bars(a));
		// Full screen hides the three bars and shows only the return button; after a second of
		// looper time, returning swaps them back.
		a.findViewById(R.id.imageButtonFullScreen).performClick();
		idle1s();
		assertEquals("gone gone gone shown ", bars(a));
		a.findViewById(R.id.imageButtonReturnFullScreen).performClick();
		idle1s();
		assertEquals("shown shown shown gone ", bars(a));

		assertEquals(TextSize.NORMAL, web(a).getSettings().getTextSize());
		a.findViewById(R.id.imageButtonZoom).performClick();
		ShadowAlertDialog zoom = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Izaberi font: Veliki Srednji Mali", zoom.getTitle() + " " + String.join(" ", zoom.getItems()));
		// Item 0 is the large font, which gives TextSize.LARGER.
		zoom.clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TextSize.LARGER, web(a).getSettings().getTextSize());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A newly opened article starts at the chosen size, so the choice outlives the screen it
		// was made on.
		assertEquals(TextSize.LARGER, web(AppHost.start(type, article(type, 9, 0))).getSettings().getTextSize());
		return a;
	}

	@Test
	public void articleLoadsTheAppPageSharesGoesFullScreenZoomsAndBackCloses() {
		Activity a = readsArticle10(WebViewNews.class);
		// With history, back steps the WebView back and does not close the screen.
		shadowOf(web(a)).setCanGoBack(true);
		back(a);
		assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
		assertFalse(a.isFinishing());
		shadowOf(web(a)).setCanGoBack(false);
		back(a);
		assertTrue(a.isFinishing());
		// Closing this screen starts no other activity, unlike the widget screen.
		assertNull(AppHost.startedNow());
	}

	@Test
	public void widgetArticleAsTheArticleAndItsBackButtonOpensTheMainPage() {
		Activity a = readsArticle10(NewWebViewWidget.class);
		// The widget screen's own back button finishes it and opens NewMainPage.
		a.findViewById(R.id.imageButtonBackButtonPreview).performClick();
		assertEquals(NewMainPage.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void siteLinksStayInTheWebViewOthersOpenOutside() {
		for (Class<? extends Activity> type : new Class[] {WebViewNews.class, NewWebViewWidget.class}) {
			Activity a = AppHost.start(type, article(type, 10, 1));
			WebViewClient client = shadowOf(web(a)).getWebViewClient();
			// Each screen keeps links to its own host in the WebView (false) and sends any other
			// host outside (true).
			String site = type == WebViewNews.class ? "http://news.example/vesti/9/" : "http://portal.example/vesti/9/";
			assertFalse(client.shouldOverrideUrlLoading(web(a), site));
			assertNull(AppHost.startedNow());
			assertTrue(client.shouldOverrideUrlLoading(web(a), "http://other.example/x"));
			Intent view = AppHost.startedNow();
			assertEquals(Intent.ACTION_VIEW + " http://other.example/x", view.getAction() + " " + view.getDataString());
			shadowOf(a.getApplication()).checkActivities(true); // as on a device: a link that no app takes is refused
			// Even when no activity takes the scheme, the client returns true and lets no
			// exception out.
			assertTrue(client.shouldOverrideUrlLoading(web(a), "nepoznato:adresa"));
			shadowOf(a.getApplication()).checkActivities(false);
		}
	}

	@Test
	public void offlineTheArticleScreensShowAToastAndLoadNothing() {
		// Stays offline for the whole loop; each screen must toast and leave its WebView with no
		// loaded URL.
		AppHost.offline();
		for (Class<? extends Activity> type : new Class[] {WebViewNews.class, NewWebViewWidget.class, WebViewNewsWidget.class}) {
			// Reset so each screen's own toast is checked, not the one left by the previous
			// screen.
			ShadowToast.reset();
			Activity a = AppHost.start(type, article(type, 10, 1));
			assertEquals("Problem sa internet konekcijom!", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(web(a)).getLastLoadedUrl());
		}
	}

	/** Opens article n, taps its comment button and waits for the comment list. */
	static Activity comments(int n) throws Exception {
		// Zero comments on the intent; the list content comes from the comment feed for article n.
		AppHost.start(WebViewNews.class, article(WebViewNews.class, n, 0)).findViewById(R.id.imageButtonComment).performClick();
		Activity c = AppHost.follow();
		// The comment screen gets the link as a path, with neither host nor trailing slash.
		assertEquals("/vesti/" + n, c.getIntent().getStringExtra("link"));
		ListView list = c.findViewById(R.id.listView);
		// The adapter is set only after the feed is read off the UI thread, so the test waits for
		// it.
		AppHost.waitFor(() -> list.getAdapter() != null);
		return c;
	}

	static String row(Activity c, int i) {
		ListView list = c.findViewById(R.id.listView);
		// A fresh row each time; the title row has no textViewComment, so it yields two fields and
		// a comment row three.
		View row = list.getAdapter().getView(i, null, list);
		TextView comment = row.findViewById(R.id.textViewComment);
		return text(row, R.id.textViewName) + "|" + text(row, R.id.textView)
				+ (comment == null ? "" : "|" + comment.getText());
	}

	@Test
	public void commentsAreListedAndAddedThroughTheForm() throws Exception {
		Activity none = comments(9);
		assertEquals("Nema komentara.", text(none, R.id.textViewNoComment));
		// Only the title row: MessageAdapterComment adds one row to zero comments.
		assertEquals(1, ((ListView) none.findViewById(R.id.listView)).getAdapter().getCount());

		Activity c = comments(10);
		// With comments present, the no-comment text is empty.
		assertEquals("", text(c, R.id.textViewNoComment));
		ListAdapter adapter = ((ListView) c.findViewById(R.id.listView)).getAdapter();
		// The title row plus one comment.
		assertEquals(2, adapter.getCount());
		// Row 0 repeats the article's title and pubDate.
		assertEquals("Vest 10|2024-01-20 10:00", row(c, 0));
		assertEquals("Ana|2024-01-20 11:00|Prvi komentar", row(c, 1));

		c.findViewById(R.id.imageButtonCommentAdd).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.linearLayoutAddComment).getVisibility());
		EditText name = c.findViewById(R.id.editTextIme), comment = c.findViewById(R.id.editTextKomentar);
		View send = c.findViewById(R.id.buttonPosalji);
		comment.setText("Novi komentar");
		// Either field left empty gives the same toast.
		send.performClick();
		assertEquals("Niste uneli ime ili komentar!", ShadowToast.getTextOfLatestToast());
		name.setText("Marko");
		comment.setText("");
		ShadowToast.reset();
		send.performClick();
		assertEquals("Niste uneli ime ili komentar!", ShadowToast.getTextOfLatestToast());

		// A device id is set before the post that is expected to succeed.
		shadowOf((TelephonyManager) c.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		comment.setText("Novi komentar");
		send.performClick();
		AppHost.waitFor(() -> "Uspešno ste uneli komentar!".equals(ShadowToast.getTextOfLatestToast()));
		// A successful post clears both fields.
		assertEquals("|", name.getText() + "|" + comment.getText());

		Activity again = comments(10);
		// The server now holds the new comment, so the reopened list shows the title plus two
		// comments.
		assertEquals(3, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
		// The new row's date is the time of the post, so only its shape is checked.
		assertTrue(row(again, 2), row(again, 2).matches("Marko\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|Novi komentar"));

		host.serverDown(); // a post that does not reach the site is not reported as done, and the form keeps it
		ShadowToast.reset();
		name.setText("Marko");
		comment.setText("Drugi komentar");
		send.performClick();
		AppHost.waitFor(() -> "Problem sa internet konekcijom!".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed post the fields keep what the user typed.
		assertEquals("Marko|Drugi komentar", name.getText() + "|" + comment.getText());
	}

	@Test
	public void plainArticleMenuSetsFontRefreshesAndBackOpensTheOldMainPage() {
		// This older screen gets only the title and link extras.
		WebViewNewsWidget a = AppHost.start(WebViewNewsWidget.class, new Intent(AppHost.context(), WebViewNewsWidget.class)
				.putExtra("title", "Vest 10").putExtra("link", "http://www.news.example/vesti/10/"));
		assertEquals("http://www.news.example/app/vesti/10/", shadowOf(web(a)).getLastLoadedUrl());
		assertEquals("Vest 10", text(a, R.id.textViewNewsPreviewTitle));

		// Menu item 0 opens the font dialog, item 1 reloads, and item 2 closes the screen.
		assertTrue(shadowOf(a).clickMenuItem(0));
		ShadowAlertDialog font = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Izaberi font: Veliki Srednji Mali", font.getTitle() + " " + String.join(" ", font.getItems()));
		// Item 2 is the small font: the WebView gets TextSize.SMALLER and MessageContainer stores
		// 2.
		font.clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TextSize.SMALLER, web(a).getSettings().getTextSize());
		assertEquals(2, MessageContainer.getInstance().getFontSize());

		assertTrue(shadowOf(a).clickMenuItem(1));
		// The reload may come from a worker thread, so the test waits until exactly one reload has
		// happened.
		AppHost.waitFor(() -> shadowOf(web(a)).getReloadInvocations() == 1);

		back(a);
		// Back from this screen opens MainPageActivity, not NewMainPage.
		assertEquals(MainPageActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// A second instance with the same intent, since the first one is finishing.
		WebViewNewsWidget b = AppHost.start(WebViewNewsWidget.class, a.getIntent());
		b.onOptionsItemSelected(new RoboMenuItem(2));
		assertTrue(b.isFinishing());
	}
}
