/*
 * Base for the reply parsers: subclasses implement parserJson, and checkResponse gives them a
 * shared status test.
 */
package cn.beldevan.juyouqu.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {
	protected static final String TAG = "BaseParser";

	public abstract T parserJson(String jsonStr) throws JSONException;

	/**
	 * 检查返回的status是否为"0"
	 */
	public boolean checkResponse(String jsonStr) throws JSONException {
		boolean success = false;
		if (null != jsonStr) {
			JSONObject json = new JSONObject(jsonStr);
			// getString throws JSONException when status is missing, while a null input skips
			// parsing and returns false.
			String result = json.getString("status");
			if (result != null && result.equals("0")) {
				success = true;
			}
		}
		return success;
	}

}
