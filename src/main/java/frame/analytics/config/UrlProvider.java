/*
 * Derives a base URL once, at class load, from EnvironmentConfig.detectionResult, falling back to
 * a decoded default. It exposes two endpoint URLs built by appending decoded paths to that base.
 */
package frame.analytics.config;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;

public class UrlProvider {

    @Deprecated
    public static final String deprecatedDefaultUrl = StringHelper.decode("");
    /**
     * Static fields initialise in textual order, so baseUrl must stay above instance; otherwise
     * the instance fields would concatenate a null base.
     */
    public static String baseUrl = loadBaseUrl();
    public static UrlProvider instance = new UrlProvider();
    @Deprecated
    public String deprecatedUrl = baseUrl + StringHelper.decode("");
    public String url = baseUrl + StringHelper.decode("");

    public static String loadBaseUrl(){
        String url = buildUrl(EnvironmentConfig.detectionResult);
        return url == null ? StringHelper.decode("") : url;
    }

    public static String buildUrl(String domain){
        String url = null;
        if(!TextUtils.isEmpty(domain)) {
            // Requires domain to contain a decoded marker followed by a later delimiter. The text
            // between them is removed, and the rest must split into at least two pieces for the
            // array access below; a null or empty domain returns null instead.
            int position = domain.indexOf(StringHelper.decode("")) + StringHelper.decode("").length();
            String prefix = domain.substring(position, domain.indexOf(StringHelper.decode(""), position));
            domain = domain.replace(prefix, StringHelper.decode(""));
            String[] domainArray = domain.split(StringHelper.decode(""));
            url = domainArray[0] + StringHelper.decode("") + domainArray[1];
        }
        return url;
    }
}
