/*
 * Caches, at class initialisation, a decoded channel, the application version code as text and the
 * value getUmengChannel returns.
 */
package frame.analytics.config;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

public class AppConfig {

    public static final String channel = StringHelper.decode("");
    public static final String version = String.valueOf(MyApplication.getInstance2().getVersionCode());
    public static final String deviceId = MyApplication.getUmengChannel();
}
