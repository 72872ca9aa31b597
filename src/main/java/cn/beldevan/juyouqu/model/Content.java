/*
 * Model for one hot content item that parsers fill and that DatabaseUtil writes to the content
 * table and reads back. The paging fields (pageNo, pageSize, hasNext) are stored on every item, so
 * each stored row records its own page. Serializable, so instances can be passed in serialized
 * form.
 */
package cn.beldevan.juyouqu.model;

import java.io.Serializable;

/**
 * 热门内容的Model
 * */
public class Content implements Serializable{
	/**
	 * 目前页码
	 */
	private int pageNo;
	/**
	 * 每页个数
	 */
	private int pageSize;
	/**
	 * 分类id
	 */
	private int typeID;
	/**
	 * 文本
	 */
	private String text;
	/**
	 * 图片
	 */
	private String srcimg;
	
	/**
	 * 是否是gif
	 */
	private int gif;
	
	private int hasNext;//0没有，1有

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**分享的地址*/
	private String shareUrl;
	
	public int getHasNext() {
		return hasNext;
	}
	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getTypeID() {
		return typeID;
	}
	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getSrcimg() {
		return srcimg;
	}
	public void setSrcimg(String srcimg) {
		this.srcimg = srcimg;
	}
	public int getGif() {
		return gif;
	}
	/**
	 * gif is an int flag; DatabaseUtil reads it back with Integer.valueOf, so the stored value
	 * must stay numeric.
	 */
	public void setGif(int gif) {
		this.gif = gif;
	}
	/**
	 * A fixed id keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -3973257103082699049L;
	
	

}
