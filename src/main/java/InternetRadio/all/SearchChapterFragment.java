/*
 * Runs the chapter search of a search screen inside a fragment. The keyword, taken from search()
 * or the "kwd" argument, is sent by a SearchPage whose replies reach a Handler created in initUI.
 * That handler fills mData for the list adapter and, on the first page, adds a short preview to
 * the hosting SearchActivity's listChaData. onCreateView triggers initUI before onActivityCreated
 * builds the adapter and starts a search when kwd is non-empty; pageIndex holds the paging offset
 * between requests.
 */
package InternetRadio.all;

import InternetRadio.all.lib.BaseFragment;
import InternetRadio.all.lib.BaseFragmentActivity;
import InternetRadio.all.lib.CommonListAdapter;
import InternetRadio.all.lib.PullDownListView;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.anyradio.protocol.GeneralBaseData;
import cn.anyradio.protocol.GetCtr;
import cn.anyradio.protocol.SearchAllHeaderData;
import cn.anyradio.protocol.SearchPage;
import cn.anyradio.protocol.UploadSearchData;
import cn.anyradio.protocol.UploadgetCTR;
import cn.anyradio.utils.CommUtils;
import cn.anyradio.utils.LogUtils;

import java.util.ArrayList;

public class SearchChapterFragment extends BaseFragment implements PullDownListView.OnRefreshListioner{
	private SearchPage searchPage;
	private View mRootView;
	private CommonListAdapter listAdapter;
	private PullDownListView mPullDownView;
	private ListView listView;
	
	private LinearLayout failLayout;
	private TextView showText;
	/**
	 * An empty value means nothing to search yet; onActivityCreated starts a request only when it
	 * holds text.
	 */
	private String kwd = "";
	/**
	 * Request offset with 0 for the first page; each successful reply adds 10, giving 0, 10, 20
	 * for pages one to three.
	 */
	private int pageIndex = 0;
	private final String searchtype = "chapter";
	private UploadSearchData uploadData;
	/**
	 * All rows shown in the list, in the order received; item clicks read from it.
	 */
	private ArrayList<GeneralBaseData> mData = new ArrayList<GeneralBaseData>();
	
	private Handler handler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Keeping the inflated view means initUI, and so the SearchPage, is created only once per
		// fragment instance.
		if( mRootView == null)
		{
			// 第一次需要初始化
			// 获取xml为View以便获取组件
			mRootView = inflater.inflate(R.layout.search_fragment_layout_4_2,container, false);
			// 数据的加载与页面的初始化
			initUI(mRootView);
		}
		
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		
		return mRootView;
	}
	
	private void initUI(View view){
		mPullDownView = (PullDownListView)view.findViewById(R.id.pullDownList);
		mPullDownView.setRefreshListioner(this);
		listView = mPullDownView.mListView;
		CommUtils.initListView(listView);
		showText = (TextView)view.findViewById(R.id.showText);
		failLayout = (LinearLayout) view.findViewById(R.id.failLayout);
		CommUtils.setCacheImageResource((ImageView)view.findViewById(R.id.failImage), R.drawable.search_fail_neirong);
		
		Bundle bundle = getArguments();
		// A keyword given to search() before the views existed wins over the arguments.
		if (bundle != null && TextUtils.isEmpty(kwd)){
			kwd = bundle.getString("kwd");
		}
		// Tied to the looper of the thread running initUI; the early return once the activity is
		// gone or finishing keeps it from touching views of a closed screen.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (getActivity() == null || getActivity().isFinishing()){
					return;
				}
				// 300: search page loaded successfully
				if (msg.what == 300) {
					LogUtils.DebugLog("station搜索成功");
					// Non-zero offset marks a load-more page: rows are appended, 10 or more keeps
					// load-more on, and fewer signals the last page.
					if (pageIndex != 0){
						mPullDownView.onLoadMoreComplete();
		     			  
			     		  for (int i = 0;i < searchPage.mData.size();i++){
			     			 mData.add(searchPage.mData.get(i));
			     		  }
			     		  if(searchPage.mData.size() >= 10){
			     			  mPullDownView.setMore(true);
			     		  }
			     		  else{
			     			  mPullDownView.setMore(false);
			     			  mPullDownView.setHasMore(false);
			     		  }
			     		  pageIndex += 10;
					}
					else{
						// First page: the list is replaced. The host list receives a header entry
						// with the result count, up to three results, and a trailing entry only
						// for more than three. For example, 4 results give header (count 4), 3
						// rows, the trailing entry and load-more on, while 3 results give header,
						// 3 rows and load-more off.
						mData.clear();
						SearchAllHeaderData tempdata ;
			     		  if (searchPage.mData.size() >= 1){
			     			  tempdata = new SearchAllHeaderData();
			     			  tempdata.show_type = 0;
			     			  tempdata.type = 19;
			     			  tempdata.count = searchPage.mData.size();
			     			  tempdata.name = "内容";
			     			  ((SearchActivity)getActivity()).listChaData.add(tempdata);
			     		  }
			     		  for (int i = 0;i < searchPage.mData.size();i++){
			     			  mData.add(searchPage.mData.get(i));
			     			  if (i < 3){
			     				  ((SearchActivity)getActivity()).listChaData.add(searchPage.mData.get(i));
			     			  }
			     		  }
			     		  if (searchPage.mData.size() > 3){
			     			 tempdata = new SearchAllHeaderData();
			     			 tempdata.show_type = 0;
			     			 tempdata.type = 25;
			     			 tempdata.name = "内容";
			     			 ((SearchActivity)getActivity()).listChaData.add(tempdata);
			     			 mPullDownView.setMore(true);
			     		  }
			     		  else{
			     			 mPullDownView.setMore(false);
			     			 mPullDownView.setHasMore(false);
			     		  }
						// No results means no header entry and the empty-result layout becomes
						// visible.
						if(searchPage.mData.size() == 0){
							failLayout.setVisibility(View.VISIBLE);
							showText.setText("");
						}
						// Advanced even when the first page was empty.
						pageIndex += 10;
						((SearchActivity)getActivity()).haveAllsearch();
					}
				}
				else {
					// Only a first-page failure clears rows and shows the failure layout; a
					// later-page failure keeps existing rows and just turns load-more off.
					if (pageIndex == 0){
						((BaseFragmentActivity)getActivity()).hideWaitGIF();
						failLayout.setVisibility(View.VISIBLE);
						showText.setText("");
						mData.clear();
					}
					mPullDownView.onLoadMoreComplete();
					mPullDownView.setMore(false);
					LogUtils.DebugLog("station搜索失败");
				}
				// Called for every message so the list matches mData after success or failure.
				listAdapter.setGeneralBaseDataList(mData, 6);
			}
		};
		// SearchPage is given the handler, so the handler must be created first.
		searchPage = new SearchPage(handler,
				(BaseFragmentActivity) getActivity());
		searchPage.setShowWaitDialogState(false);
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

    	mPullDownView.setMore(false);
    	mPullDownView.setRefresh(false);
		// Because handleMessage uses listAdapter, no reply may be handled before the adapter is
		// set here.
		listAdapter = new CommonListAdapter(getActivity());
		listView.setAdapter(listAdapter);
		listAdapter.setGeneralBaseDataList(mData, 6);
    	// Reset so the request below counts as a first page.
    	pageIndex = 0;
		if (!TextUtils.isEmpty(kwd)){
			UploadSearchData uploadData = CommUtils.setUploadSearchData(searchtype,kwd,pageIndex);
			searchPage.refresh(uploadData);
		}
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	// Row positions are one ahead of mData, so position 1 reads mData[0], and loc uses
            	// that shifted index, e.g. "SS_0". After the item's own click handling, a click
            	// report with its id and search type is sent.
            	mData.get(position-1).onClick(getView());
            	UploadgetCTR uploadCtr = new UploadgetCTR();
            	uploadCtr.loc = "SS_"+(position - 1);
            	uploadCtr.rid = mData.get(position-1).id;
            	uploadCtr.rtp = searchtype;
            	uploadCtr.tid = "SS";
            	GetCtr mPage = new GetCtr(uploadCtr,(BaseFragmentActivity) getActivity());
            	mPage.refresh(uploadCtr);
            }

        });
        
    }
	
	/**
	 * Can be called before the views exist, hence the null checks. If initUI has not run, the
	 * search waits for onActivityCreated, which starts it for kwd.
	 */
	public void search(String searchCondition){
		if (failLayout != null){
			failLayout.setVisibility(View.GONE);
		}
		if (showText != null){
			showText.setText("");
		}
		if(getActivity() != null){
			((BaseFragmentActivity)getActivity()).showWaitGIF();
		}
    	// kwd is saved before the SearchPage check, so a search asked before initUI still runs
    	// from onActivityCreated.
    	kwd = searchCondition;
    	// Starting again at offset 0 makes the handler replace the rows rather than append.
    	pageIndex = 0;
		UploadSearchData uploadData = CommUtils.setUploadSearchData(searchtype,kwd,pageIndex);
		if (searchPage == null){
		    return;
		}
		searchPage.refresh(uploadData);
	}
	
	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onLoadMore() {
		// Requests the page at pageIndex, which the last successful reply moved forward by 10.
		UploadSearchData uploadData = CommUtils.setUploadSearchData(searchtype,kwd,pageIndex);
		searchPage.refresh(uploadData);
	}
	
	/**
	 * Clears the shown rows and hides the failure layout without resetting kwd or pageIndex; it
	 * returns at once if the activity is gone or finishing, and leaves rows alone until the
	 * adapter exists.
	 */
	public void clearList(){
		if (getActivity() == null || getActivity().isFinishing()){
			return;
		}
		
		if(mData != null && listAdapter != null){
			mData.clear();
			listAdapter.setGeneralBaseDataList(mData, 6);
		}
		
		if (failLayout != null){
			failLayout.setVisibility(View.GONE);
		}
	}
}
