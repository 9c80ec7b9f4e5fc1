/*
 * Base of the Robolectric tests: before each test it makes sure the local test server runs as a
 * child process and builds a fresh SearchActivity, and it offers helpers to search, wait and read
 * the lists. The server's standard output is read on a thread into requests, one line a request,
 * which tests count to see what the app asked. Background replies come through the main looper,
 * which Robolectric runs only when idled, so every wait goes through waitFor.
 */
package InternetRadio.all;

import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.lib.PullDownListView;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tests' side of the program: the stand-in server as a child process, a SearchActivity for each
 * test, and the screen's lists.
 */
public abstract class TestSupport {
	protected SearchActivity activity;
	/**
	 * Shared by all tests; started once and reused until stopServer.
	 */
	private static Process server;
	/** What the stand-in printed: a line a request. */
	static final List<String> requests = new CopyOnWriteArrayList<String>();

	/** Starts stubs/SearchServer.java on the port of the app's server setting, unless it runs. */
	static void startServer() throws Exception {
		// Already running: reused, so later tests add no second process.
		if (server != null) {
			return;
		}
		// The port comes from the app's own server address, so app and server always agree.
		int port = new URI(RuntimeEnvironment.getApplication().getString(R.string.search_server)).getPort();
		// Runs the single-file source with this JVM's java; stderr is merged, so a start-up error
		// shows as the first line.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SearchServer.java",
				String.valueOf(port), "stubs/catalogue.txt").redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		// Blocks until the server prints its first line, which it does only after start(), so the
		// port is bound before any test request.
		String first = out.readLine();
		if (first == null || !first.startsWith("SearchServer listening")) {
			throw new IllegalStateException("stand-in did not start: " + first);
		}
		// Keeps reading until the output ends, which happens when the process is destroyed.
		new Thread() {
			@Override
			public void run() {
				try {
					for (String line = out.readLine(); line != null; line = out.readLine()) {
						requests.add(line);
					}
				} catch (Exception e) {
					// the stand-in was stopped
				}
			}
		}.start();
	}

	@Before
	public void startActivity() throws Exception {
		startServer();
		// A fresh activity for each test, with an empty search box.
		activity = Robolectric.setupActivity(SearchActivity.class);
	}

	/** Types the keyword into the search box, presses search and waits for the four lists. */
	protected void search(String kwd) throws Exception {
		((EditText) activity.findViewById(R.id.searchEdit)).setText(kwd);
		activity.findViewById(R.id.searchButton).performClick();
		waitFor(() -> settled(activity));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) {
			// Waits for the process to end so the port is free again; server is reset, so the next
			// startServer launches a new one.
			server.destroy();
			server.waitFor();
			server = null;
		}
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			// Runs the handler messages and runnables that background threads queued.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The short sleep lets background threads make progress between checks.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The four fragments in the order album, chapter, community, dj. */
	static Fragment fragment(SearchActivity activity, int index) {
		// Indexes follow the order onCreate added them in; fragments added later follow from index
		// 4.
		return activity.getFragmentManager().getFragments().get(index);
	}

	static ListView list(SearchActivity activity, int index) {
		// Each fragment's view holds a PullDownListView with id pullDownList.
		return ((PullDownListView) fragment(activity, index).getView().findViewById(R.id.pullDownList)).mListView;
	}

	static boolean failShown(SearchActivity activity, int index) {
		return fragment(activity, index).getView().findViewById(R.id.failLayout).getVisibility() == View.VISIBLE;
	}

	/** The load-more footer: the last view of the list's adapter. */
	static View footer(SearchActivity activity, int index) {
		ListView list = list(activity, index);
		// The footer sits at the last position of the wrapping adapter, and asking for that
		// position's view returns it.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** True once each of the four lists shows rows or its fail view. */
	static boolean settled(SearchActivity activity) {
		for (int i = 0; i < 4; i++) {
			// A list is unsettled while it has neither rows nor a fail view.
			if (rows(list(activity, i)).isEmpty() && !failShown(activity, i)) {
				return false;
			}
		}
		return true;
	}

	/** The text of each row as the list shows it, header and footer left out. */
	static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The list wraps its adapter to add header and footer; unwrapping leaves only the result
		// rows.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Assumes every row view is a TextView.
			rows.add(((TextView) adapter.getView(i, null, list)).getText().toString());
		}
		return rows;
	}
}
