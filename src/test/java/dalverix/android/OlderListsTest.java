/*
 * Tests the ListActivity pages MainPageActivity, NajnovijePageActivity and OstaloPageActivity. It
 * checks which rows they lay out depending on which banners have images, what each row opens when
 * tapped, refresh and back through a button or the menu, and the offline toasts. row encodes each
 * row as a letter followed by its text, and tap reports what the tap started, so a whole list
 * compares as one string. fill sets the MessageContainer singleton before each page is started.
 */
package dalverix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;
import dalverix.android.pages.MainPageActivity;
import dalverix.android.pages.NajnovijePageActivity;
import dalverix.android.pages.OstaloPageActivity;

@RunWith(RobolectricTestRunner.class)
public class OlderListsTest {

	@Rule
	public AppHost host = new AppHost();

	/** Fills the container's lists with 20 messages and the banners 1, 2, 6, 7 (6 and 7 with images). */
	private static void fill(boolean image1, boolean image2) {
		MessageContainer container = MessageContainer.getInstance();
		container.setMessages(ManifestActivitiesTest.messages(20, ""));
		container.setMessagesNajnovije(ManifestActivitiesTest.messages(20, ""));
		container.setMessagesOstalo(ManifestActivitiesTest.messages(20, ""));
		// All four banners start with the same image address. Each then gets a title of the ads
		// address ending in 1, 2, 6 or 7, and the tests below expect a banner tap to view that
		// address.
		List<Message> banners = ManifestActivitiesTest.messages(4, "http://www.news-portal.example/vesti_slike/a.png");
		String[] numbers = { "1", "2", "6", "7" };
		for (int i = 0; i < 4; i++)
			banners.get(i).setTitle("http://ads.example/" + numbers[i]);
		// image1 and image2 decide whether banners 1 and 2 keep the image; false replaces it with
		// an empty string.
		banners.get(0).setImage(image1 ? banners.get(0).getImage() : "");
		banners.get(1).setImage(image2 ? banners.get(1).getImage() : "");
		container.setMessagesBaner(banners);
	}

	/** A row as the user sees it: T title, B banner, L/R image row left/right, s short, m short with model; and its text. */
	private static String row(ListActivity activity, int position) {
		ListView list = activity.getListView();
		// A null convertView inflates the row fresh, whether or not it is on screen.
		View row = list.getAdapter().getView(position, null, list);
		if (row instanceof TextView)
			return "T";
		if (row.findViewById(R.id.imageBaner) != null)
			return "B";
		int[] ids = { R.id.textViewListItemTitle, R.id.textViewListItemTitleRight, R.id.textViewListItemShortTitle,
				R.id.textViewListItemShortTitleModel };
		// The first of the four ids present picks the letter, so a row with
		// textViewListItemShortTitle becomes s followed by its text. A row with none of them
		// reaches k=4 and throws ArrayIndexOutOfBoundsException, failing the test.
		for (int k = 0;; k++)
			if (row.findViewById(ids[k]) != null)
				return "LRsm".charAt(k) + ((TextView) row.findViewById(ids[k])).getText().toString();
	}

	/** Taps a row and tells what opened: the activity (with an article's title and link) or the viewed address. */
	private static String tap(ListActivity activity, int position) {
		ListView list = activity.getListView();
		// The click is sent through the list's item listener with the position used as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return opened();
	}

	private static String opened() {
		// Returns a dash when nothing started. A VIEW intent gives its data address; any other
		// intent gives the simple class name, plus the title and link when a title extra is
		// present.
		Intent i = AppHost.startedNow();
		if (i == null)
			return "-";
		if (Intent.ACTION_VIEW.equals(i.getAction()))
			return i.getDataString();
		// The regex drops everything up to the last dot, so dalverix.android.WebViewNews becomes
		// WebViewNews.
		String name = i.getComponent().getClassName().replaceAll(".*\\.", "");
		return i.hasExtra("title") ? name + " " + i.getStringExtra("title") + " " + i.getStringExtra("link") : name;
	}

	/**
	 * MainPageActivity refreshes through its home button; the other two pages through the menu
	 * item with id 1.
	 */
	private static void refresh(Activity page) {
		if (page instanceof MainPageActivity)
			page.findViewById(R.id.imageButtonHomeButton).performClick();
		else
			shadowOf(page).clickMenuItem(1);
	}

	@Test
	public void mainListOpensTheTappedArticleAndTheHomeButtonRefreshesIt() {
		fill(true, false);
		MainPageActivity main = AppHost.start(MainPageActivity.class);
		// Position 1 is the first article row and holds message 0, Naslov 0.
		shadowOf(main.getListView()).performItemClick(1);
		Intent article = AppHost.nextStarted();
		assertEquals(WebViewNews.class.getName(), article.getComponent().getClassName());
		assertEquals("Naslov 0 http://www.news.example/vesti/0/ 2024-01-01 10:00 Vesti 0",
				String.join(" ", article.getStringExtra("title"), article.getStringExtra("link"), article.getStringExtra("pubDate"),
						article.getStringExtra("category"), article.getStringExtra("broj_komentara")));

		refresh(main);
		Intent again = AppHost.nextStarted();
		assertEquals(MainPageActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(main.isFinishing());
		// The restarted list shows Vest 10 in row 1 instead of Naslov 0, so the home button reread
		// the news.
		assertEquals("LVest 10", row(AppHost.start(MainPageActivity.class, again), 1));
	}

	@Test
	public void mainListLaysOutAndOpensRowsByWhichBannersHaveImages() {
		// banner 1 image no/yes x banner 2 image no/yes
		String[] layouts = { "TLRLsssssssTLRLmmmmmmm", "TLRLsssssssTLBRLmmmmmmm", "TLBRLsssssssTLRLmmmmmmm",
				"TLBRLsssssssTLBRLmmmmmmm" };
		for (int c = 0; c < 4; c++) {
			// For c from 0 to 3, banner 1 has an image when c is greater than 1 and banner 2 when
			// c is odd. So c=1 puts a B only in the second section.
			fill(c > 1, c % 2 == 1);
			MainPageActivity main = AppHost.start(MainPageActivity.class);
			assertEquals(layouts[c].length(), main.getListAdapter().getCount());
			StringBuilder want = new StringBuilder(), saw = new StringBuilder();
			int section = 0, item = 0;
			for (int p = 0; p < layouts[c].length(); p++) {
				char layout = layouts[c].charAt(p);
				// The first title opens NajnovijePageActivity and the second OstaloPageActivity. A
				// banner views the ads address numbered by its section.
				if (layout == 'T')
					want.append("T>").append(++section == 1 ? "NajnovijePageActivity" : "OstaloPageActivity");
				else if (layout == 'B')
					want.append("B>http://ads.example/").append(section);
				else {
					// In section 2, only the uppercase L and R rows show Model; the s and m rows
					// show Naslov, yet every article opened there carries Model. item never
					// resets, so section 1 covers messages 0 to 9 and section 2 messages 10 to 19.
					want.append(layout).append(section == 2 && layout < 'a' ? "Model " : "Naslov ").append(item)
							.append(">WebViewNews ").append(section == 2 ? "Model " : "Naslov ").append(item)
							.append(" http://www.news.example/vesti/").append(item++).append('/');
				}
				want.append('\n');
				saw.append(row(main, p)).append('>').append(tap(main, p)).append('\n');
			}
			// The layout string is the failure message, so a mismatch names the case.
			assertEquals(layouts[c], want.toString(), saw.toString());
		}
	}

	@Test
	public void newestAndOtherListsShowAndOpenTheirBannerAtRowOneAndEveryMessage() {
		for (Class<? extends ListActivity> page : List.of(NajnovijePageActivity.class, OstaloPageActivity.class)) {
			boolean other = page == OstaloPageActivity.class;
			String name = other ? "Model " : "Naslov ";
			for (boolean banner : new boolean[] { false, true }) {
				fill(banner, banner);
				ListActivity list = AppHost.start(page);
				int rows = list.getListAdapter().getCount(); // the banner row comes on top of all 20 messages
				assertEquals(banner ? 21 : 20, rows);
				StringBuilder want = new StringBuilder(), saw = new StringBuilder();
				// Only rows 0 to 3 and the last row are checked.
				for (int p : new int[] { 0, 1, 2, 3, rows - 1 }) {
					// A banner at row 1 shifts later rows down by one, so position p shows message
					// p-1 with the parity of p+1. L and R therefore still alternate by message
					// number: in the banner case p=2 shows message 1 as R, just as p=1 does
					// without a banner.
					int item = banner && p > 1 ? p - 1 : p;
					if (banner && p == 1)
						want.append("B>http://ads.example/").append(other ? 2 : 1);
					else
						want.append(((banner && p > 1 ? p + 1 : p) % 2 == 0 ? 'L' : 'R') + name + item + ">WebViewNews " + name
								+ item + " http://www.news.example/vesti/" + item + "/");
					want.append('\n');
					saw.append(row(list, p)).append('>').append(tap(list, p)).append('\n');
				}
				assertEquals(page + " " + banner, want.toString(), saw.toString());
			}
		}
	}

	@Test
	public void newestAndOtherMenusRefreshTheirFeedAndGoBack() {
		fill(true, true);
		for (Class<? extends ListActivity> page : List.of(NajnovijePageActivity.class, OstaloPageActivity.class)) {
			ListActivity list = AppHost.start(page);
			refresh(list);
			Intent again = AppHost.nextStarted();
			assertEquals(page.getName(), again.getComponent().getClassName());
			assertTrue(list.isFinishing());
			ListActivity fresh = AppHost.start(page, again);
			// Row 0 of the refreshed page is already an image row, showing the reread first item.
			assertEquals(page == OstaloPageActivity.class ? "LModel 20" : "LVest 10", row(fresh, 0));
			// The menu item with id 1 refreshes the page; the one with id 2 finishes it.
			shadowOf(fresh).clickMenuItem(2);
			assertTrue(fresh.isFinishing());
		}
	}

	@Test
	public void offlineTheListsTapsAndRefreshesOnlyToast() {
		fill(true, true);
		List<Class<? extends ListActivity>> pages = List.of(MainPageActivity.class, NajnovijePageActivity.class,
				OstaloPageActivity.class);
		ListActivity[] open = new ListActivity[3];
		// All three pages are opened while still online, so that the taps and refreshes are tried
		// on lists that have content.
		for (int k = 0; k < 3; k++)
			open[k] = AppHost.start(pages.get(k));
		AppHost.offline();
		for (int k = 0; k < 3; k++) {
			assertEquals("-", tap(open[k], 1));
			// The tap toast of MainPageActivity differs from the one shown by the other two lists.
			assertEquals(k == 0 ? "Nema internet konekcije!" : "Problem sa internet konekcijom!", ShadowToast.getTextOfLatestToast());
			refresh(open[k]);
			assertEquals("Nema internet konekcije!", ShadowToast.getTextOfLatestToast());
			assertEquals("-", opened());
			// A page started while offline shows the connection toast and has no list adapter at
			// all.
			ListActivity offline = AppHost.start(pages.get(k));
			assertEquals("Problem sa internet konekcijom!", ShadowToast.getTextOfLatestToast());
			assertNull(offline.getListAdapter());
		}
	}
}
