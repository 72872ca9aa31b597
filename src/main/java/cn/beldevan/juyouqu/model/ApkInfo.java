/*
 * Plain holder for an app's package name, display name, launcher activity class and icon, each
 * with a getter and setter.
 */
package cn.beldevan.juyouqu.model;

public class ApkInfo {
	private String appPackName;// 程序的包名
	private String appName;// 程序名称
	private String appLauncherClassName;// 程序入口（启动Activity）
	/**
	 * The icon is kept as an int id, not as an image object.
	 */
	private int icon; // 存储图标的ID

	public String getAppPackName() {
		return appPackName;
	}

	public void setAppPackName(String appPackName) {
		this.appPackName = appPackName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppLauncherClassName() {
		return appLauncherClassName;
	}

	public void setAppLauncherClassName(String appLauncherClassName) {
		this.appLauncherClassName = appLauncherClassName;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
