/*
 * Handles three intent actions by building an upload request with EventReporter and passing it to
 * sendRequest with a numeric request code. The code picks the branch in onRequestSuccess or
 * onRequestFailure that reads the reply. The user-upload path (code 114) shares the static
 * AnalyticsTracker.uploading flag with the tracker. The flag is set just before sending and
 * cleared on every reply or failure for that code. The event-upload path (codes 115 to 118) needs
 * a non-empty device id and a device id that appears in one of the AnalyticsKeys arrays, or
 * nothing is sent.
 */
package frame.analytics.service;

import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.analytics.AnalyticsTracker;
import frame.analytics.LocalMicrospot;
import frame.analytics.config.AnalyticsKeys;
import frame.analytics.config.AppConfig;
import frame.analytics.net.EventReporter;
import frame.http.Registry;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import java.util.Arrays;

import org.json.JSONObject;

public class MyBackService extends BaseService {

    /**
     * Still handled in onHandleIntent even though it is marked deprecated, so removing it would
     * break senders that still use this action.
     */
    @Deprecated
    public static final String ACTION_FETCH_SPOT = StringHelper.decode("");

    /** 传用户信息 */
    public static final String ACTION_SEND_SPOT = StringHelper.decode("");
    public static final String ACTION_UPLOAD_RESULT = StringHelper.decode("");

    private final String logTag = StringHelper.decode("");

    public MyBackService() {
        super(MyBackService.class.getName());
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent skips every branch and only logs the start and end messages.
        Logger.log(logTag, StringHelper.decode(""));

        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), ACTION_FETCH_SPOT)) {
                UploadRequest request = EventReporter.reportLegacy(MyApplication.deviceInfo.id);
                // Code 110 is matched in onRequestSuccess, which sets a stored flag when the
                // reply's status is 200.
                sendRequest(request, 110, StringHelper.decode(""));
            } else if (TextUtils.equals(intent.getAction(), ACTION_SEND_SPOT)) {
                // 传用户信息
                User user = (User) intent.getSerializableExtra(StringHelper.decode(""));
                // The flag defaults to true when the intent carries no such extra.
                boolean isNeedSex = intent.getBooleanExtra(StringHelper.decode(""), true);

                LocalMicrospot microspot = AnalyticsTracker.getLocalMicrospot();
                // A null tracker store or a count of zero sends nothing and leaves the uploading
                // flag unchanged, so the tracker is not told about any upload.
                if (microspot != null && microspot.getCount() > 0) {
                    // Set before sending so the tracker knows an upload is in flight. Both reply
                    // callbacks for code 114 reset it to false.
                    AnalyticsTracker.uploading = true;
                    UploadRequest request = EventReporter.reportUser(user, isNeedSex, microspot.getSpots());
                    sendRequest(request, 114, StringHelper.decode(""));
                } else {
                    Logger.log(logTag, StringHelper.decode(""));
                }
            } else if (TextUtils.equals(intent.getAction(), ACTION_UPLOAD_RESULT)) {

                // A null or empty device id skips the whole event upload and only logs.
                if (!TextUtils.isEmpty(MyApplication.deviceInfo.id)) {
                    // 统计数据上传
                    UploadRequest request = null;

                    String other = intent.getStringExtra(StringHelper.decode(""));
                    String timeExpendStr = intent.getStringExtra(StringHelper.decode(""));
                    // Stays null when the extra is missing, empty or not a number, and reportEvent
                    // then gets null for the elapsed time. For example, "1.5" gives 1.5 and "abc"
                    // gives null.
                    Double timeExpend = null;

                    if (!TextUtils.isEmpty(timeExpendStr)) {
                        try {
                            timeExpend = Double.parseDouble(timeExpendStr);
                        } catch (NumberFormatException e) {
                        }
                    }

                    // Only the first outer test that holds is used. Within it, the device id's
                    // membership in one key array picks the arguments for reportEvent. If the id
                    // is in none of that branch's arrays, request stays null and nothing is sent.
                    if (StringHelper.decode("").contains(StringHelper.decode(""))) {
                        if (Arrays.asList(AnalyticsKeys.emptyArray).contains(AppConfig.deviceId)) {
                            request = EventReporter.reportEvent(
                                    "",
                                    "",
                                    "",
                                    other,
                                    MyApplication.deviceInfo.id,
                                    ViewUtils.getLocalIpAddress(this),
                                    timeExpend);
                        } else if (Arrays.asList(AnalyticsKeys.keyArrayA).contains(AppConfig.deviceId)) {
                            request = EventReporter.reportEvent(
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    other,
                                    MyApplication.deviceInfo.id,
                                    ViewUtils.getLocalIpAddress(this),
                                    timeExpend);
                        }
                    } else if (StringHelper.decode("").contains(StringHelper.decode(""))) {
                        if (Arrays.asList(AnalyticsKeys.keyArrayM).contains(AppConfig.deviceId)) {
                            request = EventReporter.reportEvent(
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    other,
                                    MyApplication.deviceInfo.id,
                                    ViewUtils.getLocalIpAddress(this),
                                    timeExpend);
                        } else if (Arrays.asList(AnalyticsKeys.keyArrayI).contains(AppConfig.deviceId)) {
                            request = EventReporter.reportEvent(
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    other,
                                    MyApplication.deviceInfo.id,
                                    ViewUtils.getLocalIpAddress(this),
                                    timeExpend);
                        }
                    } else if (StringHelper.decode("").contains(StringHelper.decode(""))) {
                        if (Arrays.asList(AnalyticsKeys.keyArrayU).contains(AppConfig.deviceId)) {
                            request = EventReporter.reportEvent(
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    other,
                                    MyApplication.deviceInfo.id,
                                    ViewUtils.getLocalIpAddress(this),
                                    timeExpend);
                        } else if (Arrays.asList(AnalyticsKeys.keyArrayQ).contains(AppConfig.deviceId)) {
                            request = EventReporter.reportEvent(
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    other,
                                    MyApplication.deviceInfo.id,
                                    ViewUtils.getLocalIpAddress(this),
                                    timeExpend);
                        }
                    } else if (StringHelper.decode("").contains(StringHelper.decode(""))) {
                        if (Arrays.asList(AnalyticsKeys.keyArrayY).contains(AppConfig.deviceId)) {
                            request = EventReporter.reportEvent(
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    other,
                                    MyApplication.deviceInfo.id,
                                    ViewUtils.getLocalIpAddress(this),
                                    timeExpend);
                        }
                    } else if (StringHelper.decode("").contains(StringHelper.decode(""))) {
                        if (Arrays.asList(AnalyticsKeys.keyArrayC).contains(AppConfig.deviceId)) {
                            request = EventReporter.reportEvent(
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    other,
                                    MyApplication.deviceInfo.id,
                                    ViewUtils.getLocalIpAddress(this),
                                    timeExpend);
                        }
                    } else if (StringHelper.decode("").contains(StringHelper.decode(""))) {
                        if (Arrays.asList(AnalyticsKeys.keyArrayG).contains(AppConfig.deviceId)) {
                            request = EventReporter.reportEvent(
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    StringHelper.decode(""),
                                    other,
                                    MyApplication.deviceInfo.id,
                                    ViewUtils.getLocalIpAddress(this),
                                    timeExpend);
                        }
                    }

                    // Each of the four tests below compares other with its own string, and each
                    // match sends the same request under its own code, 115 to 118. If other
                    // matches none of them, the built request is dropped.
                    if (request != null) {
                        if (TextUtils.equals(other, StringHelper.decode(""))) {
                            sendRequest(request, 115, StringHelper.decode(""));
                        }

                        if (TextUtils.equals(other, StringHelper.decode(""))) {
                            sendRequest(request, 116, StringHelper.decode(""));
                        }

                        if (TextUtils.equals(other, StringHelper.decode(""))) {
                            sendRequest(request, 117, StringHelper.decode(""));
                        }

                        if (TextUtils.equals(other, StringHelper.decode(""))) {
                            sendRequest(request, 118, StringHelper.decode(""));
                        }
                    }
                } else {
                    Logger.log(logTag, StringHelper.decode(""));
                }
            }
        }

        Logger.log(logTag, StringHelper.decode(""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the parent's teardown so this service no longer receives callbacks
        // once it is destroyed.
        Registry.unregister(this);
        Logger.log(logTag, StringHelper.decode(""));
    }

    @Override
    public void onRequestSuccess(HttpResponse response, int requestCode) {
        // The reply is read with optInt, which returns 0 for a missing or non-numeric key. So for
        // codes 110 and 114 a missing status counts as failure, since 0 is not 200, while for
        // codes 115 to 118 a missing code counts as success.
        JSONObject root = response.getJson();
        int status = root.optInt(StringHelper.decode(""));
        switch (requestCode) {
            case 110:
                // Only a status of exactly 200 sets the stored flag. Any other value, including a
                // missing one, only logs.
                if (status == 200) {
                    Logger.log(logTag, StringHelper.decode(""));
                    SharedPrefs.setBoolean(StringHelper.decode(""), true);
                } else {
                    Logger.log(logTag, StringHelper.decode(""));
                }
                break;
            case 114:

                // 传用户信息

                if (status == 200) {
                    Logger.log(logTag, StringHelper.decode(""));

                    // The flag is cleared before calling the tracker's handlers, so the tracker
                    // sees no upload in flight while it processes the result.
                    AnalyticsTracker.uploading = false;
                    // On success the tracker is called twice in this order, first
                    // handleUploadSuccess and then afterUploadSuccess. Reordering them changes
                    // what the tracker sees.
                    AnalyticsTracker.handleUploadSuccess();
                    AnalyticsTracker.afterUploadSuccess();
                } else {
                    Logger.log(logTag, StringHelper.decode(""));

                    AnalyticsTracker.uploading = false;
                    AnalyticsTracker.handleUploadFailure();
                }
                break;
            case 115:
                // For code 115 only, a result of 0 also saves a stored flag. For example, a reply
                // with no such key reads as 0 and sets the flag.
                int code115 = root.optInt(StringHelper.decode(""));
                if (code115 == 0) {
                    SharedPrefs.setBoolean(StringHelper.decode(""), true);
                    Logger.log(logTag, StringHelper.decode(""));
                } else {
                    // The failure log repeats the reply's numeric field, so a non-zero code shows
                    // in the log without the full JSON.
                    Logger.log(logTag, StringHelper.decode("") + root.optInt(StringHelper.decode("")));
                }
                break;
            case 116:
                // Codes 116 to 118 only log the outcome and change no stored state.
                int code116 = root.optInt(StringHelper.decode(""));

                if (code116 == 0) {
                    Logger.log(logTag, StringHelper.decode(""));
                } else {
                    Logger.log(logTag, StringHelper.decode("") + root.optInt(StringHelper.decode("")));
                }
                break;
            case 117:
                int code117 = root.optInt(StringHelper.decode(""));

                if (code117 == 0) {
                    Logger.log(logTag, StringHelper.decode(""));
                } else {
                    Logger.log(logTag, StringHelper.decode("") + root.optInt(StringHelper.decode("")));
                }
                break;
            case 118:
                int code118 = root.optInt(StringHelper.decode(""));
                if (code118 == 0) {
                    Logger.log(logTag, StringHelper.decode(""));
                } else {
                    Logger.log(logTag, StringHelper.decode("") + root.optInt(StringHelper.decode("")));
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestCode) {
        // Only code 114 has failure handling. A failure for codes 110 or 115 to 118 is ignored
        // without logging.
        switch (requestCode) {
            case 114:
                Logger.log(logTag, StringHelper.decode(""));

                // Mirrors the non-200 branch in onRequestSuccess, so a request that fails to send
                // still clears the uploading flag and reports the failure to the tracker.
                AnalyticsTracker.uploading = false;
                AnalyticsTracker.handleUploadFailure();
                break;
        }
    }
}
