/*
 * Parses a reply into Content objects the same way the app list parser does. It also advances the
 * shared Constants.pageNo and stamps each item with the current page number, page size, type and
 * hasNext value, so items carry the paging state they were loaded under.
 */
package cn.beldevan.juyouqu.parser;

import android.util.Log;

import cn.beldevan.juyouqu.model.Content;
import cn.beldevan.juyouqu.utils.Constants;
import cn.beldevan.juyouqu.utils.LogUtil;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentParser extends BaseParser<List<Content>> {
	private static final String TAG = "ContentParser";

	@Override
	public List<Content> parserJson(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		List<Content> contents = null;
		if (checkResponse(jsonStr)) {
			// 解析pageinfo 的json 数据
			JSONObject pageinfo = json.optJSONObject("pageinfo");
			String hasNext = pageinfo.optString("hasNext");
			Log.i(TAG, "pageinfo" + pageinfo.toString());
			if (hasNext.equals("0")) {
				Constants.booleanHasNext = false;
			}
			if (hasNext.equals("1")) {
				Constants.booleanHasNext = true;
			}
			// The page counter moves before the empty-list check, so an empty reply still advances
			// it; when isFinNOTLmore is true the number stays put.
			if (!Constants.isFinNOTLmore) {
				Constants.pageNo++;
			}
			// 解析list 的json 数据
			String list = json.getString("list");
			Log.i(TAG, "list" + list);
			contents = JSON.parseArray(list, Content.class);
			if (contents.size() == 0)
				return null;
			for (Content content : contents) {
				content.setPageNo(Constants.pageNo);
				LogUtil.i(TAG, "pageNo" + content.getPageNo());
				content.setPageSize(Constants.pageSize);
				content.setTypeID(Constants.type);
				content.setHasNext(Integer.parseInt(hasNext));
			}

			LogUtil.i(TAG, list);
			LogUtil.i(TAG, contents.size() + "");
		}
		return contents;
	}

}
