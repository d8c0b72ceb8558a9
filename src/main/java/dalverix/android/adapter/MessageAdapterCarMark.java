/*
 * Builds the car-mark list for a ListView. When the third banner item has a non-empty image, row 0
 * becomes a WebView banner and every mark moves down one row. hasBaner is called again from
 * getCount and getView, so both must see the same banner list. A tap shows the refresh overlay and
 * parses the mark's model feed on a new thread into the shared MessageContainer car. It then
 * starts CarModelListActivity with the mark's image as an extra.
 */
package dalverix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dalverix.android.R;
import dalverix.android.container.ImageDownloaderContainer;
import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;
import dalverix.android.pages.CarModelListActivity;
import dalverix.android.parser.DomFeedCarModelParser;

/**
 * The price list's car marks, one row each (name and logo), after the banner row when banner 3
 * has an image. Tapping a mark reads its model feed and opens CarModelListActivity.
 */
public class MessageAdapterCarMark extends ArrayAdapter<Message>
{
	Context			context;
	int				layoutResourceId;
	int				layoutResourceIdBaner;
	List<Message>	data;
	/**
	 * hasBaner reads only index 2, so this list must hold at least three items before the adapter
	 * is asked for rows.
	 */
	List<Message>	baner;

	public MessageAdapterCarMark(Context context, int layoutResourceId, int layoutResourceIdBaner, List<Message> data, List<Message> baner)
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.layoutResourceIdBaner = layoutResourceIdBaner;
		this.context = context;
		this.data = data;
		this.baner = baner;
	}

	private boolean hasBaner()
	{
		// Only an image that is exactly the empty string counts as no banner.
		return !baner.get(2).getImage().equalsIgnoreCase("");
	}

	@Override
	public int getCount()
	{
		// Example: 5 marks with a banner give 6 rows; without a banner they give 5.
		return hasBaner() ? data.size() + 1 : data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Activity activity = (Activity) context;
		View row;

		if (hasBaner() && position == 0)
		{
			row = activity.getLayoutInflater().inflate(layoutResourceIdBaner, parent, false);
			WebView webViewBaner = (WebView) row.findViewById(R.id.imageBaner);
			// Links the banner follows are handed to an ACTION_VIEW intent instead of loading in
			// place; returning true tells the WebView not to load them itself.
			webViewBaner.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					view.stopLoading();
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
			});
			webViewBaner.getSettings().setJavaScriptEnabled(true);
			webViewBaner.loadUrl("https://news-portal.example/app/xml/banercenovnik");
			return row;
		}

		// With a banner, row 1 shows data[0]; without one, row 0 does.
		final Message mark = data.get(hasBaner() ? position - 1 : position);
		row = activity.getLayoutInflater().inflate(layoutResourceId, parent, false);
		((TextView) row.findViewById(R.id.textViewName)).setText(mark.getTitle());
		ImageDownloaderContainer.getInstance().getImageDownloader().download(mark.getImage(), (ImageView) row.findViewById(R.id.imageView));

		row.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Shown on the UI thread before the worker starts, so the user sees progress while
				// the feed is read.
				activity.findViewById(R.id.frameLayoutRefresh).setVisibility(View.VISIBLE);
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							// A failed read is swallowed, and the car keeps whatever was set
							// before.
							MessageContainer.getInstance().setCar(new DomFeedCarModelParser(mark.getLink()).parse());
						}
						catch (Throwable t)
						{
						}
						finally
						{
							// Runs whether or not parsing worked, so the model screen always opens
							// from this worker thread.
							Intent intent = new Intent(activity, CarModelListActivity.class);
							intent.putExtra("image", mark.getImage());
							activity.startActivity(intent);
						}
					}
				}.start();
			}
		});

		return row;
	}
}
