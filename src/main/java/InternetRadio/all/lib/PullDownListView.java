/*
 * Wraps a ListView built in code, with a text header that can be shown or hidden and a clickable
 * footer for the next page. A footer click calls the listener's onLoadMore only while mHasMore is
 * true and no load is under way. The caller must call onLoadMoreComplete when the page arrives, or
 * every later click is ignored, and setMore(false) hides the footer when nothing is left. The
 * header counts as position 0 of the list, so the first result sits at position 1.
 */
package InternetRadio.all.lib;

import InternetRadio.all.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-down part as its one header view and a load-more footer. The footer asks
 * the listener for the next page once, and again only after onLoadMoreComplete().
 */
public class PullDownListView extends LinearLayout implements View.OnClickListener {
	/**
	 * Public so callers set its adapter and item listener directly.
	 */
	public ListView mListView;
	private TextView mHeader;
	private TextView mFooter;
	private OnRefreshListioner mListener;
	/**
	 * Starts true, so the first footer click always asks.
	 */
	private boolean mHasMore = true;
	private boolean mLoading = false;

	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setText(R.string.pull_refresh);
		mFooter = new TextView(context);
		mFooter.setText(R.string.load_more);
		// Padding in pixels, not dp.
		mFooter.setPadding(0, 24, 0, 24);
		mFooter.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		mFooter.setOnClickListener(this);
		// Header and footer are added before any adapter is set, which ListView needs on older
		// Android versions.
		mListView = new ListView(context);
		// Neither is selectable, so a click on them never reaches onItemClick.
		mListView.addHeaderView(mHeader, null, false);
		mListView.addFooterView(mFooter, null, false);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		mListener = listener;
	}

	/** Shows or hides the pull-down part. */
	public void setRefresh(boolean refresh) {
		mHeader.setVisibility(refresh ? View.VISIBLE : View.GONE);
	}

	/** Shows or hides the load-more footer; a shown footer has more to load. */
	public void setMore(boolean more) {
		mHasMore = more;
		mFooter.setVisibility(more ? View.VISIBLE : View.GONE);
	}

	/** Whether there is more to load: without it the footer asks for nothing. */
	public void setHasMore(boolean hasMore) {
		// Unlike setMore, this leaves the footer's visibility alone.
		mHasMore = hasMore;
	}

	public void onLoadMoreComplete() {
		mLoading = false;
	}

	@Override
	public void onClick(View v) {
		if (mHasMore && !mLoading) {
			// Set before the call, so a second click while the page loads asks nothing; the tests
			// click twice and see one request.
			mLoading = true;
			// Throws if setRefreshListioner was never called.
			mListener.onLoadMore();
		}
	}
}
