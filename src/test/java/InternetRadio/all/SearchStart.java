/*
 * Runs the search screen once under Robolectric and prints what each list shows, for trying a
 * keyword by hand. Unlike the tests it does not start the local test server, so one must already
 * listen at the configured address.
 */
package InternetRadio.all;

import static InternetRadio.all.TestSupport.list;
import static InternetRadio.all.TestSupport.rows;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: SearchActivity under Robolectric, against the stand-in server that runs already.
 * Types -Dkwd into the search box, presses search, waits for the replies and prints every list.
 * mvn -q test -Dtest=SearchStart -Dkwd=news
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStart {
	@Test
	public void start() throws Exception {
		// No TestSupport setup runs, as this class does not extend it.
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		((EditText) activity.findViewById(R.id.searchEdit)).setText(System.getProperty("kwd", "news"));
		// Searches for -Dkwd, or "news" when it is not set.
		activity.findViewById(R.id.searchButton).performClick();
		// Settles on rows or fail views, so with no server it prints empty lists rather than
		// timing out.
		TestSupport.waitFor(() -> TestSupport.settled(activity));
		System.out.println("all: " + rows((ListView) activity.findViewById(R.id.allList)));
		String[] names = { "album", "chapter", "community", "dj" };
		for (int i = 0; i < 4; i++) {
			System.out.println(names[i] + ": " + rows(list(activity, i)));
		}
	}
}
