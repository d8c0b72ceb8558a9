/*
 * Shows the autovizija items from MessageContainer in a ListActivity, inflating each row on demand
 * and downloading its picture in the background. A tap hands the item's link to whatever app
 * handles ACTION_VIEW. Both the back button and the back key finish this screen and start
 * NewMainPage instead of returning to the previous activity.
 */
package dalverix.android.pages;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import dalverix.android.R;
import dalverix.android.container.ImageDownloaderContainer;
import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;

/**
 * The autovizija list: one row per item (title, description, picture); a tap opens its link.
 */
public class AutovizijaPageActivity extends ListActivity {

	ImageButton back;

	List<Message> messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_autovizija);

		back = (ImageButton) findViewById(R.id.imageButtonBack);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(AutovizijaPageActivity.this, NewMainPage.class));
			}
		});

		// The reference is taken once, so a list set into MessageContainer later is not seen by
		// this screen.
		messages = MessageContainer.getInstance().getMessagesAutovizija();
		setListAdapter(new ArrayAdapter<Message>(this, R.layout.list_view_autovizija_item, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row on every call; convertView is not reused.
				View row = getLayoutInflater().inflate(R.layout.list_view_autovizija_item, parent, false);
				Message message = messages.get(position);
				((TextView) row.findViewById(R.id.textViewAutovizijaTitle)).setText(message.getTitle());
				((TextView) row.findViewById(R.id.textViewAutovizijaDescription)).setText(message.getDescription());
				ImageDownloaderContainer.getInstance().getImageDownloader().download(message.getImage(), (ImageView) row.findViewById(R.id.imageViewAutovizija));
				return row;
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions line up with messages because the list has no header rows.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(messages.get(position).getLink())));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes and opens NewMainPage, and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			startActivity(new Intent(this, NewMainPage.class));
		}
		return super.onKeyDown(keyCode, event);
	}
}
