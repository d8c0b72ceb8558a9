/*
 * Feeds a ListView with the constructor's title and date in row 0 and the comment messages after
 * it. Every call inflates a fresh row; row n shows comment n-1.
 */
package dalverix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import dalverix.android.R;
import dalverix.android.data.Message;

/**
 * A title row with the article's title and date, then one row per comment: author, text, date.
 */
public class MessageAdapterComment extends ArrayAdapter<Message>
{
	Context			context;
	int				layoutResourceId;
	int				layoutResourceIdTitle;
	List<Message>	data;
	String			title;
	String			pubDate;

	public MessageAdapterComment(Context context, int layoutResourceId, int layoutResourceIdTitle, List<Message> data, String title, String pubDate)
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.layoutResourceIdTitle = layoutResourceIdTitle;
		this.context = context;
		this.data = data;
		this.title = title;
		this.pubDate = pubDate;
	}

	@Override
	public int getCount()
	{
		// One extra row for the title, so an empty comment list still gives a count of 1.
		return data.size() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row;
		TextView txtName;
		TextView txtDate;

		if (position == 0)
		{
			row = ((Activity) context).getLayoutInflater().inflate(layoutResourceIdTitle, parent, false);
			txtName = (TextView) row.findViewById(R.id.textViewName);
			// The title layout and the comment layout share the ids textViewName and textView;
			// only the comment layout adds textViewComment.
			txtDate = (TextView) row.findViewById(R.id.textView);
			txtName.setText(title);
			txtDate.setText(pubDate);
		}
		else
		{
			// Position 0 is the title row, so row 1 shows data[0].
			Message comment = data.get(position - 1);
			row = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
			txtName = (TextView) row.findViewById(R.id.textViewName);
			txtDate = (TextView) row.findViewById(R.id.textView);
			txtName.setText(comment.getAutor());
			txtDate.setText(comment.getDate());
			((TextView) row.findViewById(R.id.textViewComment)).setText(comment.getDescription());
		}

		return row;
	}
}
