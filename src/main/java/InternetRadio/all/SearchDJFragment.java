/*
 * Shows DJ search results for a keyword in a pull-down list and copies a summary of them into the
 * hosting SearchActivity's listDjData. Either search() or onActivityCreated sends an
 * UploadSearchData with offset pageIndex through SearchPage, whose reply reaches the handler
 * created in initUI. pageIndex grows by 10 per successful reply, so onLoadMore fetches the next
 * page. Results are stored as rows in mData: one item per row when
 * AnyRadioApplication.getScreenOrientation() is true, and two per row otherwise. After every reply
 * the rows are flattened into marrayDatas, which is the list the adapter actually receives.
 */
package InternetRadio.all;

import InternetRadio.all.lib.AnyRadioApplication;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.anyradio.protocol.GeneralBaseData;
import cn.anyradio.protocol.SearchAllHeaderData;
import cn.anyradio.protocol.SearchPage;
import cn.anyradio.protocol.UploadSearchData;
import cn.anyradio.utils.CommUtils;
import cn.anyradio.utils.LogUtils;

import java.util.ArrayList;

public class SearchDJFragment extends BaseFragment implements PullDownListView.OnRefreshListioner{
	private View mRootView;
	private Handler handler;
	private PullDownListView mPullDownView; // 下拉刷新ListView控件
	private ListView listView;
	private LinearLayout failLayout;

	private SearchPage searchPage;
	private final String searchtype = "dj"; // 搜索的条件
	private UploadSearchData uploadData;
	private String kwd = ""; // 所要搜索的关键字
	private int pageIndex = 0;
	
	private CommonListAdapter listAdapter;
	/**
	 * Rows of results as grouped by addData; the adapter never receives this list directly.
	 */
	private ArrayList<ArrayList<GeneralBaseData>> mData = new ArrayList<ArrayList<GeneralBaseData>>();
	/**
	 * Flat copy of mData, rebuilt after each change and handed to the adapter.
	 */
	private ArrayList<GeneralBaseData> marrayDatas = new ArrayList<GeneralBaseData>();
	private TextView showText;
	
	public SearchDJFragment() {

	}

	/** 
	 * fragment创建
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once and reused, so initUI, the handler and SearchPage are created only once
		// per fragment instance.
		if(mRootView == null){
			mRootView = inflater.inflate(R.layout.search_fragment_layout_4_3, container, false);
			initUI(mRootView);
		}
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // Android rejects adding a view that already has a parent, so a reused root is detached
        // from its old container.
        if (null != parent) {
            parent.removeView(mRootView);
        }
        return mRootView;
	}

	/**
	 * 初始化控件
	 */
	private void initUI(View view){
		mPullDownView = (PullDownListView) view.findViewById(R.id.pullDownList);
		
		mPullDownView.setRefreshListioner(this);
		listView = mPullDownView.mListView;
		CommUtils.initListView(listView);
		
		showText = (TextView) view.findViewById(R.id.showText);
		failLayout = (LinearLayout) view.findViewById(R.id.failLayout);
		
		// 初始化搜索失败页面的背景
		ImageView imageView = (ImageView)view.findViewById(R.id.failImage);
		CommUtils.setCacheImageResource(imageView,R.drawable.search_fail_dj);
		
		Bundle bundle = getArguments(); 
		// A keyword given to search() before the views existed wins over the arguments.
		if (bundle != null && TextUtils.isEmpty(kwd)) {
			kwd = bundle.getString("kwd");
		}
		
		handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	// Late replies after the activity has finished are dropped, since every branch
            	// below uses getActivity().
            	if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
            	
            	if(msg.what == 300){
            		LogUtils.DebugLog("station搜索成功");
            		// A non-zero offset marks a reply to onLoadMore, whose results are appended as
            		// further rows.
            		if(pageIndex != 0){
							mPullDownView.onLoadMoreComplete();
							
							addData();
							// Fewer than 10 results on a later page ends paging, e.g. 4 results
							// hide the footer and mark that there is no more data.
							if(searchPage.mData.size() >= 10){
								mPullDownView.setMore(true);
							}else{
								mPullDownView.setMore(false);
								mPullDownView.setHasMore(false);
							}
	            			// 偏移量加pagesize
	            			pageIndex = pageIndex + 10;
	            			listAdapter.notifyDataSetChanged();
	            			
						}else{
							// First page for a new keyword: old rows are dropped before grouping
							// the new results.
							mData.clear();
	            			// 查找到的数据显示
	            			if (searchPage.mData.size() >= 1) {
	            				// Type 19 header for the activity's summary, with count equal to
	            				// the hits on this page, e.g. 6 hits give count 6.
	            				SearchAllHeaderData tempdata = new SearchAllHeaderData();
	            				tempdata.show_type = 0;
	                			tempdata.type = 19; // 表示是小标题样式
	                			tempdata.count = searchPage.mData.size();
	                			tempdata.name = "主持人";
	                			((SearchActivity)getActivity()).listDjData.add(tempdata);
							}
							addData();
							
							// 点击更多按钮
	        				if (searchPage.mData.size() > 3) {
	        					SearchAllHeaderData tempdata = new SearchAllHeaderData();
	        					tempdata.show_type = 0;
	    	        			tempdata.type = 25;
	    	        			tempdata.name = "主持人";
	    	        			((SearchActivity)getActivity()).listDjData.add(tempdata);
		                    	mPullDownView.setMore(true);
							} else {
								mPullDownView.setMore(false);
								mPullDownView.setHasMore(false);
							}
	        				
	        				if(searchPage.mData.size() == 0){
	        					failLayout.setVisibility(View.VISIBLE);
	        					showText.setText("");
	            			}
	        				
	            			// 当前页面加pagesize
	            			pageIndex = pageIndex + 10;
	            			((SearchActivity)getActivity()).haveAllsearch();
	            			listAdapter.notifyDataSetChanged();
						}
            		
            	}else{
            		// Only a failed first page shows the fail screen and empties the rows; a
            		// failed load-more keeps what is already listed.
            		if(pageIndex == 0){
            			((BaseFragmentActivity)getActivity()).hideWaitGIF();
            			failLayout.setVisibility(View.VISIBLE);
        				showText.setText("");
        				mData.clear();
						listAdapter.notifyDataSetChanged();
            		}
            		mPullDownView.onLoadMoreComplete();
            		mPullDownView.setMore(false);
            		LogUtils.DebugLog("station搜索失败");
            	}
            	// Flattening keeps row order, e.g. rows [[a,b],[c]] become [a,b,c], so the adapter
            	// receives items in result order whatever the grouping.
            	marrayDatas.clear();
            	for (int i = 0; i < mData.size(); i++) {
            		ArrayList<GeneralBaseData> tmp = mData.get(i);
            		for (int j = 0; j < tmp.size(); j++) {
						marrayDatas.add(tmp.get(j));
					}
    			}
            	// Done after both success and failure, so an emptied mData always leaves the
            	// adapter with an empty list.
            	listAdapter.setGeneralBaseDataList(marrayDatas, 6);
				
            }
        };
		searchPage = new SearchPage(handler,(BaseFragmentActivity) getActivity());
		searchPage.setShowWaitDialogState(false);
	}

	/** 
	 * activity创建
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPullDownView.setMore(false); // 隐藏底部的加载更多按钮
		mPullDownView.setRefresh(false);
		listAdapter = new CommonListAdapter(getActivity());
		listView.setAdapter(listAdapter);
		// mData can already hold rows when the fragment's view is reused, so the adapter starts
		// from them rather than from an empty list.
		marrayDatas.clear();
		for (int i = 0; i < mData.size(); i++) {
    		ArrayList<GeneralBaseData> tmp = mData.get(i);
    		for (int j = 0; j < tmp.size(); j++) {
				marrayDatas.add(tmp.get(j));
			}
		}
		listAdapter.setGeneralBaseDataList(marrayDatas, 6);
		// The search below always starts from offset 0, even if earlier pages were loaded.
		pageIndex = 0;
		// 有关键字时发起搜索
		if (!TextUtils.isEmpty(kwd)) {
			uploadData = CommUtils.setUploadSearchData(searchtype,kwd,pageIndex);
			searchPage.refresh(uploadData);
		}
		
	}

	/**
	 * 搜索功能
	 * @param searchCondition
	 */
	public void search(String searchCondition) {
		// Called possibly before onCreateView, when these views are still null.
		if(failLayout != null)
			failLayout.setVisibility(View.GONE);
		if(showText != null)
			showText.setText("");
		((BaseFragmentActivity)getActivity()).showWaitGIF();
		kwd = searchCondition;
		pageIndex = 0;
		uploadData = CommUtils.setUploadSearchData(searchtype,kwd, pageIndex);
		// Before initUI there is no handler: onActivityCreated starts the search for kwd.
		if(searchPage == null){
			return;
		}
		searchPage.refresh(uploadData);
	}
	
	/** 
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
	}

	/** 
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// Next page for the same keyword; pageIndex was already advanced by the last successful
		// reply.
		uploadData = CommUtils.setUploadSearchData(searchtype,kwd,pageIndex);
		searchPage.refresh(uploadData);
	}
	
	/**
	 * 将查询的结果放进数据中
	 */
	private void addData(){
			// 将数据放进容器中
			if(AnyRadioApplication.getScreenOrientation()){
				// One item per row: each result becomes its own single-element row, and indexes 0
				// to 2 are also copied into listDjData.
				for (int i = 0; i < searchPage.mData.size(); i++) {
					ArrayList<GeneralBaseData> array = new ArrayList<GeneralBaseData>();
					array.add(searchPage.mData.get(i));
					mData.add(array);

					// 点击更多的时候是不显示的，默认只显示三条数据
					if (i < 3) {
						((SearchActivity)getActivity()).listDjData.add(searchPage.mData.get(i));
					}
				}
			} else {
				// Two items per row. For 3 results a, b, c: i=0 starts [a]; i=1 makes [a,b],
				// stores it and starts a new row; i=2 adds c, and as the last even index stores a
				// fresh [c]. The result is [[a,b],[c]].
				ArrayList<GeneralBaseData> array = null;
				for (int i = 0; i < searchPage.mData.size(); i++) {

					if(i == 0){ // 容器为空时创建容器
						array = new ArrayList<GeneralBaseData>();
					}
					array.add(searchPage.mData.get(i));

					// An odd index completes a pair, so the row is stored and a new one begun for
					// the next even index.
					if(i % 2 == 1){ // 每个容器存放两个对象
						if(i != 0){
							mData.add(array);
						}
						array = new ArrayList<GeneralBaseData>();
					}

					// With an odd count the last item has no partner and no odd index follows to
					// store it, so it is stored here as a one-item row.
					if(i == searchPage.mData.size() - 1 && i % 2 == 0){
						array = new ArrayList<GeneralBaseData>();
						array.add(searchPage.mData.get(i));
						mData.add(array);
					}
				}
			}
	}
	
	public void clearList() {
		// Does nothing once the activity is gone, and nothing is cleared before onActivityCreated
		// has created listAdapter.
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (mData != null && listAdapter != null) {
			// With mData emptied first, the flatten pass below yields an empty marrayDatas, so the
			// adapter ends with an empty list.
			mData.clear();
			marrayDatas.clear();
			for (int i = 0; i < mData.size(); i++) {
	    		ArrayList<GeneralBaseData> tmp = mData.get(i);
	    		for (int j = 0; j < tmp.size(); j++) {
					marrayDatas.add(tmp.get(j));
				}
			}
			listAdapter.setGeneralBaseDataList(marrayDatas, 6);
		}
        if(failLayout != null) {
            failLayout.setVisibility(View.GONE);
        }
	}
}
