/*
 * Shows a list of messages from the shared MessageContainer, mixed with banner entries by
 * MessageAdapterOstalo, and opens WebViewNews or an external viewer when a row is tapped. onCreate
 * loads the cached lists only when AppInternetStatus reports the device online; otherwise it shows
 * a toast and leaves the list without an adapter. The options menu's refresh item calls
 * refreshPage, which downloads the feed on a worker thread and stores it back in the container. It
 * then finishes this activity and starts a new one, so the fresh onCreate reads the updated list.
 */
package dalverix.android.pages;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import dalverix.android.R;
import dalverix.android.WebViewNews;
import dalverix.android.adapter.MessageAdapterOstalo;
import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;
import dalverix.android.internet.AppInternetStatus;
import dalverix.android.parser.DomFeedParser;

public class OstaloPageActivity extends ListActivity {

	ImageButton backButton;
	TextView txtTitleDescription;
	ProgressDialog progressDialog; // shown while refreshing, dismissed when it is done
	
	/**
	 * Stays null unless onCreate ran its online branch; the refresh thread replaces it with the
	 * newly parsed list before the activity restarts.
	 */
	private List<Message> messagesOstalo;
	/**
	 * Starts as an empty list and is replaced by the container's list when online; onListItemClick
	 * reads index 1, so it needs at least two entries by then.
	 */
	private List<Message> baner = new ArrayList<Message>();

	// App Option Menu
	private final int MENU_REFRESH = Menu.FIRST;
	/**
	 * These ids are what onOptionsItemSelected switches on; Menu.FIRST + 1 keeps back distinct
	 * from refresh.
	 */
	private final int MENU_BACK = Menu.FIRST+1;
	
	/**
	 * Group ids put refresh and back into separate menu groups; they are used only when the items
	 * are added.
	 */
	private final int GROUP_ONE = 0;
	private final int GROUP_SECOND = 1;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_new_news_detail);

		backButton = (ImageButton) findViewById(R.id.imageButtonBackButtonDetail);
		// Only finishes this activity, so the user returns to whichever screen started it.
		backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
            	finish();
            }
        });
        
        txtTitleDescription = (TextView) findViewById(R.id.textViewTitleDescription);
        txtTitleDescription.setText("Najnoviji sadržaj");

       // When offline no adapter is ever set, so the list stays empty until a refresh restarts the
       // activity online.
       if (AppInternetStatus.getInstance(OstaloPageActivity.this).isOnline(this)){
		messagesOstalo=MessageContainer.getInstance().getMessagesOstalo();
		baner = MessageContainer.getInstance().getMessagesBaner();
		loadlistFeed(messagesOstalo,baner);
       } else
       {
    	   Toast.makeText(this, "Problem sa internet konekcijom!", Toast.LENGTH_LONG).show();
       }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// The ids passed here must match the cases in onOptionsItemSelected, or the items do nothing.
	MenuItem itemRefresh = menu.add(GROUP_ONE, MENU_REFRESH, Menu.NONE, "Osveži stranicu");
		    
	    itemRefresh.setIcon(R.drawable.option_menu_refresh);
	    
	    MenuItem itemBack = menu.add(GROUP_SECOND, MENU_BACK, Menu.NONE, "Nazad");
	    itemBack.setIcon(R.drawable.option_menu_back);
	    		    
	 return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		  // Handle item selection
		    switch (item.getItemId()) {
		    
		    case MENU_REFRESH: 
		    	refreshPage();
		    	break;
		    	
		    case MENU_BACK:
		    	finish();
		    	break;
		    	
		    default:
		      break;
		    }
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		if (AppInternetStatus.getInstance(OstaloPageActivity.this).isOnline(this)){
		
		// An empty image on the second banner entry means no banner row is shown, so positions map
		// straight onto messagesOstalo. Otherwise row 0 is a message, row 1 is the banner and
		// later rows are shifted by one.
		if (baner.get(1).getImage().equalsIgnoreCase("")) {
			
			Intent i = new Intent(v.getContext(), WebViewNews.class);
			
			// Each value goes through toString, so if a Message getter returns null this click
			// throws instead of starting WebViewNews.
			i.putExtra("title", messagesOstalo.get(position).getModel()
					.toString());
			i.putExtra("link", messagesOstalo.get(position).getLink()
					.toString());
			i.putExtra("pubDate", messagesOstalo.get(position).getDate()
					.toString());
			i.putExtra("category", messagesOstalo.get(position).getCategory()
					.toString());
			i.putExtra("broj_komentara", messagesOstalo.get(position)
					.getBrojKomentara().toString());
			startActivity(i);
			
		} else if (position==0) {
				
				// Row 0 sits above the banner, so its position needs no shift.
				Intent i = new Intent(v.getContext(), WebViewNews.class);
				
				i.putExtra("title", messagesOstalo.get(position).getModel()
						.toString());
				i.putExtra("link", messagesOstalo.get(position).getLink()
						.toString());
				i.putExtra("pubDate", messagesOstalo.get(position).getDate()
						.toString());
				i.putExtra("category", messagesOstalo.get(position).getCategory()
						.toString());
				i.putExtra("broj_komentara", messagesOstalo.get(position)
						.getBrojKomentara().toString());
				startActivity(i);
			
		} else if (position==1){
			
			// The banner row opens the banner entry's title as a URI with ACTION_VIEW, handing it
			// to whatever app handles that address.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(baner.get(1).getTitle()));
			v.getContext().startActivity(browserIntent);
			
		} else {
			
			// Rows below the banner subtract one to skip it: tapping row 3 opens
			// messagesOstalo.get(2).
			Intent i = new Intent(v.getContext(), WebViewNews.class);
			
			i.putExtra("title", messagesOstalo.get(position - 1).getModel()
					.toString());
			i.putExtra("link", messagesOstalo.get(position - 1).getLink()
					.toString());
			i.putExtra("pubDate", messagesOstalo.get(position - 1).getDate()
					.toString());
			i.putExtra("category", messagesOstalo.get(position - 1)
					.getCategory().toString());
			i.putExtra("broj_komentara", messagesOstalo.get(position - 1)
					.getBrojKomentara().toString());
			startActivity(i);
		}
		
		} else
		{
		   Toast.makeText(this, "Problem sa internet konekcijom!", Toast.LENGTH_LONG).show();
		}		
	}

	private void loadlistFeed(List<Message> list, List<Message> baner) {

		// Any Throwable while building the adapter is swallowed, leaving the list without an
		// adapter and giving no message.
		try {
			MessageAdapterOstalo adapter;
			adapter = new MessageAdapterOstalo(this, R.layout.list_item_left,
					R.layout.list_item_right, list, baner);
			setListAdapter(adapter);
		}

		catch (Throwable t) {
		}
	}

	private void refreshPage() {
		if (AppInternetStatus.getInstance(OstaloPageActivity.this).isOnline(this)){
		
		// The download runs off the UI thread; when it ends the activity is rebuilt instead of
		// updating the adapter in place.
		Thread refreshThread = new Thread() {

     		@Override
			public void run() {

				try {

					super.run();

					try {

						DomFeedParser parser = new DomFeedParser(
								"http://www.newsportal.example/app/xml/dvadesetpokategorijama");
						// A parse failure is swallowed here, so the container keeps its previous
						// list and the restarted page shows that.
						messagesOstalo = parser.parse();
						MessageContainer.getInstance().setMessagesOstalo(messagesOstalo);
					}

					catch (Throwable t) {

					}

				} catch (Exception e) {
					System.out.println("EXc=" + e);
				} finally {
					// Runs on success and on failure alike: closes the dialog, then replaces this
					// activity with a new instance whose onCreate reads the container again.
					progressDialog.dismiss();
					finish();
					Intent intent = new Intent(
							OstaloPageActivity.this, OstaloPageActivity.class);
					startActivity(intent);
				}

			}

		};
		
		// The dialog is assigned before the thread starts because the thread's finally block
		// dismisses it and needs a non-null reference.
		progressDialog = ProgressDialog.show(this, "",
                "Učitavanje...");

		refreshThread.start();
		} else
			{
			   Toast.makeText(this, "Nema internet konekcije!", Toast.LENGTH_LONG).show();
			}
	}

}
