/*
 * Names the content table and its columns for DatabaseUtil; the table name is a prefix, and a
 * category suffix is appended to it per table.
 */
package cn.beldevan.juyouqu.db;

public class ContentColumms {
	public final static String TABLE_NAME = "juyouqu_content";
	/**
	 * _id is the key column name that Android cursor adapters expect.
	 */
	public final static String ID = "_id";
	public final static String CONTENT_PAGENO = "content_pageNo";
	public final static String CONTENT_PAGESIZE = "content_pageSize";
	public final static String CONTENT_TYPEID = "content_typeID";
	public final static String CONTENT_TEXT = "content_text";
	public final static String CONTENT_SRCIMG = "content_srcimg";
	public final static String CONTENT_GIF = "content_gif";
	public final static String CONTENTS_HASNEXT = "contents_hasNext";
	public final static String CONTENT_SHAREURL = "content_shareUrl";
	
}
