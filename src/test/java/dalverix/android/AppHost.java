/*
 * JUnit rule that gives each test a clean app process state. before empties every MessageContainer
 * field, starts a FeedServer on the data folder and points the JVM's http proxy at it; after stops
 * the server and clears the proxy. The static helpers drive Robolectric: start takes an activity
 * through its lifecycle, and waitFor idles the main looper until a condition holds. nextStarted
 * and follow pick up the activities the app asked to start.
 */
package dalverix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dalverix.android.container.MessageContainer;
import dalverix.android.data.Car;
import feedserver.FeedServer;

/**
 * Plays the Android host's part around the app: the feed-server stand-in serves a data folder
 * through the JVM's proxy setting, the shared MessageContainer starts empty, and the activities
 * the app asks for are started as Android would start them.
 */
public class AppHost extends ExternalResource {

	private final Path dataDir;
	private FeedServer server;

	public AppHost(Path dataDir) {
		this.dataDir = dataDir;
	}

	public AppHost() {
		// A relative path, resolved against the JVM's working directory.
		this(Paths.get("src/test/resources/feeds"));
	}

	@Override
	protected void before() throws Throwable {
		// The container outlives a single test, so leftovers would reach the next test without
		// this reset.
		MessageContainer container = MessageContainer.getInstance();
		container.setMessages(new ArrayList<>());
		container.setMessagesOstalo(new ArrayList<>());
		container.setMessagesNajnovije(new ArrayList<>());
		container.setMessagesBaner(new ArrayList<>());
		container.setMessagesComment(new ArrayList<>());
		container.setMessagesVideo(new ArrayList<>());
		container.setMessagesAutovizija(new ArrayList<>());
		container.setMessagesCarMark(new ArrayList<>());
		container.setCar(new Car());
		container.setFontSize(1);
		server = new FeedServer(dataDir);
		// These properties redirect plain http connections made through the JVM's URL stack; https
		// connections are not affected by them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The proxy port is whatever start returns for the argument 0.
		System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
	}

	@Override
	protected void after() {
		server.stop();
		// Clearing the properties stops later code in the same JVM from trying a proxy that is
		// gone.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The feed server stops answering while the device stays online. */
	public void serverDown() {
		// From here feed requests fail while AppInternetStatus still reports online, which drives
		// the app's error paths for a missing server.
		server.stop();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Takes the device off the network. */
	public static void offline() {
		// A null active network makes AppInternetStatus.isOnline return false.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	public static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the view hierarchy exists
		// on return.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> activity) {
		return start(activity, new Intent(context(), activity));
	}

	/** Runs the main looper, as the app's worker threads post to it, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after ten seconds, polling every 10 ms.
		long end = System.currentTimeMillis() + 10000;
		do {
			// Idling first lets runnables that worker threads posted run before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	/** The next intent the app starts an activity with, waiting for its worker threads. */
	public static Intent nextStarted() {
		// A one-slot array lets the lambda hand back the intent, since captured locals must be
		// effectively final.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = startedNow()) != null);
		return next[0];
	}

	/** The intent of an activity the app has asked to start, or null. */
	public static Intent startedNow() {
		// Robolectric removes each started intent as it is returned, so the next call gives the
		// following one, or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity that the app asked for next, as Android would. */
	public static Activity follow() throws ClassNotFoundException {
		Intent intent = nextStarted();
		// The class comes from the intent's component, so only explicit intents can be followed; a
		// chooser cannot.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Starts the app at StartActivity and opens the main page it goes on to. */
	public static Activity mainPage() throws Exception {
		start(StartActivity.class);
		return follow();
	}

	/** The text of the TextView id below parent. */
	public static String text(View parent, int id) {
		// The id must name a TextView below parent.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
