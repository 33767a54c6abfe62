/*
 * Reports whether the device has an active network that is available, using the
 * ConnectivityManager obtained from the given Context.
 */
package cn.pelderix.meetoftuhao.network;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.pelderix.meetoftuhao.StringHelper;

/**
 * 判断网络工具类
 */
public class NetworkUtils {

	private static ConnectivityManager connectivityManager;
	
	public static boolean isNetworkAvailable(Context context) {
		   connectivityManager = (ConnectivityManager) context
		   .getSystemService(StringHelper.decode(""));
		   // When there is no active network, the result is false instead of a
		   // NullPointerException.
		   return connectivityManager.getActiveNetworkInfo() != null ? 
				   connectivityManager.getActiveNetworkInfo().isAvailable():false;
   }
}
