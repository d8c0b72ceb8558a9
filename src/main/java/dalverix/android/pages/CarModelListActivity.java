/*
 * Shows the car held in MessageContainer: its mark and two data fields as text, an image fetched
 * from the "image" extra, and its models in a list. It also shows a banner web view that only
 * appears when the third banner entry has an image. Back simply closes this screen.
 */
package dalverix.android.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dalverix.android.R;
import dalverix.android.adapter.MessageAdapterCarModel;
import dalverix.android.container.ImageDownloaderContainer;
import dalverix.android.container.MessageContainer;
import dalverix.android.data.Car;

public class CarModelListActivity  extends Activity{

	ListView listView;
	ImageButton back;
	LinearLayout linearTitle;
	TextView markText,data1Text,data2Text,txt1;
	ImageView imageView;
	WebView webView;
	String imageLink;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_car_model);
		
		listView=(ListView)findViewById(R.id.listView);
		back=(ImageButton)findViewById(R.id.imageButtonBack);
		markText=(TextView)findViewById(R.id.textViewMark);
		imageView=(ImageView)findViewById(R.id.imageView);
		data1Text=(TextView)findViewById(R.id.textViewData1);
		data2Text=(TextView)findViewById(R.id.textViewData2);
		txt1=(TextView)findViewById(R.id.txt1);
		webView=(WebView)findViewById(R.id.webView);
		linearTitle=(LinearLayout)findViewById(R.id.linearLayoutTitle);
		// The screen that opens this one must have stored the car in the container. Every later
		// line reads from it.
		Car car=MessageContainer.getInstance().getCar();
		
		// INVISIBLE rather than GONE, so the title row keeps its space in the layout even when
		// there are no models.
		if(car.getListaModela().isEmpty())
			linearTitle.setVisibility(View.INVISIBLE);
		
		markText.setText(car.getMarka());
		data1Text.setText(car.getPodaci1());
		data2Text.setText(car.getPodaci2());
		
		// imageLink keeps its default null when the intent has no extras. That null is the value
		// handed to the downloader.
		Bundle extras = getIntent().getExtras();
		if(extras!=null)
		{
			imageLink= extras.getString("image");
		}
		
		// The shared downloader from ImageDownloaderContainer fills imageView.
		ImageDownloaderContainer.getInstance().getImageDownloader().download(imageLink,imageView);
		
		listView.setAdapter(new MessageAdapterCarModel(this, R.layout.list_item_car_model, car.getListaModela()));
		
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only finishes, so the user returns to whatever screen is below on the back
				// stack.
				finish();
			}
		});
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The banner list needs at least three entries, because get(2) reads the third one. An
		// empty image string there hides the web view with GONE, so it takes no space. Any other
		// value loads the fixed banner page.
		if(MessageContainer.getInstance().getMessagesBaner().get(2).getImage().equalsIgnoreCase(""))
		{
			webView.setVisibility(View.GONE);
		}
		else
			webView.loadUrl("https://news-portal.example/app/xml/banercenovnik");
	}
	
}
