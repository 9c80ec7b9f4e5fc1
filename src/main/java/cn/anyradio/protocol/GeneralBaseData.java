/*
 * Holds one result's id, name and link, and opens the link with a view intent when clicked.
 */
package cn.anyradio.protocol;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * One search result: its id, its name and the link that opens it.
 */
public class GeneralBaseData {
	public String id;
	public String name;
	public String url;

	/**
	 * Opens the item's link from the view's context.
	 */
	public void onClick(View view) {
		// Any app that handles the link may open it; the caller's view supplies the context.
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
