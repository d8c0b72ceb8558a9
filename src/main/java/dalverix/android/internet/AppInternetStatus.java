/*
 * Asks the ConnectivityManager for the active network and reports whether it is connected. The
 * singleton holds no state.
 */
package dalverix.android.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a working network connection.
 */
public class AppInternetStatus {

	private static AppInternetStatus instance;

	private AppInternetStatus() {
	}

	/**
	 * isOnline takes its own context on each call, so every caller can share this one instance.
	 */
	public static synchronized AppInternetStatus getInstance(Context context) {
		if (instance == null)
			instance = new AppInternetStatus();
		return instance;
	}

	public boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network at all, as AppHost.offline arranges, counts as offline.
		return info != null && info.isConnected();
	}
}
