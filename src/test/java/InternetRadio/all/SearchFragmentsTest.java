/*
 * Checks the four fragment lists against the local test server: first pages, a search called
 * before the views exist, load more, row clicks with their click reports, and failures. Expected
 * names come straight from stubs/catalogue.txt, so the checks follow the catalogue's order and
 * content. Request lines printed by the server are counted to prove how many pages and reports
 * were asked for.
 */
package InternetRadio.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.anyradio.protocol.SearchAllHeaderData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The four result lists against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentsTest extends TestSupport {
	/**
	 * Same order as the fragments in the activity.
	 */
	private static final String[] TYPES = { "album", "chapter", "community", "dj" };

	/** The names of the catalogue's items of that type whose name holds "News". */
	private static List<String> news(String type) throws Exception {
		// Read in catalogue order, the order in which the server pages its matches.
		List<String> names = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get("stubs/catalogue.txt"))) {
			String[] item = line.split("\t");
			if (item[0].equals(type) && item[2].contains("News")) {
				names.add(item[2]);
			}
		}
		return names;
	}

	private static int count(String request) {
		int n = 0;
		// Counts every matching line printed since the server started.
		for (String line : requests) {
			n += line.equals(request) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void searchListsFirstPageOfEachType() throws Exception {
		search("News");
		for (int i = 0; i < 4; i++) {
			// The first page is the first ten matches; the type name labels any failure.
			assertEquals(TYPES[i], news(TYPES[i]).subList(0, 10), rows(list(activity, i)));
			// A full page leaves the footer shown.
			assertEquals(View.VISIBLE, footer(activity, i).getVisibility());
		}
	}

	@Test
	public void searchBeforeViewsExistListsThatKeywordOnceBuilt() throws Exception {
		// Given "news" as their argument, but asked for "jazz" before they are attached.
		Fragment[] fragments = { new SearchAlbumFragment(), new SearchChapterFragment() };
		for (Fragment fragment : fragments) {
			Bundle arguments = new Bundle();
			arguments.putString("kwd", "news");
			fragment.setArguments(arguments);
		}
		((SearchAlbumFragment) fragments[0]).search("jazz");
		((SearchChapterFragment) fragments[1]).search("jazz");
		// Added after the activity's four fragments, so they sit at indexes 4 and 5.
		activity.getFragmentManager().beginTransaction().add(R.id.searchContent, fragments[0])
				.add(R.id.searchContent, fragments[1]).commit();
		waitFor(() -> !rows(list(activity, 4)).isEmpty() && !rows(list(activity, 5)).isEmpty());
		// The search called before the view existed wins over the argument.
		assertEquals(List.of("Jazz Standards", "Smooth Jazz Nights"), rows(list(activity, 4)));
		assertEquals(List.of("Jazz Piano Lesson", "A History of Jazz", "Jazz Interview"), rows(list(activity, 5)));
	}

	@Test
	public void loadMoreAsksNextOffsetOnceAndStopsAfterShortPage() throws Exception {
		search("news");
		for (int i = 0; i < 4; i++) {
			final int index = i;
			View footer = footer(activity, i);
			footer.performClick();
			// This second click lands while the first page loads and is ignored.
			footer.performClick();
			waitFor(() -> rows(list(activity, index)).size() > 10);
			// The second page completes the matches, so the footer is gone and the third click
			// asks nothing.
			assertEquals(TYPES[i], news(TYPES[i]), rows(list(activity, i)));
			assertEquals(View.GONE, footer.getVisibility());
			footer.performClick();
		}
		// Lets any extra request reach the server before counting.
		Thread.sleep(300);
		for (String type : TYPES) {
			// Offset 10 was asked once per type and offset 20 never.
			assertEquals(1, count("search type=" + type + " kwd=news offset=10"));
			assertEquals(0, count("search type=" + type + " kwd=news offset=20"));
		}
	}

	@Test
	public void rowClickOpensItemAndReportsIt() throws Exception {
		search("news");
		// Position 0 is the list's header: position 3 is the third result.
		ListView album = list(activity, 0);
		// The third result, a03; its report is expected as loc SS_2, its index among results.
		album.performItemClick(null, 3, 3);
		assertEquals("https://example.org/album/a03", shadowOf(activity).getNextStartedActivity().getDataString());
		ListView chapter = list(activity, 1);
		// Position 1 is the first result, c01, expected as SS_0.
		chapter.performItemClick(null, 1, 1);
		assertEquals("https://example.org/chapter/c01", shadowOf(activity).getNextStartedActivity().getDataString());
		// Reports go out on their own thread, so the test waits for them.
		waitFor(() -> count("ctr loc=SS_0 rid=c01 rtp=chapter tid=SS") == 1);
		assertEquals(1, count("ctr loc=SS_2 rid=a03 rtp=album tid=SS"));
	}

	@Test
	public void nothingFoundOrServerDownShowsFailViewAndFailedLoadMoreKeepsRows() throws Exception {
		// No match: every fragment shows its fail view and no rows.
		search("nothing like this");
		for (int i = 0; i < 4; i++) {
			assertTrue(failShown(activity, i));
			assertTrue(rows(list(activity, i)).isEmpty());
		}

		search("news");
		// Stopping mid-test sets server to null, so the next test's setup starts a new one.
		TestSupport.stopServer();
		View footer = footer(activity, 0);
		footer.performClick();
		waitFor(() -> footer.getVisibility() == View.GONE);
		// A failed load more keeps the ten rows and leaves the fail view hidden.
		assertEquals(10, rows(list(activity, 0)).size());
		assertFalse(failShown(activity, 0));

		// The box still holds "news"; with no server all four lists empty and show the fail view.
		activity.findViewById(R.id.searchButton).performClick();
		waitFor(() -> settled(activity));
		for (int i = 0; i < 4; i++) {
			assertTrue(failShown(activity, i));
			assertTrue(rows(list(activity, i)).isEmpty());
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void djInLandscapeSummarisesNoHits() throws Exception {
		search("news");
		// In landscape the dj summary holds only its header (19) and "more" entry (25), while its
		// list still holds the first ten.
		assertEquals(2, activity.listDjData.size());
		assertEquals(19, ((SearchAllHeaderData) activity.listDjData.get(0)).type);
		assertEquals(25, ((SearchAllHeaderData) activity.listDjData.get(1)).type);
		assertEquals(news("dj").subList(0, 10), rows(list(activity, 3)));
	}
}
