/*
 * Feeds a list view with a fixed run of 22 to 24 rows built from twenty messages and two banner
 * entries. Both getCount and getView first check the two banner entries: each one whose image
 * string is non-empty adds a WebView banner row, so the row count and every position boundary move
 * with it. getView finds the section a position falls in and inflates the matching layout. It
 * fills a MessageHolder with that layout's views and shows the message at the position minus the
 * header and banner rows above it. Each of the two sections opens with a header, then a few image
 * rows that alternate between the left and right layouts, then text-only short rows.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.util.List;

import dalverix.android.R;
import dalverix.android.container.ImageDownloaderContainer;
import dalverix.android.data.Message;

/**
 * Row count and row kinds depend only on the two banner entries, not on the size of the message
 * list, so the list must hold at least twenty messages and the banner list at least two entries.
 */
public class MessageAdapter extends ArrayAdapter<Message> {
	/**
	 * Messages shown in the rows; getView reads indexes 0 through 19 and nothing else, in the same
	 * order in every banner case.
	 */
	List<Message> data;
	/**
	 * Only entries 0 and 1 are read, and only whether their image string is empty; any other field
	 * of these messages is never shown.
	 */
	List<Message> baner;
	/**
	 * Cast to Activity on every getView call to get its layout inflater, so it must be an Activity
	 * or getView throws ClassCastException.
	 */
	Context context;
	/**
	 * Layout for image rows whose views use the ids without the Right suffix; image rows alternate
	 * between this and the right layout by position parity.
	 */
	int layoutResourceIdLeft;
	int layoutResourceIdRight;
	int layoutResourceIdShort;

	/**
	 * The left layout and the message list also go to ArrayAdapter, but getCount is overridden, so
	 * the row count never comes from the size of the list.
	 */
	public MessageAdapter(Context context, int layoutResourceIdLeft,
			int layoutResourceIdRight, int layoutResourceIdShort, List<Message> data, List<Message> baner) {
		super(context, layoutResourceIdLeft, data);
		this.layoutResourceIdLeft = layoutResourceIdLeft;
		this.layoutResourceIdRight = layoutResourceIdRight;
		this.layoutResourceIdShort = layoutResourceIdShort;
		this.context = context;
		this.data = data;
		this.baner = baner;
	}
	
	/**
	 * Base of 22 rows: two section headers plus twenty message rows. Each banner entry with a
	 * non-empty image string adds one WebView row. For example, a first entry with an image and an
	 * empty second gives 22 + 1 = 23. This must agree with the branch getView takes, or the list
	 * asks for positions that no branch lays out.
	 */
	@Override
	public int getCount() {
	
		// Matching "" while ignoring case only holds for an empty string, so ban1 is true exactly
		// when the first banner entry has no image string; a null image throws here.
		boolean ban1 = baner.get(0).getImage().equalsIgnoreCase("");
		boolean ban2 = baner.get(1).getImage().equalsIgnoreCase("");

		if (!ban1) {//prvi je slika
			if (!ban2){//drugi je slika
				return 24;
			} else {
				return 23;
			}
		} else {//prvi je tekst
			if (!ban2) {//drugi je slika
				return 23;
			} else {
				return 22;
			}
		}
	}

	/**
	 * Chooses one of four layouts by the two banner flags, then walks position ranges to pick the
	 * row kind. Each message row reads data at position minus the number of header and banner rows
	 * above it. That offset grows by one after each header or banner row, so moving a boundary
	 * means moving every later offset with it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		MessageHolder holder = null;
		// Recomputed on every call with the same test as getCount, so both always see the same
		// banner case as long as the banner list is not changed between the two calls.
		boolean ban1 = baner.get(0).getImage().equalsIgnoreCase("");
		boolean ban2 = baner.get(1).getImage().equalsIgnoreCase("");
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// Parity only picks left or right. Which parity gets which layout differs by section and
		// case, so each branch below notes its own mapping.
		boolean isEven = position % 2 == 0;
		
		// Neither banner has an image: 22 rows, header at 0 and 11, no banner rows.
		if (ban1) {//prvi je tekst
			if (ban2){//drugi je tekst
				// First section covers positions 0 to 10: header, three image rows, seven short
				// rows.
				if (position < 11) {
					if (position == 0) {
						row = inflater.inflate(R.layout.list_item_title, parent, false);
					}else if (position < 4) {
						// Here even positions get the right layout, so position 2 is right and
						// positions 1 and 3 are left.
						if (isEven) {
							inflater = ((Activity) context).getLayoutInflater();
							row = inflater.inflate(layoutResourceIdRight, parent,
									false);

							holder = new MessageHolder();
							holder.txtTitle = (TextView) row
									.findViewById(R.id.textViewListItemTitleRight);
							holder.txtCategory = (TextView) row
									.findViewById(R.id.TextViewListItemCategoyRight);
							holder.txtDescription = (TextView) row
									.findViewById(R.id.textViewListItemDescriptionIdRight);
							holder.image = (ImageView) row.findViewById(R.id.imageViewListItemRight);
							holder.image.setMinimumHeight(holder.image
									.getWidth() / 2);
							holder.image.setScaleType(ScaleType.CENTER_CROP);
						} else {
							inflater = ((Activity) context).getLayoutInflater();
							row = inflater.inflate(layoutResourceIdLeft, parent,
									false);
							holder = new MessageHolder();
							holder.txtTitle = (TextView) row
									.findViewById(R.id.textViewListItemTitle);
							holder.txtCategory = (TextView) row
									.findViewById(R.id.TextViewListItemCategoy);
							holder.txtDescription = (TextView) row
									.findViewById(R.id.textViewListItemDescription);
							holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
							holder.image.setMinimumHeight(holder.image
									.getWidth() / 2);
							holder.image.setScaleType(ScaleType.CENTER_CROP);

						}
						// The holder goes on the row as its tag; title and header rows never get
						// one, so code that reads tags back must allow for null.
						row.setTag(holder);
						// Offset 1 skips the header: position 1 shows data 0 and position 3 shows
						// data 2.
						Message message = data.get(position - 1);

						holder.txtTitle.setText(message.getTitle());
						holder.txtDescription.setText(message.getDescription());
						holder.txtCategory.setText(message.getCategory()
								.toUpperCase());
						// The downloader gets the message's image string and the row's ImageView;
						// what it does with them is up to the downloader.
						ImageDownloaderContainer
								.getInstance()
								.getImageDownloader()
								.download(
										message.getImage(),
										holder.image);
					}else {
						// Positions 4 to 10 become short rows for data 3 to 9, showing only title
						// and category, with the category left in its original case.
						inflater = ((Activity) context)
								.getLayoutInflater();
						row = inflater.inflate(R.layout.list_item_short,
								parent, false);

						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemShortTitle);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemShortCategoy);

						row.setTag(holder);
						Message message = data.get(position - 1);

						holder.txtTitle.setText(message.getTitle());
						holder.txtCategory.setText(message
								.getCategory());
					
					}
				}else if (position == 11) {
					// Second header at 11; everything after it has skipped two non-data rows.
					row = inflater.inflate(R.layout.list_item_title_2, parent, false);
				} else if(position < 15) {
					// Positions 12 to 14; here even positions get the left layout, so 12 and 14
					// are left and 13 is right.
					if (isEven) {
						inflater = ((Activity) context).getLayoutInflater();
						row = inflater.inflate(layoutResourceIdLeft, parent,
								false);
						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemTitle);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemCategoy);
						holder.txtDescription = (TextView) row
								.findViewById(R.id.textViewListItemDescription);
						holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
						holder.image.setMinimumHeight(holder.image.getWidth() / 2);
						holder.image.setScaleType(ScaleType.CENTER_CROP);

					} else {
						inflater = ((Activity) context).getLayoutInflater();
						row = inflater.inflate(layoutResourceIdRight, parent,
								false);
						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemTitleRight);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemCategoyRight);
						holder.txtDescription = (TextView) row
								.findViewById(R.id.textViewListItemDescriptionIdRight);
						holder.image = (ImageView) row.findViewById(R.id.imageViewListItemRight);
						holder.image.setMinimumHeight(holder.image
								.getWidth() / 2);
						holder.image.setScaleType(ScaleType.CENTER_CROP);
					}
					row.setTag(holder);
					// Offset 2 for the two headers: position 12 shows data 10 and position 14
					// shows data 12.
					Message message = data.get(position - 2);

					// In this section the title view shows the model rather than the title.
					holder.txtTitle.setText(message.getModel());
					holder.txtDescription.setText(message.getDescription());
					holder.txtCategory.setText(message.getCategory()
							.toUpperCase());
					ImageDownloaderContainer.getInstance().getImageDownloader()
							.download(message.getImage(), holder.image);
				
				} else {
					// Positions 15 to 21 become short model rows for data 13 to 19, showing title,
					// category and model side by side.
					inflater = ((Activity) context)
							.getLayoutInflater();
					row = inflater.inflate(
							R.layout.list_item_short_model, parent,
							false);
					holder = new MessageHolder();
					holder.txtTitle = (TextView) row
							.findViewById(R.id.textViewListItemShortTitleModel);
					holder.txtCategory = (TextView) row
							.findViewById(R.id.TextViewListItemShortCategoyModel);
					holder.txtModel = (TextView) row
							.findViewById(R.id.TextViewListItemShortTextModel);
					row.setTag(holder);
					Message message = data.get(position - 2);

					holder.txtTitle.setText(message.getTitle());
					holder.txtCategory.setText(message.getCategory());
					holder.txtModel.setText(message.getModel());
					
				}
			} else{
				// Only the second banner has an image: 23 rows. The first section matches the
				// no-banner case exactly, and the banner row lands inside the second section.
				if (position < 11) {
					if (position == 0) {
						row = inflater.inflate(R.layout.list_item_title, parent, false);
					}else if (position < 4) {
						if (isEven) {
							inflater = ((Activity) context).getLayoutInflater();
							row = inflater.inflate(layoutResourceIdRight, parent,
									false);

							holder = new MessageHolder();
							holder.txtTitle = (TextView) row
									.findViewById(R.id.textViewListItemTitleRight);
							holder.txtCategory = (TextView) row
									.findViewById(R.id.TextViewListItemCategoyRight);
							holder.txtDescription = (TextView) row
									.findViewById(R.id.textViewListItemDescriptionIdRight);
							holder.image = (ImageView) row.findViewById(R.id.imageViewListItemRight);
							holder.image.setMinimumHeight(holder.image
									.getWidth() / 2);
							holder.image.setScaleType(ScaleType.CENTER_CROP);
						} else {
							inflater = ((Activity) context).getLayoutInflater();
							row = inflater.inflate(layoutResourceIdLeft, parent,
									false);
							holder = new MessageHolder();
							holder.txtTitle = (TextView) row
									.findViewById(R.id.textViewListItemTitle);
							holder.txtCategory = (TextView) row
									.findViewById(R.id.TextViewListItemCategoy);
							holder.txtDescription = (TextView) row
									.findViewById(R.id.textViewListItemDescription);
							holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
							holder.image.setMinimumHeight(holder.image
									.getWidth() / 2);
							holder.image.setScaleType(ScaleType.CENTER_CROP);

						}
						row.setTag(holder);
						Message message = data.get(position - 1);

						holder.txtTitle.setText(message.getTitle());
						holder.txtDescription.setText(message.getDescription());
						holder.txtCategory.setText(message.getCategory()
								.toUpperCase());
						ImageDownloaderContainer
								.getInstance()
								.getImageDownloader()
								.download(
										message.getImage(),
										holder.image);
					}else {
						inflater = ((Activity) context)
								.getLayoutInflater();
						row = inflater.inflate(R.layout.list_item_short,
								parent, false);

						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemShortTitle);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemShortCategoy);

						row.setTag(holder);
						Message message = data.get(position - 1);

						holder.txtTitle.setText(message.getTitle());
						holder.txtCategory.setText(message
								.getCategory());
					
					}
				}else if (position == 11) {
					row = inflater.inflate(R.layout.list_item_title_2, parent, false);
				} else if (position == 12) {
					inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(layoutResourceIdLeft, parent,
							false);
					holder = new MessageHolder();
					holder.txtTitle = (TextView) row
							.findViewById(R.id.textViewListItemTitle);
					holder.txtCategory = (TextView) row
							.findViewById(R.id.TextViewListItemCategoy);
					holder.txtDescription = (TextView) row
							.findViewById(R.id.textViewListItemDescription);
					holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
					holder.image.setMinimumHeight(holder.image.getWidth() / 2);
					holder.image.setScaleType(ScaleType.CENTER_CROP);
					row.setTag(holder);
					Message message = data.get(position - 2);

					holder.txtTitle.setText(message.getModel());
					holder.txtDescription.setText(message.getDescription());
					holder.txtCategory.setText(message.getCategory()
							.toUpperCase());
					ImageDownloaderContainer.getInstance().getImageDownloader()
							.download(message.getImage(), holder.image);
				} else if (position == 13) {
					// Banner row at 13. It shows a web page loaded by URL, not the banner entry's
					// image string, and it loads the same page as the second banner row in the
					// two-image case.
					row = ((Activity) context)
							.getLayoutInflater()
							.inflate(R.layout.list_view_banner_item, parent,
									false);
					holder = new MessageHolder();
					holder.baner = (WebView) row.findViewById(R.id.imageBaner);
					// Every link navigation inside the banner is stopped and passed to the system
					// as an ACTION_VIEW intent, so links open outside the list. Returning true
					// keeps the WebView from loading the link itself.
					holder.baner.setWebViewClient(new WebViewClient() {
					    @Override
					    public boolean shouldOverrideUrlLoading(WebView view, String url)
					    {
					      view.stopLoading();
					            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					      return true;
					    }
					  });
					holder.baner.getSettings().setJavaScriptEnabled(true);

					holder.baner.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					holder.baner.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}

					});
					// The holder carries only the WebView, so this row's text and image fields
					// stay null.
					row.setTag(holder);
					try{
						holder.baner.loadUrl("https://app-host.example/app/xml/banerdva");
					}catch(Exception e){
					
					}
					
				}else if(position < 16) {
					// Positions 14 and 15; odd positions get the left layout here, so 15 is left
					// and 14 is right. Offset 3 covers two headers and the banner: position 14
					// shows data 11.
					if (!isEven) {
						inflater = ((Activity) context).getLayoutInflater();
						row = inflater.inflate(layoutResourceIdLeft, parent,
								false);
						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemTitle);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemCategoy);
						holder.txtDescription = (TextView) row
								.findViewById(R.id.textViewListItemDescription);
						holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
						holder.image.setMinimumHeight(holder.image.getWidth() / 2);
						holder.image.setScaleType(ScaleType.CENTER_CROP);

					} else {
						inflater = ((Activity) context).getLayoutInflater();
						row = inflater.inflate(layoutResourceIdRight, parent,
								false);
						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemTitleRight);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemCategoyRight);
						holder.txtDescription = (TextView) row
								.findViewById(R.id.textViewListItemDescriptionIdRight);
						holder.image = (ImageView) row.findViewById(R.id.imageViewListItemRight);
						holder.image.setMinimumHeight(holder.image
								.getWidth() / 2);
						holder.image.setScaleType(ScaleType.CENTER_CROP);
					}
					row.setTag(holder);
					Message message = data.get(position - 3);

					holder.txtTitle.setText(message.getModel());
					holder.txtDescription.setText(message.getDescription());
					holder.txtCategory.setText(message.getCategory()
							.toUpperCase());
					ImageDownloaderContainer.getInstance().getImageDownloader()
							.download(message.getImage(), holder.image);
				
				} else {
					// Positions 16 to 22 become short model rows; offset 3 maps them to data 13 to
					// 19.
					inflater = ((Activity) context)
							.getLayoutInflater();
					row = inflater.inflate(
							R.layout.list_item_short_model, parent,
							false);
					holder = new MessageHolder();
					holder.txtTitle = (TextView) row
							.findViewById(R.id.textViewListItemShortTitleModel);
					holder.txtCategory = (TextView) row
							.findViewById(R.id.TextViewListItemShortCategoyModel);
					holder.txtModel = (TextView) row
							.findViewById(R.id.TextViewListItemShortTextModel);
					row.setTag(holder);
					Message message = data.get(position - 3);

					holder.txtTitle.setText(message.getTitle());
					holder.txtCategory.setText(message.getCategory());
					holder.txtModel.setText(message.getModel());
					
				}
			}
		} else if (ban2) {//drugi je tekst
			// Only the first banner has an image: 23 rows. The banner sits at 2, so the first
			// section stretches to 11 and the second header moves to 12.
			if (position < 12) {
				if (position == 0) {
					row = inflater.inflate(R.layout.list_item_title, parent, false);
				}else if(position == 1) {
					// Position 1 is always a left image row for data 0; the banner follows it
					// before the alternating rows start.
					inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(layoutResourceIdLeft, parent,
							false);
					holder = new MessageHolder();
					holder.txtTitle = (TextView) row
							.findViewById(R.id.textViewListItemTitle);
					holder.txtCategory = (TextView) row
							.findViewById(R.id.TextViewListItemCategoy);
					holder.txtDescription = (TextView) row
							.findViewById(R.id.textViewListItemDescription);
					holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
					holder.image.setMinimumHeight(holder.image.getWidth() / 2);
					holder.image.setScaleType(ScaleType.CENTER_CROP);
					row.setTag(holder);
					Message message = data.get(position-1);

					holder.txtTitle.setText(message.getTitle());
					holder.txtDescription.setText(message.getDescription());
					holder.txtCategory.setText(message.getCategory()
							.toUpperCase());
					ImageDownloaderContainer.getInstance().getImageDownloader()
							.download(message.getImage(), holder.image);
				} else if (position == 2) {
					// Banner row at 2; it loads the same page as the first banner row in the
					// two-image case.
					row = ((Activity) context)
							.getLayoutInflater()
							.inflate(R.layout.list_view_banner_item, parent,
									false);
					holder = new MessageHolder();
					holder.baner = (WebView) row.findViewById(R.id.imageBaner);
					holder.baner.setWebViewClient(new WebViewClient() {
						
					    @Override
					    public boolean shouldOverrideUrlLoading(WebView view, String url)
					    {
					      view.stopLoading();
					            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					      return true;
					    }
					  });
					holder.baner.getSettings().setJavaScriptEnabled(true);

					holder.baner.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					holder.baner.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}

					});
					row.setTag(holder);
					try{
						holder.baner.loadUrl("https://app-host.example/app/xml/banerjedan");
					}catch(Exception e){
					
					}
					
				}else if(position < 5 ) {
					// Positions 3 and 4; even positions get the left layout, so 4 is left and 3 is
					// right. Offset 2 covers header and banner: position 3 shows data 1.
					if (isEven) {
						inflater = ((Activity) context).getLayoutInflater();
						row = inflater.inflate(layoutResourceIdLeft, parent,
								false);
						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemTitle);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemCategoy);
						holder.txtDescription = (TextView) row
								.findViewById(R.id.textViewListItemDescription);
						holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
						holder.image.setMinimumHeight(holder.image.getWidth() / 2);
						holder.image.setScaleType(ScaleType.CENTER_CROP);

					} else {
						inflater = ((Activity) context).getLayoutInflater();
						row = inflater.inflate(layoutResourceIdRight, parent,
								false);
						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemTitleRight);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemCategoyRight);
						holder.txtDescription = (TextView) row
								.findViewById(R.id.textViewListItemDescriptionIdRight);
						holder.image = (ImageView) row.findViewById(R.id.imageViewListItemRight);
						holder.image.setMinimumHeight(holder.image
								.getWidth() / 2);
						holder.image.setScaleType(ScaleType.CENTER_CROP);
					}
					row.setTag(holder);
					Message message = data.get(position - 2);

					holder.txtTitle.setText(message.getTitle());
					holder.txtDescription.setText(message.getDescription());
					holder.txtCategory.setText(message.getCategory()
							.toUpperCase());
					ImageDownloaderContainer.getInstance().getImageDownloader()
							.download(message.getImage(), holder.image);
				} else {
					// Positions 5 to 11 become short rows; offset 2 maps them to data 3 to 9.
					inflater = ((Activity) context)
							.getLayoutInflater();
					row = inflater.inflate(R.layout.list_item_short,
							parent, false);

					holder = new MessageHolder();
					holder.txtTitle = (TextView) row
							.findViewById(R.id.textViewListItemShortTitle);
					holder.txtCategory = (TextView) row
							.findViewById(R.id.TextViewListItemShortCategoy);

					row.setTag(holder);
					Message message = data.get(position - 2);

					holder.txtTitle.setText(message.getTitle());
					holder.txtCategory.setText(message
							.getCategory());
				
				}
			}else if ( position == 12) {
				// Second header at 12, one later than in the no-banner case because of the banner
				// row above.
				row = inflater.inflate(R.layout.list_item_title_2, parent, false);
			} else if(position < 16) {
				// Positions 13 to 15; odd positions get the left layout, so 13 and 15 are left and
				// 14 is right. Offset 3 maps position 13 to data 10 and 15 to data 12.
				if (!isEven) {
					inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(layoutResourceIdLeft, parent,
							false);
					holder = new MessageHolder();
					holder.txtTitle = (TextView) row
							.findViewById(R.id.textViewListItemTitle);
					holder.txtCategory = (TextView) row
							.findViewById(R.id.TextViewListItemCategoy);
					holder.txtDescription = (TextView) row
							.findViewById(R.id.textViewListItemDescription);
					holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
					holder.image.setMinimumHeight(holder.image.getWidth() / 2);
					holder.image.setScaleType(ScaleType.CENTER_CROP);

				} else {
					inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(layoutResourceIdRight, parent,
							false);
					holder = new MessageHolder();
					holder.txtTitle = (TextView) row
							.findViewById(R.id.textViewListItemTitleRight);
					holder.txtCategory = (TextView) row
							.findViewById(R.id.TextViewListItemCategoyRight);
					holder.txtDescription = (TextView) row
							.findViewById(R.id.textViewListItemDescriptionIdRight);
					holder.image = (ImageView) row.findViewById(R.id.imageViewListItemRight);
					holder.image.setMinimumHeight(holder.image
							.getWidth() / 2);
					holder.image.setScaleType(ScaleType.CENTER_CROP);
				}
				row.setTag(holder);
				Message message = data.get(position - 3);

				holder.txtTitle.setText(message.getModel());
				holder.txtDescription.setText(message.getDescription());
				holder.txtCategory.setText(message.getCategory()
						.toUpperCase());
				ImageDownloaderContainer.getInstance().getImageDownloader()
						.download(message.getImage(), holder.image);
			
			} else {
				// Positions 16 to 22 become short model rows; offset 3 maps them to data 13 to 19,
				// the same range as the other cases.
				inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(
						R.layout.list_item_short_model, parent,
						false);
				holder = new MessageHolder();
				holder.txtTitle = (TextView) row
						.findViewById(R.id.textViewListItemShortTitleModel);
				holder.txtCategory = (TextView) row
						.findViewById(R.id.TextViewListItemShortCategoyModel);
				holder.txtModel = (TextView) row
						.findViewById(R.id.TextViewListItemShortTextModel);
				row.setTag(holder);
				Message message = data.get(position - 3);

				holder.txtTitle.setText(message.getTitle());
				holder.txtCategory.setText(message.getCategory());
				holder.txtModel.setText(message.getModel());
				
			}
		}else {
				// Both banners have images: 24 rows, with banners at 2 and 14 and headers at 0 and
				// 12.
				if (position < 12) {
					if (position == 0) {
						row = inflater.inflate(R.layout.list_item_title, parent, false);
					}else if (position == 1) {
						// Same single left row at 1 for data 0 as in the first-image-only case.
						inflater = ((Activity) context).getLayoutInflater();
						row = inflater.inflate(layoutResourceIdLeft, parent,
								false);
						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemTitle);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemCategoy);
						holder.txtDescription = (TextView) row
								.findViewById(R.id.textViewListItemDescription);
						holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
						holder.image.setMinimumHeight(holder.image.getWidth() / 2);
						holder.image.setScaleType(ScaleType.CENTER_CROP);
						row.setTag(holder);
						Message message = data.get(position-1);

						holder.txtTitle.setText(message.getTitle());
						holder.txtDescription.setText(message.getDescription());
						holder.txtCategory.setText(message.getCategory()
								.toUpperCase());
						ImageDownloaderContainer.getInstance().getImageDownloader()
								.download(message.getImage(), holder.image);
					}else if(position == 2) {
						// First banner row. It is built the same way as the others, and its links
						// are also handed to the system.
						row = ((Activity) context)
								.getLayoutInflater()
								.inflate(R.layout.list_view_banner_item, parent,
										false);
						holder = new MessageHolder();
						holder.baner = (WebView) row.findViewById(R.id.imageBaner);
						holder.baner.setWebViewClient(new WebViewClient() {
						    @Override
						    public boolean shouldOverrideUrlLoading(WebView view, String url)
						    {
						      view.stopLoading();
						            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						      return true;
						    }
						  });
						holder.baner.getSettings().setJavaScriptEnabled(true);

						holder.baner.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
						holder.baner.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
							}

						});
						row.setTag(holder);
						try{
							holder.baner.loadUrl("https://app-host.example/app/xml/banerjedan");
						}catch(Exception e){
						
						}
						
					}else if (position < 5) {
						// Positions 3 and 4; even gets the left layout. Offset 2 maps position 3
						// to data 1 and 4 to data 2.
						if (isEven) {
							inflater = ((Activity) context).getLayoutInflater();
							row = inflater.inflate(layoutResourceIdLeft, parent,
									false);
							holder = new MessageHolder();
							holder.txtTitle = (TextView) row
									.findViewById(R.id.textViewListItemTitle);
							holder.txtCategory = (TextView) row
									.findViewById(R.id.TextViewListItemCategoy);
							holder.txtDescription = (TextView) row
									.findViewById(R.id.textViewListItemDescription);
							holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
							holder.image.setMinimumHeight(holder.image.getWidth() / 2);
							holder.image.setScaleType(ScaleType.CENTER_CROP);

						} else {
							inflater = ((Activity) context).getLayoutInflater();
							row = inflater.inflate(layoutResourceIdRight, parent,
									false);
							holder = new MessageHolder();
							holder.txtTitle = (TextView) row
									.findViewById(R.id.textViewListItemTitleRight);
							holder.txtCategory = (TextView) row
									.findViewById(R.id.TextViewListItemCategoyRight);
							holder.txtDescription = (TextView) row
									.findViewById(R.id.textViewListItemDescriptionIdRight);
							holder.image = (ImageView) row.findViewById(R.id.imageViewListItemRight);
							holder.image.setMinimumHeight(holder.image
									.getWidth() / 2);
							holder.image.setScaleType(ScaleType.CENTER_CROP);
						}
						row.setTag(holder);
						Message message = data.get(position - 2);

						holder.txtTitle.setText(message.getTitle());
						holder.txtDescription.setText(message.getDescription());
						holder.txtCategory.setText(message.getCategory().toUpperCase());
						ImageDownloaderContainer.getInstance().getImageDownloader()
								.download(message.getImage(), holder.image);
					}else {
						// Positions 5 to 11 become short rows for data 3 to 9, since offset 2
						// still covers only the first header and banner.
						inflater = ((Activity) context)
								.getLayoutInflater();
						row = inflater.inflate(R.layout.list_item_short,
								parent, false);

						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemShortTitle);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemShortCategoy);

						row.setTag(holder);
						Message message = data.get(position - 2);

						holder.txtTitle.setText(message.getTitle());
						holder.txtCategory.setText(message
								.getCategory());
					}
				}else if ( position == 12) {
					// Second header at 12; rows below it have skipped three non-data rows until
					// the second banner.
					row = inflater.inflate(R.layout.list_item_title_2, parent, false);
				} else if (position == 13) {
					// Position 13 is always a left image row; offset 3 maps it to data 10, with
					// the title view showing the model.
					inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(layoutResourceIdLeft, parent,
							false);
					holder = new MessageHolder();
					holder.txtTitle = (TextView) row
							.findViewById(R.id.textViewListItemTitle);
					holder.txtCategory = (TextView) row
							.findViewById(R.id.TextViewListItemCategoy);
					holder.txtDescription = (TextView) row
							.findViewById(R.id.textViewListItemDescription);
					holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
					holder.image.setMinimumHeight(holder.image.getWidth() / 2);
					holder.image.setScaleType(ScaleType.CENTER_CROP);

					row.setTag(holder);
					Message message = data.get(position - 3);

					holder.txtTitle.setText(message.getModel());
					holder.txtDescription.setText(message.getDescription());
					holder.txtCategory.setText(message.getCategory()
							.toUpperCase());
					ImageDownloaderContainer.getInstance().getImageDownloader()
							.download(message.getImage(), holder.image);
				}else if (position == 14) {
					// Second banner row at 14, placed after one image row of the second section,
					// as in the second-image-only case.
					row = ((Activity) context)
							.getLayoutInflater()
							.inflate(R.layout.list_view_banner_item, parent,
									false);
					holder = new MessageHolder();
					holder.baner = (WebView) row.findViewById(R.id.imageBaner);
					holder.baner.setWebViewClient(new WebViewClient() {
					    @Override
					    public boolean shouldOverrideUrlLoading(WebView view, String url)
					    {
					      view.stopLoading();
					            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					      return true;
					    }
					  });
					holder.baner.getSettings().setJavaScriptEnabled(true);

					holder.baner.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					holder.baner.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}

					});
					row.setTag(holder);
					try{
						holder.baner.loadUrl("https://app-host.example/app/xml/banerdva");
					}catch(Exception e){
					}
					
				}else if(position < 17) {
					// Positions 15 and 16; even gets the left layout, so 16 is left and 15 is
					// right. Offset 4 covers both headers and both banners: position 15 shows data
					// 11 and 16 shows data 12.
					if (isEven) {
						inflater = ((Activity) context).getLayoutInflater();
						row = inflater.inflate(layoutResourceIdLeft, parent,
								false);
						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemTitle);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemCategoy);
						holder.txtDescription = (TextView) row
								.findViewById(R.id.textViewListItemDescription);
						holder.image = (ImageView) row.findViewById(R.id.imageViewListItem);
						holder.image.setMinimumHeight(holder.image.getWidth() / 2);
						holder.image.setScaleType(ScaleType.CENTER_CROP);

					} else {
						inflater = ((Activity) context).getLayoutInflater();
						row = inflater.inflate(layoutResourceIdRight, parent,
								false);
						holder = new MessageHolder();
						holder.txtTitle = (TextView) row
								.findViewById(R.id.textViewListItemTitleRight);
						holder.txtCategory = (TextView) row
								.findViewById(R.id.TextViewListItemCategoyRight);
						holder.txtDescription = (TextView) row
								.findViewById(R.id.textViewListItemDescriptionIdRight);
						holder.image = (ImageView) row.findViewById(R.id.imageViewListItemRight);
						holder.image.setMinimumHeight(holder.image
								.getWidth() / 2);
						holder.image.setScaleType(ScaleType.CENTER_CROP);
					}
					row.setTag(holder);
					Message message = data.get(position - 4);

					holder.txtTitle.setText(message.getModel());
					holder.txtDescription.setText(message.getDescription());
					holder.txtCategory.setText(message.getCategory()
							.toUpperCase());
					ImageDownloaderContainer.getInstance().getImageDownloader()
							.download(message.getImage(), holder.image);
				} else {
					// Positions 17 to 23 become short model rows; offset 4 maps them to data 13 to
					// 19, so position 23 reads the last message.
					inflater = ((Activity) context)
							.getLayoutInflater();
					row = inflater.inflate(
							R.layout.list_item_short_model, parent,
							false);
					holder = new MessageHolder();
					holder.txtTitle = (TextView) row
							.findViewById(R.id.textViewListItemShortTitleModel);
					holder.txtCategory = (TextView) row
							.findViewById(R.id.TextViewListItemShortCategoyModel);
					holder.txtModel = (TextView) row
							.findViewById(R.id.TextViewListItemShortTextModel);
					row.setTag(holder);
					Message message = data.get(position - 4);

					holder.txtTitle.setText(message.getTitle());
					holder.txtCategory.setText(message.getCategory());
					holder.txtModel.setText(message.getModel());
					
				}
			}
		
		// Every position below getCount reaches a branch that assigns row, so those positions get
		// a row. A higher position falls into the last short-model branch and reads past data 19.
		return row;
	}

	/**
	 * Holds the views of one row. Image rows fill title, category, description and image; short
	 * rows only title and category; short model rows add model; banner rows only the WebView.
	 * Fields the row's kind does not use stay null.
	 */
	static class MessageHolder {

		TextView txtTitle;
		TextView txtCategory;
		TextView txtModel;
		ImageView image;
		TextView txtDescription;
		WebView baner;
	}
}
