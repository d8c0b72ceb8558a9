/*
 * Shows a splash screen, loads the news feeds and banners in the background into the shared
 * MessageContainer, then opens the first newest article in NewWebViewWidget and closes itself.
 * onCreate checks connectivity first; when offline, it shows a dialog that either restarts this
 * screen or closes it. The worker thread fills the fields in a fixed order and publishes each list
 * to MessageContainer as soon as it is built. A failed download therefore leaves the earlier lists
 * stored and the later ones unset. The back key leaves for MainPageActivity.
 */
package dalverix.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import dalverix.android.R;
import dalverix.android.container.MessageContainer;
import dalverix.android.data.Message;
import dalverix.android.internet.AppInternetStatus;
import dalverix.android.pages.MainPageActivity;
import dalverix.android.parser.DomFeedParser;
import dalverix.android.parser.DomFeedParserBaner;

public class WidgetStartActivityOne extends Activity {
	
	/**
	 * Twenty-item list built from the first ten items of each feed; its size after loading decides
	 * whether an article can be opened.
	 */
	private List<Message> messages;
	private List<Message> messagesNajnovije;
	private List<Message> messagesOstalo;
	/**
	 * First banner feed, with the first item of each of three other banner feeds inserted behind
	 * its head.
	 */
	private List<Message> baner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_screen);
		
		// Only the online branch loads anything; offline, no thread starts and the dialog decides
		// what happens next.
		if (AppInternetStatus.getInstance(this).isOnline(this) == true) {
			
			Thread welcomeThread = new Thread() {

				@Override
				public void run() {
					
					try {
						super.run();
						try {
							DomFeedParser parser = new DomFeedParser("http://www.newsportal.example/app/xml/dvadesetpokategorijama");
							// Parse the feed.
							messagesOstalo = parser.parse();
							MessageContainer.getInstance().setMessagesOstalo(messagesOstalo);
							
							DomFeedParser parserNajnovije = new DomFeedParser("http://www.newsportal.example/app/xml/dvadesetnajnovije");
							// Parse the feed.
							messagesNajnovije = parserNajnovije.parse();
							MessageContainer.getInstance().setMessagesNajnovije(messagesNajnovije);
							
							messages = new ArrayList<Message>();
							
							// Copies the first ten newest items into places 0 to 9. A feed with
							// fewer than ten items throws part way, leaving messages holding the
							// items already copied.
							for (int i=0; i<10; i++) {
								messages.add(i, messagesNajnovije.get(i));
							}
							
							// Inserting at 10 needs the list to hold exactly ten items, which the
							// loop ensures, and the other feed to hold at least ten. The result
							// has newest items at 0 to 9 and the others at 10 to 19.
							messages.addAll(10, messagesOstalo.subList(0, 10));
							
							// The combined list is stored only after both feeds succeed; when
							// either fails, it is not stored.
							MessageContainer.getInstance().setMessages(messages);
							
							DomFeedParserBaner parserBaner1 = new DomFeedParserBaner("http://www.newsportal.example/and/and_baner1.php");
							DomFeedParserBaner parserBaner2 = new DomFeedParserBaner("http://www.newsportal.example/and/and_baner2.php");
							DomFeedParserBaner parserBaner6 = new DomFeedParserBaner("http://www.newsportal.example/and/and_baner6.php");
							DomFeedParserBaner parserBaner7 = new DomFeedParserBaner("http://www.newsportal.example/and/and_baner7.php");
							
							// Parse the feed.
							baner = parserBaner1.parse();
							
							// Each extra banner goes right after the head of the first banner
							// list, which must have at least one item. If that list is [x, y], the
							// result is [x, p2, p6, p7, y], where p2, p6 and p7 are the first
							// items of the other feeds.
							baner.add(1, parserBaner2.parse().get(0));
							
							baner.add(2, parserBaner6.parse().get(0));
							
							baner.add(3, parserBaner7.parse().get(0));
							
							// Banners are stored last, so a banner failure does not undo the news
							// lists already published or stop the article from opening.
							MessageContainer.getInstance().setMessagesBaner(baner);
						} catch (Throwable ignored) {
							// a failed download stops loading; the article is opened below if it was read
						}
						
					} catch (Exception ex) {
						Intent intent = new Intent(WidgetStartActivityOne.this, NewWebViewWidget.class);			
						intent.putExtra("title", messages.get(0).getTitle().toString());	
						intent.putExtra("link", messages.get(0).getLink().toString());
						intent.putExtra("category", messages.get(0).getCategory().toString());
						intent.putExtra("broj_komentara", messages.get(0).getBrojKomentara().toString());
						intent.putExtra("pubDate", messages.get(0).getDate().toString());
						startActivity(intent);
						finish();
						return;
						
					} catch (Throwable ex) {
						
						Intent intent = new Intent(WidgetStartActivityOne.this, NewWebViewWidget.class);			
						intent.putExtra("title", messages.get(0).getTitle().toString());	
						intent.putExtra("link", messages.get(0).getLink().toString());
						intent.putExtra("category", messages.get(0).getCategory().toString());
						intent.putExtra("broj_komentara", messages.get(0).getBrojKomentara().toString());
						intent.putExtra("pubDate", messages.get(0).getDate().toString());
						startActivity(intent);
						finish();
						
						throw ex;
						
					}
					
					// This runs after loading whether or not loading finished. Index 0 is the
					// first item of the newest feed; when loading stopped before it, there is no
					// article to open, so the screen closes with a notice.
					if (messages == null || messages.size() < 1) {
						// The toast must be posted to the UI thread because this code runs on the
						// worker thread; finish then closes the splash screen without opening
						// anything.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(WidgetStartActivityOne.this, "Problem sa internet konekcijom!", Toast.LENGTH_LONG).show();
							}
						});
						finish();
						return;
					}
					// The item's title, link, category, comment count and date go as strings under
					// these keys to the web view screen.
					Intent intent = new Intent(WidgetStartActivityOne.this, NewWebViewWidget.class);			
					intent.putExtra("title", messages.get(0).getTitle().toString());	
					intent.putExtra("link", messages.get(0).getLink().toString());
					intent.putExtra("category", messages.get(0).getCategory().toString());
					intent.putExtra("broj_komentara", messages.get(0).getBrojKomentara().toString());
					intent.putExtra("pubDate", messages.get(0).getDate().toString());
					startActivity(intent);
					finish();
				}
			};
			
			welcomeThread.start();
			
		} else {
			
			// The dialog is not cancelable, so the user has to pick one of the two buttons.
			AlertDialog.Builder builder = new AlertDialog.Builder(WidgetStartActivityOne.this);
			builder.setMessage(R.string.start_dialog_string)
					.setCancelable(false)
					.setPositiveButton(R.string.positive_internet_button,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							finish();

							// Starting a fresh instance reruns onCreate and with it the
							// connectivity check, while finish closes the current instance.
							startActivity(new Intent(WidgetStartActivityOne.this,
									WidgetStartActivityOne.class));

						}
					})
					.setNegativeButton(R.string.negative_internet_button,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Declining closes the screen with nothing loaded.
							finish();

						}
					});

			AlertDialog alert = builder.create();
			alert.setIcon(R.drawable.account_offline_overlay);
			alert.setTitle(R.string.greska);
			alert.show();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
        	
        	// Back closes this screen and opens the main page instead of returning to the previous
        	// screen; the event still goes to the default handling afterwards. Other keys only get
        	// the default handling.
        	finish();
			startActivity(new Intent(this, MainPageActivity.class));
        		
        		}
        }
        return super.onKeyDown(keyCode, event);
    }
	
}
