/*
 * Shows a splash screen while news message lists and banner items load over the network, then
 * opens NewMainPage. When the device is online, a background thread parses two message feeds and
 * four banner feeds, combines them and stores each list in the instance returned by
 * MessageContainer.getInstance(). When it is offline, a non-cancelable alert lets the user either
 * retry by restarting this activity or close it.
 */
package dalverix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;
import dalverix.android.internet.AppInternetStatus;
import dalverix.android.pages.NewMainPage;
import dalverix.android.parser.DomFeedParser;
import dalverix.android.parser.DomFeedParserBaner;

public class StartActivity extends Activity {

	private List<Message> baner ,	messages;	
	private List<Message> messagesOstalo;
	private List<Message> messagesNajnovije;
	/**
	 * Dialog id shared by showDialog in onCreate and the switch in onCreateDialog, so both places
	 * must use the same value.
	 */
	final int ALERT_DIALOG = 1;	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        
        
        // The online check runs on the main thread before any network work; only when it passes is
        // the loader thread started.
        if(AppInternetStatus.getInstance(this).isOnline(this))
        {
            // Parsing runs off the main thread, and the splash layout stays on screen until the
            // finally block opens the main page.
            Thread welcomeThread = new Thread() {
				 
	            @Override
	            public void run() {
	                try {
	                      super.run();
	                      try {
	  					    DomFeedParser parser = new DomFeedParser("http://www.news-feed.example/app/xml/dvadesetpokategorijama");
	  					    messagesOstalo = parser.parse();  					    
	  					    MessageContainer container = MessageContainer.getInstance();	
	  					    container.setMessagesOstalo(messagesOstalo);
	  					    
	        				DomFeedParser parser2 = new DomFeedParser("http://www.news-feed.example/app/xml/dvadesetnajnovije");	     
	        			    messagesNajnovije = parser2.parse();        			    
	        			    container.setMessagesNajnovije(messagesNajnovije);     
	        			    
	        				// Builds a 20-item list: positions 0 to 9 hold the first ten of
	        				// messagesNajnovije, and addAll at index 10 appends the first ten of
	        				// messagesOstalo at 10 to 19. Each source list needs at least ten
	        				// items before setMessages is reached.
	        				messages = new ArrayList<Message>();				    
	        			    for(int i = 0; i < 10; i++) 
	        			    	messages.add(messagesNajnovije.get(i));        			    
	        			    messages.addAll(10,messagesOstalo.subList(0, 10));
	        			    
	        			    container.setMessages(messages); 
	        			    
	        			    
	        			    
	        			    DomFeedParserBaner parserBaner1 = new DomFeedParserBaner("http://www.news-feed.example/and/and_baner1.php");
	     	        	    DomFeedParserBaner parserBaner2 = new DomFeedParserBaner("http://www.news-feed.example/and/and_baner2.php");
	     	        	    DomFeedParserBaner parserBaner6 = new DomFeedParserBaner("http://www.news-feed.example/and/and_baner6.php");
	     	        	    DomFeedParserBaner parserBaner7 = new DomFeedParserBaner("http://www.news-feed.example/and/and_baner7.php");
	     	        	    
	     	        	    // Starts from the first banner feed's list and inserts the first item
	     	        	    // of each other feed at positions 1, 2 and 3; with baner1 = [x, y] the
	     	        	    // result is [x, baner2[0], baner6[0], baner7[0], y].
	     	        	    baner = parserBaner1.parse();   
	     	        	    List<Message> baner2 = parserBaner2.parse();   
	     	        	    baner.add(1, baner2.get(0));
	     	        	    List<Message> baner6 = parserBaner6.parse();   
	     	        	    baner.add(2, baner6.get(0));
	     	        	    List<Message> baner7 = parserBaner7.parse();  	        	    
	     	        	    baner.add(3, baner7.get(0));

	     				    container.setMessagesBaner(baner);
	  					} catch (Throwable e) {}
	                } catch(Exception e) {
	                     
	                } finally {
	                      // the main page opens whether or not loading succeeded
	                      startActivity(new Intent(StartActivity.this, NewMainPage.class));
	                      // Finishing removes the splash, so it is not left behind the main page.
	                      StartActivity.this.finish();
	                }
	            }
			};
	        welcomeThread.start();
        }
        else
        	 showDialog(ALERT_DIALOG);     
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than ALERT_DIALOG yields no dialog.
		switch(id) {
		case ALERT_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
			// Not cancelable, so the dialog closes only through one of its two buttons.
			builder.setMessage(R.string.start_dialog_string)
			 .setCancelable(false)
			 .setPositiveButton(R.string.positive_internet_button, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int id) {
		    	 	
					// Starting a fresh StartActivity runs onCreate again, which repeats the online
					// check and the loading.
					StartActivity.this.finish();
					startActivity(new Intent(StartActivity.this,StartActivity.class));
		        }
		    })
		    .setNegativeButton(R.string.negative_internet_button, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		             
		        	StartActivity.this.finish();
		        }
		    });
			AlertDialog alert = builder.create();
			
			alert.setIcon(R.drawable.account_offline_overlay);
			alert.setTitle(R.string.greska);
			return alert; // showDialog shows it and keeps it with the activity
		}
		return null;
	}
}
