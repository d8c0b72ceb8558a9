/*
 * Shows a list of car marks alongside banner items, using data already held by the
 * MessageContainer singleton. Both the on-screen back button and the hardware Back key leave this
 * screen for a new NewMainPage.
 */
package dalverix.android.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import dalverix.android.R;
import dalverix.android.adapter.MessageAdapterCarMark;
import dalverix.android.container.MessageContainer;

public class CarMarkListActivity extends Activity{

	ListView listView;
	ImageButton back;
	FrameLayout frameRefresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_car_mark);
		listView=(ListView)findViewById(R.id.listView);
		back=(ImageButton)findViewById(R.id.imageButtonBack);
		frameRefresh=(FrameLayout)findViewById(R.id.frameLayoutRefresh);
		
		// The adapter gets two row layouts, one for marks and one for banners, and both lists
		// straight from the container. Nothing in this screen loads them, so they must already be
		// filled when it opens.
		listView.setAdapter(new MessageAdapterCarMark(this, R.layout.list_item_car_mark,R.layout.list_view_banner_item, MessageContainer.getInstance().getMessagesCarMark(), MessageContainer.getInstance().getMessagesBaner()));
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				// finish() removes this screen from the back stack, and then the main page is
				// started anew rather than resumed from below.
				startActivity(new Intent(CarMarkListActivity.this, NewMainPage.class));
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Back key does the same as the on-screen back button.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			startActivity(new Intent(CarMarkListActivity.this, NewMainPage.class));
			
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the front, so the refresh frame is always
		// hidden while this list shows.
		frameRefresh.setVisibility(View.INVISIBLE);
	}
}
