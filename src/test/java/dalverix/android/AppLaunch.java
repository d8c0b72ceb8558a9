/*
 * Runs LaunchedApp's tests with JUnitCore and prints each failure's stack trace. It then exits
 * with 0 on success and 1 otherwise.
 */
package dalverix.android;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: runs the app in Robolectric (LaunchedApp) against the feed-server
 * stand-in with stubs/'s sample data. Robolectric leaves a non-daemon thread behind, hence exit.
 */
public class AppLaunch {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(LaunchedApp.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// The exit status lets a script tell a pass from a failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
