/*
 * Request fields; offset counts results skipped, so 10 asks the second page.
 */
package cn.anyradio.protocol;

/**
 * A search request: the result type, the keyword and the offset of the page.
 */
public class UploadSearchData {
	public String type;
	public String keyword;
	public int offset;
}
