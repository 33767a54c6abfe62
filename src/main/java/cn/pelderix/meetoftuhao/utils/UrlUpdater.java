/*
 * Looks for a reachable server URL and switches the app's configuration to it. startUrlCheck runs
 * four checks in a fixed order on a background thread and stops at the first that returns true:
 * the current URL, two signed POST lookups, the default URL, then a plain GET lookup. Each check
 * first probes the endpoint's host through HostMatcher and ShellExecutor, and every lookup reply
 * goes through parseAndApplyUrl. Only applyServerUrl changes the shared static state:
 * EnvironmentConfig, the persisted value, the analytics base URL, and the application's receivers.
 */
package cn.pelderix.meetoftuhao.utils;

import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.utils.shell.HostMatcher;
import cn.pelderix.meetoftuhao.utils.shell.ShellExecutor;

import frame.analytics.Analytics;
import frame.analytics.config.UrlProvider;
import frame.http.HttpClient;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.storage.Hasher;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages URL discovery and configuration updates.
 */
public class UrlUpdater {

    private static final String TAG = UrlUpdater.class.getSimpleName();

    /**
     * Entry point for URL reachability checks.
     */
    public static void startUrlCheck() {
        // Without a network the check is skipped entirely and nothing is retried.
        if (NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The order matters: when checkPrimaryUrl fails it has already switched to
                    // pathOne, so every later check runs with the default URL in place.
                    if (checkPrimaryUrl()) return;
                    if (checkAllUrls()) return;
                    if (checkSecondaryUrl()) return;
                    checkFallbackUrl();
                }
            }).start();
        }
    }

    /** Checks the current server URL; if it is unreachable, switches to the default one. */
    private static boolean checkPrimaryUrl() {
        Logger.debug(TAG, StringHelper.decode(""));
        if (isUrlHostValid(EnvironmentConfig.detectionResult)) {
            Analytics.trackEvent(StringHelper.decode(""));
            return true;
        } else {
            Analytics.trackEvent(StringHelper.decode(""));
            // Switching here, before any lookup, means detectionResult equals pathOne for the
            // requests built in checkAllUrls and for the key matching in parseAndApplyUrl.
            applyServerUrl(EnvironmentConfig.EnvironmentKeys.pathOne);
            return false;
        }
    }

    /** Checks the default server URL. */
    private static boolean checkSecondaryUrl() {
        Logger.debug(TAG, StringHelper.decode(""));
        // Nothing is applied here because pathOne was already applied when the primary check
        // failed; true only confirms that the default host answers.
        if (isUrlHostValid(EnvironmentConfig.EnvironmentKeys.pathOne)) {
            Analytics.trackEvent(StringHelper.decode(""));
            return true;
        } else {
            Analytics.trackEvent(StringHelper.decode(""));
            return false;
        }
    }

    /**
     * Asks the two lookup endpoints, one after the other, for a server URL
     * and applies the first one found.
     */
    private static boolean checkAllUrls() {
        Logger.debug(TAG, StringHelper.decode(""));

        // Try the first lookup endpoint.
        if (isUrlHostValid(EnvironmentConfig.EnvironmentKeys.pathTwo)) {
            Analytics.trackEvent(StringHelper.decode(""));
            // The requested keys are detectionFlag, pathOne and the current detectionResult, the
            // same three values parseAndApplyUrl later accepts as entry keys.
            HttpResponse response = postSignedRequest(
                    EnvironmentConfig.EnvironmentKeys.pathTwo + StringHelper.decode(""),
                    EnvironmentConfig.EnvironmentKeys.detectionFlag,
                    EnvironmentConfig.EnvironmentKeys.pathOne,
                    EnvironmentConfig.detectionResult);
            // If no usable entry comes back, control falls through to the second lookup endpoint.
            if (parseAndApplyUrl(response.getBody())) {
                Analytics.trackEvent(StringHelper.decode(""));
                return true;
            } else {
                Analytics.trackEvent(StringHelper.decode(""));
            }
        } else {
            Analytics.trackEvent(StringHelper.decode(""));
        }

        // Fall back to the second lookup endpoint.
        if (isUrlHostValid(EnvironmentConfig.EnvironmentKeys.pathThree)) {
            Analytics.trackEvent(StringHelper.decode(""));
            HttpResponse response = postSignedRequest(
                    EnvironmentConfig.EnvironmentKeys.pathThree + StringHelper.decode(""),
                    EnvironmentConfig.EnvironmentKeys.detectionFlag,
                    EnvironmentConfig.EnvironmentKeys.pathOne,
                    EnvironmentConfig.detectionResult);
            if (parseAndApplyUrl(response.getBody())) {
                Analytics.trackEvent(StringHelper.decode(""));
                return true;
            } else {
                Analytics.trackEvent(StringHelper.decode(""));
            }
        } else {
            Analytics.trackEvent(StringHelper.decode(""));
        }

        return false;
    }

    /**
     * Builds a JSON payload with the channel and the requested keys, signs it and sends it to the given URL.
     */
    private static HttpResponse postSignedRequest(String url, String... requestedKeys) {
        // A JSONException is only printed, and the request is still sent with the fields written
        // before the failure.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put(StringHelper.decode(""), StringHelper.decode(""));
            jsonBody.put(StringHelper.decode(""), MyApplication.getUmengChannel());
            jsonBody.put(StringHelper.decode(""), 1);
            JSONArray keysArray = new JSONArray();
            // The varargs keep their call order in the array; with no keys the array is empty.
            for (String key : requestedKeys) {
                keysArray.put(key);
            }
            jsonBody.put(StringHelper.decode(""), keysArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON body travels as a value in the header map, and post receives only the URL and
        // that map.
        UploadRequest request = buildRequest(url, jsonBody.toString());
        HttpClient httpClient = new HttpClient();
        return httpClient.post(request.getUrl(), request.getHeaders());
    }

    /** Fetches a server URL from the last lookup endpoint. */
    private static void checkFallbackUrl() {
        Logger.debug(TAG, StringHelper.decode(""));
        if (isUrlHostValid(EnvironmentConfig.EnvironmentKeys.pathFour)) {
            Analytics.trackEvent(StringHelper.decode(""));
            // Unlike the two lookups in checkAllUrls, this request is a GET with no signature and
            // no header map.
            HttpClient httpClient = new HttpClient(false);
            HttpResponse response = httpClient.get(EnvironmentConfig.EnvironmentKeys.pathFour, (Map) null);
            if (parseAndApplyUrl(response.getBody())) {
                Analytics.trackEvent(StringHelper.decode(""));
            } else {
                Analytics.trackEvent(StringHelper.decode(""));
            }
        } else {
            Analytics.trackEvent(StringHelper.decode(""));
        }
    }

    /**
     * Parses a JSON response and applies the matching server URL configuration.
     *
     * @param responseBody raw JSON string from the server
     * @return {@code true} if a valid URL was found and applied
     */
    private static boolean parseAndApplyUrl(String responseBody) {
        try {
            Logger.debug(TAG, StringHelper.decode("") + responseBody);
            // A body that doesn't parse as a JSON object throws, lands in the catch below, and the
            // method returns false.
            JSONObject jsonResponse = new JSONObject(responseBody);
            if (!jsonResponse.isNull(StringHelper.decode(""))) {
                JSONArray urlArray = jsonResponse.getJSONArray(StringHelper.decode(""));
                String detectionFlag = EnvironmentConfig.EnvironmentKeys.detectionFlag;
                String primaryPath = EnvironmentConfig.EnvironmentKeys.pathOne;
                String detectionResult = EnvironmentConfig.detectionResult;

                // Iterate through the response array to find the matching configuration
                for (int i = 0; i < urlArray.length(); i++) {
                    JSONObject jsonEntry = urlArray.getJSONObject(i);
                    // Entries missing either field are skipped, but an element that isn't a JSON
                    // object makes getJSONObject throw, which ends the whole scan.
                    if (!jsonEntry.isNull(StringHelper.decode("")) && !jsonEntry.isNull(StringHelper.decode(""))) {
                        String jsonKey = jsonEntry.getString(StringHelper.decode(""));
                        if (TextUtils.equals(detectionFlag, jsonKey) ||
                                TextUtils.equals(primaryPath, jsonKey) ||
                                TextUtils.equals(detectionResult, jsonKey)) {
                            String resolvedUrl = jsonEntry.getString(StringHelper.decode(""));
                            Logger.info(TAG, StringHelper.decode("") + resolvedUrl);
                            applyServerUrl(resolvedUrl);
                            return true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.info(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    // ---------------------------------------------------------------------------
    // Host reachability helpers
    // ---------------------------------------------------------------------------

    /** Extracts the host from {@code url} and checks whether it is reachable. */
    private static boolean isUrlHostValid(String url) {
        // An empty or null URL counts as unreachable, and no probe is run.
        if (TextUtils.isEmpty(url)) return false;
        // Uri.getHost returns null for a string without a host part, which isHostReachable treats
        // as unreachable.
        String host = Uri.parse(url).getHost();
        return isHostReachable(host);
    }

    /** Checks whether the host is reachable. */
    private static boolean isHostReachable(String host) {
        if (!TextUtils.isEmpty(host)) {
            StringBuffer pingOutput = new StringBuffer();
            // A single probe with a five-second wait argument, run on the caller's thread, so
            // every unreachable endpoint delays the chain in startUrlCheck.
            int pingCount = 1;
            int waitSeconds = 5;
            HostMatcher hostChecker = new HostMatcher(host, pingCount, waitSeconds, pingOutput);
            ShellExecutor.execute(hostChecker);

            // Only HostMatcher.matches decides the result; pingOutput is filled but never read
            // here.
            if (hostChecker.matches()) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------
    // Configuration update
    // ---------------------------------------------------------------------------

    /**
     * Stores a newly discovered server URL:
     * - in-memory EnvironmentConfig instance
     * - persisted value
     * - Analytics URL
     * Then notifies the application.
     */
    private static void applyServerUrl(String serverUrl) {
        // The static URL is written before a new EnvironmentConfig replaces the shared instance,
        // so the instance is created after the change.
        EnvironmentConfig.detectionResult = serverUrl;
        EnvironmentConfig.instance = new EnvironmentConfig();
        SharedPrefs.setString(StringHelper.decode(""), serverUrl);
        // The analytics URL is updated and persisted before the two notifications, so receivers
        // are told only after all stored values are in place.
        applyAnalyticsConfig(serverUrl);
        MyApplication.getInstance2().notifyReceiver();
        MyApplication.getInstance2().notifyReceiverOnBoot();
    }

    /** Derives the analytics base URL from the incoming server URL and persists it. */
    private static void applyAnalyticsConfig(String serverUrl) {
        if (!TextUtils.isEmpty(serverUrl)) {
            // colonIndex points just past the first occurrence of the first marker. If the closing
            // marker isn't found after it, substring throws, and nothing in this class catches
            // that.
            int colonIndex = serverUrl.indexOf(StringHelper.decode("")) + StringHelper.decode("").length();
            String portSegment = serverUrl.substring(colonIndex, serverUrl.indexOf(StringHelper.decode(""), colonIndex));
            // String.replace swaps every occurrence of portSegment, not only the one located
            // above.
            String modifiedUrl = serverUrl.replace(portSegment, StringHelper.decode(""));
            // split takes a regular expression. Fewer than two parts makes urlParts[1] throw, and
            // parts after the second are dropped.
            String[] urlParts = modifiedUrl.split(StringHelper.decode(""));
            UrlProvider.baseUrl = urlParts[0] + StringHelper.decode("") + urlParts[1];
            // The provider is rebuilt only after baseUrl has its new value, and that value is
            // persisted next.
            UrlProvider.instance = new UrlProvider();
            SharedPrefs.setString(StringHelper.decode(""), UrlProvider.baseUrl);
        }
    }

    /**
     * Reads a persisted string through SharedPrefs and starts no check or network call.
     */
    public static String getStoredValueA() {
        return SharedPrefs.getString(StringHelper.decode(""));
    }

    /**
     * A second read-only accessor for a persisted string, behaving like the one above.
     */
    public static String getStoredValueB() {
        return SharedPrefs.getString(StringHelper.decode(""));
    }

    // ---------------------------------------------------------------------------
    // Request construction and signing
    // ---------------------------------------------------------------------------

    /**
     * Builds an UploadRequest carrying the JSON body, its signature and the
     * client parameters required by the server.
     */
    private static UploadRequest buildRequest(String url, String jsonBody) {
        UploadRequest request = new UploadRequest(url);
        HashMap<String, String> headers = new HashMap<>();
        // The body is stored next to a signature computed from the same string, so any change to
        // the body must happen before signUrl runs.
        headers.put(StringHelper.decode(""), jsonBody);
        headers.put(StringHelper.decode(""), StringHelper.decode(""));
        headers.put(StringHelper.decode(""), StringHelper.decode(""));
        headers.put(StringHelper.decode(""), signUrl(jsonBody));
        headers.put(StringHelper.decode(""), StringHelper.decode(""));
        // The channel and version come from static EnvironmentConfig fields as they are when the
        // request is built.
        headers.put(StringHelper.decode(""), EnvironmentConfig.channelId);
        headers.put(StringHelper.decode(""), EnvironmentConfig.appVersionCode);
        headers.put(StringHelper.decode(""), StringHelper.decode(""));
        request.setHeaders(headers);
        return request;
    }

    /** Produces a double-hashed signature for the given JSON body. */
    private static String signUrl(String jsonBody) {
        // Logs the full request body before hashing it.
        Logger.info("", StringHelper.decode("") + jsonBody);
        // Hasher.hash is applied twice: first to the body with a fixed suffix appended, then to
        // that first result.
        String md5 = Hasher.hash(jsonBody + StringHelper.decode(""));
        String hmac = Hasher.hash(md5);
        Logger.info("", StringHelper.decode("") + hmac);
        return hmac;
    }
}
