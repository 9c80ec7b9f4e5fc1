/*
 * Runs the search screen: a keyword typed and sent goes to the four result fragments, which load
 * their pages, fill the public summary lists and call haveAllsearch to merge them into the "all"
 * list. The "all" list and the fragments share one content area, and showList picks which one is
 * visible and which tab is disabled. Index 0 of tabs is the "all" list and indexes 1 to 4 map to
 * fragments 0 to 3, so both arrays must keep the order album, chapter, community, dj.
 */
package InternetRadio.all;

import InternetRadio.all.lib.BaseFragment;
import InternetRadio.all.lib.BaseFragmentActivity;
import InternetRadio.all.lib.CommonListAdapter;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.anyradio.protocol.GeneralBaseData;
import cn.anyradio.protocol.SearchAllHeaderData;

import java.util.ArrayList;

/**
 * The search screen: a keyword box, the "all" summary list and the four result fragments (album,
 * chapter, community, dj), one shown at a time. A keyword handed in as the extra "kwd" is
 * searched at once.
 */
public class SearchActivity extends BaseFragmentActivity {
	/**
	 * Public so the fragments can fill them; this class only clears these four lists and reads
	 * them in haveAllsearch.
	 */
	public ArrayList<GeneralBaseData> listAlmData = new ArrayList<GeneralBaseData>();
	public ArrayList<GeneralBaseData> listChaData = new ArrayList<GeneralBaseData>();
	public ArrayList<GeneralBaseData> listCommunityData = new ArrayList<GeneralBaseData>();
	public ArrayList<GeneralBaseData> listDjData = new ArrayList<GeneralBaseData>();

	private SearchAlbumFragment albumFragment = new SearchAlbumFragment();
	private SearchChapterFragment chapterFragment = new SearchChapterFragment();
	private SearchCommunityFragment communityFragment = new SearchCommunityFragment();
	private SearchDJFragment djFragment = new SearchDJFragment();
	/**
	 * Same order as tabs from index 1: showList relies on fragments[i] belonging to tab i + 1.
	 */
	private BaseFragment[] fragments = { albumFragment, chapterFragment, communityFragment, djFragment };
	private int[] tabs = { R.id.tab_all, R.id.tab_album, R.id.tab_chapter, R.id.tab_community, R.id.tab_dj };

	private EditText searchEdit;
	private ListView allList;
	private CommonListAdapter allAdapter;
	private ArrayList<GeneralBaseData> allData = new ArrayList<GeneralBaseData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		allList = (ListView) findViewById(R.id.allList);
		allAdapter = new CommonListAdapter(this);
		allList.setAdapter(allAdapter);
		// The adapter keeps this very list, so clearing or refilling allData and calling
		// notifyDataSetChanged is all a redraw needs; mode 6 has no effect on the rows.
		allAdapter.setGeneralBaseDataList(allData, 6);

		String kwd = getIntent().getStringExtra("kwd");
		searchEdit.setText(kwd);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (BaseFragment fragment : fragments) {
			Bundle bundle = new Bundle();
			// Each fragment gets the handed-in keyword, which is null when the intent carries no
			// "kwd" extra.
			bundle.putString("kwd", kwd);
			fragment.setArguments(bundle);
			transaction.add(R.id.searchContent, fragment);
		}
		// All four fragments go in one transaction, which fixes their order in the fragment
		// manager.
		transaction.commit();
		// Starts on the "all" list with every fragment hidden.
		showList(0);

		for (int i = 0; i < tabs.length; i++) {
			// The listener captures this copy, because the loop variable changes and can't be
			// captured.
			final int index = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showList(index);
				}
			});
		}

		findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a keyword of only spaces counts as empty in search.
				search(searchEdit.getText().toString().trim());
			}
		});

		allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GeneralBaseData data = allData.get(position);
				// Plain results open their link; a type 19 header does nothing, and a "more" entry
				// is matched by identity, as GeneralBaseData has no equals of its own, with the dj
				// list (4) as the fallback.
				if (!(data instanceof SearchAllHeaderData)) {
					data.onClick(view);
				} else if (((SearchAllHeaderData) data).type == 25) {
					// The "more" entry opens its type's full list.
					showList(listAlmData.contains(data) ? 1 : listChaData.contains(data) ? 2
							: listCommunityData.contains(data) ? 3 : 4);
				}
			}
		});
	}

	/**
	 * Shows the "all" list (0) or one of the four fragments (1 to 4); the shown tab is disabled.
	 */
	private void showList(int index) {
		// Index 0 shows the list; any other index hides it.
		allList.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// For index 0, i never equals -1, so every fragment is hidden.
			if (i == index - 1) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
		for (int i = 0; i < tabs.length; i++) {
			// The shown tab is disabled, so tapping it again does nothing.
			findViewById(tabs[i]).setEnabled(i != index);
		}
	}

	/**
	 * A new search replaces the old one's rows everywhere; an empty keyword sends nothing.
	 */
	private void search(String kwd) {
		// On an empty keyword the old rows and lists stay as they were and no request goes out.
		if (kwd.isEmpty()) {
			return;
		}
		// Everything is emptied and redrawn before any new request starts, so rows of the old
		// keyword never sit beside the new ones.
		listAlmData.clear();
		listChaData.clear();
		listCommunityData.clear();
		listDjData.clear();
		allData.clear();
		allAdapter.notifyDataSetChanged();
		// Each fragment drops its old rows before its new search.
		albumFragment.clearList();
		albumFragment.search(kwd);
		chapterFragment.clearList();
		chapterFragment.search(kwd);
		communityFragment.clearList();
		communityFragment.search(kwd);
		djFragment.clearList();
		djFragment.search(kwd);
	}

	/**
	 * Called by each fragment with its first page: shows the four summaries together in the "all"
	 * list and ends the wait indicator.
	 */
	public void haveAllsearch() {
		// Hides the wait indicator at the first call, even if other fragments are still loading.
		hideWaitGIF();
		// Rebuilt from scratch each call in the fixed order album, chapter, community, dj, so up
		// to four calls in any order give the same result: "news" gives 5 rows a type, 20 in all,
		// and "jazz" gives 3 + 4 + 3 + 4 = 14.
		allData.clear();
		allData.addAll(listAlmData);
		allData.addAll(listChaData);
		allData.addAll(listCommunityData);
		allData.addAll(listDjData);
		allAdapter.notifyDataSetChanged();
	}
}
