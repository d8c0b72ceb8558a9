/*
 * Splash screen launched from the widget that loads news before opening a story. When online, a
 * background thread parses two story feeds and four banner feeds, stores them in the shared
 * MessageContainer, merges ten newest and ten other stories into one list, then opens its third
 * item in NewWebViewWidget and finishes. When offline, a dialog offers to retry through
 * WidgetStartActivityOne or to close.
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

public class WidgetStartActivityThird extends Activity {
	
	
	/**
	 * These lists are filled on the background thread; the finally block reads messages to decide
	 * what to open.
	 */
	private List<Message> messages;
	private List<Message> messagesNajnovije;
	private List<Message> messagesOstalo;
	private List<Message> baner; 

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		final AppInternetStatus aIS = AppInternetStatus.getInstance(this);
		// Only when online does any feed get fetched; otherwise only the dialog below runs.
		if (aIS.isOnline(this)) {
			// Runs the parsing off the UI thread so the splash layout stays visible while feeds
			// download.
			Thread welcomeThread = new Thread() {
				@Override
				public void run() {
					try {
						super.run();	
						// Any error here, including a short feed, is swallowed, so the lists keep
						// whatever was built before it and the finally block copes with them.
						try {	         
							DomFeedParser parser = new DomFeedParser("http://news.example/app/xml/dvadesetpokategorijama");
							messagesOstalo = parser.parse();
							MessageContainer.getInstance().setMessagesOstalo(messagesOstalo);
							DomFeedParser parserNajnovije = new DomFeedParser("http://news.example/app/xml/dvadesetnajnovije");
							messagesNajnovije = parserNajnovije.parse();
							MessageContainer.getInstance().setMessagesNajnovije(messagesNajnovije);
							// The merged list holds newest stories at indices 0 to 9 and other
							// stories at 10 to 19.
							messages = new ArrayList<Message>();
							// Needs at least ten newest items; with only two, get(2) throws,
							// messages keeps two items, and the finally block shows the notice.
							for (int i=0; i<10; i++) {
								messages.add(messagesNajnovije.get(i));
							} 
							// The list already has ten items, so inserting at index 10 appends the
							// ten other stories.
							messages.addAll(10, messagesOstalo.subList(0, 10));
							MessageContainer.getInstance().setMessages(messages);
							DomFeedParserBaner parserBaner1 = new DomFeedParserBaner ("http://news.example/and/and_baner1.php");
							DomFeedParserBaner parserBaner2 = new DomFeedParserBaner ("http://news.example/and/and_baner2.php");
							DomFeedParserBaner parserBaner6 = new DomFeedParserBaner ("http://news.example/and/and_baner6.php");
							DomFeedParserBaner parserBaner7 = new DomFeedParserBaner ("http://news.example/and/and_baner7.php");
							// The first banner feed's list is extended in place: after the inserts
							// it reads banner1 first, then banner2, banner6 and banner7, then the
							// rest of banner1.
							baner = parserBaner1.parse();
							baner.add(1, parserBaner2.parse().get(0));
							baner.add(2, parserBaner6.parse().get(0));
							baner.add(3, parserBaner7.parse().get(0));
							MessageContainer.getInstance().setMessagesBaner(baner);
						} catch (Throwable e) {
						}						
					} catch(Exception e) {
					} finally {
						// Runs whether or not loading succeeded; it opens the third combined item,
						// which is the third-newest story, in the widget web view and closes this
						// splash screen. When loading stopped before that item, it closes with a notice.
						if (messages == null || messages.size() < 3) {
							// A toast has to be shown on the UI thread, so it is posted there from
							// this worker thread.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(WidgetStartActivityThird.this, "Problem sa internet konekcijom!", Toast.LENGTH_LONG).show();
								}
							});
							WidgetStartActivityThird.this.finish();
							// Leaving here skips the intent below, which would otherwise read a
							// missing third item.
							return;
						}
						// Each field of the chosen story is passed to the web view as a string
						// extra.
						Intent i = new Intent(WidgetStartActivityThird.this, NewWebViewWidget.class);
						i.putExtra("title", messages.get(2).getTitle().toString());
						i.putExtra("link", messages.get(2).getLink().toString());
						i.putExtra("category", messages.get(2).getCategory().toString());
						i.putExtra("broj_komentara", messages.get(2).getBrojKomentara().toString());
						i.putExtra("pubDate", messages.get(2).getDate().toString());						
						startActivity(i);	
						WidgetStartActivityThird.this.finish();						
					}
				}	  	  
			};
			welcomeThread.start();
		} else {
			//prikaži obavestenje o grešci
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.start_dialog_string)
				.setCancelable(false)
				.setPositiveButton(R.string.positive_internet_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
			              WidgetStartActivityThird.this.finish();
			              startActivity(new Intent(WidgetStartActivityThird.this, WidgetStartActivityOne.class));
				       }					
				})
				.setNegativeButton(R.string.negative_internet_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
			              WidgetStartActivityThird.this.finish();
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
		// Back closes the splash and opens the main page, then the key still goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    this.finish();
			this.startActivity(new Intent(this, MainPageActivity.class));
		}		
		return super.onKeyDown(keyCode, event);
		
	}
	
}
