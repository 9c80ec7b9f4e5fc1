/*
 * Drives SearchActivity through TestSupport against the local test server and checks the "all"
 * summary, that a second search replaces the first, that a handed-in keyword searches without a
 * click, and that summary rows open lists or items. Rows are read as the screen shows them, with
 * header and footer left out.
 */
package InternetRadio.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The summary, a new search, a keyword handed in, moving between lists. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends TestSupport {
	/**
	 * The merged "all" list of the current activity.
	 */
	private ListView all() {
		return (ListView) activity.findViewById(R.id.allList);
	}

	@Test
	public void searchShowsSummaryOfTheFourTypes() throws Exception {
		search("news");
		// Five rows a type: header, three names and the "more" entry.
		assertEquals(Arrays.asList("专辑 (10)", "News of the Week", "Morning News", "World News", "更多专辑",
				"内容 (10)", "News at Six", "News Flash", "Market News", "更多内容",
				"社区 (10)", "News Fans", "Local News Club", "News Readers", "更多社区",
				"主持人 (10)", "News Anchor Li", "News Host Wang", "News Reporter Zhang", "更多主持人"), rows(all()));
		// The album summary behind those first five rows.
		assertEquals(5, activity.listAlmData.size());
	}

	@Test
	public void newSearchReplacesOldRows() throws Exception {
		search("news");
		search("jazz");
		// Three hits or fewer: no "more" entry.
		assertEquals(Arrays.asList("专辑 (2)", "Jazz Standards", "Smooth Jazz Nights",
				"内容 (3)", "Jazz Piano Lesson", "A History of Jazz", "Jazz Interview",
				"社区 (2)", "Jazz Lovers", "Jazz Cafe",
				"主持人 (3)", "Jazz DJ Ma", "Jazz Host Hu", "Jazz Voice Lin"), rows(all()));
		// Fragment lists show every hit of the page, not only the summary's three.
		assertEquals(Arrays.asList("Jazz Standards", "Smooth Jazz Nights"), rows(list(activity, 0)));
		assertEquals(Arrays.asList("Jazz DJ Ma", "Jazz Host Hu", "Jazz Voice Lin"), rows(list(activity, 3)));
		// Header and three results; with only three hits there is no "more" entry.
		assertEquals(4, activity.listDjData.size());
	}

	@Test
	public void keywordHandedInSearchesAtOnceAndNoKeywordSendsNothing() throws Exception {
		// Requests printed so far; the box is empty, so the click must add none.
		int before = requests.size();
		activity.findViewById(R.id.searchButton).performClick();
		// Gives any stray request thread time to reach the server before counting.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, requests.size());

		// A fresh activity with the extra: no button is pressed, so rows prove the search began at
		// creation.
		activity = Robolectric.buildActivity(SearchActivity.class,
				new Intent(Intent.ACTION_MAIN).putExtra("kwd", "jazz")).setup().get();
		waitFor(() -> settled(activity));
		assertEquals(Arrays.asList("Jazz Piano Lesson", "A History of Jazz", "Jazz Interview"), rows(list(activity, 1)));
		// 14 = 3 album + 4 chapter + 3 community + 4 dj rows.
		assertEquals(14, rows(all()).size());
	}

	@Test
	public void summaryOpensListsAndItems() throws Exception {
		search("news");
		// Row 9 is the chapter summary's "more" entry: it shows the chapter list alone.
		all().performItemClick(null, 9, 9);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, all().getVisibility());
		for (int i = 0; i < 4; i++) {
			// Only fragment 1, the chapter list, is visible.
			assertEquals(i != 1, TestSupport.fragment(activity, i).isHidden());
		}

		activity.findViewById(R.id.tab_all).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, all().getVisibility());
		assertTrue(TestSupport.fragment(activity, 1).isHidden());
		// A header does nothing; a result opens its item.
		all().performItemClick(all().getAdapter().getView(0, null, all()), 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		all().performItemClick(all().getAdapter().getView(1, null, all()), 1, 1);
		assertEquals("https://example.org/album/a01", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
