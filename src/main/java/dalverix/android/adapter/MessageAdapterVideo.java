/*
 * Turns video messages into rows, inflating a new row for each position and starting a background
 * download of the row's picture.
 */
package dalverix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dalverix.android.R;
import dalverix.android.container.ImageDownloaderContainer;
import dalverix.android.data.Message;

/**
 * One row per video: its title and picture.
 */
public class MessageAdapterVideo extends ArrayAdapter<Message>
{
	Context			context;
	int				layoutResourceId;
	List<Message>	data;

	public MessageAdapterVideo(Context context, int layoutResourceId, List<Message> data)
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused, so every call inflates a new row.
		View row = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
		Message message = data.get(position);

		((TextView) row.findViewById(R.id.textViewVideoTitle)).setText(message.getTitle());
		// Returns at once; the bitmap arrives later through ImageDownloader's posted runnable.
		ImageDownloaderContainer.getInstance().getImageDownloader().download(message.getImage(), (ImageView) row.findViewById(R.id.imageViewVideo));

		return row;
	}
}
