/*
 * A summary row carrying a type code and a hit count beside the result fields.
 */
package cn.anyradio.protocol;

/**
 * An entry of the search summary: type 19 is a type's header with its count, type
 * 25 the entry that opens that type's full list.
 */
public class SearchAllHeaderData extends GeneralBaseData {
	public int show_type;
	public int type;
	public int count;
}
