package cn.pelderix.meetoftuhao.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_AbsListView;
import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI, text, date and network helpers.
 */
public class ViewUtils {
    private static Field reflectedField = null;
    private static Method reflectedMethod = null;
    /**
     * Checks whether the whole string matches the first stored pattern.
     *
     * @param input string to check
     * @return {@code true} if the string matches
     */
    public static boolean isMobileNumber(String input) {
        String regex = StringHelper.decode("");
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * Checks whether the whole string matches the second stored pattern.
     *
     * @param input string to check
     * @return {@code true} if the string matches
     */
    public static boolean isEmailAddress(String input) {
        String regex = StringHelper.decode("");
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * Returns {@code true} when the external storage is in the expected state.
     *
     * @return whether the external storage state matches
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(StringHelper.decode(""));
    }

    /**
     * Shortens the prefix and joins it with the code, which is cut to at most
     * four characters; if prefix and code are equal only the code is returned.
     *
     * @param prefix raw prefix string
     * @param code  the segment to append
     * @return formatted segment
     */
    public static String formatPrefixedCode(String prefix, String code) {
        if (prefix.endsWith(StringHelper.decode("")) || prefix.endsWith(StringHelper.decode(""))) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        if (prefix.startsWith(StringHelper.decode("")) || prefix.startsWith(StringHelper.decode("")) ||
                prefix.startsWith(StringHelper.decode("")) || prefix.startsWith(StringHelper.decode(""))) {
            prefix = prefix.substring(0, 2);
        } else if (prefix.startsWith(StringHelper.decode(""))) {
            prefix = prefix.substring(0, 3);
        }
        if (code.endsWith(StringHelper.decode("")))
            code = code.substring(0, code.length() - 1);
        if (prefix.equals(code)) {
            if (code.length() > 4)
                code = code.substring(0, 4);
        } else {
            if (code.length() > 4)
                code = code.substring(0, 4);
            code = prefix + code;
        }
        return code;
    }

    /**
     * Looks up an internal field of {@link AbsListView} by reflection and invokes
     * a no-argument method on its value in the given list. Failures are ignored.
     *
     * @param listView ListView to act on
     */
    public static void fixListViewFling(ListView listView) {
        try {
            reflectedField = AbsListView.class.getDeclaredField(StringHelper.decode(""));
            reflectedField.setAccessible(true);
            reflectedMethod = reflectedField.getType().getDeclaredMethod(StringHelper.decode(""));
            reflectedMethod.setAccessible(true);
        } catch (Exception e) {
            reflectedMethod = null;
        }
        if (reflectedMethod != null) {
            try {
                reflectedMethod.invoke(reflectedField.get(listView));
            } catch (Exception ex) {
                // silently ignore – invoke failure (IllegalAccess / InvocationTarget)
            }
        }
    }

    /**
     * Same reflective call applied to a PLA_ListView.
     *
     * @param listView PLA_ListView to act on
     */
    public static void fixPlaListViewFling(PLA_ListView listView) {
        try {
            reflectedField = PLA_AbsListView.class.getDeclaredField(StringHelper.decode(""));
            reflectedField.setAccessible(true);
            reflectedMethod = reflectedField.getType().getDeclaredMethod(StringHelper.decode(""));
            reflectedMethod.setAccessible(true);
        } catch (Exception e) {
            reflectedMethod = null;
        }
        if (reflectedMethod != null) {
            try {
                reflectedMethod.invoke(reflectedField.get(listView));
            } catch (Exception ex) {
                // silently ignore – invoke failure (IllegalAccess / InvocationTarget)
            }
        }
    }

    static long lastClickTime = 0;

    /**
     * Returns {@code true} if more than {@code delay} ms have elapsed since the
     * last accepted call, and records this call as accepted.
     *
     * @param delay minimum milliseconds between two accepted events
     * @return {@code true} if this call should be processed
     */
    public static Boolean isIntervalElapsed(long delay) {
        boolean accepted = false;
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) > delay) {
            lastClickTime = now;
            accepted = true;
        }
        return accepted;
    }

    /**
     * Removes all matches of one stored pattern, then replaces all matches of
     * another with a space.
     *
     * @param input raw string to clean
     * @return cleaned string
     */
    public static String stripSpecialChars(String input) {
        return Pattern.compile(StringHelper.decode(""))
                .matcher(input).replaceAll("")
                .replaceAll(StringHelper.decode(""), " ");
    }

    /**
     * Formats a double as a display string, choosing between integer form
     * (no decimal point) and two-decimal form using HALF_UP rounding.
     * {@code NaN} is mapped to 0.
     *
     * @param d value to format
     * @return formatted string
     */
    public static String formatNumber(double d) {
        if (d != d) d = 0d;                          // NaN guard
        if (d % 1.0 == 0.0)
            return String.valueOf((long) d);          // integer - drop decimal point
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return String.valueOf(bd.doubleValue());
    }

    /**
     * Returns the value unchanged if it starts with one of two accepted
     * prefixes, otherwise a default value.
     *
     * @param url raw string
     * @return same value or the default
     */
    public static String sanitizeUrl(String url) {
        boolean isValid = !TextUtils.isEmpty(url)
                && (url.startsWith(StringHelper.decode(""))
                || url.startsWith(StringHelper.decode("")));
        return isValid ? url : StringHelper.decode("");
    }

    /**
     * Programmatically sets margin values on a View's LayoutParams.
     * If the view's LayoutParams is not a MarginLayoutParams, this is a no-op.
     *
     * @param view   target View
     * @param left   left margin (px)
     * @param top    top margin (px)
     * @param right  right margin (px)
     * @param bottom bottom margin (px)
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mlp.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Returns the fully-qualified class name of the Activity currently at the top
     * of the task stack.
     *
     * @param context application context
     * @return class name string
     */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(StringHelper.decode(""));
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        return taskList.get(0).topActivity.getClassName();
    }

    /**
     * Returns {@code true} when the keyguard restricts input (screen locked).
     *
     * @param context application context
     * @return {@code true} if the keyguard is showing
     */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(StringHelper.decode(""));
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * Compares only the year, month and day parts of two dates.
     *
     * @param date1 first date
     * @param date2 second date
     * @return {@code true} if both dates fall on the same calendar day
     */
    public static boolean isSameDay(Date date1, Date date2) {
        boolean sameDay = false;
        if (date1 != null && date2 != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date2);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date1);
            sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                    && cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE);
        }
        return sameDay;
    }

    /**
     * Parses a date string in the given format into a Date object.
     *
     * @param text   date string
     * @param format SimpleDateFormat pattern
     * @return parsed Date, or null if input is empty/invalid
     */
    public static Date parseDate(String text, String format) {
        Date date = null;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(format)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                date = sdf.parse(text);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Compares two dates chronologically.
     *
     * @param d1 first date
     * @param d2 second date
     * @return negative if d1 is earlier, 0 if equal, positive if d1 is later
     */
    public static int compareDays(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        return c1.compareTo(c2);
    }

    /**
     * Validates whether a string can be parsed as a JSON object.
     * Empty/null strings are treated as invalid.
     *
     * @param json JSON string to validate
     * @return {@code true} if the string is a parseable JSON object
     */
    public static boolean isValidJson(String json) {
        boolean valid = false;
        try {
            if (TextUtils.isEmpty(json)) {
                json = "";
            }
            new JSONObject(json);
            valid = true;
        } catch (JSONException e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Formats a string resource with the given arguments.
     *
     * @param context  application context
     * @param args     array of format arguments
     * @param resource string resource ID
     * @return formatted string
     */
    public static String getFormattedString(Context context, Object[] args, int resource) {
        Resources resources = context.getResources();
        String result = String.format(resources.getString(resource), args);
        return result;
    }

    /**
     * Returns the value if ten times it does not exceed the current user's
     * limit, otherwise a tenth of that limit (rounded down).
     *
     * @param d the raw value
     * @return the effective value
     */
    public static long getCappedValue(Double d) {
        long d1 = Long.parseLong(formatNumber(d)) * 10;
        long d2 = Long.parseLong(formatNumber(Math.floor(MyApplication.currentUser.initPressedIcons())));
        if (d2 >= d1) return d1 / 10;
        d = Double.parseDouble(d2 / 10 + "");
        return Long.parseLong(formatNumber(Math.floor(d)));
    }

    public static boolean exceedsLimitL(double d) {
        boolean result = false;

        if (Double.isNaN(d)) {
            d = 0;
        }
        double v = MyApplication.currentUser.initCategoryIconsAlt() != null ?
                MyApplication.currentUser.initCategoryIconsAlt() : 0;

        if (Double.compare(d, v)>0) result = true;

        return result;
    }

    public static boolean exceedsMaxK(double d) {
        boolean result = false;

        if (Double.isNaN(d)) {
            d = 0;
        }
        double v = MyApplication.currentUser.initPressedIcons() != null ?
                MyApplication.currentUser.initPressedIcons() : 0;

        if (Double.compare(d, v)>0) result = true;

        return result;
    }

    /**
     * Returns {@code true} when a price in coins is more than the current user's coins.
     */
    public static boolean isCoinInsufficient(double price) {
        Integer coin = MyApplication.currentUser.getCoin();
        return Double.compare(Double.isNaN(price) ? 0 : price, coin != null ? coin : 0) > 0;
    }

    /**
     * Returns {@code true} when a price in silver is more than the current user's silver.
     */
    public static boolean isSilverInsufficient(double price) {
        Double silver = MyApplication.currentUser.getSilver();
        return Double.compare(Double.isNaN(price) ? 0 : price, silver != null ? silver : 0) > 0;
    }

    /**
     * Returns the local IP address of the device, works for both WiFi
     * and mobile-data connections.
     *
     * @param context application context
     * @return IPv4 address string, or "" if not available
     */
    public static String getLocalIpAddress(Context context) {
        String ipAddress = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringHelper.decode(""));
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    NetworkInterface networkInterface = null;
                    Enumeration<NetworkInterface> enu;
                    enu = NetworkInterface.getNetworkInterfaces();
                    while (enu.hasMoreElements()) {
                        networkInterface = enu.nextElement();
                        Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && (inetAddress instanceof Inet4Address)) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }

                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(StringHelper.decode(""));
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    ipAddress = ipIntToString(wifiInfo.getIpAddress());
                }
            } catch (SocketException ex) {
                ipAddress = "";
            } catch (Exception e) {
                ipAddress = "";
            }
        }
        return ipAddress;
    }

    /**
     * Converts a packed 32-bit integer IP to a dotted-quad string.
     */
    private static String ipIntToString(int ip) {
        int d = ip & 0xff;
        int c = ip >> 8 & 0xff;
        int b = ip >> 16 & 0xff;
        int a = ip >> 24 & 0xff;
        StringBuilder sb = new StringBuilder();
        sb.append(d).append(StringHelper.decode("")).append(c).append(StringHelper.decode(""))
                .append(b).append(StringHelper.decode("")).append(a);
        return sb.toString();
    }

    /**
     * Converts density-independent pixels to actual physical pixels.
     *
     * @param context application context
     * @param dp      value in dp
     * @return equivalent pixels, rounded
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * Converts scale-independent pixels to actual physical pixels.
     * Safe to use with text sizes because it respects the user's
     * font-scale preference.
     *
     * @param context application context
     * @param sp      value in sp
     * @return equivalent pixels, rounded
     */
    public static int spToPx(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

}
