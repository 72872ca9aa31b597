/*
 * Finds which installed activities can share plain text and picks out three apps by fixed package
 * name: com.qzone, com.sina.weibo and com.tencent.mm. getPackgeList gets the candidates from
 * getShareApps and builds an ApkInfo for each one it keeps. checkBrowser is a separate check that
 * reports whether a given package name is known to the package manager.
 */
package cn.beldevan.juyouqu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.beldevan.juyouqu.model.ApkInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {
	/**
	 * 获取QQ空间、新浪微博、微信的分享应用信息（未安装的为null）
	 * @param context
	 * @return
	 */
	public static ArrayList<ApkInfo> getPackgeList(Context context){
		PackageManager pManager = context.getPackageManager();
		ArrayList<ApkInfo> infoList =new ArrayList<ApkInfo>();
		List<ResolveInfo> list = getShareApps(pManager);
		if(list!=null){
			// A slot stays null when no share activity of that package was found. If one package
			// exposes several share activities, the last one in the query result wins.
			ApkInfo apkQQ=null, apkSina=null, apkWX=null ;
			for (ResolveInfo r : list) { 
				ApkInfo apk = new ApkInfo();
				apk.setAppName(r.loadLabel(pManager).toString());
				apk.setAppPackName(r.activityInfo.packageName);
				apk.setAppLauncherClassName(r.activityInfo.name);
				String packName = r.activityInfo.packageName;
				if(packName.equals("com.qzone")){
					apkQQ = apk;
				}else if(packName.equals("com.sina.weibo")){
					apkSina = apk;
				}else  if(packName.equals("com.tencent.mm")){
					apkWX = apk;
				}
			}
			// When the query result is non-null, the list always has three entries in the order
			// qzone, weibo, wechat, and any of them may be null.
			infoList.add(apkQQ);
			infoList.add(apkSina);
			infoList.add(apkWX);
			return infoList;
		}else{
			return null;
		}
	}
	
	/**
	  * 判断相关包名的程序是否存在
	  * @param context
	  * @param packageName 包名 
	  * @return 返回bool型判断结果
	  */
	public static boolean checkBrowser(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
		return false;
		try {
			// Only the lookup result matters: it returns normally when the package is known, or
			// throws NameNotFoundException when it is not. The flag also covers packages that were
			// uninstalled but kept their data.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
	    }
	}
	/**
	 * 获得手机中支持分享的程序 
	 * @param pManager
	 * @return
	 */
	public static List<ResolveInfo> getShareApps(PackageManager pManager) { 
		// A SEND intent with the default category and type text/plain matches the activities that
		// accept shared text.
		Intent intent = new Intent(Intent.ACTION_SEND,null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		return pManager.queryIntentActivities(intent, 0);
	} 
}
