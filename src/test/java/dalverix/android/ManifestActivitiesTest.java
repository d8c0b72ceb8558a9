/*
 * Checks that every activity declared in the manifest starts and has a content view. Before
 * starting them, it fills every MessageContainer list and sets a car with one model. message and
 * messages build numbered Message objects, and the other test classes reuse them to fill the
 * container.
 */
package dalverix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dalverix.android.container.MessageContainer;
import dalverix.android.data.Car;
import dalverix.android.data.CarData;
import dalverix.android.data.Message;

@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

	@Rule
	public AppHost host = new AppHost();

	/**
	 * Every text field is derived from i except the category and date. For i=3 that gives Naslov
	 * 3, Model 3, Opis 3 and a link ending in /vesti/3/.
	 */
	static Message message(int i, String image) {
		Message m = new Message();
		m.setTitle("Naslov " + i);
		m.setModel("Model " + i);
		m.setDescription("Opis " + i);
		m.setImage(image);
		m.setCategory("Vesti");
		m.setLink("http://www.news.example/vesti/" + i + "/");
		m.setDate("2024-01-01 10:00");
		m.setBrojKomentara("0");
		m.setAutor("Autor " + i);
		return m;
	}

	/**
	 * Numbers run from 0 to n-1, so messages(20, "") yields Naslov 0 to Naslov 19, all sharing the
	 * given image.
	 */
	static List<Message> messages(int n, String image) {
		List<Message> list = new ArrayList<>();
		for (int i = 0; i < n; i++)
			list.add(message(i, image));
		return list;
	}

	@Test
	public void everyActivityOfTheManifestOpensWithItsLayout() throws Exception {
		MessageContainer container = MessageContainer.getInstance();
		container.setMessages(messages(20, ""));
		container.setMessagesNajnovije(messages(20, ""));
		container.setMessagesOstalo(messages(20, ""));
		container.setMessagesBaner(messages(4, ""));
		container.setMessagesVideo(messages(2, ""));
		container.setMessagesAutovizija(messages(2, ""));
		container.setMessagesCarMark(messages(2, ""));
		Car car = new Car();
		// The car gets one CarData entry, so its model list is not empty.
		car.getListaModela().add(new CarData());
		container.setCar(car);

		ActivityInfo[] activities = AppHost.context().getPackageManager()
				.getPackageInfo("dalverix.android", PackageManager.GET_ACTIVITIES).activities;
		// Requiring at least 17 entries makes a short or partial activity list fail instead of
		// passing trivially.
		assertTrue(activities.length >= 17);
		for (ActivityInfo info : activities) {
			Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
			// Every screen gets the same intent carrying the title, type, link and comment count
			// extras.
			Intent intent = new Intent(AppHost.context(), type).putExtra("title", "Naslov").putExtra("type", "vesti")
					.putExtra("link", "http://www.news.example/vesti/1/").putExtra("broj_komentara", "0");
			Activity activity = AppHost.start(type, intent);
			// The activity name is the assertion message, so a failure names the screen.
			assertNotNull(info.name, activity.findViewById(android.R.id.content));
		}
	}
}
