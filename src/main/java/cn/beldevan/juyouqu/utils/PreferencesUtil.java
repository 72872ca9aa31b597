/*
 * Keeps refresh bookkeeping in the private preferences file "juyouqu_file_sp". It stores the
 * versionCode last marked as started and, for each content type id, a last-refresh timestamp, a
 * last-refresh day string and a highest saved page. Each need check reads a key that the matching
 * save method writes, so callers check first and save after refreshing. isFirstStart and
 * setStarted are paired the same way. clearChangeTag resets the day keys of type ids 1 to 3, so
 * their next day check reports a change.
 */
package cn.beldevan.juyouqu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 检擦是否需要刷新数据
 *
 */
public class PreferencesUtil {
	private static final String TAG = "PreferencesUtil";
	/**
	 * 判断是否是新版本 
	 * @param context
	 * @return
	 */
	public static boolean isFirstStart(Context context) {
		// Both values start at 0, so a failed package lookup makes the method return false.
		int curVersion = 0, lastVersion = 0;
		boolean isFirst = false;
		// 获取当前版本号  
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			curVersion = info.versionCode;
			// If no version was ever stored, the default 0 makes any positive versionCode count as
			// new. For example, current 5 and stored 4 gives true, while 5 and 5 gives false.
			lastVersion = context.getSharedPreferences("juyouqu_file_sp", Context.MODE_PRIVATE).getInt("version", 0);
			if (curVersion > lastVersion) {
				isFirst = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		return isFirst;
	}

	/**
	 * 设置新版本刷新
	 * @param context
	 */
	public static void setStarted(Context context) {
		int curVersion = 0;
		SharedPreferences sp = context.getSharedPreferences("juyouqu_file_sp", Context.MODE_PRIVATE);
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			curVersion = info.versionCode;
			sp.edit().putInt("version", curVersion).commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * 判断是否需要更新内容
	 * @param context
	 * @param typeID
	 * @return
	 */
	public static boolean needChangeContentByDateMinutes(Context context,int typeID) {
		SharedPreferences sp = context.getSharedPreferences("juyouqu_file_sp", Context.MODE_PRIVATE);
		// A missing timestamp defaults to 0, so the difference equals the current time and the
		// check always passes.
		Long saveDate = sp.getLong("save_date_long_"+typeID, 0l);
		Long cur =System.currentTimeMillis();
		//距上次保存时间已满10分钟则需要刷新
		Log.i(TAG, "need  cur - saveDate|"+(cur-saveDate)+"|typeID|"+ typeID+"|cur|"+ cur + "saveDate"+ saveDate);
		// 600000 ms is ten minutes. For example, saved 1,000,000 and now 1,600,000 gives a
		// difference of 600,000, which returns true. If the clock moved backwards, the difference
		// is negative and the result is false.
		if(cur - saveDate >=600000L){	
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 判断保存的日期是否与今天不同
	 */
	public static boolean needChangeContentByDate(Context context,int typeID, int pageId) {
		SharedPreferences sp = context.getSharedPreferences("juyouqu_file_sp", Context.MODE_PRIVATE);
		// The check returns true whenever the stored day string differs from today's string,
		// including when no day was saved for this type.
		String saveDate = sp.getString("save_date_"+typeID, "");
		String date = getDateByNumber();
		if(!saveDate.equals(date)){	
			return true;
		}else {
			return false;
		}
	}
	
	public static boolean needChangeContentByPage(Context context,int typeID, int pageId) {
		SharedPreferences sp = context.getSharedPreferences("juyouqu_file_sp", Context.MODE_PRIVATE);
		// A missing page defaults to 1, so the result is true only for pages beyond the highest
		// saved one. For example, saved 3 with request 4 gives true, and request 3 gives false.
		int savePage =  sp.getInt("save_date_"+typeID +"_page", 1);
		Log.i(TAG, "need  pageId|"+pageId+"|savePage|"+savePage);
		if(pageId >savePage ){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 清空所有日期
	 */
	public static void clearChangeTag(Context context) {
		SharedPreferences sp = context.getSharedPreferences("juyouqu_file_sp", Context.MODE_PRIVATE);
		// Only the day keys of type ids 1, 2 and 3 are overwritten. Timestamp and page keys are
		// left as they are, and each write commits on its own.
		for(int i=1;i<=3;i++){
			sp.edit().putString("save_date_"+i, "").commit();
		}
	}

	/**
	 * 保存变化时间
	 * @param context
	 * @param typeID
	 */
	public static void saveChangeContentDateMinutes(Context context, int typeID) {
		SharedPreferences sp = context.getSharedPreferences("juyouqu_file_sp", Context.MODE_PRIVATE);
		Long cur =System.currentTimeMillis();
		// This writes the value that needChangeContentByDateMinutes subtracts from the current
		// time.
		sp.edit().putLong("save_date_long_"+typeID, cur).commit();
		Log.i(TAG, "save_date_long_"+typeID+"|"+cur);
	}
	
	/**
	 * 保存变化日期
	 * @param context
	 * @param typeID
	 */
	public static void saveChangeContentDate(Context context, int typeID) {
		SharedPreferences sp = context.getSharedPreferences("juyouqu_file_sp", Context.MODE_PRIVATE);
		// The same formatter as the check is used, so a save followed by a check on the same day
		// returns false.
		String date = getDateByNumber();
		sp.edit().putString("save_date_"+typeID, date).commit();
	}
	/**
	 * 保存变化页码
	 * @param context
	 * @param typeID
	 * @param pageId
	 */
	public static void saveChangeContentPage(Context context,int typeID, int pageId) {
		SharedPreferences sp = context.getSharedPreferences("juyouqu_file_sp", Context.MODE_PRIVATE);
		// The key shares the day key's prefix, but the "_page" suffix makes it a separate entry.
		sp.edit().putInt("save_date_"+typeID+"_page", pageId).commit();
		Log.i(TAG, "save_date_"+typeID+"_page|"+pageId);
	}
	/**
	 * 
	 * @return 日期
	 */
	public static String getDateByNumber() {
		// The day string is in yyyy-MM-dd form in the default time zone, so the day check flips at
		// local midnight.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd",new Locale("zh"));
		String cur = s.format(new Date());
		return cur;
	}
	/**
	 * 
	 * @return 标准格式的日期
	 */
	public static String getStandardDate() {
		// HH is the 24-hour hour.
		SimpleDateFormat s = new SimpleDateFormat("yyyy年MM月dd日  HH:mm",new Locale("zh"));
		String cur = s.format(new Date());
		return cur;
	}
}
