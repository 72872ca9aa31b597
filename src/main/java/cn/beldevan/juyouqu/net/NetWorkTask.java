/*
 * Runs one HTTP fetch or database step on a background thread, chosen by an integer tag, and hands
 * the result with that tag back to the caller's DataCallback on the UI thread. When show is true,
 * the handler receives message 200 to open the progress dialog and, on cancellation, message 201
 * to close it. Inputs arrive by position in execute: the callback or context, the tag, the request
 * map and an optional list.
 */
package cn.beldevan.juyouqu.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import cn.beldevan.juyouqu.callback.DataCallback;
import cn.beldevan.juyouqu.db.DatabaseUtil;
import cn.beldevan.juyouqu.model.AppInfo;
import cn.beldevan.juyouqu.model.Content;
import cn.beldevan.juyouqu.model.Request;
import cn.beldevan.juyouqu.parser.AppInfoParser;
import cn.beldevan.juyouqu.parser.BaseParser;
import cn.beldevan.juyouqu.parser.ContentParser;
import cn.beldevan.juyouqu.utils.Constants;

import java.util.List;

/**
 * Runs one network request or database action chosen by tag. The most recently constructed task is
 * kept statically until it ends, so cancelTask can stop it.
 */
public class NetWorkTask extends AsyncTask<Object, Integer, Object> {
	private Context context;
	private List<Content> contentList;
	private DataCallback callback;
	private Handler handler;
	private SparseArray<Request> reqs;
	private Request req;
	private int tag;
	private BaseParser parser;
	private static NetWorkTask workTask;
	private boolean show;
	private boolean get;

	public NetWorkTask(Handler handler, boolean show,boolean get) {
		workTask = this;
		this.handler = handler;
		this.show = show;
		this.get = get;
	}

	@Override
	protected void onPreExecute() {
		if (show) {
			Message msg = new Message();
			msg.what = 200;//200 启动dialog
			handler.sendMessage(msg);
		}
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] is expected to be one object that is both a Context and a DataCallback, such
		// as an Activity, so both fields are set from it.
		if (params[0] instanceof DataCallback) {
			callback = (DataCallback) params[0];
		}
		if (params[0] instanceof Context) {
			context = (Context) params[0];
		}
		Object result = null;
		DataMode mode = new DataMode(context, handler);
		// Unboxing throws if params[1] is not an Integer; the request is always read from key 0 of
		// params[2].
		tag = (Integer) params[1];
		reqs = (SparseArray<Request>) params[2];
		// Tag 201 parses app info, tags 1 to 3 parse content, 104 saves params[3] to the database
		// and returns a Long id, and 114 loads one page; any other tag yields null.
		switch(tag){
			case 201:
				List<AppInfo> appInfos = (List<AppInfo>) params[3];
				AppInfoParser parser = new AppInfoParser();
				Request req_a = reqs.get(0);
				result = mode.getData(req_a.host+req_a.path, req_a.paramers,appInfos,parser,get);
				break;
			case 1:
			case 2:
			case 3:
				List<Content> contents = (List<Content>) params[3];
				ContentParser parser_c = new ContentParser();
				Request req_c = reqs.get(0);
				result = mode.getData(req_c.host+req_c.path, req_c.paramers,contents,parser_c,get);
				break;
			case 104:
				contentList = (List<Content>) params[3];
				result = DatabaseUtil.getInstance(context).operateContentDB(contentList , Constants.type , Constants.stype , Constants.pageNo);
				break;
			case 114:
				contentList = DatabaseUtil.getInstance(context).queryContents(Constants.type , Constants.stype , Constants.pageNo);
				result = contentList;
				break;
			default:
				break;
		}
			 
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (workTask == this) {
			workTask = null;
		}
		// The callback runs only when params[0] was both a Context and a DataCallback.
		if (context instanceof DataCallback && callback != null) {
			callback.handle(tag, result);
			System.out.println("获得的内容是：" + result);
		}
		super.onPostExecute(result);
	}

	/**
	 * Runs instead of onPostExecute after cancel, so the callback is skipped and only the
	 * dialog-close message is sent.
	 */
	@Override
	protected void onCancelled() {
		if (workTask == this) {
			workTask = null;
		}
		if (show) {
			Message msg = new Message();
			msg.what = 201;//201 关闭dialog
			handler.sendMessage(msg);
		}
		super.onCancelled();
	}

	/**
	 * cancel(true) also interrupts the background thread, which can end a blocking HTTP read
	 * early.
	 */
	public static void cancelTask() {
		if (workTask != null && !workTask.isCancelled()) {
			workTask.cancel(true);
		}
	}
}
