/*
 * Shows community search results for a keyword in a pull-down list and copies a summary of them
 * into the hosting SearchActivity. The keyword comes from search() or the "kwd" argument, and
 * either search() or onActivityCreated builds an UploadSearchData with offset pageIndex and hands
 * it to SearchPage. SearchPage's reply arrives as a Message on the handler built in initUI. When
 * what is 300, the handler appends SearchPage.mData to mData; on the first page it also adds
 * header rows and up to three items to the activity's listCommunityData, then calls haveAllsearch.
 * Any other what shows the fail layout, and pageIndex advances by 10 per successful reply so
 * onLoadMore asks for the next page.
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

public class SearchCommunityFragment extends BaseFragment implements PullDownListView.OnRefreshListioner{

	private View mRootView;
	
	private PullDownListView mPullDownView; // 下拉刷新ListView控件
	private ListView listView;

	private CommonListAdapter listAdapter;
	private ArrayList<GeneralBaseData> mData = new ArrayList<GeneralBaseData>();
	private SearchPage searchPage;
	private Handler handler;
	/**
	 * Sent as the search type in every request this fragment builds.
	 */
	private final String searchtype = "community"; // 搜索的条件
	
	private UploadSearchData uploadData;
	private String kwd = ""; // 所要搜索的关键字
	private TextView showText;
	/**
	 * Offset of the next request; 0 marks the first page, and the handler chooses its first-page
	 * or load-more path from it.
	 */
	private int pageIndex = 0;
	private LinearLayout failLayout;
	
	public SearchCommunityFragment() {
		
	}
	
	/** 
	 * fragment创建
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and then reused, so initUI and its handler are created
		// only once per fragment instance.
		if(mRootView == null){
			mRootView = inflater.inflate(R.layout.search_fragment_layout_4_3, container, false);
			initUI(mRootView);
		}
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // A reused root may still be attached to its previous container, and Android rejects
        // adding a view that already has a parent, so it is detached first.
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
		CommUtils.setCacheImageResource(imageView,R.drawable.search_fail_shequ);
		
		Bundle bundle = getArguments(); 
		// A keyword given to search() before the views existed wins over the arguments.
		if (bundle != null && TextUtils.isEmpty(kwd)) {
			kwd = bundle.getString("kwd");
		}
		
		handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	// Replies can arrive after the activity is gone; every branch below casts or calls
            	// getActivity(), so it stops here first.
            	if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
            	
            	if(msg.what == 300){
            	    LogUtils.DebugLog("station搜索成功");
            		// A non-zero offset means this reply answers onLoadMore, so rows are appended
            		// instead of replacing the list.
            		if(pageIndex != 0){
							mPullDownView.onLoadMoreComplete();

							addData();

							// A full page of 10 means more may exist; a shorter page ends paging,
							// e.g. 7 results hide the load-more footer and mark that there is no
							// more data.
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
							// First page: results from a previous keyword are dropped before the
							// new ones are added.
							mData.clear();
	            			// 查找到的数据显示
	            			if (searchPage.mData.size() >= 1) {
	            				// Header entry for the activity's summary, type 19, with count set
	            				// to the number of results on this page, e.g. 5 hits give count 5.
	            				SearchAllHeaderData tempdata = new SearchAllHeaderData();
	            				tempdata.show_type = 0;
	                			tempdata.type = 19; // 表示是小标题样式
	                			tempdata.count = searchPage.mData.size();
	                			tempdata.name = "社区";
	                			((SearchActivity)getActivity()).listCommunityData.add(tempdata);
							}
							addData();
							
							// 点击更多按钮
	        				if (searchPage.mData.size() > 3) {
	        					SearchAllHeaderData tempdata = new SearchAllHeaderData();
	        					tempdata.show_type = 0;
	    	        			tempdata.type = 25;
	    	        			tempdata.name = "社区";
	    	        			((SearchActivity)getActivity()).listCommunityData.add(tempdata);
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
            		// Only a failed first page shows the fail screen and empties the list; a
            		// failed load-more keeps the rows already shown.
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
            	// Runs after both outcomes, so the adapter always ends up holding mData with the
            	// constant 7 this fragment passes.
            	listAdapter.setGeneralBaseDataList(mData, 7);
            }
        };
		// SearchPage receives the handler here, so no request can be sent until initUI has run.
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
		listAdapter.setGeneralBaseDataList(mData, 7);
		// Paging is reset, so the search below always starts at offset 0.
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
		// This can be called before onCreateView, when the views do not exist yet, hence the null
		// checks.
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
		// Reuses the current keyword with pageIndex, which the previous successful reply already
		// advanced by 10.
		uploadData = CommUtils.setUploadSearchData(searchtype,kwd,pageIndex);
		searchPage.refresh(uploadData);
	}
	
	/**
	 * 将查询的结果放进数据中
	 */
	private void addData(){
		// Every result goes into mData for this list; only indexes 0 to 2 are copied into the
		// activity's listCommunityData summary.
		for (int i = 0; i < searchPage.mData.size(); i++) {
			mData.add(searchPage.mData.get(i));
			// 点击更多的时候是不显示的，默认只显示三条数据
			if (i < 3) {
				((SearchActivity)getActivity()).listCommunityData.add(searchPage.mData.get(i));
			}
		}
	}
	
	public void clearList() {
		// Does nothing once the activity is gone, and nothing is cleared before onActivityCreated
		// creates listAdapter.
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (mData != null && listAdapter != null) {
			mData.clear();
			listAdapter.setGeneralBaseDataList(mData, 7);
		}
        if(failLayout != null) {
            failLayout.setVisibility(View.GONE);
        }
	}
}
