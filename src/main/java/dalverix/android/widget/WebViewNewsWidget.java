/*
 * Shows one article in a WebView and loads it only when AppInternetStatus reports a connection.
 * The URL is built from the intent's link by inserting "/app" after its first 23 characters. Text
 * size is read from the MessageContainer singleton and written back there through a dialog in the
 * options menu. The same menu can reload the page with the loading overlay shown, or close the
 * screen. The back key and the back button both go to MainPageActivity.
 */
package dalverix.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import dalverix.android.R;
import dalverix.android.container.MessageContainer;
import dalverix.android.internet.AppInternetStatus;
import dalverix.android.pages.MainPageActivity;

public class WebViewNewsWidget extends Activity {

	ImageButton backButton;
	WebView webview;
	FrameLayout progressLayout;
	TextView  txtTitle;
	TextView  txtCategory;
	TextView  txtDate;


	/******** Menu vars **********/
	private static final int MENU_FONT_SIZE = 0;
	private static final int MENU_REFRESH = 1;
	private static final int MENU_BACK = 2;
	/**
	 * Read at construction from the shared container. The values 0, 1 and 2 select larger, normal
	 * and smaller text, and any other value keeps the WebView default.
	 */
	int MENU_ITEM_SELECTED_FONT = MessageContainer.getInstance().getFontSize(); // 0 LARGE , 1 DEFAULT, 2 SMALL

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_news);

		webview = (WebView) findViewById(R.id.webViewNewsPreview);
		backButton = (ImageButton) findViewById(R.id.imageButtonBackButtonPreview);
		progressLayout = (FrameLayout) findViewById(R.id.frameLayout);

		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				startActivity(new Intent(WebViewNewsWidget.this,MainPageActivity.class));
				finish();
			}
		});


		// When offline, no page is loaded and the WebView keeps its default settings; only a toast
		// is shown.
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

			webview.setWebChromeClient(new WebChromeClient() 
			{	// udvostrucuje kvotu kada se popuni app cache
				public void onReachedMaxAppCacheSize( long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
					quotaUpdater.updateQuota(spaceNeeded * 2);
				}
			});

			progressLayout.setVisibility(View.VISIBLE);
			txtTitle = (TextView) findViewById(R.id.textViewNewsPreviewTitle);
			Bundle extras = getIntent().getExtras();
			if (extras != null) 
			{
				String title = extras.getString("title");
				String link = extras.getString("link");
				// Splits the link at character 23 and loads the first part, then "/app", then the
				// rest. A 30-character link becomes its first 23 characters, "/app" and its last
				// 7. A link shorter than 23 characters throws.
				String address = link.substring(0, 23);
				String part = link.substring(23); 
				txtTitle.setText(title);
				webview.loadUrl(address+"/app"+part);

			}

			// If page is loaded remove progress dialog
			webview.setWebChromeClient(new WebChromeClient() 
			{
				public void onProgressChanged(WebView view, int progress) 
				{
					// Only a completed load hides the overlay, and exceptions while hiding it are
					// ignored.
					if(progress == 100) 
					{
						try 
						{
							progressLayout.setVisibility(View.GONE);
						} catch (Exception e) {}
					}
				}
			});

		} else {
			Toast.makeText(this,"Problem sa internet konekcijom!", Toast.LENGTH_LONG).show();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back walks the WebView history first. With no history left, it opens MainPageActivity
		// and closes this screen. Other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(webview.canGoBack()) {
				webview.goBack();
			} else {
				startActivity(new Intent(WebViewNewsWidget.this,MainPageActivity.class));
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids equal the MENU_ constants that onOptionsItemSelected switches on. Font size is
		// in group 0, while refresh and back are in group 1.
		menu.add(0,MENU_FONT_SIZE,Menu.NONE,"Velicina teksta").setIcon(R.drawable.option_menu_font_size);
		menu.add(1,MENU_REFRESH,Menu.NONE,"Osvezi stranicu").setIcon(R.drawable.option_menu_refresh);
		menu.add(1,MENU_BACK,Menu.NONE,"Nazad").setIcon(R.drawable.option_menu_back);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId()) 
		{
		case MENU_FONT_SIZE:
		{
			final CharSequence[] items = {"Veliki", "Srednji", "Mali"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Izaberi font:");
			// The dialog opens on the current size. A choice applies it to the WebView, saves it
			// in MessageContainer so other screens share it, and closes the dialog.
			builder.setSingleChoiceItems(items, MENU_ITEM_SELECTED_FONT, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int item) 
				{
					switch(item) 
					{
					case 0: 
					{
						webview.getSettings().setTextSize(WebSettings.TextSize.LARGER); 

						MessageContainer.getInstance().setFontSize(0);
						MENU_ITEM_SELECTED_FONT = MessageContainer.getInstance().getFontSize();
						dialog.cancel();
						break; 
					}
					case 1: 
					{	
						webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL); 

						MessageContainer.getInstance().setFontSize(1);
						MENU_ITEM_SELECTED_FONT = MessageContainer.getInstance().getFontSize();
						dialog.cancel();
						break; 
					}
					case 2: 
					{ 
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
			return true;
		}

		case MENU_REFRESH: 
		{
			if(AppInternetStatus.getInstance(this).isOnline(this)) 
			{ 
				// The thread only posts work to the UI thread: first the reload, then, from the
				// finally block, the hiding of the overlay. Both run in that order on the UI
				// thread, so the overlay goes away right after the reload is requested.
				Thread refreshThread = new Thread() 
				{ 
					public void run()  
					{
						try {
							super.run();
							// the WebView, like the views, belongs to the UI thread
							runOnUiThread(new Runnable() {
								public void run() {
									webview.reload();
								}
							});
						} catch (Exception e) {
							System.out.println("EXc="+e);
						} finally {
							runOnUiThread(new Runnable() {
								public void run() {
									progressLayout.setVisibility(View.GONE);
								}
							});
						}								
					} // end of run() 
				}; // end of Thread anonymous class

				// The overlay is made visible before the thread starts, so it is showing before
				// its hide can be posted.
				progressLayout.setVisibility(View.VISIBLE);
				refreshThread.start();
			} else {
				Toast.makeText(this,"Nema internet konekcije!", Toast.LENGTH_LONG).show();
			}
			return true;
		}

		case MENU_BACK: 
		{
			// There is no return after finish, so execution falls through to default and returns
			// the result of the default handling.
			finish();
		} 

		default: return super.onOptionsItemSelected(item);
		}
	}

}
