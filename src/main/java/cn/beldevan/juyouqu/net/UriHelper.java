package cn.beldevan.juyouqu.net;

/**
 * Holds the server base address and the endpoint paths for the content list and app records. The
 * address comes from the system property juyouqu.server when it is set.
 */
public class UriHelper {
	public final static String REALM_NAME = System.getProperty("juyouqu.server", "http://203.0.113.10:8084/rest/");
	public static final String URL_MAIN = "/qu/list";//主页标签对应的内容
	public static final String URL_RECORDAPP = "/app/list";//记录 APP
}
