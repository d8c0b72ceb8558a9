/*
 * Eagerly built singleton holding one ImageDownloader. That downloader keeps no fields and starts
 * a thread per call, so sharing it needs no locking.
 */
package dalverix.android.container;

/**
 * Hands out the one ImageDownloader that every list shares.
 */
public class ImageDownloaderContainer {

	private static final ImageDownloaderContainer instance = new ImageDownloaderContainer();

	private final ImageDownloader imageDownloader = new ImageDownloader();

	private ImageDownloaderContainer() {
	}

	public static ImageDownloaderContainer getInstance() {
		return instance;
	}

	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}
}
