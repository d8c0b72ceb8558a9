/*
 * Shows the comments for the article named by the "link" extra and lets the user post a new one.
 * On create, a background thread fetches comments only when the container's comment list is empty.
 * A Handler on the UI thread then builds the list adapter. Two tab buttons switch between the list
 * and an add form by swapping their background shades. Sending a comment also runs on a background
 * thread, which reports success or failure back to a Handler. A progress dialog is shown before
 * each thread starts and is dismissed in its finally block.
 */
package dalverix.android.pages;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.net.URLEncoder;

import dalverix.android.R;
import dalverix.android.adapter.MessageAdapterComment;
import dalverix.android.container.MessageContainer;
import dalverix.android.parser.DomFeedParserComment;

public class CommentPageActivity extends Activity {
	

	TextView noCommentTextView;
	ImageButton backButton,commentButton,commentAddButton;
	FrameLayout commentLayout,commentAddLayout;
	ListView listView;
	EditText imeEditText,komentarEditText;
	LinearLayout layoutCommentAdd;
	
	Button posaljiButton;
	
	/**
	 * These empty defaults stay when the intent has no extras. link is added to both request
	 * addresses, while title and pubdate go to the adapter header.
	 */
	String link="",title="",pubdate="";
	
	
	private final int PROGRESS_DIALOG = 1;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		
		// Held final so the send thread can read the device id from it.
		final TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		Bundle extras = getIntent().getExtras();
		if(extras!=null)
		{

			link= extras.getString("link");
			title= extras.getString("title");
			pubdate= extras.getString("pubDate");
		}
		
		listView=(ListView)findViewById(R.id.listView);
		noCommentTextView=(TextView)findViewById(R.id.textViewNoComment);
		commentLayout=(FrameLayout)findViewById(R.id.FrameLayoutComment);
		commentAddLayout=(FrameLayout)findViewById(R.id.FrameLayoutCommentAdd);
		// These starting shades match the ones the comment-list tab sets, so the screen opens on
		// that tab.
		commentLayout.setBackgroundColor(Color.parseColor("#cc0000"));
		commentAddLayout.setBackgroundColor(Color.parseColor("#ff0000"));
		layoutCommentAdd=(LinearLayout)findViewById(R.id.linearLayoutAddComment);
		imeEditText=(EditText)findViewById(R.id.editTextIme);
		komentarEditText=(EditText)findViewById(R.id.editTextKomentar);
		posaljiButton=(Button)findViewById(R.id.buttonPosalji);
		
		// Created on the UI thread, so handleMessage may touch views. The fetch thread only
		// signals it.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				MessageAdapterComment adapter=new MessageAdapterComment(CommentPageActivity.this, R.layout.list_item_comment,R.layout.list_item_comment_title, MessageContainer.getInstance().getMessagesComment(),title,pubdate);
				if(MessageContainer.getInstance().getMessagesComment().isEmpty())
					noCommentTextView.setText("Nema komentara.");
				else
					noCommentTextView.setText("");
				listView.setAdapter(adapter);
				super.handleMessage(msg);
			}
		};
		
		Thread progressThread= new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Comments already in the container are shown again as they are, with no new
					// request.
					if(MessageContainer.getInstance().getMessagesComment().isEmpty())
					{
						DomFeedParserComment feedPraser=new DomFeedParserComment("http://www.news-portal.example/and/and7p.php?id="+link);
						MessageContainer.getInstance().setMessagesComment(feedPraser.parse());
					}
				} catch (Exception e) {
				}
				finally
				{
					// Exceptions are ignored. Even so, the dialog is always closed and the list is
					// always built from whatever the container holds, which may be empty.
					dismissDialog(PROGRESS_DIALOG);
					handler.sendEmptyMessage(0);
				}
		    }
		});

		// The dialog is shown before the thread starts, so the thread's finally block has a dialog
		// to dismiss.
		showDialog(PROGRESS_DIALOG);
		progressThread.start();
		
		commentButton=(ImageButton)findViewById(R.id.imageButtonComment);
		commentAddButton=(ImageButton)findViewById(R.id.imageButtonCommentAdd);
		backButton=(ImageButton)findViewById(R.id.imageButtonBack);
		
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Swaps the shades back, hides the form, and rebuilds the list from the container without
		// fetching again.
		commentButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				commentLayout.setBackgroundColor(Color.parseColor("#cc0000"));
				commentAddLayout.setBackgroundColor(Color.parseColor("#ff0000"));
				layoutCommentAdd.setVisibility(View.GONE);
				
				MessageAdapterComment adapter=new MessageAdapterComment(CommentPageActivity.this, R.layout.list_item_comment,R.layout.list_item_comment_title, MessageContainer.getInstance().getMessagesComment(),title,pubdate);
				if(MessageContainer.getInstance().getMessagesComment().isEmpty())
					noCommentTextView.setText("Nema komentara.");
				else
					noCommentTextView.setText("");
				listView.setAdapter(adapter);
			}
		});
		
		commentAddButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				commentLayout.setBackgroundColor(Color.parseColor("#ff0000"));
				commentAddLayout.setBackgroundColor(Color.parseColor("#cc0000"));
				layoutCommentAdd.setVisibility(View.VISIBLE);
				noCommentTextView.setText("");
				// A null adapter empties the list while the form is open.
				listView.setAdapter(null);
			}
		});
		
		posaljiButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View v) {
				// Both fields are required. Only an exactly empty string is refused, so text made
				// only of spaces passes.
				if(imeEditText.getText().toString().equalsIgnoreCase("") || komentarEditText.getText().toString().equalsIgnoreCase(""))
					Toast.makeText(v.getContext(), "Niste uneli ime ili komentar!", Toast.LENGTH_LONG).show();
				else
				{
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// what 0: the site took the comment; else it was not sent and the form keeps it
							if (msg.what != 0)
								Toast.makeText(v.getContext(),"Problem sa internet konekcijom!", Toast.LENGTH_LONG).show();
							else {
								Toast.makeText(v.getContext(),"Uspešno ste uneli komentar!", Toast.LENGTH_LONG).show();
								imeEditText.setText("");
								komentarEditText.setText("");
							}
							super.handleMessage(msg);
						}
					};
					
					Thread progressThread= new Thread(new Runnable() {
						@Override
						public void run() {
							// result becomes 0 only after the connection's stream opens and
							// closes. Any exception while building the address, reading the device
							// id or connecting leaves it at 1.
							int result = 1; // 0 once the site has answered
							try {
								// Name and comment are URL-encoded with the platform default
								// charset. link and the device id are appended as they are.
								URL myURL = new URL("http://www.news-portal.example/and/and8p.php?id="+link+"&&ime="+URLEncoder.encode(imeEditText.getText().toString())+"&&komentar="+ URLEncoder.encode(komentarEditText.getText().toString())+"&&idmob="+tm.getDeviceId().toString());
								// Opening the stream sends the request. The response body is
								// closed unread.
								myURL.openConnection().getInputStream().close();
								result = 0;
							} catch (Exception e) {
							}
							finally
							{
								dismissDialog(PROGRESS_DIALOG);
								// result becomes msg.what in the handler above.
								handler.sendEmptyMessage(result);
							}
					    }
					});

					showDialog(PROGRESS_DIALOG);
					progressThread.start();
				}
			}
		});
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog creates the dialog here once per id, and Activity reuses it afterwards.
		// Unknown ids return null.
		switch (id) {
			case PROGRESS_DIALOG:
				progressDialog = new ProgressDialog(CommentPageActivity.this);
				Resources res = getResources();
				progressDialog.setMessage(res.getString(R.string.loading));
				return progressDialog;
			default:
				return null;
		}
	}
}
