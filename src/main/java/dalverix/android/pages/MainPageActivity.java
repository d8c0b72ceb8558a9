/*
 * Shows the main news list from the shared MessageContainer cache, with banner entries mixed in.
 * Buttons load the video, autovizija or car-mark feed on a background thread before moving to
 * another screen. Each loader checks connectivity, shows a progress dialog, parses its feed only
 * when the cached list is empty and stores the result back. It then dismisses the dialog and
 * starts the target activity in a finally block, so navigation happens even when parsing fails.
 * List taps turn a row position into a message index or a banner link, using offsets that depend
 * on which of the first two banner entries have an image.
 */
package dalverix.android.pages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import dalverix.android.R;
import dalverix.android.WebViewNews;
import dalverix.android.adapter.MessageAdapter;
import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;
import dalverix.android.internet.AppInternetStatus;
import dalverix.android.parser.DomFeedCarMarkParser;
import dalverix.android.parser.DomFeedParser;
import dalverix.android.parser.DomFeedParserVideo;

public class MainPageActivity extends ListActivity{
    
    ImageButton		refreshButton;
    ImageButton        logoButton;
    ImageButton        videoButton;
    ImageButton        autovizijaButton;
    ImageButton        blogButton;
    ProgressDialog     progressDialog; // shown while a button's thread loads, dismissed when it is done

    MediaPlayer 	    mediaPlayer;
    Display 		        display;
    
    private List<Message> messages;
    /**
     * Starts as an empty list, but the video thread replaces it with the container's list before
     * reading it.
     */
    private List<Message> messageVideo    = new  ArrayList<Message>();
    private List<Message> messageAutovizija;
    private List<Message> messageBlog;
    /**
     * Starts empty and is replaced by the container's banner list in onCreate when online;
     * onListItemClick reads indexes 0 and 1, so that list must hold at least two entries.
     */
    private List<Message> baner      	= new  ArrayList<Message>();
    
    /**
     * MENU - Id-evi
     */
    private final int MENU_ABOUT = Menu.FIRST;
    /**
     * Menu.FIRST is 1, so about, help and rules get item ids 1, 2 and 3.
     */
    private final int MENU_HELP  = Menu.FIRST+1;
    private final int MENU_RULES = Menu.FIRST+2;

    /**
     * MENU - grupe
     */
    private final int GROUP_ONE  = 0;
    private final int GROUP_SECOND = 1;
    
    /**
     * Imena za odgovarajuce dialoge
     */
    private final int HELP_DIALOG  = 1;
    private final int ABOUT_DIALOG = 2;
    /**
     * Works out to Menu.FIRST+3, which is 4, so it never collides with HELP_DIALOG (1) or
     * ABOUT_DIALOG (2).
     */
    private final int RULES_DIALOG = MENU_RULES+1;

    int hideShow = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The five buttons below are looked up in this layout; if an id is missing, findViewById
        // returns null and the setOnClickListener call that follows fails.
        setContentView(R.layout.list_new_news);

        refreshButton  = (ImageButton)findViewById(R.id.imageButtonHomeButton);
        logoButton     = (ImageButton)findViewById(R.id.imageButtonLogo);
        videoButton    = (ImageButton)findViewById(R.id.imageButtonVideo);
        autovizijaButton = (ImageButton)findViewById(R.id.imageButtonAutovizija);
        blogButton     = (ImageButton)findViewById(R.id.imageButtonBlog);

        refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshPage();
			}
		});
        
        videoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Connectivity is checked on the UI thread before any dialog or thread is created;
				// when offline only a toast is shown.
				if(AppInternetStatus.getInstance(MainPageActivity.this).isOnline(MainPageActivity.this)){
					Thread refreshThread = new Thread(){
						public void run(){
							try{ 
								super.run();
								
								try{
					            	// Reuses the cached list when it already has entries, so only
					            	// the first tap per process hits the network.
					            	messageVideo=MessageContainer.getInstance().getMessagesVideo();
					            	if(messageVideo.isEmpty()){
						            	DomFeedParserVideo parser =  new  DomFeedParserVideo("http://www.newsportal.example/app/xml/video");
						            	messageVideo = parser.parse();
						            	MessageContainer.getInstance().setMessagesVideo(messageVideo);
				            		}
								}catch (Throwable t) {}
							} catch (Exception e) {}
							finally {
								// Runs whether the parse succeeded or threw, so the dialog always
								// closes and the video screen always opens, possibly with an empty
								// list.
								progressDialog.dismiss();
								// This activity is finished before the video screen starts, so
								// going back from there does not return to this list.
								MainPageActivity.this.finish();
								startActivity(new Intent(MainPageActivity.this, VideoPageActivity.class));
							}
						}
					};
					// The dialog is assigned before the thread starts, so progressDialog is set by
					// the time run reaches its finally block.
					progressDialog = ProgressDialog.show(MainPageActivity.this,"","Učitavanje video snimaka...");
					refreshThread.start();								
				}else{
					Toast.makeText(MainPageActivity.this, "Nema internet konekcije!", Toast.LENGTH_LONG).show();
				}
			}
		});

        autovizijaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(AppInternetStatus.getInstance(MainPageActivity.this).isOnline(MainPageActivity.this)){
					Thread refreshThread = new Thread(){
						public void run(){
							try{ 
								super.run();
								
								try{
					            	// Same cache-or-parse pattern as the video button, but for the
					            	// autovizija list, and it is read with the video parser class.
					            	messageAutovizija=MessageContainer.getInstance().getMessagesAutovizija();
					            	if(messageAutovizija.isEmpty()){
						            	DomFeedParserVideo parser =  new  DomFeedParserVideo("http://newsportal.example/app/xml/autovizija");
						            	messageAutovizija = parser.parse();
						            	MessageContainer.getInstance().setMessagesAutovizija(messageAutovizija);
				            		}
								}catch (Throwable t) {}
							} catch (Exception e) {}
							finally {
								progressDialog.dismiss();
								// Like the video loader, this closes the main list before the
								// autovizija screen opens.
								MainPageActivity.this.finish();
								startActivity(new Intent(MainPageActivity.this, AutovizijaPageActivity.class));
							}
						}
					};
					progressDialog = ProgressDialog.show(MainPageActivity.this,"","Učitavanje autovizije...");
					refreshThread.start();								
				}else{
					Toast.makeText(MainPageActivity.this, "Nema internet konekcije!", Toast.LENGTH_LONG).show();
				}
			}
		});

        blogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(AppInternetStatus.getInstance(MainPageActivity.this).isOnline(MainPageActivity.this)){
					Thread refreshThread = new Thread(){
						public void run(){
							try{ 
								super.run();
								
								try{
					            	// Checks the container directly and stores the parsed list
					            	// straight into it, so no field of this activity keeps the
					            	// car-mark messages.
					            	if(MessageContainer.getInstance().getMessagesCarMark().isEmpty()){
						            	DomFeedCarMarkParser parser =  new  DomFeedCarMarkParser("http://www.newsportal.example/and/and9.php");
						            	MessageContainer.getInstance().setMessagesCarMark(parser.parse());
				            		}
								}catch (Throwable t) {}
							} catch (Exception e) {}
							finally {
								progressDialog.dismiss();
								// Unlike the other loaders, this does not call finish, so the
								// car-mark screen opens on top of this list and going back returns
								// here.
								startActivity(new Intent(MainPageActivity.this, CarMarkListActivity.class));
							}
						}
					};
					progressDialog = ProgressDialog.show(MainPageActivity.this,"","Učitavanje bloga...");
					refreshThread.start();								
				}else{
					Toast.makeText(MainPageActivity.this, "Nema internet konekcije!", Toast.LENGTH_LONG).show();
				}
			}
		});
        
        /**
         * Postavljamo adapter samo ako imamo konekciju!
         */

		if(AppInternetStatus.getInstance(MainPageActivity.this).isOnline(MainPageActivity.this)){
			// The adapter is built only when online; when offline, messages stays unset and the
			// list gets no adapter.
			messages =MessageContainer.getInstance().getMessages();
			baner = MessageContainer.getInstance().getMessagesBaner();
			loadlistFeed(messages, baner);
    	}else{
    		Toast.makeText(MainPageActivity.this, "Problem sa internet konekcijom!", Toast.LENGTH_LONG).show();
        }
    }
    
    //MENU STUFF
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Only the about and help items are added; the group ids only sort the two into separate
    	// groups.
    	menu.add(GROUP_ONE,MENU_ABOUT,Menu.NONE,"O aplikaciji").setIcon(R.drawable.option_menu_about);
    	menu.add(GROUP_SECOND,MENU_HELP,Menu.NONE,"Pomoc").setIcon(R.drawable.option_menu_help);
    	return super.onCreateOptionsMenu(menu);
    }            
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){    	
    	// Each menu item id maps to a dialog id that onCreateDialog builds when showDialog first
    	// asks for it.
    	switch(item.getItemId()){
		    case MENU_ABOUT:
		    	showDialog(ABOUT_DIALOG);
		        break;
		
		    case MENU_HELP:
		    	showDialog(HELP_DIALOG);    	
		        break;
		    
		    case MENU_RULES:
		    	showDialog(RULES_DIALOG);
		    	break;
		    
		    default:
		    	break;
        }
        // The item is handled above, and the framework's default result is returned in every case.
        return super.onOptionsItemSelected(item);        
    }    
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {    
    	super.onListItemClick(l, v, position, id);    	
    	if(AppInternetStatus.getInstance(MainPageActivity.this).isOnline(MainPageActivity.this)){
    		// Four layouts are chosen by whether banner 0 and banner 1 have an empty image string.
    		// A banner with an image takes up a row, which shifts the message index of every row
    		// after it.
    		if(baner.get(0).getImage().equalsIgnoreCase("")){
    			if(baner.get(1).getImage().equalsIgnoreCase("")){
    				// With neither banner shown, row 0 opens NajnovijePageActivity and row 11
    				// opens OstaloPageActivity; every other row is a message.
    				if (position != 0 && position != 11) {
        				if (position < 11) {
        					Intent intent2 = new Intent(v.getContext(), WebViewNews.class);
        					// Rows 1 to 10 sit after the single row-0 header, so position 5 reads
        					// messages.get(4).
        					intent2.putExtra( "title", messages.get(position - 1).getTitle().toString() );
        					intent2.putExtra( "link", messages.get(position - 1).getLink().toString() );
        					intent2.putExtra( "pubDate", messages.get(position - 1).getDate().toString() );
        					intent2.putExtra( "category", messages.get(position - 1).getCategory().toString() );
        					intent2.putExtra( "broj_komentara", messages.get(position - 1).getBrojKomentara().toString() );
        					startActivity( intent2 );
        				} else if(position > 11 ){
        					Intent intent2 = new Intent( v.getContext(), WebViewNews.class );
        					// Rows after row 11 skip two non-message rows, so position 13 reads
        					// messages.get(11). From here on the title extra comes from getModel
        					// instead of getTitle.
        					intent2.putExtra( "title", messages.get(position - 2).getModel().toString() );
        					intent2.putExtra( "link", messages.get(position - 2).getLink().toString() );
        					intent2.putExtra( "pubDate", messages.get(position - 2).getDate().toString() );
        					intent2.putExtra( "category", messages.get(position - 2).getCategory().toString() );
        					intent2.putExtra( "broj_komentara", messages.get(position - 2).getBrojKomentara().toString() );
        					startActivity( intent2 );
        				} 
        			} else if (position == 0){
        				Intent intent2 = new Intent( v.getContext(), NajnovijePageActivity.class );
    					startActivity( intent2 );
    				} else if ( position == 11){
    					Intent intent2 = new Intent( v.getContext(), OstaloPageActivity.class );
    					startActivity( intent2 );
    				}
    			} else {
        			// Only banner 1 is shown here; it sits at row 13, after the row-11 header and
        			// the message at row 12.
        			if (position != 0 && position != 11) {
        				if (position < 11) {
        					Intent intent2 = new Intent(v.getContext(), WebViewNews.class);
        					intent2.putExtra( "title", messages.get(position - 1).getTitle().toString() );
        					intent2.putExtra( "link", messages.get(position - 1).getLink().toString() );
        					intent2.putExtra( "pubDate", messages.get(position - 1).getDate().toString() );
        					intent2.putExtra( "category", messages.get(position - 1).getCategory().toString() );
        					intent2.putExtra( "broj_komentara", messages.get(position - 1).getBrojKomentara().toString() );
        					startActivity( intent2 );
        				} else if( position == 12){
        					Intent intent2 = new Intent( v.getContext(), WebViewNews.class );
        					intent2.putExtra( "title", messages.get(position - 2).getModel().toString() );
        					intent2.putExtra( "link", messages.get(position - 2).getLink().toString() );
        					intent2.putExtra( "pubDate", messages.get(position - 2).getDate().toString() );
        					intent2.putExtra( "category", messages.get(position - 2).getCategory().toString() );
        					intent2.putExtra( "broj_komentara", messages.get(position - 2).getBrojKomentara().toString() );
        					startActivity( intent2 );
        				} else if( position == 13){
        					// Banner rows open their title string as a URI in an ACTION_VIEW
        					// intent instead of opening WebViewNews.
        					v.getContext().startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse( baner.get(1).getTitle() ) ) );
        				} else {
        					// Rows after the banner skip three non-message rows, so position 15
        					// reads messages.get(12).
        					Intent intent2 = new Intent( v.getContext(), WebViewNews.class );
        					intent2.putExtra( "title", messages.get(position - 3).getModel().toString() );
        					intent2.putExtra( "link", messages.get(position - 3).getLink().toString() );
        					intent2.putExtra( "pubDate", messages.get(position - 3).getDate().toString() );
        					intent2.putExtra( "category", messages.get(position - 3).getCategory().toString() );
        					intent2.putExtra( "broj_komentara", messages.get(position - 3).getBrojKomentara().toString() );
        					startActivity( intent2 );
        				} 
        			} else if (position == 0){
        				Intent intent2 = new Intent(v.getContext(), NajnovijePageActivity.class);
    					startActivity( intent2 );
    				} else {
    					Intent intent2 = new Intent( v.getContext(), OstaloPageActivity.class );
    					startActivity( intent2 );
    				}
    			}
    		} else {
    			// When banner 0 is shown, it takes row 2, so the second header moves from row 11
    			// to row 12.
    			if (baner.get(1).getImage().equalsIgnoreCase("")) {
        			if (position != 0 && position != 12) {
        				if (position < 12) {
        					// Row 1 is the first message, before the banner.
        					if (position == 1) {
        						Intent intent2 = new Intent( v.getContext(), WebViewNews.class );
            					intent2.putExtra( "title", messages.get(position - 1).getTitle().toString() );
            					intent2.putExtra( "link", messages.get(position - 1).getLink().toString() );
            					intent2.putExtra( "pubDate", messages.get(position - 1).getDate().toString() );
            					intent2.putExtra( "category", messages.get(position - 1).getCategory().toString() );
            					intent2.putExtra( "broj_komentara", messages.get(position - 1).getBrojKomentara().toString() );
            					startActivity( intent2 );
							} else if (position == 2) {
								// Row 2 is banner 0, opened as an external URI.
								v.getContext().startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( baner.get(0).getTitle() ) ) );
							} else {
								// Rows 3 to 11 skip the header and the banner, so position 3 reads
								// messages.get(1).
								Intent intent2 = new Intent( v.getContext(), WebViewNews.class );
            					intent2.putExtra( "title", messages.get(position - 2).getTitle().toString() );
            					intent2.putExtra( "link", messages.get(position - 2).getLink().toString() );
            					intent2.putExtra( "pubDate", messages.get(position - 2).getDate().toString() );
            					intent2.putExtra( "category", messages.get(position - 2).getCategory().toString() );
            					intent2.putExtra( "broj_komentara", messages.get(position - 2).getBrojKomentara().toString() );
            					startActivity( intent2 );
							} 
        				} else if (position > 12) {
        					Intent intent2 = new Intent( v.getContext(), WebViewNews.class );
        					intent2.putExtra( "title", messages.get(position - 3).getModel().toString() );
        					intent2.putExtra( "link", messages.get(position - 3).getLink().toString() );
        					intent2.putExtra( "pubDate", messages.get(position - 3).getDate().toString() );
        					intent2.putExtra( "category", messages.get(position - 3).getCategory().toString() );
        					intent2.putExtra( "broj_komentara", messages.get(position - 3).getBrojKomentara().toString() );
        					startActivity( intent2 );
        				} 
        			} else if (position == 0){
        				Intent intent2 = new Intent( v.getContext(), NajnovijePageActivity.class );
    					startActivity( intent2 );
    				} else {
    					Intent intent2 = new Intent( v.getContext(), OstaloPageActivity.class );
    					startActivity( intent2 );
    				}
        		} else {
        			// Both banners shown: banner 0 at row 2, the header at row 12, banner 1 at row
        			// 14.
        			if (position != 0 && position != 12) {
        				if (position < 12) {
        					if (position == 1) {
        						Intent intent2 = new Intent( v.getContext(), WebViewNews.class );
            					intent2.putExtra( "title", messages.get(position - 1).getTitle().toString() );
            					intent2.putExtra( "link", messages.get(position - 1).getLink().toString() );
            					intent2.putExtra( "pubDate", messages.get(position - 1).getDate().toString() );
            					intent2.putExtra( "category", messages.get(position - 1).getCategory().toString() );
            					intent2.putExtra( "broj_komentara", messages.get(position - 1).getBrojKomentara().toString() );
            					startActivity( intent2 );
							} else if (position == 2) {
								v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( baner.get(0).getTitle() ) ) );
							} else {
								Intent intent2 = new Intent( v.getContext(), WebViewNews.class );
            					intent2.putExtra( "title", messages.get(position - 2).getTitle().toString() );
            					intent2.putExtra( "link", messages.get(position - 2).getLink().toString() );
            					intent2.putExtra( "pubDate", messages.get(position - 2).getDate().toString() );
            					intent2.putExtra( "category", messages.get(position - 2).getCategory().toString() );
            					intent2.putExtra( "broj_komentara", messages.get(position - 2).getBrojKomentara().toString() );
            					startActivity( intent2 );
							}
        				} else if (position == 13) {
        					Intent intent2 = new Intent( v.getContext(), WebViewNews.class );
        					intent2.putExtra( "title", messages.get(position - 3).getModel().toString() );
        					intent2.putExtra( "link", messages.get(position - 3).getLink().toString() );
        					intent2.putExtra( "pubDate", messages.get(position - 3).getDate().toString() );
        					intent2.putExtra( "category", messages.get(position - 3).getCategory().toString() );
        					intent2.putExtra( "broj_komentara", messages.get(position - 3).getBrojKomentara().toString() );
        					startActivity( intent2 );
        				} else if (position == 14) {
        					// Row 14 is banner 1, opened as an external URI.
        					v.getContext().startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse( baner.get(1).getTitle() ) ) );
        				} else {
        					// Rows after banner 1 skip four non-message rows, so position 15 reads
        					// messages.get(11).
        					Intent intent2 = new Intent( v.getContext(), WebViewNews.class );
        					intent2.putExtra( "title", messages.get(position - 4).getModel().toString() );
        					intent2.putExtra( "link", messages.get(position - 4).getLink().toString() );
        					intent2.putExtra( "pubDate", messages.get(position - 4).getDate().toString() );
        					intent2.putExtra( "category", messages.get(position - 4).getCategory().toString() );
        					intent2.putExtra( "broj_komentara", messages.get(position - 4).getBrojKomentara().toString() );
        					startActivity( intent2 );
        				} 
        			} else if (position == 0){
        				Intent intent2 = new Intent( v.getContext(), NajnovijePageActivity.class );
    					startActivity( intent2 );
    				} else {
    					Intent intent2 = new Intent( v.getContext(), OstaloPageActivity.class );
    					startActivity( intent2 );
    				}
        		}
    		}
    	}else{
    		Toast.makeText(MainPageActivity.this, "Nema internet konekcije!", Toast.LENGTH_LONG).show();
    	}   	     	
    }  
    
    /**
     * The adapter gets one left-item, one right-item and one short-item layout, plus both lists;
     * how rows are arranged is up to MessageAdapter.
     */
    private void loadlistFeed(List<Message> messages, List<Message> baner){
    	try{	    	
        	// If building or setting the adapter throws, the Throwable is swallowed and the list
        	// stays without an adapter.
        	MessageAdapter adapter = new MessageAdapter(this,R.layout.list_item_left, R.layout.list_item_right, R.layout.list_item_short, messages, baner);
        	setListAdapter(adapter);
		}catch (Throwable t) {}	  	
    }    
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	
    	// One variable, alert3, holds the result for both cases (the about case copies into it),
    	// so a single return serves every id; any other id returns null.
    	AlertDialog alert3 = null;
    	AlertDialog alert1 = null;
    	
    	switch (id){
    		case HELP_DIALOG:
    			//ubacimo custom layout
    			LayoutInflater inflaterHelp = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    			// The custom help layout is inflated with the root view looked up in this
    			// activity's layout as its parent.
    			View layoutHelp = inflaterHelp.inflate(R.layout.custom_help_dialog, (ViewGroup) findViewById(R.id.layout_root_help));     	
    			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
    			builder3.setView(layoutHelp);
    			// With setCancelable(false) the back key cannot close the dialog; the OK button,
    			// which closes it itself, is the only way out, so its listener needs no body.
    			builder3.setCancelable(false).setNegativeButton(R.string.ok,new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id){
    					}
    			});
    			alert3 = builder3.create();        
    			alert3.setIcon(R.drawable.option_menu_help);
    			alert3.setTitle(R.string.pomoc);
    			alert3.show();
    		break;
    		
    		case ABOUT_DIALOG:
	    		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
	            builder1.setMessage(R.string.o_aplikaciji_txt)
	                   .setCancelable(false)
	                   .setNegativeButton(R.string.ok,new DialogInterface.OnClickListener() {	
	                	   				public void onClick(DialogInterface dialog, int id){
	                	   			}
	                   }
	            );            
	            
	            alert1 = builder1.create();
	            alert1.setIcon(R.drawable.option_menu_about);
	            alert1.setTitle(R.string.o_aplikaciji);
	            alert1.show();
	            // Copied so the shared return below hands back the about dialog.
	            alert3 = alert1;
	            break;
    	}
       return alert3;

    }
    
    /**
     * Always reparses the main feed, without looking at the cache, then rebuilds this screen.
     */
    private void refreshPage(){
		if(AppInternetStatus.getInstance(MainPageActivity.this).isOnline(MainPageActivity.this)){
			Thread refreshThread = new Thread(){
				public void run(){
					try{ 
						super.run();
						
						try{
							// load parser
		                    DomFeedParser parser =  new  DomFeedParser("http://www.newsportal.example/app/xml/svevesti");
		                    
		                    // start parsing
		                    messages = parser.parse();
		                    // The new list goes into the shared container so the restarted
		                    // activity's onCreate picks it up.
		                    MessageContainer.getInstance().setMessages(messages);
		                }catch (Throwable t) {}
				     
					} catch (Exception e) {
						System.out.println("EXc="+e);
					}
					finally {
						progressDialog.dismiss();
						// Finishing and then starting this same activity runs onCreate again,
						// which rebuilds the adapter from the container. It also happens after a
						// failed parse, in which case the previous cached list is shown again.
						MainPageActivity.this.finish();
						startActivity(new Intent(MainPageActivity.this, MainPageActivity.class));	
					}
				}
			};
			// Shown before the thread starts, for the same reason as in the button loaders.
			progressDialog = ProgressDialog.show(MainPageActivity.this,"","Učitavanje...");
			refreshThread.start();								
		}else{
			Toast.makeText(MainPageActivity.this, "Nema internet konekcije!", Toast.LENGTH_LONG).show();
		}
    }    
    
}
