/*
 * Robolectric tests of the main-page buttons that open the video, autovizija and price-list pages,
 * checked on both NewMainPage and MainPageActivity. Each test clicks through with the click
 * helper. It then reads the rows of the page it reached with rows, which builds every adapter row
 * and pulls one text view from it. Other tests prefill MessageContainer, or go offline, to check
 * that filled lists are reused and that a missing connection only raises a toast.
 */
package dalverix.android;

import static dalverix.android.AppHost.mainPage;
import static dalverix.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;
import dalverix.android.pages.CarModelListActivity;
import dalverix.android.pages.MainPageActivity;
import dalverix.android.pages.NewMainPage;

@RunWith(RobolectricTestRunner.class)
public class VideoAndPriceListTest {

	@Rule
	public AppHost host = new AppHost();

	/**
	 * Performs the click, then returns the activity that AppHost.follow yields; callers cast it to
	 * the page type they expect.
	 */
	private static Activity click(Activity page, int button) throws Exception {
		page.findViewById(button).performClick();
		return AppHost.follow();
	}

	/** The text of view id in each row, "-" for a row without it. */
	private static String rows(ListView list, int id) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView builds a fresh row each time, so no earlier row's views
			// are reused.
			TextView t = list.getAdapter().getView(i, null, list).findViewById(id);
			// A row without the view is written as "-". For example, the price list's leading
			// banner row gives "-|Skoda|Dacia|".
			s.append(t == null ? "-" : t.getText()).append('|');
		}
		return s.toString();
	}

	/** Tapping row 1 opens its link outside; back opens the main page. */
	private static void tapAndBack(ListActivity page, String link) {
		// Row 1 is the second item, so for the video page the expected link is that of "Video 2".
		shadowOf(page.getListView()).performItemClick(1);
		Intent view = AppHost.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
		// Back is sent straight to onKeyDown, and it is expected to start NewMainPage rather than
		// just close the list.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(NewMainPage.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void videoButtonOpensTheVideoFeedAndARowItsLink() throws Exception {
		ListActivity video = (ListActivity) click(mainPage(), R.id.imageButtonVideo);
		assertEquals("Video 1|Video 2|", rows(video.getListView(), R.id.textViewVideoTitle));
		tapAndBack(video, "http://video.example/2");
	}

	@Test
	public void autovizijaButtonOpensTheAutovizijaFeedAndARowItsLink() throws Exception {
		ListActivity page = (ListActivity) click(mainPage(), R.id.imageButtonAutovizija);
		assertEquals("Autovizija 1|Autovizija 2|", rows(page.getListView(), R.id.textViewAutovizijaTitle));
		assertEquals("Prva emisija|Druga emisija|", rows(page.getListView(), R.id.textViewAutovizijaDescription));
		tapAndBack(page, "http://video.example/a2");
	}

	@Test
	public void cenovnikListsMarksAfterTheBannerAndAMarkOpensItsModels() throws Exception {
		Activity marks = click(mainPage(), R.id.imageButtonCenovnik);
		ListView list = marks.findViewById(R.id.listView);
		// The first row is the banner and has no name view, hence the "-".
		assertEquals("-|Skoda|Dacia|", rows(list, R.id.textViewName));
		// Clicking Skoda's row is expected to show the refresh overlay at once and start
		// CarModelListActivity with the mark's image as the "image" extra.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(View.VISIBLE, marks.findViewById(R.id.frameLayoutRefresh).getVisibility());

		Intent intent = AppHost.nextStarted();
		assertEquals(CarModelListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://www.news-portal.example/vesti_slike/a.png", intent.getStringExtra("image"));
		// The model page is started from the captured intent, so it receives exactly the extras
		// that were sent.
		Activity models = AppHost.start(CarModelListActivity.class, intent);
		assertEquals("Skoda Cene u evrima Garancija 2 godine", text(models, R.id.textViewMark) + " "
				+ text(models, R.id.textViewData1) + " " + text(models, R.id.textViewData2));
		assertEquals("Fabia|Octavia|", rows(models.findViewById(R.id.listView), R.id.textViewModel));
		// The logo arrives after the page opens, so the test waits for a drawable before going on.
		AppHost.waitFor(() -> ((ImageView) models.findViewById(R.id.imageView)).getDrawable() != null);
		// With banners from the feeds the web view is visible. The prefilled test below expects it
		// to be GONE.
		assertEquals(View.VISIBLE, models.findViewById(R.id.webView).getVisibility());
	}

	@Test
	public void mainPageActivityButtonsReadTheFeeds() throws Exception {
		// Prefilling the container gives MainPageActivity the news and banners without running the
		// launch screen.
		MessageContainer.getInstance().setMessages(ManifestActivitiesTest.messages(20, ""));
		MessageContainer.getInstance().setMessagesBaner(ManifestActivitiesTest.messages(4, ""));
		assertEquals("Video 1|Video 2|", rows(((ListActivity) click(AppHost.start(MainPageActivity.class),
				R.id.imageButtonVideo)).getListView(), R.id.textViewVideoTitle));
		assertEquals("Autovizija 1|Autovizija 2|", rows(((ListActivity) click(AppHost.start(MainPageActivity.class),
				R.id.imageButtonAutovizija)).getListView(), R.id.textViewAutovizijaTitle));
		Activity main = AppHost.start(MainPageActivity.class);
		// The blog button is clicked directly, not through click, so that the dialog it opens can
		// be captured before following.
		main.findViewById(R.id.imageButtonBlog).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		// The page reached lists the marks with no leading banner row, unlike the price list
		// reached from NewMainPage.
		assertEquals("Skoda|Dacia|", rows(AppHost.follow().findViewById(R.id.listView), R.id.textViewName));
		AppHost.waitFor(() -> !spinner.isShowing()); // the blog keeps the main page below it, free for Back
	}

	@Test
	public void filledListsAreNotReadAgainAndWithoutBanner3NoBannerShows() throws Exception {
		// Every list gets one item titled "Naslov 0". If any page read its feed again, its rows
		// would show the feed's titles instead.
		MessageContainer c = MessageContainer.getInstance();
		c.setMessages(ManifestActivitiesTest.messages(20, ""));
		c.setMessagesBaner(ManifestActivitiesTest.messages(4, ""));
		c.setMessagesVideo(ManifestActivitiesTest.messages(1, ""));
		c.setMessagesAutovizija(ManifestActivitiesTest.messages(1, ""));
		Message mark = ManifestActivitiesTest.message(0, "");
		// The mark's link carries id 2, so the model page loads that mark's data rather than the
		// first one.
		mark.setLink("http://www.newsportal.example/and/and10.php?id=2");
		c.setMessagesCarMark(List.of(mark));

		assertEquals("Naslov 0|", rows(((ListActivity) click(AppHost.start(NewMainPage.class),
				R.id.imageButtonVideo)).getListView(), R.id.textViewVideoTitle));
		assertEquals("Naslov 0|", rows(((ListActivity) click(AppHost.start(NewMainPage.class),
				R.id.imageButtonAutovizija)).getListView(), R.id.textViewAutovizijaTitle));
		ListView list = click(AppHost.start(NewMainPage.class), R.id.imageButtonCenovnik).findViewById(R.id.listView);
		assertEquals("Naslov 0|", rows(list, R.id.textViewName));

		list.getAdapter().getView(0, null, list).performClick();
		Activity models = AppHost.follow();
		// Id 2 is expected to give Dacia with a single Sandero model.
		assertEquals("Dacia", text(models, R.id.textViewMark));
		assertEquals("Sandero|", rows(models.findViewById(R.id.listView), R.id.textViewModel));
		// Only four prefilled banners are set here, and the web view is expected to stay hidden.
		assertEquals(View.GONE, models.findViewById(R.id.webView).getVisibility());
	}

	@Test
	public void offlineTheButtonsOnlyShowAToast() {
		MessageContainer.getInstance().setMessages(ManifestActivitiesTest.messages(20, ""));
		MessageContainer.getInstance().setMessagesBaner(ManifestActivitiesTest.messages(4, ""));
		// Offline mode is set after the container is filled and before the pages start, so only
		// the button actions meet the missing connection.
		AppHost.offline();
		Activity newMain = AppHost.start(NewMainPage.class), main = AppHost.start(MainPageActivity.class);
		for (View button : new View[] {newMain.findViewById(R.id.imageButtonVideo),
				newMain.findViewById(R.id.imageButtonAutovizija), newMain.findViewById(R.id.imageButtonCenovnik),
				main.findViewById(R.id.imageButtonVideo), main.findViewById(R.id.imageButtonAutovizija),
				main.findViewById(R.id.imageButtonBlog)}) {
			// The toasts are reset on every pass, so each button must raise its own toast.
			ShadowToast.reset();
			button.performClick();
			assertEquals("Nema internet konekcije!", ShadowToast.getTextOfLatestToast());
		}
		AppHost.waitFor(() -> true);
		// No button may start an activity while offline.
		assertNull(AppHost.startedNow());
	}
}
