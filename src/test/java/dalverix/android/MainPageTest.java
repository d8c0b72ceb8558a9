/*
 * Tests NewMainPage, and for menus also MainPageActivity, under Robolectric. They cover the layout
 * of the news and content sections, banner visibility, card taps that open WebViewNews, refresh
 * and offline behaviour, the whole-list section pages, the about and help dialogs, and screen-view
 * log hits. Some tests take their data from AppHost.mainPage; the others call fill on the
 * MessageContainer singleton before starting the page. The helpers row, cards, tap and article
 * turn the visible list and the started intents into strings that each test compares whole.
 */
package dalverix.android;

import static dalverix.android.AppHost.mainPage;
import static dalverix.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import dalverix.android.container.MessageContainer;
import dalverix.android.pages.MainPageActivity;
import dalverix.android.pages.NewDetailPreviewPage;
import dalverix.android.pages.NewMainPage;
import dalverix.android.widget.NewWebViewWidget;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	@Rule
	public AppHost host = new AppHost();

	/**
	 * The toast text that the offline refresh paths are expected to show.
	 */
	private static final String NO_NET = "Nema internet konekcije!";
	/**
	 * One Home Screen hit as hits renders it: the logged message followed by a semicolon.
	 */
	private static final String HOME = "hit {&t=appview, &cd=Home Screen};";

	/** Container contents of the test's own, banner images as given (banner 4 = bottom banner). */
	private static void fill(String... banners) {
		// The container is a singleton, and the tests that call fill start their page afterwards
		// so that it sees these lists.
		MessageContainer c = MessageContainer.getInstance();
		// All messages have empty images. fill() with no arguments leaves all four banners without
		// an image, and fill("", "a.png", "", "") gives an image only to banner 2, index 1.
		c.setMessages(ManifestActivitiesTest.messages(20, ""));
		c.setMessagesBaner(ManifestActivitiesTest.messages(4, ""));
		// Passing more than four arguments would index past the four banners and throw.
		for (int i = 0; i < banners.length; i++)
			c.getMessagesBaner().get(i).setImage(banners[i]);
	}

	/** The list row at that position, scrolled onto the screen. */
	private static View row(Activity a, int position) {
		ListView list = a.findViewById(R.id.listView);
		// setSelection only requests the scroll; the children are laid out when the main looper
		// runs, which is why it is idled before getChildAt.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only the visible children, so the first visible position is
		// subtracted. For example, position 7 with first visible position 5 gives child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The texts of the given left and right views of the rows from..to, left to right. */
	private static String cards(Activity a, int from, int to, int left, int right) {
		StringBuilder s = new StringBuilder();
		// Each row adds its left text and then its right text, each followed by a comma, so rows 1
		// to 5 produce ten names. Each row is scrolled to twice.
		for (int p = from; p <= to; p++)
			s.append(text(row(a, p), left)).append(',').append(text(row(a, p), right)).append(',');
		return s.toString();
	}

	/** Taps a card and runs its 150 ms scale animation, whose end opens the article. */
	private static Intent tap(View card) {
		card.performClick();
		// Idling 200 ms covers the 150 ms animation, so its end callback has run before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent i = AppHost.startedNow();
		assertEquals(WebViewNews.class.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String article(Intent i) {
		// getStringExtra returns null for an absent extra, so a missing field shows up as the text
		// null between the bars.
		return i.getStringExtra("title") + "|" + i.getStringExtra("link") + "|" + i.getStringExtra("pubDate") + "|"
				+ i.getStringExtra("category") + "|" + i.getStringExtra("broj_komentara");
	}

	@Test
	public void mainPageShowsNewestNewsAndContentWithBannersAndBottomBannerFading() throws Exception {
		Activity main = mainPage();
		// Taken right after display, so the later sleep can aim at nine seconds, one second before
		// the ten-second fade is due.
		long shown = System.currentTimeMillis();
		ListView list = main.findViewById(R.id.listView);
		// Twelve rows means one title row and five card rows for each of the two sections. With
		// two cards per row, that is ten news items and ten content items.
		assertEquals(12, list.getAdapter().getCount());
		View title = row(main, 0);
		assertEquals("Najnovije vesti", text(title, R.id.textViewListItemTitle));
		assertEquals(View.VISIBLE, title.findViewById(R.id.linearLayoutBaner).getVisibility());
		// Cards run newest first, left then right, so row 1 holds Vest 10 and Vest 9.
		assertEquals("Vest 10,Vest 9,Vest 8,Vest 7,Vest 6,Vest 5,Vest 4,Vest 3,Vest 2,Vest 1,",
				cards(main, 1, 5, R.id.textViewTitleLeft, R.id.textViewTitleRight));
		View first = row(main, 1);
		assertEquals("Opis vesti 10 Vesti", text(first, R.id.textViewDescriptionLeft) + " " + text(first, R.id.textViewCategoryLeft));
		assertEquals(View.GONE, first.findViewById(R.id.textViewModelLeft).getVisibility());
		// Images load asynchronously, so the test polls until the right image of row 1 has a
		// drawable instead of asserting at once.
		AppHost.waitFor(() -> ((ImageView) row(main, 1).findViewById(R.id.imageViewRight)).getDrawable() != null);

		title = row(main, 6);
		assertEquals("Najnoviji sadržaj", text(title, R.id.textViewListItemTitle));
		assertEquals(View.GONE, title.findViewById(R.id.linearLayoutBaner).getVisibility());
		assertEquals("Model 20,Model 19,Model 18,Model 17,Model 16,Model 15,Model 14,Model 13,Model 12,Model 11,",
				cards(main, 7, 11, R.id.textViewTitleLeft, R.id.textViewTitleRight));
		assertEquals("Sadrzaj 20,Sadrzaj 19,Sadrzaj 18,Sadrzaj 17,Sadrzaj 16,Sadrzaj 15,Sadrzaj 14,Sadrzaj 13,Sadrzaj 12,Sadrzaj 11,",
				cards(main, 7, 11, R.id.textViewModelLeft, R.id.textViewModelRight));
		View content = row(main, 7);
		assertEquals("Testovi Promocije", text(content, R.id.textViewCategoryLeft) + " " + text(content, R.id.textViewCategoryRight));
		assertEquals(View.VISIBLE, content.findViewById(R.id.textViewModelLeft).getVisibility());

		// the bottom banner (banner 4 has an image) stays for ten seconds, then fades out
		View bottom = main.findViewById(R.id.webViewBaner);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		// Sleeps on the real clock until about nine seconds after display, clamped to zero if that
		// time has already passed. It then runs the due looper tasks, and the banner must still be
		// visible.
		Thread.sleep(Math.max(0, shown + 9000 - System.currentTimeMillis()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, bottom.getVisibility());
		// Each poll advances the main looper by 50 ms, letting the fade run until it sets the
		// banner GONE.
		AppHost.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return bottom.getVisibility() == View.GONE;
		});
	}

	@Test
	public void titleRowsAndBottomBannerFollowTheirBannersImages() {
		// Only banner 2 has an image. The news title row 0 therefore hides its banner, the content
		// title row 6 shows its banner, and with banner 4 empty the bottom banner is GONE.
		fill("", "a.png", "", "");
		Activity main = AppHost.start(NewMainPage.class);
		assertEquals(View.GONE, row(main, 0).findViewById(R.id.linearLayoutBaner).getVisibility());
		assertEquals(View.VISIBLE, row(main, 6).findViewById(R.id.linearLayoutBaner).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.webViewBaner).getVisibility());
	}

	@Test
	public void tappingCardsOpensTheArticle() throws Exception {
		Activity main = mainPage();
		// The right card of row 7 is the second content item, Model 19. Its expected string also
		// fixes the link, date, category and comment count passed to the article.
		assertEquals("Model 19|http://www.news.example/vesti/19/|2024-01-09 09:00|Promocije|0",
				article(tap(row(main, 7).findViewById(R.id.linearLayoutRight))));
		Intent news = tap(row(main, 1).findViewById(R.id.linearLayoutLeft));
		assertEquals("Vest 10|http://www.news.example/vesti/10/|2024-01-20 10:00|Vesti|1", article(news));
		// The captured intent is started unchanged to check that WebViewNews shows the same title
		// and comment count.
		Activity page = AppHost.start(WebViewNews.class, news);
		assertEquals("Vest 10", text(page.getWindow().getDecorView(), R.id.textViewNewsPreviewTitle));
		assertEquals("1", text(page.getWindow().getDecorView(), R.id.textViewCommentNumber));
	}

	@Test
	public void refreshRereadsAllNewsAndReopensTheMainPageOrToastsOffline() throws Exception {
		fill();
		Activity main = AppHost.start(NewMainPage.class);
		// Refreshing finishes this page and starts a new NewMainPage. That page shows Vest 10
		// rather than the filled Naslov titles, so the news was reread.
		main.findViewById(R.id.imageButtonRefresh).performClick();
		Activity again = AppHost.follow();
		assertEquals(NewMainPage.class, again.getClass());
		assertTrue(main.isFinishing());
		assertEquals(12, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals("Vest 10", text(row(again, 1), R.id.textViewTitleLeft));

		// Once offline, refresh only shows the toast. The looper is idled first so that a delayed
		// start would still be caught, yet nothing starts and the page stays open.
		AppHost.offline();
		again.findViewById(R.id.imageButtonRefresh).performClick();
		assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AppHost.startedNow());
		assertFalse(again.isFinishing());
	}

	@Test
	public void sectionTitlesOpenTheWholeListThatRefreshesAndCloses() throws Exception {
		Activity main = mainPage();
		MessageContainer c = MessageContainer.getInstance();
		// Tapping the news title opens a whole-list page with type vesti. It has six rows: a title
		// row and five card rows.
		row(main, 0).findViewById(R.id.textViewListItemTitle).performClick();
		Activity news = AppHost.follow();
		assertEquals("vesti", news.getIntent().getStringExtra("type"));
		assertEquals(6, ((ListView) news.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals("Najnovije vesti", text(row(news, 0), R.id.textViewListItemTitle));
		assertEquals("Vest 10,Vest 9,Vest 8,Vest 7,Vest 6,Vest 5,Vest 4,Vest 3,Vest 2,Vest 1,",
				cards(news, 1, 5, R.id.textViewTitleLeft, R.id.textViewTitleRight));
		// The right card of row 5 is the tenth newest item, Vest 1.
		assertEquals("Vest 1|http://www.news.example/vesti/1/|2024-01-11 10:00|Vesti|0",
				article(tap(row(news, 5).findViewById(R.id.linearLayoutRight))));

		// The newest list is emptied first, so finding ten messages after the refresh shows that
		// the refresh refilled it.
		c.getMessagesNajnovije().clear();
		news.findViewById(R.id.imageButtonRefresh).performClick();
		Activity newsAgain = AppHost.follow();
		assertTrue(news.isFinishing());
		assertEquals("vesti", newsAgain.getIntent().getStringExtra("type"));
		assertEquals("Vest 10", text(row(newsAgain, 1), R.id.textViewTitleLeft));
		assertEquals(10, c.getMessagesNajnovije().size());
		newsAgain.findViewById(R.id.imageButtonBack).performClick();
		assertTrue(newsAgain.isFinishing());

		// The content title opens NewDetailPreviewPage, whose refresh is checked the same way
		// using the other list.
		row(main, 6).findViewById(R.id.textViewListItemTitle).performClick();
		Activity content = AppHost.follow();
		assertEquals(NewDetailPreviewPage.class, content.getClass());
		assertEquals("Najnoviji sadržaj", text(row(content, 0), R.id.textViewListItemTitle));
		assertEquals("Model 20 Sadrzaj 20", text(row(content, 1), R.id.textViewTitleLeft) + " " + text(row(content, 1), R.id.textViewModelLeft));
		assertEquals("Model 20|http://www.news.example/vesti/20/|2024-01-10 09:00|Testovi|0",
				article(tap(row(content, 1).findViewById(R.id.linearLayoutLeft))));
		c.getMessagesOstalo().clear();
		content.findViewById(R.id.imageButtonRefresh).performClick();
		Activity contentAgain = AppHost.follow();
		assertEquals("sadrzaj", contentAgain.getIntent().getStringExtra("type"));
		assertEquals("Model 20", text(row(contentAgain, 1), R.id.textViewTitleLeft));
		assertEquals(10, c.getMessagesOstalo().size());

		AppHost.offline();
		contentAgain.findViewById(R.id.imageButtonRefresh).performClick();
		assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());
		assertFalse(contentAgain.isFinishing());
	}

	@Test
	public void menusShowAboutAndHelp() {
		fill();
		// Both main page classes must build the same two menu items. The about item opens a dialog
		// with the o_aplikaciji title and text, and the help item opens a dialog containing
		// layout_root_help.
		for (Class<? extends Activity> type : List.of(NewMainPage.class, MainPageActivity.class)) {
			Activity a = AppHost.start(type);
			RoboMenu menu = new RoboMenu(a);
			// onCreateOptionsMenu is called directly on a RoboMenu, so the items can be read and
			// selected without any action bar.
			a.onCreateOptionsMenu(menu);
			assertEquals("O aplikaciji Pomoc", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle());
			a.onOptionsItemSelected(menu.getItem(0));
			AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(a.getString(R.string.o_aplikaciji), shadowOf(about).getTitle().toString());
			assertEquals(a.getString(R.string.o_aplikaciji_txt), shadowOf(about).getMessage().toString());
			a.onOptionsItemSelected(menu.getItem(1));
			AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(a.getString(R.string.pomoc), shadowOf(help).getTitle().toString());
			assertNotNull(help.findViewById(R.id.layout_root_help));
		}
	}

	/**
	 * Joins the messages logged under tag GAV3, each followed by a semicolon, then clears the log
	 * so that the next call sees only newer hits.
	 */
	private static String hits() {
		StringBuilder s = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAV3"))
			s.append(item.msg).append(';');
		ShadowLog.clear();
		return s.toString();
	}

	@Test
	public void screenViewsAreSentUnlessOptedOut() {
		fill();
		Intent article = new Intent().putExtra("title", "Vest 10").putExtra("link", "http://www.news.example/vesti/10/")
				.putExtra("broj_komentara", "1");
		ShadowLog.clear();
		// setup takes the page through create, start, postCreate, resume and visible, which must
		// produce exactly one Home Screen hit.
		ActivityController<NewMainPage> main = Robolectric.buildActivity(NewMainPage.class).setup();
		assertEquals(HOME, hits());
		for (Class<? extends Activity> type : List.of(WebViewNews.class, NewWebViewWidget.class)) {
			// Each article page, opened with a copy of the article intent, must log one hit
			// carrying the article title. Destroying the page must log a Home Screen hit again.
			ActivityController<? extends Activity> page = Robolectric.buildActivity(type, new Intent(article).setClass(AppHost.context(), type)).setup();
			assertEquals("hit {&t=appview, &cd=News Sreen - Vest 10};", hits());
			page.destroy();
			assertEquals(HOME, hits());
		}
		System.gc(); // as on a device, the collector may run before the user opts out
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppHost.context());
		try {
			// With trackingPreference true, neither a new article page nor restarting the main
			// page may log anything. The finally block turns it back off even if an assertion
			// fails.
			prefs.edit().putBoolean("trackingPreference", true).commit();
			Robolectric.buildActivity(WebViewNews.class, new Intent(article).setClass(AppHost.context(), WebViewNews.class)).setup();
			main.pause().stop().restart();
			assertEquals("", hits());
		} finally {
			prefs.edit().putBoolean("trackingPreference", false).commit();
		}
		// With the preference back to false, the same restart logs Home Screen again, so the
		// opt-out follows the current setting.
		main.pause().stop().restart();
		assertEquals(HOME, hits());
	}
}
