/*
 * Turns a server reply into a list of AppInfo objects. Once the base status check passes, it
 * records the page's hasNext flag in the shared Constants.booleanHasNext, parses the list array
 * with fastjson and numbers each entry. A failed status or an empty list yields null.
 */
package cn.beldevan.juyouqu.parser;

import android.util.Log;

import cn.beldevan.juyouqu.model.AppInfo;
import cn.beldevan.juyouqu.utils.Constants;
import cn.beldevan.juyouqu.utils.LogUtil;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoParser extends BaseParser<List<AppInfo>> {
	private static final String TAG = "AppInfoParser";

	@Override
	public List<AppInfo> parserJson(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		List<AppInfo> appInfos = null;
		if (checkResponse(jsonStr)) {
			// 解析pageinfo 的json 数据
			JSONObject pageinfo = json.optJSONObject("pageinfo");
			String hasNext = pageinfo.optString("hasNext");
			Log.i(TAG, "pageinfo" + pageinfo.toString());
			// Only "0" and "1" change the shared flag; any other hasNext value leaves the previous
			// page's setting in place.
			if (hasNext.equals("0")) {
				Constants.booleanHasNext = false;
			}
			if (hasNext.equals("1")) {
				Constants.booleanHasNext = true;
			}
			// 解析list 的json 数据
			String list = json.getString("list");
			Log.i(TAG, "list" + list);
			appInfos = JSON.parseArray(list, AppInfo.class);
			int position =0;
			// The position equals the list index (0, 1, 2, ...), which RecordAppActivity uses to
			// find the same item in its own copy of the list.
			for (AppInfo appInfo : appInfos) {
				appInfo.setPosition(position);
				position++;
			}
			if (appInfos.size() == 0) {
				return null;
			}
			LogUtil.i(TAG, list);
			LogUtil.i(TAG, appInfos.size() + "");
		}
		return appInfos;
	}

}
