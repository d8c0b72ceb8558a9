/*
 * Shows one news article in a WebView, using the title, link, publication date and comment count
 * passed in the launching intent. When the device is online, onCreate applies the stored font size
 * and loads the app variant of the link. It hides a progress overlay once loading reaches 100 and
 * keeps only site-prefixed links inside the WebView. Buttons open the comment page, share the
 * link, pick a font size that is written back to the shared MessageContainer, and fade the header,
 * title and footer out or back in. Analytics are set up in onCreate, and screen views are then
 * sent from onStart and onDestroy.
 */
package dalverix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import dalverix.android.container.MessageContainer;
import dalverix.android.internet.AppInternetStatus;
import dalverix.android.pages.CommentPageActivity;

public class WebViewNews extends Activity
{	
	private final static int MENU_FONT_SIZE = 0; 
	private final static int MENU_REFRESH = 1;
	private final static int MENU_SCREENSIZE = 2;
	private final static int MENU_SHARE = 3; 
	

	
    WebView webview;
    ImageButton backButton ;
    FrameLayout progressLayout;
    TextView txtTitle, txtDate, txtCategory, txtCommentNumber;
    ImageButton commentButton, share,maximaze, zoom, minimaze; 
    LinearLayout footherLayout,headerLayout,titleLayout;
    /**
     * Index of the current font choice, read from MessageContainer when the activity is
     * constructed: 0 means larger, 1 normal and 2 smaller, as in both font switches below. It also
     * preselects the dialog item, and any other value leaves the WebView's default text size.
     */
    int MENU_ITEM_SELECTED_FONT = MessageContainer.getInstance().getFontSize();
	int showHideHeaderTitle = 1;
	String minimizeMaximize = "Maximize";

	/**
	 * Four one-second alpha fades: the hide pair changes visibility when it ends, and the show
	 * pair changes it when it starts.
	 */
	Animation  footherHideAnimition,headerHideAnimation,headerShowAnimation,footherShowAnimition;
	


	//GOOGLE ANALITICS
	GoogleAnalytics mGa;
	SharedPreferences.OnSharedPreferenceChangeListener optOutListener; // held here: SharedPreferences keeps listeners only weakly
    /**
     * Stays null unless sendGoogleAnaliticsData ran, which happens only when the device was online
     * and extras were present; onStart and onDestroy check it before sending.
     */
    Tracker mTracker;
    
    /**
     * Back steps through the WebView history first and finishes the activity only when no page is
     * left to go back to; Back is not passed to super.onKeyDown, while every other key keeps the
     * default handling.
     */
    public boolean onKeyDown(int KeyCode, KeyEvent event) 
	{
   		boolean result;
   		switch(KeyCode)
   		{
   			case KeyEvent.KEYCODE_BACK:                    
   				if(webview.canGoBack()== true)
   				{
   					webview.goBack();
   				}
   				else
   				{
   					finish();
   				}
   				result=false;
   				break;
   			default:
   				result=super.onKeyDown(KeyCode, event);
   				break;
   		}
   		return result;
   	}

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
      
        setContentView(R.layout.new_preview_news);
         
        // Empties the shared comment list each time an article opens, so it starts empty for this
        // article.
        MessageContainer.getInstance().getMessagesComment().clear();
        
        webview = (WebView)findViewById(R.id.webViewNewsPreview);
        backButton=(ImageButton)findViewById(R.id.imageButtonBackButtonPreview);
        commentButton=(ImageButton)findViewById(R.id.imageButtonComment);
        progressLayout=(FrameLayout)findViewById(R.id.frameLayout);
        headerLayout=(LinearLayout)findViewById(R.id.linearLayoutHeader);
        titleLayout=(LinearLayout)findViewById(R.id.linearLayoutTitle);
        share=(ImageButton)findViewById(R.id.imageButtonShare);
        maximaze=(ImageButton)findViewById(R.id.imageButtonFullScreen);
        zoom=(ImageButton)findViewById(R.id.imageButtonZoom);
        minimaze=(ImageButton)findViewById(R.id.imageButtonReturnFullScreen);
        footherLayout=(LinearLayout)findViewById(R.id.footherLayout);
       
      //create hide foother animation
        footherHideAnimition = new AlphaAnimation(1.0F, 0.0F);
        footherHideAnimition.setDuration(1000);
        footherHideAnimition.setAnimationListener(new Animation.AnimationListener() 
        {
        	
			public void onAnimationEnd(Animation animation) 
			{
				// The alpha animation does not keep its end state, so without setting GONE here
				// the faded views would snap back to full opacity; the restore button is shown in
				// their place.
				headerLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				footherLayout.setVisibility(View.GONE);
				minimaze.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) 
			{}

			@Override
			public void onAnimationStart(Animation animation) 
			{}
		});
        
        //create header hide animation
        headerHideAnimation = new AlphaAnimation(1.0F, 0.0F);
        headerHideAnimation.setDuration(1000);
        headerHideAnimation.setAnimationListener(new Animation.AnimationListener() 
        {
        	
			public void onAnimationEnd(Animation animation) 
			{
				headerLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				footherLayout.setVisibility(View.GONE);
				minimaze.setVisibility(View.VISIBLE);
				
			}

			public void onAnimationRepeat(Animation animation) 
			{}

			@Override
			public void onAnimationStart(Animation animation) 
			{}
		});
        
        
        //create header show animation
        headerShowAnimation = new AlphaAnimation(0.0F, 1.0F);
        headerShowAnimation.setDuration(1000);
        headerShowAnimation.setAnimationListener(new Animation.AnimationListener() 
        {
			public void onAnimationEnd(Animation animation) 
			{}

			public void onAnimationRepeat(Animation animation) 
			{}

			@Override
			public void onAnimationStart(Animation animation) 
			{
				// Views set GONE by a hide fade would not draw the fade-in, so they are made
				// visible again as the animation starts.
				headerLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				footherLayout.setVisibility(View.VISIBLE);
				minimaze.setVisibility(View.GONE);
			}
		});
        
        
        //create footer show animation
        footherShowAnimition = new AlphaAnimation(0.0F, 1.0F);
        footherShowAnimition.setDuration(1000);
        footherShowAnimition.setAnimationListener(new Animation.AnimationListener() 
        {
			public void onAnimationEnd(Animation animation) 
			{}

			public void onAnimationRepeat(Animation animation) 
			{}

			@Override
			public void onAnimationStart(Animation animation) 
			{
				headerLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				footherLayout.setVisibility(View.VISIBLE);
				minimaze.setVisibility(View.GONE);
			}
		});
        
        backButton.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				finish();
			}
        });
        
        commentButton.setOnClickListener(new View.OnClickListener() 
		{ 	 	 
			public void onClick(View v) 
			{
				// Extras are read on each click; if there are none, the click does nothing.
				Bundle extras = getIntent().getExtras();
				if (extras != null)
				{
					String link = extras.getString("link");
	    			String title = extras.getString("title");
	    			String pubdate = extras.getString("pubDate");
	    			
	    			Intent i = new Intent(v.getContext(), CommentPageActivity.class); 
	    			// Drops the first 23 characters and the last one, so a 30-character link
	    			// passes on characters 23 to 28; the link must be at least 24 characters long.
	    			i.putExtra("link", link.substring(23, link.length()-1));
	    			i.putExtra("title", title);
	    			i.putExtra("pubDate", pubdate);
	    			
	    	 	 	startActivity(i);
				}
		}});
        
        
        // Only the WebView setup and loading depend on connectivity; the share, zoom and fade
        // buttons are wired in either case.
        if(AppInternetStatus.getInstance(this).isOnline(this) == true)
        {
	        switch(MENU_ITEM_SELECTED_FONT)
	        {
				case(0):
					webview.getSettings().setTextSize(WebSettings.TextSize.LARGER);
					break;
				case(1):
					webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
					break;
				case(2):
					webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
					break;
	        }
	        
	        
	        // This plain client is replaced by the one set further down, which is the client that
	        // takes effect.
	        webview.setWebViewClient(new WebViewClient());
	        webview.getSettings().setJavaScriptEnabled(true);
	        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	        // Shown before loading starts and hidden by the chrome client once progress reaches
	        // 100.
	        progressLayout.setVisibility(View.VISIBLE);
	        
	        txtTitle=(TextView)findViewById(R.id.textViewNewsPreviewTitle);
	        txtCommentNumber=(TextView)findViewById(R.id.textViewCommentNumber);
	        
	    	Bundle extras = getIntent().getExtras();
	    	String link="";
	    	if (extras != null)
	    	{
	    			String title = extras.getString("title");
	    			link = extras.getString("link");
	    				
	    			String broj_komentara = extras.getString("broj_komentara");
	    			
	    			// the app version of the page is served under "/app" after the 23-character site prefix
	    			String address = link.substring(0, 23);
	    			// For a link of 23 prefix characters followed by "/a/b", address is the prefix
	    			// and part is "/a/b", so the URL loaded is prefix + "/app/a/b"; the link needs
	    			// at least 23 characters.
	    			String part = link.substring(23);
	    			
	    			txtTitle.setText(title);
	    			webview.loadUrl(address+"/app"+part);
	    			txtCommentNumber.setText(broj_komentara);
	    			
	    			// Google analytics
	    			sendGoogleAnaliticsData(title);
	    			
	    	}

	    	 webview.setWebChromeClient(new WebChromeClient()
	         {
				 public void onProgressChanged(WebView view, int progress) 
				 {
					 // Only the final progress value hides the overlay, and every earlier update
					 // leaves it showing.
					 if (progress == 100) 
					 {
					        try
					        {
					        	progressLayout.setVisibility(View.GONE);
					        }
					        catch (Exception e)
					        {}
					 }
				}
	         });
	         
	         webview.setWebViewClient(new WebViewClient()
	         {
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
				{
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{
					boolean returnValue = false;
					
					// Returning false lets the WebView load site links itself, keeping navigation
					// within this screen and its Back history.
					if ((url != null) && (url.startsWith("http://news.example")))
					{
						returnValue = false;
					} 
					else 
					{
						// Any URL that does not start with the site prefix is stopped here and
						// handed to whatever external app handles ACTION_VIEW; with no such app,
						// the link does nothing.
						webview.stopLoading();
						try {
							view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
						} catch (ActivityNotFoundException e) {}
						// Returning true tells the WebView this URL was handled, even when no
						// external app was found.
						returnValue = true;
					};
					
					return returnValue;
				}
			});
        }
        
        else
        {
        	// Offline, only this long toast appears; the WebView is left without any page loaded.
        	Toast.makeText(this, "Problem sa internet konekcijom!", Toast.LENGTH_LONG).show();
        }
                	
        share.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				// The raw link from the extras is shared as plain text, or an empty string when
				// there are no extras, with the subject taken from R.string.adresa.
				String link="";
				Bundle extras = getIntent().getExtras();

				  if (extras != null)
				  {
					  link = extras.getString("link");
				  }
					
					Intent intent = new Intent(Intent.ACTION_SEND);
			        
			        intent.setType("text/plain");
			        intent.putExtra(Intent.EXTRA_TEXT, link);
			        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.adresa));
			        
			        startActivity(Intent.createChooser(intent, "Podeli preko:"));
			}
		});
        
        minimaze.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The header layout is not animated itself; the listeners toggle it along with the
				// title and footer.
				titleLayout.startAnimation(headerShowAnimation);
				footherLayout.startAnimation(footherShowAnimition);
			}
		});
       
        
        maximaze.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Both hide fades start together, and both of their end listeners apply the same
				// visibility changes.
				titleLayout.startAnimation(headerHideAnimation);
				footherLayout.startAnimation(footherHideAnimition);
			}
		});
        
        
        zoom.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
		    	 // Dialog positions 0 to 2 map to the same text sizes as the switch in onCreate,
		    	 // so the stored index means the same thing in both places.
		    	 final CharSequence[] items = {"Veliki", "Srednji", "Mali"};
				
				 AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
			    	builder.setTitle("Izaberi font:");
			    	builder.setSingleChoiceItems(items, MENU_ITEM_SELECTED_FONT, new DialogInterface.OnClickListener() 
				    {
				        public void onClick(DialogInterface dialog, int item) 
				        {
				        	   switch(item)
							   {
							   	   case (0):
							   		    webview.getSettings().setTextSize(WebSettings.TextSize.LARGER);
							   		 	// Save selected font in Message container
							   		    MessageContainer.getInstance().setFontSize(0);
							   		 	// Reading the value back from the container keeps the
							   		 	// field in step with what was stored, so the next dialog
							   		 	// preselects this choice.
							   		 	MENU_ITEM_SELECTED_FONT = MessageContainer.getInstance().getFontSize();
							   		 	dialog.cancel();
							   		 	break;
							   		 	
							   	   case (1):
							   		 	webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
							   		    // Save selected font in Message container
							   		    MessageContainer.getInstance().setFontSize(1);
							   		    MENU_ITEM_SELECTED_FONT = MessageContainer.getInstance().getFontSize();
							   		    dialog.cancel();
							   		    break;
							   		 
							   	   case (2):
							   		 	webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
							   		 	// Save selected font in Message container
							   		    MessageContainer.getInstance().setFontSize(2);
							   		 	MENU_ITEM_SELECTED_FONT = MessageContainer.getInstance().getFontSize();
							   		 	dialog.cancel();
							   		 	break;
							   }
				        }
				    });
			    	
			    	AlertDialog alert = builder.create();
			    	alert.show();	 
					}
			   } 
        );
    }
    
    /**
     * Gets the shared analytics instance and a tracker for the property id, then sets a local
     * dispatch period of 10, turns dry run off so hits are really sent, and logs at INFO. It
     * registers a listener for opt-out changes and stores the screen name with the article title;
     * the hit itself is sent later by onStart.
     */
    private void sendGoogleAnaliticsData(String title)
	{
		String GA_PROPERTY_ID = "UA-XXXXXXXX-X";
		int GA_DISPATCH_PERIOD = 10;
		boolean GA_IS_DRY_RUN = false;
		Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;

		mGa = GoogleAnalytics.getInstance(getApplicationContext());
	    
	    mTracker = mGa.getTracker(GA_PROPERTY_ID);

	    GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD); 

	    mGa.setDryRun(GA_IS_DRY_RUN);
	    
	    mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);
	    
	    // Each call registers a new listener object, and the field keeps only the latest one so it
	    // stays reachable.
	    final SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
	    
	    // Add listener to track user opt-out changes from the settings menu.
	    userPrefs.registerOnSharedPreferenceChangeListener(optOutListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		        @Override
		        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		            // Only the trackingPreference key changes opt-out; when the key is absent,
		            // getBoolean returns false, which leaves tracking on.
		            if (key.equals("trackingPreference")) {
		                GoogleAnalytics.getInstance(getApplicationContext())
		                        .setAppOptOut(sharedPreferences.getBoolean(key, false));
		            }
		        }
		    });
	    
	    mTracker.set("&cd", "News Sreen - " + title);
	}
	
	@Override
	public void onStart() 
	{
	      // Runs after onCreate and on every later restart, such as returning from the comment
	      // page, sending one app view each time under the screen name last set.
	      super.onStart();
	      if (mTracker != null)
	      {
	      mTracker.send(MapBuilder.
	              createAppView().
	              build()
	      );
	      }
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mTracker != null)
		{
		// Switches the screen name before sending, so this final view is counted under the home
		// screen rather than the article.
		mTracker.set("&cd", "Home Screen");

		mTracker.send(MapBuilder.
		              createAppView().
		              build()
		);
		}
	}
}
