/*
 * Feeds a ListView laid out as a news section and a content section, each opened by a heading row
 * with an optional banner. getItemViewType marks positions 0 and 6 as headings and every other
 * position as a row of two messages side by side. As a result the first ten messages of the shared
 * list belong to the news section and the rest to the content section. getView binds the matching
 * layout and swaps which message field shows as the title in the content section. It also wires
 * the taps: a message half animates and then opens WebViewNews, while a heading's text opens
 * NewDetailPreviewPage for its section.
 */
package dalverix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import dalverix.android.R;
import dalverix.android.WebViewNews;
import dalverix.android.container.ImageDownloaderContainer;
import dalverix.android.data.Message;
import dalverix.android.pages.NewDetailPreviewPage;

public class NewMainAdapter extends ArrayAdapter<Message> {

	/**
	 * Cast to Activity when inflating rows and starting activities, so it must be an Activity.
	 */
	Context context;
	int layoutResource;
	int layoutResourceTitle;
	/**
	 * Message list shared with the superclass; indices 0 to 9 fill news rows, and index 10 onward
	 * fills content rows.
	 */
	List<Message> data = null;
	/**
	 * Entry 0 controls the news heading banner and entry 1 the content heading banner, so the list
	 * needs at least two elements.
	 */
	List<Message> baner = null;
	
	/**
	 * Kept as a field rather than a local. getView reassigns it from the row being bound before
	 * each use, and the click listeners never read it.
	 */
	MessageHolder holder = null;

	public NewMainAdapter(Context context, int layoutResource,int layoutResourceTitle, List<Message> data, List<Message> baner) {
		super(context, layoutResource, data);
		this.layoutResource = layoutResource;
		this.layoutResourceTitle = layoutResourceTitle;
		this.context = context;
		this.data = data;
		this.baner = baner;
	}

	// Two title rows, then one row per pair of messages
	@Override
	public int getCount() {
		// Two headings plus one row per message pair: 20 messages give 20/2+2 = 12 rows, with
		// heading 0, news rows 1 to 5, heading 6 and content rows 7 to 11. An odd last message
		// gets no row.
		return data.size()/2+2;
	}

	// There are 3 views in this ListView
	@Override
	public int getViewTypeCount() {
		// Matches the three values getItemViewType returns, so each heading kind and the pair rows
		// are recycled only among themselves.
		return 3;
	}

	/*
	 * We need to tell the activity which view type the item will have:
	 * 0 for the news title, 1 for the content title, 2 for a row with two messages
	 */
	@Override
	public int getItemViewType(int position) {
		// Position 6 is fixed as the second heading, which sets the news section at five pair rows
		// whatever the list length.
		if (position == 0)
			return 0;
		else if(position == 6)
			return 1;
		else
			return 2;

	}

	/**
	 * Each branch either inflates its layout and builds a holder, or reads the holder tagged on
	 * the recycled row. It then binds text, images, banners and listeners for this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		// get current item to be displayed
		int type = getItemViewType(position);

		//create viewholder and inflate its view if the row holds two messages
		if (type == 2) {
			
		//	NOTE: convertView the view used to display item of the list at particular position.
		
		    if(row == null) {
		    	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		    	row = inflater.inflate(layoutResource, parent, false);

		    	holder = new MessageHolder();
		    	holder.txtTitleLeft = (TextView) row.findViewById(R.id.textViewTitleLeft);
		    	holder.txtTitleRight = (TextView) row.findViewById(R.id.textViewTitleRight);
		    	
		    	holder.txtDescriptionLeft = (TextView)row.findViewById(R.id.textViewDescriptionLeft);
		    	holder.txtDescriptionRight = (TextView)row.findViewById(R.id.textViewDescriptionRight);
		    	
		    	holder.txtCategoLeft = (TextView)row.findViewById(R.id.textViewCategoryLeft);
		    	holder.txtCategoruRight = (TextView)row.findViewById(R.id.textViewCategoryRight);
		    	
		    	holder.imageLeft = (ImageView)row.findViewById(R.id.imageViewLeft);
		    	holder.imageRight = (ImageView)row.findViewById(R.id.imageViewRight);
		    	
		    	holder.txtModelLeft = (TextView)row.findViewById(R.id.textViewModelLeft);
		    	holder.txtModelRight = (TextView)row.findViewById(R.id.textViewModelRight);
		    	
		    	holder.linearLeft= (LinearLayout) row.findViewById(R.id.linearLayoutLeft);
		    	holder.linearRight= (LinearLayout) row.findViewById(R.id.linearLayoutRight);
		    	
		    	row.setTag(holder);
		    }else{
		    	holder = (MessageHolder)row.getTag();
		    }

			// Final so the click listeners below can capture the pair bound to this row.
			final Message messageLeft;
			final Message messageRight;
			
			// Positions 1 to 5 follow one heading, so they read indices 2p-2 and 2p-1: position 5
			// reads 8 and 9.
			if(position < 6){
				
				messageLeft = data.get(position*2-2);
				messageRight = data.get(position*2-1);
				
			    holder.txtTitleLeft.setText(messageLeft.getTitle());
		    	holder.txtTitleRight.setText(messageRight.getTitle());
		    	
		    	holder.txtDescriptionLeft.setText(messageLeft.getDescription());
		    	holder.txtDescriptionRight.setText(messageRight.getDescription());
		    	
		    	// Visibility is set in both branches because a pair row recycled from one section
		    	// can be rebound in the other.
		    	holder.txtModelLeft.setVisibility(View.GONE);
		    	holder.txtModelRight.setVisibility(View.GONE);
			    	
			}
			else{
				
				// Past position 6 two headings come before the row, so the offset grows to 2p-4
				// and 2p-3: position 7 reads 10 and 11, and position 8 reads 12 and 13.
				messageLeft = data.get(position*2-4);
				messageRight = data.get(position*2-3);
				
			    // Content rows show the model as the main text and move the title into the model
			    // view.
			    holder.txtTitleLeft.setText(messageLeft.getModel());
		    	holder.txtTitleRight.setText(messageRight.getModel());
		    	
		    	holder.txtDescriptionLeft.setText(messageLeft.getDescription());
		    	holder.txtDescriptionRight.setText(messageRight.getDescription());
		    	
		    	holder.txtModelLeft.setText(messageLeft.getTitle());
		    	holder.txtModelRight.setText(messageRight.getTitle());
		    	
		    	holder.txtModelLeft.setVisibility(View.VISIBLE);
		    	holder.txtModelRight.setVisibility(View.VISIBLE);
				
			}
			
	    	holder.txtCategoLeft.setText(messageLeft.getCategory());
	    	holder.txtCategoruRight.setText(messageRight.getCategory());
	    	
	    	// Images are requested from the shared downloader on every bind, so a recycled row
	    	// gets the new pair's pictures.
	    	ImageDownloaderContainer.getInstance().getImageDownloader().download(messageLeft.getImage(), holder.imageLeft);
	    	ImageDownloaderContainer.getInstance().getImageDownloader().download(messageRight.getImage(), holder.imageRight);
			
	    	//onclick
	    	holder.linearLeft.setOnClickListener(new OnClickListener() {

	    		// Set on every bind and replacing the row's earlier listener, so a tap always
	    		// opens the pair the row now shows.
	    		@Override
	    		public void onClick(final View v) {

	    			//Create an Animation programmatically here
	    			Animation animation1 = new ScaleAnimation(
	    					1f, 1.05f, //Start and end values for the X axis scaling
	    					1f, 1.03f, //Start and end values for the Y axis scaling
	    					Animation.RELATIVE_TO_SELF, 0.5f, //X axis pivot
	    					Animation.RELATIVE_TO_SELF, 0.5f); //Y axis pivot

	    			AnimationSet animation = new AnimationSet(true);
	    			//Create an AnimationListener and override its methods
	    			AnimationListener listener = new AnimationListener() {

	    				@Override
	    				public void onAnimationEnd(Animation anim) {
	    					// Runs when the 150 ms scale ends. The title extra follows the same
	    					// position rule as the displayed text: title before position 6, model
	    					// after.
	    					Intent myIntent = new Intent(v.getContext(), WebViewNews.class);
	    					if(position < 6){
	    						myIntent.putExtra("title", messageLeft.getTitle().toString());
	    					}
	    					else{
	    						myIntent.putExtra("title", messageLeft.getModel().toString());
	    					}
	    					// Each extra calls toString on a getter result, so these message
	    					// fields must be non-null or the tap throws.
	    					myIntent.putExtra("link", messageLeft.getLink().toString());
	    					myIntent.putExtra("pubDate", messageLeft.getDate().toString());
	    					myIntent.putExtra("category", messageLeft.getCategory().toString());
	    					myIntent.putExtra("broj_komentara", messageLeft.getBrojKomentara().toString());
	    					((Activity) context).startActivity(myIntent);
	    					// Clears fill-after only once the next activity has been started.
	    					animation.setFillAfter(false);

	    				}

	    				@Override
	    				public void onAnimationRepeat(Animation animation) {
	    				}

	    				@Override
	    				public void onAnimationStart(Animation animation) {
	    				}
	    			};
	    			// Scales to 105% width and 103% height about the view's centre over 150 ms.
	    			// Fill-after holds the enlarged state until the end callback runs.
	    			animation1.setDuration(150);
	    			animation.setFillEnabled(true); // Make sure Animation
	    			animation.setFillAfter(true); // apply transformation on
	    			// the View.
	    			animation.addAnimation(animation1); // Add animation 1 to
	    			//Animation set

	    			//Set the AnimationListener
	    			animation.setAnimationListener(listener);

	    			//start the animation
	    			v.startAnimation(animation);

	    		}
	    	});
	    	// Mirrors the left listener for the right message. The intent uses the adapter's
	    	// context rather than the tapped view's.
	    	holder.linearRight.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(final View v) {

	    			//Create an Animation programmatically here
	    			Animation animation1 = new ScaleAnimation(
	    					1f, 1.05f, //Start and end values for the X axis scaling
	    					1f, 1.03f, //Start and end values for the Y axis scaling
	    					Animation.RELATIVE_TO_SELF, 0.5f, //X axis pivot
	    					Animation.RELATIVE_TO_SELF, 0.5f); //Y axis pivot
	    			//Create an Animation set
	    			AnimationSet animation = new AnimationSet(true);
	    			//Create an AnimationListener and override its methods
	    			AnimationListener listener = new AnimationListener() {
	    				@Override
	    				public void onAnimationEnd(Animation anim) {
	    					Intent myIntent = new Intent(context, WebViewNews.class);
	    					if(position < 6){
	    						myIntent.putExtra("title", messageRight.getTitle().toString());
	    					}
	    					else{
	    						myIntent.putExtra("title", messageRight.getModel().toString());
	    					}
	    					myIntent.putExtra("link", messageRight.getLink().toString());
	    					myIntent.putExtra("pubDate", messageRight.getDate().toString());
	    					myIntent.putExtra("category", messageRight.getCategory().toString());
	    					myIntent.putExtra("broj_komentara", messageRight.getBrojKomentara().toString());
	    					((Activity) context).startActivity(myIntent);
	    					animation.setFillAfter(false);

	    				}
	    				@Override
	    				public void onAnimationRepeat(Animation animation) {
	    				}
	    				@Override
	    				public void onAnimationStart(Animation animation) {
	    				}
	    			};
	    			animation1.setDuration(150);
	    			animation.setFillEnabled(true); // Make sure Animation
	    			animation.setFillAfter(true); // apply transformation on
	    			// the View.
	    			animation.addAnimation(animation1); // Add animation 1 to
	    			//Animation set
	    			//Set the AnimationListener
	    			animation.setAnimationListener(listener);
	    			//start the animation
	    			v.startAnimation(animation);
	    		}
	    	});
			
			
		} else if(getItemViewType(position) == 0){
			
			//create viewholder and inflate the other View which was set in layoutResourceTitle
		    if(row == null) {
		    	// Both heading kinds inflate the title layout and set up its banner WebView once,
		    	// when the row is first created.
		    	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		    	row = inflater.inflate(layoutResourceTitle, parent, false);

		    	holder = new MessageHolder();
		    	holder.txtTitleLeft = (TextView) row.findViewById(R.id.textViewListItemTitle);
		    	holder.layoutBaner = (LinearLayout) row.findViewById(R.id.linearLayoutBaner);
		    	holder.webViewBaner = (WebView) row.findViewById(R.id.imageBaner);
		    	
		        // Links followed inside the banner are stopped and handed to an ACTION_VIEW
		        // intent. Returning true keeps the WebView from loading them itself.
		        holder.webViewBaner.setWebViewClient(new WebViewClient() {

		            //Links clicked in the banner are opened in an external browser
		            @Override
		            public boolean shouldOverrideUrlLoading(
		                    WebView view, String url) {
		            	view.stopLoading();
		                Intent webIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		                view.getContext().startActivity(webIntent);
		                return true;
		            }
		        });

		    	holder.webViewBaner.getSettings().setJavaScriptEnabled(true);
		    	holder.webViewBaner.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		    	
		    	row.setTag(holder);
		    }
		    else{
		    	holder = (MessageHolder)row.getTag();
		    }

			// The heading text is fixed for this section, and tapping it opens
			// NewDetailPreviewPage with type "vesti".
			holder.txtTitleLeft.setText("Najnovije vesti");
			
			holder.txtTitleLeft.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent myIntent = new Intent(view.getContext(), NewDetailPreviewPage.class);
					myIntent.putExtra("type", "vesti");
					((Activity) context).startActivity(myIntent);					
				}
			});
			
	    	// The banner is shown and loaded only when entry 0 has a non-empty image value; only
	    	// whether that value is empty is checked.
	    	if(!baner.get(0).getImage().equalsIgnoreCase("")){
	    		//baner
	    		holder.layoutBaner.setVisibility(View.VISIBLE);
	    		holder.webViewBaner.loadUrl("https://portal.example/app/xml/banerjedan");
	    	}
			
		} else{
		    // Position 6 heading: same layout and WebView setup as the news heading, but bound to
		    // the content section and banner entry 1.
		    if(row == null) {
		    	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		    	row = inflater.inflate(layoutResourceTitle, parent, false);

		    	holder = new MessageHolder();
		    	holder.txtTitleLeft = (TextView) row.findViewById(R.id.textViewListItemTitle);
		    	holder.layoutBaner = (LinearLayout) row.findViewById(R.id.linearLayoutBaner);
		    	holder.webViewBaner = (WebView) row.findViewById(R.id.imageBaner);
		    	
		        holder.webViewBaner.setWebViewClient(new WebViewClient() {

		            //Links clicked in the banner are opened in an external browser
		            @Override
		            public boolean shouldOverrideUrlLoading(
		                    WebView view, String url) {
                		view.stopLoading();
		                Intent webIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		                view.getContext().startActivity(webIntent);
		                return true;
		            }
		        });

		    	holder.webViewBaner.getSettings().setJavaScriptEnabled(true);
		    	holder.webViewBaner.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		    	row.setTag(holder);
		    }
		    else{
		    	holder = (MessageHolder)row.getTag();
		    }

			holder.txtTitleLeft.setText("Najnoviji sadržaj");
			
			// Tapping opens NewDetailPreviewPage with type "sadrzaj".
			holder.txtTitleLeft.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent myIntent = new Intent(view.getContext(), NewDetailPreviewPage.class);
					myIntent.putExtra("type", "sadrzaj");
					((Activity) context).startActivity(myIntent);					
				}
			});
			
	    	// Same rule as the first heading, using banner entry 1.
	    	if(!baner.get(1).getImage().equalsIgnoreCase("")){
	    		//baner
	    		holder.layoutBaner.setVisibility(View.VISIBLE);
	    		holder.webViewBaner.loadUrl("https://portal.example/app/xml/banerdva");
	    	}
			
		}

		return row;
	}

	/*
	 * A static holder class shared by all types of views, so it does not
	 * keep a reference to the outer adapter
	 */
	static class MessageHolder
	{
		/**
		 * Pair rows fill every view field except the banner pair; heading rows fill only
		 * txtTitleLeft, layoutBaner and webViewBaner.
		 */
		TextView txtTitleLeft;
		TextView txtTitleRight;

		TextView txtDescriptionLeft;
		TextView txtDescriptionRight;
		
		TextView txtCategoLeft;
		TextView txtCategoruRight;
		
		ImageView imageLeft;
		ImageView imageRight;

		TextView txtModelLeft;
		TextView txtModelRight;
		
		LinearLayout linearLeft;
		LinearLayout linearRight;
		
		/**
		 * Banner container, made visible only when its banner entry has a non-empty image value.
		 */
		LinearLayout layoutBaner;
		WebView webViewBaner;
	}

}
