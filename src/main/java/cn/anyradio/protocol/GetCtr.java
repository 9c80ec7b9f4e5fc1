/*
 * Turns a click report into a ctr request to the search server and sends it on a new thread, so
 * the caller never waits for it.
 */
package cn.anyradio.protocol;

import InternetRadio.all.lib.BaseFragmentActivity;

import cn.anyradio.utils.LogUtils;

import java.io.IOException;

/**
 * Sends a click report to the search server, off the main thread.
 */
public class GetCtr {
	private BaseFragmentActivity mActivity;

	public GetCtr(UploadgetCTR upload, BaseFragmentActivity activity) {
		mActivity = activity;
	}

	public void refresh(UploadgetCTR upload) {
		// Each field is URL-encoded; the address is built on the calling thread.
		final String address = SearchPage.url(mActivity, "ctr?loc=" + SearchPage.encode(upload.loc) + "&rid="
				+ SearchPage.encode(upload.rid) + "&rtp=" + SearchPage.encode(upload.rtp) + "&tid="
				+ SearchPage.encode(upload.tid));
		new Thread() {
			@Override
			public void run() {
				try {
					SearchPage.get(address);
				} catch (IOException e) {
					// A failed report is only logged, and a reply's lines are discarded.
					LogUtils.DebugLog("click report failed: " + e);
				}
			}
		}.start();
	}
}
