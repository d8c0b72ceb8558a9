/*
 * Each call starts its own thread, which loads a bitmap through ParseImage and posts it back to
 * the view's UI thread.
 */
package dalverix.android.container;

import android.graphics.Bitmap;
import android.widget.ImageView;

import dalverix.android.parser.ParseImage;

/**
 * Fetches an image off the UI thread and sets it on its view. A recycled row's view takes only
 * the image that was asked for it last.
 */
public class ImageDownloader {

	public void download(final String url, final ImageView view) {
		// The tag holds the latest URL asked for this view; a slower thread's result for an older
		// URL no longer matches and is dropped.
		view.setTag(url);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					bitmap = new ParseImage().downloadImageWidget(view.getContext(), url);
				} catch (RuntimeException e) {
					// A failed download leaves the view showing what it had.
					return;
				}
				// post runs the setter on the UI thread, the only thread that may touch the view.
				view.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(view.getTag()))
							view.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}
}
