/*
 * Shows the video messages held in MessageContainer through MessageAdapterVideo, and tapping a row
 * passes that message's link to whatever app handles ACTION_VIEW. The on-screen back button and
 * the hardware back key both finish this activity and start NewMainPage explicitly. refreshPage
 * follows a download, store and restart pattern, parsing the video feed on a worker thread with
 * DomFeedParserVideo.
 */
package dalverix.android.pages;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import dalverix.android.R;
import dalverix.android.adapter.MessageAdapterVideo;
import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;
import dalverix.android.internet.AppInternetStatus;
import dalverix.android.parser.DomFeedParserVideo;

public class VideoPageActivity extends ListActivity {

	ImageButton	back;
	ProgressDialog progressDialog; // shown while refreshing, dismissed when it is done
	
	/**
	 * Replaced in onCreate by the container's list; row positions index it directly because the
	 * adapter adds no header or banner rows.
	 */
	List<Message> messages = new ArrayList<Message>();

	// App Option Menu
	private final int MENU_REFRESH = Menu.FIRST;
	private final int MENU_BACK = Menu.FIRST+1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_video);
		
		back = (ImageButton) findViewById(R.id.imageButtonBack);
		back.setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View arg0) {
            	finish();
    			// Starts NewMainPage explicitly instead of relying on the back stack to return
    			// there.
    			Intent intent = new Intent(VideoPageActivity.this,
    					NewMainPage.class);
    			startActivity(intent);
            }
        });

		// There is no online check here, so the page shows whatever the container already holds.
		messages=MessageContainer.getInstance().getMessagesVideo();
		loadlistFeed(messages);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
			
			// The link becomes the URI of an ACTION_VIEW intent, so the system picks the app that
			// opens it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(messages.get(position).getLink().toString())));
		
	}
	private void loadlistFeed(List<Message> list) 
	{

		try {
			MessageAdapterVideo adapter;
			adapter = new MessageAdapterVideo(
					this, R.layout.list_view_video_item, list);
			setListAdapter(adapter);
		}

		catch (Throwable t) {
		}

	}

	private void refreshPage() {
		if (AppInternetStatus.getInstance(VideoPageActivity.this).isOnline(this)){
		Thread refreshThread = new Thread() {

     		@Override
			public void run() {

				try {

					super.run();

					try {

						DomFeedParserVideo parser = new DomFeedParserVideo(
								"http://www.newsportal.example/app/xml/video");
						// A failed parse is swallowed, so the container keeps its previous video
						// list.
						messages = parser.parse();
						MessageContainer.getInstance().setMessagesVideo(messages);
					}

					catch (Throwable t) {

					}

				} catch (Exception e) {
				} finally {
					// Always runs after the download attempt: closes the dialog and restarts this
					// activity so onCreate reloads from the container.
					progressDialog.dismiss();
					finish();
					Intent intent = new Intent(VideoPageActivity.this,
							VideoPageActivity.class);
					startActivity(intent);
				}

			}

		};

		// Assigned before the thread starts because the thread's finally block dismisses it.
		progressDialog = ProgressDialog.show(this, "",
                "Učitavanje video snimaka...");

		refreshThread.start();
		} else
		{
	        Toast.makeText(this, "Nema internet konekcije!",
	                Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back finishes and opens NewMainPage, and the event still reaches super.onKeyDown
	        // afterwards.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	      finish();
 			startActivity(new Intent(this, NewMainPage.class));	     
	      }
	    return super.onKeyDown(keyCode, event);
	}

}
