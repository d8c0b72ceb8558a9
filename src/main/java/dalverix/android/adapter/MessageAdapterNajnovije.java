/*
 * Lays out a news list of Message rows that alternate left and right layouts. When the first
 * banner entry has an image, a WebView banner is inserted as the second row. getCount and getView
 * both read baner.get(0) to decide the mode, so they agree on the row count and on the mapping
 * from list position to message index. In banner mode, position 0 shows the first message,
 * position 1 shows the banner page, and every later position p shows message p - 1. Rows are
 * inflated from the Activity given as context, and their images are handed to the shared image
 * downloader.
 */
package dalverix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dalverix.android.R;
import dalverix.android.container.ImageDownloaderContainer;
import dalverix.android.data.Message;

public class MessageAdapterNajnovije extends ArrayAdapter<Message>
{
	Context			context;
	int				layoutResourceIdLeft;
	int				layoutResourceIdRight;
	List<Message>	data;
	/**
	 * Banner entries. Only the first is read here, so it must exist and have a non-null image
	 * string.
	 */
	List<Message>	baner;

	public MessageAdapterNajnovije(Context context, int layoutResourceIdLeft, int layoutResourceIdRight, List<Message> data, List<Message> baner)
	{
		super(context, layoutResourceIdLeft, data);
		this.layoutResourceIdLeft = layoutResourceIdLeft;
		this.layoutResourceIdRight = layoutResourceIdRight;
		this.context = context;
		this.data = data;
		this.baner = baner;
	}

	// The banner, when it has an image, takes row 1, so the list has one row more than messages
	@Override
	public int getCount()
	{
		// For example, 5 messages with a banner image give 6 rows, positions 0 to 5, and the last
		// shows message 4.
		return baner.get(0).getImage().equalsIgnoreCase("") ? data.size() : data.size() + 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		MessageHolder holder = null;

		// Without a banner image the rows map one to one: position p shows message p, on the left
		// layout when p is even.
		if (baner.get(0).getImage().equalsIgnoreCase(""))
		{
			if (position % 2 == 0)
			{
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceIdLeft, parent, false);

				holder = new MessageHolder();
				holder.txtTitle = (TextView) row.findViewById(R.id.textViewListItemTitle);
				holder.txtCategory = (TextView) row.findViewById(R.id.TextViewListItemCategoy);
				holder.txtDescription = (TextView) row.findViewById(R.id.textViewListItemDescription);
				holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			else
			{
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceIdRight, parent, false);

				holder = new MessageHolder();
				holder.txtTitle = (TextView) row.findViewById(R.id.textViewListItemTitleRight);
				holder.txtCategory = (TextView) row.findViewById(R.id.TextViewListItemCategoyRight);
				holder.txtDescription = (TextView) row.findViewById(R.id.textViewListItemDescriptionIdRight);
				holder.image = (ImageView) row.findViewById(R.id.imageViewListItemRight);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			row.setTag(holder);

			Message message = data.get(position);

			holder.txtTitle.setText(message.getTitle());
			holder.txtDescription.setText(message.getDescription());
			holder.txtCategory.setText(message.getCategory().toUpperCase());

			ImageDownloaderContainer.getInstance().getImageDownloader().download(message.getImage(), holder.image);

		}
		else
		{

			// Banner mode: the first message keeps position 0 and the left layout, as in the
			// no-banner case.
			if (position == 0)
			{
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceIdLeft, parent, false);

				holder = new MessageHolder();
				holder.txtTitle = (TextView) row.findViewById(R.id.textViewListItemTitle);
				holder.txtCategory = (TextView) row.findViewById(R.id.TextViewListItemCategoy);
				holder.txtDescription = (TextView) row.findViewById(R.id.textViewListItemDescription);
				holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

				row.setTag(holder);

				Message message = data.get(position);

				holder.txtTitle.setText(message.getTitle());
				holder.txtDescription.setText(message.getDescription());
				holder.txtCategory.setText(message.getCategory().toUpperCase());

				ImageDownloaderContainer.getInstance().getImageDownloader().download(message.getImage(), holder.image);

			}
			else if (position == 1)
			{
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(R.layout.list_view_banner_item, parent, false);

				holder = new MessageHolder();
				holder.baner = (WebView) row.findViewById(R.id.imageBaner);
				// Link navigations inside the banner are not loaded in place. The page stops and
				// the link is handed to an ACTION_VIEW intent, so the system picks an app to open
				// it; returning true tells the WebView the link was handled.
				holder.baner.setWebViewClient(new WebViewClient()
				{
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						view.stopLoading();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						view.getContext().startActivity(intent);
						return true;
					}
				});
				holder.baner.getSettings().setJavaScriptEnabled(true);
				holder.baner.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				holder.baner.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
					}
				});
				row.setTag(holder);

				try
				{
					holder.baner.loadUrl("https://news-portal.example/app/xml/banerjedan");
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				// After the banner the layout parity flips so messages still alternate in data
				// order. Position 2 shows message 1 on the right layout and position 3 shows
				// message 2 on the left, the same sides they get without a banner.
				if (position % 2 == 0)
				{
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(layoutResourceIdRight, parent, false);

					holder = new MessageHolder();
					holder.txtTitle = (TextView) row.findViewById(R.id.textViewListItemTitleRight);
					holder.txtCategory = (TextView) row.findViewById(R.id.TextViewListItemCategoyRight);
					holder.txtDescription = (TextView) row.findViewById(R.id.textViewListItemDescriptionIdRight);
					holder.image = (ImageView) row.findViewById(R.id.imageViewListItemRight);
					holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				else
				{
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(layoutResourceIdLeft, parent, false);

					holder = new MessageHolder();
					holder.txtTitle = (TextView) row.findViewById(R.id.textViewListItemTitle);
					holder.txtCategory = (TextView) row.findViewById(R.id.TextViewListItemCategoy);
					holder.txtDescription = (TextView) row.findViewById(R.id.textViewListItemDescription);
					holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
					holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

				}

				row.setTag(holder);

				// The offset of one skips the banner row. Position 1 never reaches this branch, so
				// index 0 is never read here.
				Message message = data.get(position - 1);

				holder.txtTitle.setText(message.getTitle());
				holder.txtDescription.setText(message.getDescription());
				holder.txtCategory.setText(message.getCategory().toUpperCase());

				ImageDownloaderContainer.getInstance().getImageDownloader().download(message.getImage(), holder.image);
			}
		}

		return row;
	}

	/**
	 * Non-static inner class holding either the text and image views of a message row or the
	 * WebView of the banner row; each row sets only one of these groups.
	 */
	class MessageHolder
	{
		ImageView	image;
		TextView	txtTitle;
		TextView	txtDescription;
		TextView	txtCategory;
		WebView		baner;
	}
}
