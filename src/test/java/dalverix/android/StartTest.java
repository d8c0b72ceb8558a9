/*
 * Robolectric tests of the launcher screen, run inside the AppHost rule. Online, StartActivity is
 * expected to open NewMainPage, finish, and leave MessageContainer filled with the feeds. Offline,
 * it is expected to show an error dialog whose buttons retry or quit. Each test starts activities
 * through AppHost and reads what they launch from it. Because the screen finishes on its own
 * rather than at once, the tests poll with waitFor before they check the results.
 */
package dalverix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;
import dalverix.android.pages.NewMainPage;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void launcherReadsTheFeedsIntoTheContainerAndOpensTheMainPage() {
		// The intent comes from the package manager, so this also checks that the manifest names
		// StartActivity as the launcher entry.
		Intent launch = AppHost.context().getPackageManager().getLaunchIntentForPackage("dalverix.android");
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		StartActivity start = AppHost.start(StartActivity.class, launch);

		assertEquals(NewMainPage.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// The container is checked only after the start screen has finished.
		AppHost.waitFor(start::isFinishing);
		MessageContainer container = MessageContainer.getInstance();
		// Ten newest and ten other messages are expected.
		assertEquals(10, container.getMessagesNajnovije().size());
		assertEquals(10, container.getMessagesOstalo().size());
		List<Message> messages = container.getMessages();
		// The combined list is expected to hold 20 items: the ten newest first, in descending
		// order from "Vest 10" at index 0 to "Vest 1" at index 9, then the other list starting at
		// index 10.
		assertEquals(20, messages.size());
		assertEquals("Vest 10", messages.get(0).getTitle());
		assertEquals("Vest 1", messages.get(9).getTitle());
		assertEquals(container.getMessagesOstalo().get(0), messages.get(10));
		StringBuilder banners = new StringBuilder();
		for (Message banner : container.getMessagesBaner())
			banners.append(banner.getTitle()).append(' ');
		// Banner titles are expected in the order 1, 2, 6, 7; the loop adds a space after each
		// one, which gives the trailing space.
		assertEquals("http://ads.example/1 http://ads.example/2 http://ads.example/6 http://ads.example/7 ", banners.toString());
	}

	@Test
	public void offlineTheErrorDialogRetriesOrQuits() {
		AppHost.offline();
		StartActivity start = AppHost.start(StartActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(start.getString(R.string.start_dialog_string), shadowOf(dialog).getMessage().toString());
		assertEquals(start.getString(R.string.greska), shadowOf(dialog).getTitle().toString());

		// The positive button is expected to close this screen and start a fresh StartActivity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(start::isFinishing);
		assertEquals(StartActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

		StartActivity again = AppHost.start(StartActivity.class);
		// The negative button on the second dialog is expected to finish the screen without
		// starting anything, so startedNow gives null.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.waitFor(again::isFinishing);
		assertEquals(null, AppHost.startedNow());
	}
}
