/*
 * Serializable request target; NetWorkTask joins host and path into the URL.
 */
package cn.beldevan.juyouqu.model;

import java.io.Serializable;

public class Request implements Serializable{
	private static final long serialVersionUID = 6007535295645849578L;
	public String host;
	public String path;
	public String paramers;
}
