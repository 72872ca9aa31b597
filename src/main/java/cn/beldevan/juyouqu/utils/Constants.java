package cn.beldevan.juyouqu.utils;

/**
 * 全局状态
 */
public class Constants {
	/** 1 热门, 2 最新, 3 精华 */
	public static int type = 1;
	/** 表名后缀 */
	public static String stype = "remen";
	public static int pageNo = 1;
	public static int pageSize = 5;
	/** true for a first load or refresh, false for load more */
	public static boolean isFinNOTLmore = true;
	public static boolean canLordMore = true;
	public static boolean booleanHasNext = true;
	/** 每次启动只检查一次更新 */
	public static boolean oneForLauch = true;
	public static volatile int recordapkloaded = 0;
	public static volatile int recordapkmax = 0;
}
