/*
 * Shows one of two cached lists, picked by the "type" extra: "vesti" selects the latest news, and
 * any other value selects the other content list, each with its own heading. The refresh button
 * parses the matching feed again on a worker thread and writes the result back into
 * MessageContainer. It then starts a new instance with the same type and finishes this one, so
 * that onCreate reads the refreshed list.
 */
package dalverix.android.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import dalverix.android.R;
import dalverix.android.adapter.NewDetailAdapter;
import dalverix.android.container.MessageContainer;
import dalverix.android.internet.AppInternetStatus;
import dalverix.android.parser.DomFeedParser;

public class NewDetailPreviewPage extends Activity {

	/**
	 * Defaults to an empty string, so the comparisons work when no extras arrive. An empty type
	 * selects the second list.
	 */
	String type = "";
	ListView listView;
	ImageButton back,refresh;
	FrameLayout frameRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_detail_layout);

		back = (ImageButton) findViewById(R.id.imageButtonBack);
		refresh = (ImageButton) findViewById(R.id.imageButtonRefresh);
		frameRefresh = (FrameLayout) findViewById(R.id.frameLayoutRefresh);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getString("type");
		}

		listView = (ListView) findViewById(R.id.listView);

		// The heading string passed to the adapter is the only difference between the two branches
		// apart from the list itself.
		if (type.equalsIgnoreCase("vesti")) {
			listView.setAdapter(new NewDetailAdapter(
					this,
					R.layout.new_list_item_news,
					R.layout.new_list_item_title,
					MessageContainer.getInstance().getMessagesNajnovije(),
					"Najnovije vesti"));
		} else {
			listView.setAdapter(new NewDetailAdapter(
					this,
					R.layout.new_list_item_news,
					R.layout.new_list_item_title,
					MessageContainer.getInstance().getMessagesOstalo(),
					"Najnoviji sadržaj"));
		}

		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				refreshPage();

			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();

			}
		});

	}

	private void refreshPage() {
		if (AppInternetStatus.getInstance(this).isOnline(this)) {
			Thread refreshThread = new Thread() {
				@Override
				public void run() {
					try {
						super.run();
						try {
							DomFeedParser parser;

							// The feed choice mirrors the branch in onCreate, so the restarted
							// page shows the list that was just refreshed.
							if (type.equalsIgnoreCase("vesti")) {
								parser = new DomFeedParser(
										"http://www.newsportal.example/app/xml/dvadesetnajnovije");
								MessageContainer.getInstance()
										.setMessagesNajnovije(parser.parse());
							} else {
								parser = new DomFeedParser(
										"http://www.newsportal.example/app/xml/dvadesetpokategorijama");
								MessageContainer.getInstance().setMessagesOstalo(
										parser.parse());
							}

						} catch (Throwable t) {
						}
					} catch (Exception e) {
					} finally {
						// Runs whether or not parsing succeeded. Passing type forward matters
						// because without the extra the new instance would fall back to the second
						// list.
						finish();
						Intent intent = new Intent(NewDetailPreviewPage.this,
								NewDetailPreviewPage.class);
						intent.putExtra("type", type);
						startActivity(intent);
					}
				}
			};
			// Swaps the refresh button for the progress frame. Nothing swaps them back, because
			// the activity is replaced when the thread ends.
			frameRefresh.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.INVISIBLE);
			refreshThread.start();
		} else {
			Toast.makeText(this, "Nema internet konekcije!", Toast.LENGTH_LONG)
					.show();
		}

	}

}
