/*
 * Starts the app from its manifest launcher intent and moves through each screen until a
 * NewMainPage appears. It then prints that page's list rows and whether the bottom banner is
 * shown, and renders the whole window into a PNG under target. Robolectric's native graphics mode
 * is set so that View.draw writes real pixels into the bitmap. The AppHost rule is built with the
 * stubs/feed-data path, and its static helpers start each screen and follow it to the next.
 */
package dalverix.android;

import static dalverix.android.AppHost.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import dalverix.android.pages.NewMainPage;

/**
 * The app as its users start it, hosted by Robolectric: the manifest's launcher activity, then
 * each screen it opens, until the main page shows; prints that page and draws it to a PNG file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchedApp {

	@Rule
	public AppHost host = new AppHost(Paths.get("stubs/feed-data"));

	@Test
	public void run() throws Exception {
		// getLaunchIntentForPackage resolves the activity that the manifest marks as launcher. Its
		// class name is then loaded reflectively, so the test starts whatever the manifest names
		// rather than a fixed class.
		Intent launch = AppHost.context().getPackageManager().getLaunchIntentForPackage("dalverix.android");
		Activity activity = AppHost.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		// Every screen before NewMainPage is logged by simple name and replaced with the activity
		// that AppHost.follow returns.
		while (!(activity instanceof NewMainPage)) {
			System.out.println("Opened " + activity.getClass().getSimpleName());
			activity = AppHost.follow();
		}
		System.out.println("Opened " + activity.getClass().getSimpleName() + ":");

		ListView list = (ListView) activity.findViewById(R.id.listView);
		ListAdapter adapter = list.getAdapter();
		// getView is given a null convertView, so each row is inflated fresh whatever the ListView
		// has laid out. Rows that have a section title print as headers; all other rows print as a
		// left and right card pair.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(R.id.textViewListItemTitle) != null) {
				boolean banner = row.findViewById(R.id.linearLayoutBaner).getVisibility() == View.VISIBLE;
				System.out.println("\n== " + text(row, R.id.textViewListItemTitle) + (banner ? " == [banner]" : " =="));
			} else {
				System.out.println("  " + card(row, R.id.textViewTitleLeft, R.id.textViewModelLeft)
						+ "  |  " + card(row, R.id.textViewTitleRight, R.id.textViewModelRight));
			}
		}
		View bottom = activity.findViewById(R.id.webViewBaner);
		System.out.println("\nBottom banner: " + (bottom.getVisibility() == View.VISIBLE ? "shown" : "none"));

		View screen = activity.getWindow().getDecorView();
		// The decor view has zero width until its first layout pass, and Bitmap.createBitmap
		// rejects a zero size, so the capture waits for layout first.
		AppHost.waitFor(() -> screen.getWidth() > 0);
		Thread.sleep(1000); // the cards' images arrive from the stand-in
		AppHost.waitFor(() -> true);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/main-page.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn to " + png);
	}

	/**
	 * Returns the title, followed by the model in parentheses only when the model view is visible.
	 * For example, Vest 10 with a GONE model gives just Vest 10, and Model 20 with a visible
	 * Sadrzaj 20 gives Model 20 (Sadrzaj 20).
	 */
	private static String card(View row, int title, int model) {
		View below = row.findViewById(model);
		return text(row, title) + (below.getVisibility() == View.VISIBLE ? " (" + text(row, model) + ")" : "");
	}
}
