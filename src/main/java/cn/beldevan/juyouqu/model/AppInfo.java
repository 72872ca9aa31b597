/*
 * Plain holder for one entry of the app box: the string fields describe the app and its install
 * and store links, and the int fields with the loading flag carry its download state. Setters
 * store values as given, with no checks, and the getters return them unchanged, so a field never
 * set reads as null, 0 or false.
 */
package cn.beldevan.juyouqu.model;

/**
 * 应用盒子里的应用，以及它的下载状态
 */
public class AppInfo {
	private String name;
	private String icon;
	private String size;
	private String text;
	/** 安装包地址 */
	private String url;
	/** 商店地址 */
	private String storeUrl;
	private int position;
	private int load;
	private int length;
	private int progress;
	private boolean loading;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getLoad() {
		return load;
	}

	public void setLoad(int load) {
		this.load = load;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isLoading() {
		return loading;
	}
}
