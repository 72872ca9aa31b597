/*
 * Fetches a URL by GET or POST through HttpAgent and turns the JSON reply into a model with the
 * given parser. A failed first attempt is repeated once with the longer timeout. If the retry also
 * fails, message 301 goes to the handler so the UI can report a poor network, and null is
 * returned.
 */
package cn.beldevan.juyouqu.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.beldevan.juyouqu.parser.BaseParser;

import org.json.JSONException;

/**
 * 开启网络
 */
public class DataMode {
	private HttpAgent agent;
	private Handler handler; 

	public DataMode(Context context, Handler handler) {
		agent = new HttpAgent(context);
		this.handler = handler;
	}

	public Object getData(String url,String pramerValues, Object data, BaseParser parser,boolean get) {
		String[] responseData = null;
		String jsonStr;
		Object object = null;
		Log.i("url", "url"+url);
		try {
			if(get){
				responseData = agent.requestByGet(url , 0);
			}else{
				responseData = agent.requestByPost(url ,pramerValues, 0);
			}
			// Success needs a non-null reply whose status text is exactly "200"; any other code,
			// including other 2xx codes, counts as a failure and triggers the retry.
			if (responseData != null && checkNetworkStatus(responseData[0])) {
				jsonStr = responseData[1];
				if (jsonStr != null) {
					object = parser.parserJson(jsonStr);
				}
			}else{//链接不成功，以更长的超时重试
				if(get){
					responseData = agent.requestByGet(url , 1);
				}else{
					responseData = agent.requestByPost(url ,pramerValues, 1);
				}
				if (responseData != null && checkNetworkStatus(responseData[0])) {
					jsonStr = responseData[1];
					if (jsonStr != null) {
						object = parser.parserJson(jsonStr);
					}
				}else{
					Message msg = new Message();
					msg.what = 301;//301 网络不给力
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			// A parse error is only logged; the method then returns null without sending message
			// 301.
			e.printStackTrace();
		}
		
		return object;
	}

	private boolean checkNetworkStatus(String responseData) {
		return "200".equals(responseData);
	}
}
