/*
 * Shows one news article in a WebView, with a header, a title bar and a footer of controls, and
 * loads the page only when AppInternetStatus reports a connection. onCreate wires every view and
 * listener. The link, title and comment count arrive as intent extras, and the same extras feed
 * the comment, share and analytics paths. Two fade-outs hide the bars for full screen and two
 * fade-ins bring them back. The text size lives in the MessageContainer singleton, so the zoom
 * dialog and other screens share it. The analytics tracker set up in onCreate is used again by
 * onStart and onDestroy.
 */
package dalverix.android.widget;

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

import dalverix.android.R;
import dalverix.android.container.MessageContainer;
import dalverix.android.internet.AppInternetStatus;
import dalverix.android.pages.CommentPageActivity;
import dalverix.android.pages.NewMainPage;

public class NewWebViewWidget extends Activity {

	ImageButton backButton;
	WebView webview;
	FrameLayout progressLayout;
	TextView  txtTitle;
	TextView  txtCategory;
	TextView  txtDate;
	TextView  txtCommentNumber;
	LinearLayout headerLayout;
	LinearLayout titleLayout;
	ImageButton commentButton;
	ImageButton share;
	ImageButton maximaze;
	ImageButton zoom;
	ImageButton minimaze;
	LinearLayout footherLayout;
	GoogleAnalytics mGa;
	SharedPreferences.OnSharedPreferenceChangeListener optOutListener; // held here: SharedPreferences keeps listeners only weakly
	/**
	 * Stays null unless sendGoogleAnaliticsData ran, which happens only when the device was online
	 * and the intent carried extras, so onStart and onDestroy must check it before use.
	 */
	Tracker mTracker;
	
	/********* Animation ********/
	Animation headerHideAnimation;
	Animation headerShowAnimation;
	Animation footherHideAnimition;
	Animation footherShowAnimition;
	/******** Menu vars **********/
	private static final int MENU_FONT_SIZE = 0;
	private static final int MENU_REFRESH = 1;
	private static final int MENU_SCREENSIZE = 2;
	private static final int MENU_SHARE = 3;
	/**
	 * Read once when the activity object is constructed, before onCreate runs. The values 0, 1 and
	 * 2 select larger, normal and smaller text in the switch below and in the zoom dialog, and the
	 * same value is that dialog's preselected row. Any other value leaves the WebView's own
	 * default size.
	 */
	int MENU_ITEM_SELECTED_FONT = MessageContainer.getInstance().getFontSize(); // 0 LARGE , 1 DEFAULT, 2 SMALL

	int showHideHeaderTitle = 1;
	String minimizeMaximize = "Maximize";
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the WebView's own history and closes the screen
		// only when no history is left. Every other key goes to the default handling, and its
		// result is returned.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_preview_news);
		
		MessageContainer.getInstance().getMessagesComment().clear(); // brise komentare od prethodne stranice 
		
		webview = (WebView) findViewById(R.id.webViewNewsPreview);
		backButton = (ImageButton) findViewById(R.id.imageButtonBackButtonPreview);
		commentButton =(ImageButton) findViewById(R.id.imageButtonComment);
		progressLayout = (FrameLayout) findViewById(R.id.frameLayout);
		headerLayout =  (LinearLayout) findViewById(R.id.linearLayoutHeader);
		titleLayout =  (LinearLayout) findViewById(R.id.linearLayoutTitle);
		share = (ImageButton) findViewById(R.id.imageButtonShare);		
		maximaze = (ImageButton) findViewById(R.id.imageButtonFullScreen);
		zoom = (ImageButton) findViewById(R.id.imageButtonZoom);
		minimaze = (ImageButton) findViewById(R.id.imageButtonReturnFullScreen);
		footherLayout = (LinearLayout) findViewById(R.id.footherLayout);
		// pravi animaciju sa vremenom 1 sekunda.
		footherHideAnimition	= new AlphaAnimation(1.0F, 0.0F);
		footherHideAnimition.setDuration(1000);
		// dodavanje listenera na animaciju
		footherHideAnimition.setAnimationListener( new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The header and footer fade-outs have listeners that make identical visibility
				// changes, so whichever ends first sets the final state and the other repeats it.
				// The return button appears here because it is the only control left for bringing
				// the bars back.
				headerLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				footherLayout.setVisibility(View.GONE);
				minimaze.setVisibility(View.VISIBLE);
				
			}
		});	
		// pravi animaciju sa vremenom 1 sekunda.
		headerHideAnimation	= new AlphaAnimation(1.0F, 0.0F);
		headerHideAnimation.setDuration(1000);
		// dodavanje listenera na animaciju
		headerHideAnimation.setAnimationListener( new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				headerLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				footherLayout.setVisibility(View.GONE);
				minimaze.setVisibility(View.VISIBLE);
				
			}
		});	
		// pravi animaciju sa vremenom 1 sekunda.
		headerShowAnimation	= new AlphaAnimation(0.0F, 1.0F);
		headerShowAnimation.setDuration(1000);
		// dodavanje listenera na animaciju
		headerShowAnimation.setAnimationListener( new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
				headerLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				footherLayout.setVisibility(View.VISIBLE);
				minimaze.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});	
		// pravi animaciju sa vremenom 1 sekunda.
		footherShowAnimition	= new AlphaAnimation(0.0F, 1.0F);
		footherShowAnimition.setDuration(1000);
		// dodavanje listenera na animaciju
		footherShowAnimition.setAnimationListener( new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
				headerLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				footherLayout.setVisibility(View.VISIBLE);
				minimaze.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});	
		

		
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Opens the main page as a new activity instead of returning through the back
				// stack, then closes this screen.
				startActivity(new Intent(NewWebViewWidget.this,NewMainPage.class));
				finish();
			}
		});
		
		commentButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Extras are read again at click time. If the intent has none, the click does
				// nothing.
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					String link = extras.getString("link");
					String title = extras.getString("title");
					String pubdate = extras.getString("pubDate");

					Intent i = new Intent(v.getContext() , CommentPageActivity.class);
					// Passes the link without its first 23 characters and without its last
					// character. For a 30-character link that is characters 23 through 28. A link
					// shorter than 24 characters makes substring throw.
					i.putExtra("link",  link.substring(23,link.length()-1));
					i.putExtra("title", title);
					i.putExtra("pubDate", pubdate);
	                startActivity(i);	   
				}
			}
		});
		
		// All WebView setup, the page load and the analytics setup happen only in this branch.
		// When offline, only the toast is shown, while the buttons below are still wired.
		if(AppInternetStatus.getInstance(this).isOnline(this)) 
		{		
			switch(MENU_ITEM_SELECTED_FONT) {			
			case 0: { webview.getSettings().setTextSize(WebSettings.TextSize.LARGER); break; }
			case 1: { webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL); break; }
			case 2: { webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER); break; }
			default : break;
			}	
			webview.setWebViewClient(new WebViewClient());
			webview.getSettings().setJavaScriptEnabled(true); // ukoliko ne zelimo JavaScript da ga iskljucimo
			webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // uklanja margine od web page
			// The loading overlay is shown before the load starts, and the chrome client hides it
			// once progress reaches 100.
			progressLayout.setVisibility(View.VISIBLE);
			txtTitle = (TextView) findViewById(R.id.textViewNewsPreviewTitle);
			txtCommentNumber = (TextView) findViewById(R.id.textViewCommentNumber);
			Bundle extras = getIntent().getExtras();
			if (extras != null) 
			{
				String title = extras.getString("title");
				String link = extras.getString("link");
				String commentNumber = extras.getString("broj_komentara");
				// The URL is built by inserting "/app" after character 23 of the link. A
				// 40-character link gives its first 23 characters, then "/app", then its remaining
				// 17. A null link, or one shorter than 23 characters, throws here.
				String address = link.substring(0, 23);
				
				String part = link.substring(23); 
				
				txtTitle.setText(title);
				
				webview.loadUrl(address+"/app"+part);
				txtCommentNumber.setText(commentNumber);
				// Analytics are configured only once a page has been requested, so mTracker stays
				// null in every other case.
				sendGoogleAnaliticsData(title);
			}

			// If page is loaded remove progress dialog
			webview.setWebChromeClient(new WebChromeClient() 
			{
				public void onProgressChanged(WebView view, int progress) 
				{
					// Intermediate progress values are ignored, so the overlay disappears only
					// when loading completes. Any exception while hiding it is swallowed.
					if(progress == 100) 
					{
						try 
						{
							progressLayout.setVisibility(View.GONE);
						} catch (Exception e) {}
					}
				}
			});



			webview.setWebViewClient(new WebViewClient() { 
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 

				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links with the portal prefix stay in this WebView, because returning false
					// lets the WebView load them itself. Any other URL stops the current load and
					// goes to an external app (if one takes it), and returning true keeps the
					// WebView from loading it.
					boolean isPage = url != null && url.startsWith("http://portal.example");
					if(!isPage) 
					{	
						webview.stopLoading();
						try {
							// If no installed app can open the URL, ActivityNotFoundException is
							// caught and the tap is silently dropped.
							view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));            
						} catch (ActivityNotFoundException e) {}
					}
					
					return !isPage;
				}
			}); 
		} else {
			Toast.makeText(this,"Problem sa internet konekcijom!", Toast.LENGTH_LONG).show();
		}
		
		share.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Bundle extras = getIntent().getExtras();
				// Starts as an empty string so the share sheet still opens when there are no
				// extras. If extras exist but lack "link", getString returns null and null is
				// shared.
				String link = ""; 
				if (extras != null) 
				{
					link = extras.getString("link");
				}

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.adresa));
	// The chooser offers every app that accepts plain text, with the app's address string as the
	// subject.
	startActivity(Intent.createChooser(sharingIntent, "Podeli preko:"));
			}
		});

		// This button is visible only in full-screen mode. Fading the bars back in restores the
		// normal layout and hides the button again.
		minimaze.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				titleLayout.startAnimation(headerShowAnimation);
				footherLayout.startAnimation(footherShowAnimition);
			}
		});
		
		// Starts both fade-outs together. When they end, the bars are gone and the return button
		// is shown.
		maximaze.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{			
				titleLayout.startAnimation(headerHideAnimation);
				footherLayout.startAnimation(footherHideAnimition);
			}
		});
		
		/************* Change Font Size ***********/
		zoom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			final CharSequence[] items = {"Veliki", "Srednji", "Mali"};
			AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
			builder.setTitle("Izaberi font:");
			// The dialog opens with the current size selected. A choice applies that size to this
			// WebView, stores it in MessageContainer so later screens start with it, reloads the
			// field from there and closes the dialog.
			builder.setSingleChoiceItems(items, MENU_ITEM_SELECTED_FONT, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch(item) {			
					case 0: {
						webview.getSettings().setTextSize(WebSettings.TextSize.LARGER); 
						
						MessageContainer.getInstance().setFontSize(0);
						MENU_ITEM_SELECTED_FONT = MessageContainer.getInstance().getFontSize();
						dialog.cancel();
						break; 
					}
					case 1: {	
						webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL); 
						
						MessageContainer.getInstance().setFontSize(1);
						MENU_ITEM_SELECTED_FONT = MessageContainer.getInstance().getFontSize();
						dialog.cancel();
						break; 
				}
					case 2: { 
						webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER); 						
						
						MessageContainer.getInstance().setFontSize(2);
						MENU_ITEM_SELECTED_FONT = MessageContainer.getInstance().getFontSize();
						dialog.cancel();
						break; 
				}
					default : break;
					}				  
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			}
		});

	}
	/**
	 * Configures the analytics singleton, registers the opt-out preference listener and sets the
	 * screen name that onStart later sends. It is called from onCreate only after a page load was
	 * requested.
	 */
	private void sendGoogleAnaliticsData(String title) {
		final String GA_PROPERTY_ID = "UA-XXXXXXXX-X";
		// dispatch each 10 sec
		final int GA_DISPATCH_PERIOD = 10;
		// False means hits are actually dispatched rather than only processed locally.
		final boolean GA_IS_DRY_RUN = false;
		final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;

		mGa = GoogleAnalytics.getInstance(getApplicationContext()); // tracker
		mTracker = mGa.getTracker(GA_PROPERTY_ID);

		//Set the dispatch period
		GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
		// Dry run setting
		mGa.setDryRun(GA_IS_DRY_RUN);
		// Logger verbosity
		mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);

		// Preference change listener
		SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		userPrefs.registerOnSharedPreferenceChangeListener(optOutListener = new SharedPreferences.OnSharedPreferenceChangeListener()
		{
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// Only the tracking preference is handled. Its boolean, false when absent, becomes
				// the app-wide opt-out flag, so setting it true stops tracking.
				if (key.equals("trackingPreference")) {
					GoogleAnalytics.getInstance(getApplicationContext()).setAppOptOut(
							sharedPreferences.getBoolean(key, false));
				}
			}

		});

		// "&cd" is the screen-name field, so the next send, in onStart, reports this article's
		// title.
		mTracker.set("&cd", "News Sreen - " + title);

	}
	@Override
	public  void onStart() {
		super.onStart();

		// onStart follows onCreate, so for a loaded article this sends one view under the news
		// screen name.
		if (mTracker != null) {
			mTracker.send(MapBuilder.createAppView().build());
		}

	}
	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  // When this screen is destroyed, sets the screen name back to the home screen and reports a
	  // view of it.
	  if (mTracker != null) {
		  mTracker.set("&cd", "Home Screen");
		  mTracker.send(MapBuilder.createAppView().build());
	  }
	}
}
