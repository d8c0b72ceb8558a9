/*
 * Runs the home screen: a list of cached news and banners, analytics tracking, and buttons that
 * open the video, autovizija and price-list screens. Each of those three buttons runs a worker
 * thread that parses its feed only when the container's cached list is empty. The thread then
 * finishes this activity and starts the target screen. The refresh button always parses the main
 * feed again and restarts this activity. onStart shows a bottom banner WebView when the fourth
 * banner entry has an image and schedules a timer. The timer's message to hideHandler fades the
 * banner out, and onPause stops that timer while the banner is still visible.
 */
package dalverix.android.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import dalverix.android.R;
import dalverix.android.adapter.NewMainAdapter;
import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;
import dalverix.android.internet.AppInternetStatus;
import dalverix.android.parser.DomFeedCarMarkParser;
import dalverix.android.parser.DomFeedParser;
import dalverix.android.parser.DomFeedParserVideo;

public class NewMainPage extends Activity {
	
	ListView listView;
	ImageButton refreshButton,videoButton,autovizijaButton,cenovnikButton;
	FrameLayout refreshFrame;
	ProgressDialog progressDialog; // shown while a button's thread loads, dismissed when it is done
	/**
	 * Created in sendGoogleAnaliticsData during onCreate. onStart and onDestroy both rely on it
	 * already being set.
	 */
	Tracker mTracker;
	GoogleAnalytics mGa;
	SharedPreferences.OnSharedPreferenceChangeListener optOutListener; // held here: SharedPreferences keeps listeners only weakly
	WebView bottomBaner;
	
	private static final int MENU_ABOUT = 1;
    private static final int MENU_HELP = 2;
    private static final int MENU_RULES = 3;
    private static final int GROUP_ONE = 0;
    private static final int GROUP_SECOND = 1;
    /**
     * Dialog ids form a separate set from menu ids. onOptionsItemSelected maps MENU_ABOUT to
     * ABOUT_DIALOG and MENU_HELP to HELP_DIALOG.
     */
    private static final int HELP_DIALOG = 1;
    private static final int ABOUT_DIALOG = 2;
    private static final int RULES_DIALOG = 4;

	private List<Message> messageBlog;
	private List<Message> messageAutovizija;
	/**
	 * Written only on the video worker thread, which reads the container first and stores a
	 * freshly parsed list back into it.
	 */
	private List<Message> messageVideo = new ArrayList<Message>();
	private List<Message> messages;
	private List<Message> baner = new ArrayList<Message>();
	/**
	 * Created in onStart only when the bottom banner is shown. It is shut down by hideHandler
	 * after the first tick, or by onPause, whichever comes first.
	 */
	ScheduledExecutorService myScheduledExecutorService;
	Animation hideAnimition;
	
	// fades out the bottom banner and stops the hide timer
	Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

        	// The scheduled task posts here from its pool thread, and this handler runs on the UI
        	// thread that created the activity, so the view may be animated here. The banner
        	// becomes GONE only when the animation ends, through the listener set in onCreate.
        	bottomBaner.startAnimation(hideAnimition);
        	
        	// Shutting down after the first message stops the fixed-delay task from firing again
        	// ten seconds later.
        	myScheduledExecutorService.shutdown();
        }
      };

	@Override
	protected void onPause() {
		super.onPause();	
		
		// Visibility is the test for whether onStart created the executor, since the executor
		// exists only when the banner was made visible. Once the fade completes, the banner is
		// GONE and hideHandler has already shut the executor down.
		if(bottomBaner.getVisibility() == View.VISIBLE)
			myScheduledExecutorService.shutdown();
			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_main_layout);

		// Must run before onStart, which sets and sends through mTracker.
		sendGoogleAnaliticsData();

		listView = (ListView) findViewById(R.id.listView);

		refreshButton = (ImageButton) findViewById(R.id.imageButtonRefresh);
		videoButton = (ImageButton) findViewById(R.id.imageButtonVideo);
		autovizijaButton = (ImageButton) findViewById(R.id.imageButtonAutovizija);
		cenovnikButton = (ImageButton) findViewById(R.id.imageButtonCenovnik);
		refreshFrame = (FrameLayout) findViewById(R.id.frameLayoutRefresh);
		bottomBaner = (WebView) findViewById(R.id.webViewBaner);
		
		// Fades from fully opaque to fully transparent over 1000 ms.
		hideAnimition = new AlphaAnimation(1f,0f);
        hideAnimition.setDuration(1000L);
          
          hideAnimition.setAnimationListener(new Animation.AnimationListener() {

	        	@Override
	        	public void onAnimationStart(Animation animation) {
	
	        	}
	
	        	@Override
	        	public void onAnimationRepeat(Animation animation) {
	
	        	}
	
	        	@Override
	        	public void onAnimationEnd(Animation animation) {
	
	        		// The animation has no fill-after setting, so without this the view would jump
	        		// back to full opacity when the fade ends.
	        		bottomBaner.setVisibility(View.GONE);
	        		
	        	}
        	});
		 
		// Binds the container's main and banner lists as they currently stand. onCreate does not
		// fetch them itself.
		listView.setAdapter(new NewMainAdapter(
				this,
				R.layout.new_list_item_news,
				R.layout.new_list_item_title,
				MessageContainer.getInstance().getMessages(),MessageContainer.getInstance().getMessagesBaner())
			);

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshPage();
			}
		});
		
		videoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Offline, only a toast appears and no thread is started.
				if(AppInternetStatus.getInstance(NewMainPage.this).isOnline(NewMainPage.this)){
				Thread refreshThread = new Thread() {
					    @Override
					    public void run() {
					    	  try {
					    		  super.run();
							      try {
							    	  // The feed is fetched only when nothing is cached, so later
							    	  // visits reuse the cached list without touching the network.
							    	  messageVideo = MessageContainer.getInstance().getMessagesVideo();
									   
									    if(messageVideo.isEmpty()){
									    	DomFeedParserVideo parser = new DomFeedParserVideo("http://www.newsportal.example/app/xml/video");
								    	  
								    	    messageVideo = parser.parse();  
								    	  
								    	    MessageContainer.getInstance().setMessagesVideo(messageVideo);
								    	}
							      } catch (Throwable t) {
							      }
					    	  } catch (Exception e) {
					      
					          }finally{
					    		  // Runs even when parsing fails, so the video screen always
					    		  // opens, possibly with an empty list, after this activity is
					    		  // finished.
					    		  progressDialog.dismiss();
					    		  finish();
						    	  startActivity(new Intent(NewMainPage.this,VideoPageActivity.class)); 
					    	  }
					    }
				  };
				    // The dialog is assigned before the thread starts, so the finally block always
				    // has one to dismiss.
				    progressDialog = ProgressDialog.show(NewMainPage.this, "", "Učitavanje video snimaka...");
				  refreshThread.start();
				} else{
					Toast.makeText(NewMainPage.this, "Nema internet konekcije!", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		autovizijaButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppInternetStatus.getInstance(NewMainPage.this).isOnline(NewMainPage.this)){
				Thread refreshThread = new Thread() {
					    @Override
					    public void run() {
					    	  try {
					    		  super.run();
							      try {
							    	  messageAutovizija = MessageContainer.getInstance().getMessagesAutovizija();
									   
									    if(messageAutovizija.isEmpty()){
									    	// Parses the autovizija feed with the same parser type
									    	// as the video feed.
									    	DomFeedParserVideo parser = new DomFeedParserVideo("http://newsportal.example/app/xml/autovizija");
								    	  
								    	  messageAutovizija = parser.parse();  
								    	  
								    	  MessageContainer.getInstance().setMessagesAutovizija(messageAutovizija);
								    	}
							      } catch (Throwable t) {
							      }
					    	  } catch (Exception e) {
					      
					          }finally{
					    		  progressDialog.dismiss();
					    		  finish();
						    	  startActivity(new Intent(NewMainPage.this,AutovizijaPageActivity.class)); 
					    	  }
					    }
				  };
				    progressDialog = ProgressDialog.show(NewMainPage.this, "", "Učitavanje autovizije...");
				  refreshThread.start();
				} else{
					Toast.makeText(NewMainPage.this, "Nema internet konekcije!", Toast.LENGTH_LONG).show();
				}
			}
			
		});
		
		cenovnikButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppInternetStatus.getInstance(NewMainPage.this).isOnline(NewMainPage.this)){
				Thread refreshThread = new Thread() {
					    @Override
					    public void run() {
					    	  try {
					    		  super.run();
							      try {
							    	  // Follows the same fetch-only-when-empty rule as the other
							    	  // buttons, but the parsed list goes straight into the
							    	  // container without passing through a field.
							    	  if(MessageContainer.getInstance().getMessagesCarMark().isEmpty()){
								      DomFeedCarMarkParser parser = new DomFeedCarMarkParser("http://www.newsportal.example/and/and9.php");
								      MessageContainer.getInstance().setMessagesCarMark(parser.parse());
								      }
							      } catch (Throwable t) {
							      }
					    	  } catch (Exception e) {
					      
					          }finally{
					    		  progressDialog.dismiss();
					    		  finish();
						    	  startActivity(new Intent(NewMainPage.this,CarMarkListActivity.class)); 
					    	  }
					    }
				  };
				    progressDialog = ProgressDialog.show(NewMainPage.this, "", "Učitavanje cenovnika...");
				  refreshThread.start();
				} else{
					Toast.makeText(NewMainPage.this, "Nema internet konekcije!", Toast.LENGTH_LONG).show();
				}
			}
		});
		

	}

	/**
	 * Unlike the three buttons, this always parses the main feed again. The restart makes onCreate
	 * bind the adapter to the new container list, and a failed parse leaves the old list in place.
	 */
	private void refreshPage() {
		if (AppInternetStatus.getInstance(this).isOnline(this)) {
			Thread refreshThread = new Thread() {
				@Override
				public void run() {
					try {
						super.run();
						try {
							DomFeedParser parser = new DomFeedParser(
									"http://www.newsportal.example/app/xml/svevesti");
							messages = parser.parse();
							MessageContainer.getInstance().setMessages(messages);
						} catch (Throwable t) {
						}
					} catch (Exception e) {
					} finally {
						finish();
						startActivity(new Intent(NewMainPage.this,
								NewMainPage.class));
					}
				}
			};
			// The progress frame replaces the button until the activity is restarted.
			refreshFrame.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.INVISIBLE);
			refreshThread.start();
		} else {
			Toast.makeText(this, "Nema internet konekcije!", Toast.LENGTH_LONG)
					.show();
		}

	}
	
	/**
	 * Configures analytics with a 10-second dispatch period, real sending because dry run is off,
	 * and INFO logging. It also registers a preference listener that applies the user's opt-out
	 * choice.
	 */
	private void sendGoogleAnaliticsData(){
		
		 // The property ID for the tracker to work with.
	    String GA_PROPERTY_ID = "UA-XXXXXXXX-X";

	    // The Google Analytics dispatch interval in seconds.
	    int GA_DISPATCH_PERIOD = 10;

	    // Whether or not calls to GA.sendEvent() and other tracking calls
	    // actually send their data to Google Analytics.
	    // In order to collect Mobile Analytics data, should be set false.
	    boolean GA_IS_DRY_RUN = false;

	    Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;
	   
	    // Set up logging and dry-run.
	    mGa = GoogleAnalytics.getInstance(getApplicationContext());
	    // Keeps the tracker in a field for onStart and onDestroy to use.
	    mTracker = mGa.getTracker(GA_PROPERTY_ID);
	    GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
	    mGa.setDryRun(GA_IS_DRY_RUN);
	    mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);

	    SharedPreferences userPrefs =
	        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

	    // Respect user opt-out preferences.
	    userPrefs.registerOnSharedPreferenceChangeListener(
	        optOutListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
	          @Override
	          public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	            // Only the trackingPreference key changes the opt-out setting. A missing value
	            // reads as false, which leaves tracking on.
	            if (key.equals("trackingPreference")) {
	            	GoogleAnalytics.getInstance(getApplicationContext()).setAppOptOut(
	                  sharedPreferences.getBoolean(key, false));
	            }
	          }
	        });
	    
	    // Sets the screen name on the tracker so later hits carry it. onStart sets it again before
	    // sending a screen view.
	    mTracker.set("&cd", "Home Screen");
	}

	@Override
	  protected void onDestroy() {
	    super.onDestroy();

	    mTracker.send(null);
	  }
	
	@Override
	public void onStart() {
	    super.onStart();
	   
	    // The fourth banner entry controls the bottom banner, so this requires at least four
	    // banner entries. An empty image hides the banner and creates no timer.
	    if(MessageContainer.getInstance().getMessagesBaner().get(3).getImage().equalsIgnoreCase("")){
	    	bottomBaner.setVisibility(View.GONE);	    	
	    }
		else{
			// hide the bottom banner after ten seconds
			myScheduledExecutorService = Executors.newScheduledThreadPool(1);
            
            // The first run comes after 10000 ms. The fixed delay would repeat every 10000 ms, but
            // hideHandler shuts the executor down on the first message.
            myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
               @Override
               public void run() {
                 hideHandler.sendMessage(hideHandler.obtainMessage());
               }
             }, 10000, 10000, TimeUnit.MILLISECONDS);

			bottomBaner.setVisibility(View.VISIBLE);
			
			// JavaScript is enabled for the loaded page, and the banner URL is fixed rather than
			// taken from the banner entry.
			bottomBaner.getSettings().setJavaScriptEnabled(true);
			bottomBaner.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		    bottomBaner.loadUrl("https://newsportal.example/app/xml/banerbottom");
			
		}
	    
	    mTracker.set("&cd", "Home Screen");
	    // Send a screen view.
	    mTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    menu.add(GROUP_ONE, MENU_ABOUT, Menu.NONE,"O aplikaciji")
	    .setIcon(R.drawable.option_menu_about);
	    menu.add(GROUP_SECOND, MENU_HELP, Menu.NONE,"Pomoc")
	    .setIcon(R.drawable.option_menu_help);
	    return super.onCreateOptionsMenu(menu);   
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		 // Every case still falls through to the superclass result.
		 switch (item.getItemId()) {
		    case MENU_ABOUT:
			     showDialog(ABOUT_DIALOG);
		    break;
		    
		    case MENU_HELP:
			     showDialog(HELP_DIALOG);
		    break;
		    
		    case MENU_RULES:
		    	showDialog(RULES_DIALOG);
		    break;
		 }
		return super.onOptionsItemSelected(item);
		 
	}
	
  /**
   * Builds the dialogs requested through showDialog, and any other id returns null. Each built
   * dialog is shown here and also returned.
   */
  @Override
  protected Dialog onCreateDialog(int id) {

	  AlertDialog alert = null;
	  AlertDialog.Builder builder;
	  
	  switch (id) {
	
      case HELP_DIALOG:
	  
      LayoutInflater inflaterHelp = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View layoutHelp;
      layoutHelp = inflaterHelp.inflate(R.layout.custom_help_dialog,
                                    (ViewGroup) findViewById(R.id.layout_root_help));

      AlertDialog.Builder builderHelp = new AlertDialog.Builder(this);
      builderHelp.setView(layoutHelp);
      // Not cancelable, so the back key does not close it. The OK button's listener does nothing
      // itself, and the button's default dismissal is what closes the dialog.
      builderHelp.setCancelable(false)
             .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
    	  
    	  @Override
    	  public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                    }
             });
      alert = builderHelp.create();
      alert.setIcon(R.drawable.option_menu_help);
      alert.setTitle(R.string.pomoc);
      
      alert.show();
      break;
	      
      case ABOUT_DIALOG:

	      builder = new AlertDialog.Builder(this);
	      // Uses the same non-cancelable, OK-only pattern as the help dialog, but with a plain
	      // text message instead of a custom layout.
	      builder.setMessage(R.string.o_aplikaciji_txt)
	             .setCancelable(false)
	     		 
	             .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
	          
	                 @Override
	                 public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") final int id) {

	                 }
	             });
	      alert = builder.create();
	      alert.setIcon(R.drawable.option_menu_about);
	      alert.setTitle(R.string.o_aplikaciji);
	      
	      alert.show();
	      break;
      default:
         return null;
      
      	}

      return alert;
  }
}
