/*
 * Binds a list of Message objects to list rows that alternate between two layouts: left-style rows
 * for even positions and right-style rows for odd ones. getView inflates the chosen layout and
 * collects its title, author, description and image views into a MessageHolder. It then fills the
 * texts from the message at that position and hands the image address and view to the shared image
 * downloader. The context given to the constructor must be an Activity, because every row takes
 * its layout inflater from it.
 */
package dalverix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dalverix.android.R;
import dalverix.android.container.ImageDownloaderContainer;
import dalverix.android.data.Message;

public class MessageAdapterBlog extends ArrayAdapter<Message>
{
	Context			context;
	int				layoutResourceIdLeft;
	int				layoutResourceIdRight;
	List<Message>	data	= null;

	public MessageAdapterBlog(Context context, int layoutResourceIdLeft, int layoutResourceIdRight, List<Message> data)
	{
		super(context, layoutResourceIdLeft, data);
		this.layoutResourceIdLeft = layoutResourceIdLeft;
		this.layoutResourceIdRight = layoutResourceIdRight;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		MessageHolder holder = null;

		// Position 0 uses the left layout, 1 the right, 2 the left again. Each layout has its own
		// view ids, so the holder lookups differ per branch.
		if (position % 2 == 0)
		{
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceIdLeft, parent, false);

			holder = new MessageHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.textViewListItemTitle);
			holder.txtAutor = (TextView) row.findViewById(R.id.TextViewListItemCategoy);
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
			holder.txtAutor = (TextView) row.findViewById(R.id.TextViewListItemCategoyRight);
			holder.txtDescription = (TextView) row.findViewById(R.id.textViewListItemDescriptionIdRight);
			holder.image = (ImageView) row.findViewById(R.id.imageViewListItemRight);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		row.setTag(holder);

		Message message = data.get(position);

		holder.txtTitle.setText(message.getTitle());
		holder.txtDescription.setText(message.getDescription());
		// toUpperCase needs a non-null author; a message without one throws while its row is
		// built.
		holder.txtAutor.setText(message.getAutor().toUpperCase());

		ImageDownloaderContainer.getInstance().getImageDownloader().download(message.getImage(), holder.image);

		return row;
	}

	/**
	 * Groups the four views of one row so each is looked up once per inflation.
	 */
	static class MessageHolder
	{
		ImageView	image;
		TextView	txtTitle;
		TextView	txtDescription;
		TextView	txtAutor;
	}
}
