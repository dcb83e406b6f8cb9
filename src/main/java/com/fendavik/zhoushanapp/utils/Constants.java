/*
 * Holds the server base address, which the zhoushan.server system property can override, and a
 * network check.
 */
package com.fendavik.zhoushanapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 公共常量与工具方法
 */
public class Constants {

	/**
	 * 交通服务器地址，可由系统属性 zhoushan.server 指定（不带结尾的 /）。
	 */
	public static final String SERVER = System.getProperty("zhoushan.server", "http://203.0.113.10");

	/**
	 * 判断网络是否连接
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no ConnectivityManager and having no active network both count as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
