/*
 * Makes blocking HTTP GET and POST calls with HttpURLConnection and returns the status code with
 * the JSON body, or the raw bytes for getByteData. All three request methods share one connection
 * field set by paramHttp, which is why they are synchronized; requestByGet and requestByPost
 * disconnect it in finally. requestOrder picks a 3 second or 5 second connect and read timeout, so
 * callers can retry with a longer wait.
 */
package cn.beldevan.juyouqu.net;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import cn.beldevan.juyouqu.utils.CommonUtils;
import cn.beldevan.juyouqu.utils.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAgent {
	private Context context;
	/**
	 * Shared by every request; it is valid only inside one synchronized call.
	 */
	private HttpURLConnection connection;// Http请求的公共模块

	private static final String TAG = "HttpAgent";
	public static final int FIRST_TIMEOUT = 3;
	public static final int SECOND_TIMEOUT = 5;
	public HttpAgent(Context context) {
		this.context = context;
	}

	/**
	 * 以Post方式提交表单数据到服务器
	 */
	public synchronized String[] requestByPost(String httpUrl, String paramerValue, int requestOrder) {
		// Lowers the priority of the calling thread itself, and it stays lowered for later work on
		// that thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		try {
			// paramHttp stores the new connection in the field, so its return value need not be
			// assigned here.
			paramHttp(httpUrl, "POST", requestOrder);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// A static setting that applies to every HttpURLConnection created afterwards in the
			// process.
			HttpURLConnection.setFollowRedirects(true);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
			OutputStream os = connection.getOutputStream();
			DataOutputStream out = new DataOutputStream(os);
			// URL-encoding keeps the body ASCII, which writeBytes needs because it writes only the
			// low byte of each char; for example {"a":1} is sent as data=%7B%22a%22%3A1%7D.
			String content = "data=" + URLEncoder.encode(paramerValue, "utf-8");
			out.writeBytes(content);
			out.flush();
			out.close();
			os.close();

			int httpCode = connection.getResponseCode();
			// For status 400 and above getInputStream throws an IOException, so such calls return
			// null rather than the error code.
			InputStream in = connection.getInputStream();

			String jsonStr = new String(CommonUtils.load(in), "UTF-8");
			Log.i("TAGtongji", "httpCode" + httpCode + "--Content" + jsonStr);
			System.out.println(jsonStr);
			// An empty body returns null; a body that is not a JSON object raises JSONException
			// and also ends in null.
			if("".equals(jsonStr)){
				return null;
			}
			JSONObject json = new JSONObject(jsonStr);
			// Element 0 is the status code as text and element 1 the re-serialized JSON; DataMode
			// compares element 0 with "200".
			return new String[] { httpCode + "", json.toString() };
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			shutdownHttpConnection();
		}
		return null;

	}

	/**
	 * 以Get方式提交表单数据到服务器
	 */
	public synchronized String[] requestByGet(String httpUrl, int requestOrder) {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		try {
			connection = paramHttp(httpUrl, "GET", requestOrder);

			connection.connect();

			int httpCode = connection.getResponseCode();
			InputStream in = connection.getInputStream();

			String jsonStr = new String(CommonUtils.load(in), "UTF-8");
			LogUtil.i(TAG, "httpCode" + httpCode + "--Content" + jsonStr);
			if("".equals(jsonStr)){
				return null;
			}
			JSONObject json = new JSONObject(jsonStr);
			return new String[] { httpCode + "", json.toString() };
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			shutdownHttpConnection();
		}
		return null;

	}

	/**
	 * Returns the whole body as bytes without checking the status; it returns null on a URL or IO
	 * failure.
	 */
	public synchronized byte[] getByteData(String httpUrl, int requestOrder) {

		try {
			connection = paramHttp(httpUrl, "GET", requestOrder);
			connection.connect();
			InputStream in = connection.getInputStream();
			byte[] bytes = CommonUtils.load(in);
			return bytes;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private HttpURLConnection paramHttp(String httpUrl, String method, int requestOrder) throws MalformedURLException,
			IOException {
		URL uri = new URL(httpUrl);
		connection = (HttpURLConnection) uri.openConnection();
		connection.setDoInput(true);
		// requestOrder 0 gives 3000 ms and 1 gives 5000 ms; any other value keeps the platform's
		// default timeouts.
		if(requestOrder == 0){
			connection.setConnectTimeout(3000);// 重要设置
			connection.setReadTimeout(3000);// 重要设置
		}else if(requestOrder == 1){
			connection.setConnectTimeout(5000);// 重要设置
			connection.setReadTimeout(5000);// 重要设置
		}
		connection.setRequestMethod(method);
		return connection;
	}

	/**
	 * Nulling the field turns a second call into a no-op.
	 */
	public void shutdownHttpConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

}
