/*
 * Four text fields, each URL-encoded by GetCtr into one ctr query.
 */
package cn.anyradio.protocol;

/**
 * A click report: where the click was (loc), the item's id (rid) and type (rtp), and the screen
 * (tid).
 */
public class UploadgetCTR {
	public String loc;
	public String rid;
	public String rtp;
	public String tid;
}
