/*
 * Static helpers for the lists' look, image views and search requests.
 */
package cn.anyradio.utils;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;

import cn.anyradio.protocol.UploadSearchData;

public class CommUtils {
	/**
	 * The common look of the app's lists.
	 */
	public static void initListView(ListView listView) {
		// A transparent cache hint stops Android drawing a solid colour behind the list while it
		// scrolls.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setVerticalFadingEdgeEnabled(false);
	}

	public static void setCacheImageResource(ImageView imageView, int resId) {
		// Sets the image at once; nothing is cached here.
		imageView.setImageResource(resId);
	}

	/**
	 * Fills a request field by field with no checks; offset is the number of results skipped.
	 */
	public static UploadSearchData setUploadSearchData(String type, String kwd, int offset) {
		UploadSearchData data = new UploadSearchData();
		data.type = type;
		data.keyword = kwd;
		data.offset = offset;
		return data;
	}
}
