/*
 * Adapts a caller's list of results to plain text rows, picking each row's text by the item's
 * class and, for summary entries, by their type.
 */
package InternetRadio.all.lib;

import InternetRadio.all.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.anyradio.protocol.GeneralBaseData;
import cn.anyradio.protocol.SearchAllHeaderData;

import java.util.ArrayList;

/**
 * Rows of GeneralBaseData: an item shows its name, a type 19 header its name and count, a type 25
 * entry a "more" label for its name.
 */
public class CommonListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GeneralBaseData> mList = new ArrayList<GeneralBaseData>();

	public CommonListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * @param mode the list's style (6, or 7 for community); one row layout serves both
	 */
	public void setGeneralBaseDataList(ArrayList<GeneralBaseData> list, int mode) {
		// The caller's list itself is kept, not copied, so later changes to it show after
		// notifyDataSetChanged; mode is never read.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; list_item must have a TextView at its root, or these casts
		// fail.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
		}
		GeneralBaseData data = mList.get(position);
		// Results, and summary entries of any type but 19 and 25, show their bare name.
		String text = data.name;
		if (data instanceof SearchAllHeaderData) {
			SearchAllHeaderData header = (SearchAllHeaderData) data;
			if (header.type == 19) {
				// The tests expect the album header for "news" to read as its name followed by
				// "(10)".
				text = mContext.getString(R.string.header_count, header.name, header.count);
			} else if (header.type == 25) {
				text = mContext.getString(R.string.more, header.name);
			}
		}
		row.setText(text);
		return row;
	}
}
