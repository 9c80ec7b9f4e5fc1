/*
 * Fetches one page of results per refresh() call: the address is built on the caller's thread, the
 * request and parsing run on a new thread, and the outcome reaches the owner through the handler
 * as message 300 or 301. mData is replaced only on success, so after a 301 the previous page
 * stays. Nothing here appends pages together; the owner reads mData when 300 arrives. The static
 * helpers url, encode and get are shared with GetCtr.
 */
package cn.anyradio.protocol;

import InternetRadio.all.R;
import InternetRadio.all.lib.BaseFragmentActivity;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * One page of search results from the search server. refresh() asks off the main thread, puts
 * the page into mData and sends 300 to the handler, or 301 when the request fails.
 */
public class SearchPage {
	/**
	 * A new list for each successful page, so a reference taken earlier keeps the old page.
	 */
	public ArrayList<GeneralBaseData> mData = new ArrayList<GeneralBaseData>();
	private Handler mHandler;
	private BaseFragmentActivity mActivity;
	private boolean showWaitDialog = true;

	public SearchPage(Handler handler, BaseFragmentActivity activity) {
		mHandler = handler;
		mActivity = activity;
	}

	/** Whether the page shows the activity's wait indicator while it loads. */
	public void setShowWaitDialogState(boolean show) {
		showWaitDialog = show;
	}

	public void refresh(UploadSearchData upload) {
		if (showWaitDialog) {
			mActivity.showWaitGIF();
		}
		// Example: type album, keyword "jazz", offset 10 gives
		// "search?type=album&kwd=jazz&offset=10" after the server address.
		final String address = url(mActivity, "search?type=" + encode(upload.type) + "&kwd="
				+ encode(upload.keyword) + "&offset=" + upload.offset);
		new Thread() {
			@Override
			public void run() {
				int what = 300;
				try {
					// A reply line is one result: id, name and link, tab separated.
					ArrayList<GeneralBaseData> page = new ArrayList<GeneralBaseData>();
					for (String line : get(address)) {
						// A line with fewer than three fields throws here, which turns the whole
						// page into a 301.
						String[] fields = line.split("\t");
						GeneralBaseData data = new GeneralBaseData();
						data.id = fields[0];
						data.name = fields[1];
						data.url = fields[2];
						page.add(data);
					}
					// Swapped in only after every line parsed; an empty reply still succeeds with
					// an empty page.
					mData = page;
				} catch (Exception e) {
					// Any failure, network or parsing, becomes 301.
					what = 301;
				}
				if (showWaitDialog) {
					// Posted through the handler because views are touched only on their own
					// thread; posted before the message, so on the same looper the indicator hides
					// first.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mActivity.hideWaitGIF();
						}
					});
				}
				// Sent after mData is set, so the receiver sees the new page.
				mHandler.sendEmptyMessage(what);
			}
		}.start();
	}

	/** The search server's address, from the strings, followed by path and query. */
	static String url(BaseFragmentActivity activity, String pathAndQuery) {
		return activity.getString(R.string.search_server) + pathAndQuery;
	}

	static String encode(String value) {
		try {
			// Java always supports UTF-8, so the catch never runs; spaces become "+", e.g.
			// "nothing like this" turns into "nothing+like+this".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The reply's lines; IOException when the server can't be reached or answers an error. */
	static ArrayList<String> get(String address) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		// Milliseconds: five seconds to connect, ten for each read.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		try {
			// getInputStream throws IOException on an error status, which refresh turns into 301.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			ArrayList<String> lines = new ArrayList<String>();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Blank lines are dropped, so a trailing newline adds no empty result.
				if (!line.isEmpty()) {
					lines.add(line);
				}
			}
			return lines;
		} finally {
			// Runs on success and failure alike.
			connection.disconnect();
		}
	}
}
