/*
 * Shows the cached latest-news list with a banner row and opens a tapped item either in
 * WebViewNews or, for the banner, in a browser. onCreate reads the news and banner lists from the
 * shared MessageContainer and hands both to the adapter. onListItemClick maps a row position back
 * to a message, and that mapping depends on whether the first banner entry has an image. Refresh
 * from the options menu parses the feed again on a worker thread and stores it in the container.
 * It then finishes this activity and starts it again, so onCreate rebuilds the list from the new
 * data.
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
import dalverix.android.adapter.MessageAdapterNajnovije;
import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;
import dalverix.android.internet.AppInternetStatus;
import dalverix.android.parser.DomFeedParser;

public class NajnovijePageActivity extends ListActivity{
	
	/**
	 * Stays null when onCreate finds no connection, because it is only read from the container in
	 * the online branch. The refresh thread also reassigns it.
	 */
	private List<Message> messagesNajnovije;
	/**
	 * Starts as an empty list and is replaced by the container's banner list when onCreate is
	 * online. Only its first entry is read here, so clicks require at least one banner entry.
	 */
	private List<Message> baner = new ArrayList<Message>();
	ImageButton backButton;
	TextView txtTitleDescription;
	ProgressDialog progressDialog; // shown while refreshing, dismissed when it is done
	private final int MENU_REFRESH = 1;
    private final int MENU_BACK = 2;
    private final int GROUP_ONE = 0;
    private final int GROUP_SECOND = 1;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.list_new_news_detail);
	    
	    backButton = (ImageButton) findViewById(R.id.imageButtonBackButtonDetail);
	    txtTitleDescription = (TextView) findViewById(R.id.textViewTitleDescription);
	    
	    backButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View view) {
				finish();
			}
	    });
	    
	    txtTitleDescription.setText("Najnovije vesti");
	    
	    // Offline, no adapter is set, so the list stays empty and the news field stays null.
	    if(AppInternetStatus.getInstance(this).isOnline(this)){
	    
	    	baner = MessageContainer.getInstance().getMessagesBaner();
	    	messagesNajnovije = MessageContainer.getInstance().getMessagesNajnovije();	  	
		    
		    loadlistFeed(messagesNajnovije,baner);	
	    	
		} else {
			Toast.makeText(this, "Problem sa internet konekcijom!", Toast.LENGTH_LONG).show();
		}  
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    if(AppInternetStatus.getInstance(this).isOnline(this)){
		    // An empty image on the first banner entry is treated as no banner row, so positions
		    // map one-to-one onto messagesNajnovije.
		    if(baner.get(0).getImage().equalsIgnoreCase("")){
		    	Intent intent = new Intent(v.getContext(), WebViewNews.class);
		    	intent.putExtra("title", messagesNajnovije.get(position).getTitle().toString());   	
		    	intent.putExtra("link", messagesNajnovije.get(position).getLink().toString());
		    	intent.putExtra("pubDate", messagesNajnovije.get(position).getDate().toString());  	
		    	intent.putExtra("category", messagesNajnovije.get(position).getCategory().toString());
		    	intent.putExtra("broj_komentara", messagesNajnovije.get(position).getBrojKomentara().toString());

		    	startActivity(intent);	
			}else{
				// With a banner, row 1 is the banner row and later rows are shifted by one.
				// Position 0 opens the first message, position 1 opens the banner, and position 3
				// opens messagesNajnovije.get(2).
				if(position == 0){
					Intent intent = new Intent(v.getContext(), WebViewNews.class);
			    	intent.putExtra("title", messagesNajnovije.get(position).getTitle().toString());   	
			    	intent.putExtra("link", messagesNajnovije.get(position).getLink().toString());
			    	intent.putExtra("pubDate", messagesNajnovije.get(position).getDate().toString());  	
			    	intent.putExtra("category", messagesNajnovije.get(position).getCategory().toString());
			    	intent.putExtra("broj_komentara", messagesNajnovije.get(position).getBrojKomentara().toString());

			    	startActivity(intent);	
				} else if(position == 1){
					// the banner row opens the banner link in a browser
					v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(baner.get(0).getTitle())));					
				} else{
					Intent intent = new Intent(v.getContext(), WebViewNews.class);
			    	intent.putExtra("title", messagesNajnovije.get(position-1).getTitle().toString());   	
			    	intent.putExtra("link", messagesNajnovije.get(position-1).getLink().toString());
			    	intent.putExtra("pubDate", messagesNajnovije.get(position-1).getDate().toString());  	
			    	intent.putExtra("category", messagesNajnovije.get(position-1).getCategory().toString());
			    	intent.putExtra("broj_komentara", messagesNajnovije.get(position-1).getBrojKomentara().toString());
	
			    	startActivity(intent);	
				}
			}
	    
	    } else {
			Toast.makeText(this, "Problem sa internet konekcijom!", Toast.LENGTH_LONG).show();
		}  
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    menu.add(GROUP_ONE, MENU_REFRESH, Menu.NONE,"Osveži stranicu")
	    .setIcon(R.drawable.option_menu_refresh);
	    menu.add(GROUP_SECOND, MENU_BACK, Menu.NONE,"Nazad")
	    .setIcon(R.drawable.option_menu_back);
	    return super.onCreateOptionsMenu(menu);   
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		 // Both cases still fall through to the superclass call, which is also what any other item
		 // id reaches.
		 switch (item.getItemId()) {
		    case MENU_REFRESH:
		    	refreshPage(); 
		    break;
		    
		    case MENU_BACK:
		    	finish();
		    break;   
		    
		 }
		return super.onOptionsItemSelected(item);
		 
	}

	/**
	 * Builds the adapter from separate left and right item layouts plus the banner list. Any
	 * Throwable during construction is swallowed, which leaves the list without an adapter.
	 */
	private void loadlistFeed(List<Message> messages,List<Message> baner) {
		try{
			MessageAdapterNajnovije adapter = new MessageAdapterNajnovije(this, R.layout.list_item_left, R.layout.list_item_right,  messages,baner);
			setListAdapter(adapter);
		}catch(Throwable t){}
	}
	
	/**
	 * Runs only when online. The progress dialog is shown on the UI thread before the worker
	 * starts, so it exists by the time the finally block dismisses it.
	 */
	private void refreshPage(){
		if(AppInternetStatus.getInstance(this).isOnline(this)){
			  Thread refreshThread = new Thread() {
				    @Override
				    public void run() {
				    	  try {
				    		  super.run();
						      try {
						    	  DomFeedParser parser = new DomFeedParser("http://www.newsportal.example/app/xml/dvadesetnajnovije");
						    	  // The container is updated only after parse returns, so a failed
						    	  // parse leaves the cached list as it was.
						    	  messagesNajnovije = parser.parse();  
						    	  MessageContainer.getInstance().setMessagesNajnovije(messagesNajnovije);
						      } catch (Throwable t) {
						      }
				    	  } catch (Exception e) {
				              System.out.println("EXc=" + e);
				          }finally{
				    		  // Runs after success or failure alike. The activity always replaces
				    		  // itself, so onCreate rebuilds the list from whatever the container
				    		  // now holds.
				    		  progressDialog.dismiss();
				    		  finish();
					    	  startActivity(new Intent(NajnovijePageActivity.this,NajnovijePageActivity.class)); 
				    	  }
				    }
			  };
			    progressDialog = ProgressDialog.show(NajnovijePageActivity.this, "", "Učitavanje...");
			  refreshThread.start();
		} else{
			Toast.makeText(this, "Nema internet konekcije!", Toast.LENGTH_LONG).show();
		} 
		 
	     
	     
	}

}
