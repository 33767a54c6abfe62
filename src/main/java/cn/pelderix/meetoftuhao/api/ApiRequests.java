/*
 * Builds the request for each server call the app makes. Each public static method gathers its
 * arguments, plus session and device values read from MyApplication, into a JSONObject or, for
 * file uploads, a multipart map, and pairs it with a target URL from EnvironmentConfig.instance.
 * Every JSON builder ends in buildRequest. It serializes the body once, stores that string with
 * sign(bodyJson), channel and version entries in the request's header map, and selects
 * ParamUploadTask. The four file uploads skip buildRequest and fill their own map for
 * FileUploadTask or ProgressUploadTask. Most builders add the session user id and name only when
 * one exists. Inside a try, a JSON failure is printed and swallowed, so a request still comes back
 * holding the fields put before the failure.
 */
package cn.pelderix.meetoftuhao.api;

import android.os.Build;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.config.EnvironmentConfig;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.listener.ProgressListener;
import frame.storage.Hasher;
import frame.storage.Logger;
import frame.net.FormFiles;
import frame.net.UploadRequest;
import frame.upload.task.FileUploadTask;
import frame.upload.task.ParamUploadTask;
import frame.upload.task.ProgressUploadTask;
import frame.upload.task.SimpleUploadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class holds no per-instance state. What a builder sends depends
 * on the global state in MyApplication and EnvironmentConfig at the moment of the call. For
 * example, the same method called before and after login produces different bodies.
 */
public class ApiRequests {

    //请求方式
    private static final Class jsonHandler = ParamUploadTask.class;
    /**
     * Task class for multipart uploads that report no progress. uploadAvatar, uploadImage and
     * uploadFile hand it to setTaskClass in place of the JSON task that buildRequest picks.
     */
    private static final Class fileHandler = FileUploadTask.class;
    /**
     * Chosen only by uploadPhoto, the one builder that also stores a ProgressListener on the
     * request, so the progress-capable task class goes with the listener.
     */
    private static final Class imageHandler = ProgressUploadTask.class;
    private static final Class bitmapHandler = SimpleUploadTask.class;

    /**
     * Event report sent to loginUrl. It carries device id, platform, device code, coordinates,
     * channel, app version, content, type, result and optional position. It never adds the session
     * user pair, so it does not depend on anyone being logged in.
     */
    public static UploadRequest reportAction(String content, int type, String result, String position) {
        JSONObject body = new JSONObject();
        try {
            body.put(StringHelper.decode(""), 2);
            body.put(StringHelper.decode(""), StringHelper.decode(""));
            // Reads MyApplication.deviceInfo directly. If deviceInfo is null this throws
            // NullPointerException, which the JSONException catch below does not intercept, so the
            // exception reaches the caller and no request is built.
            body.put(StringHelper.decode(""), MyApplication.deviceInfo.deviceId);
            // currentTimeMillis is called twice in this body, here and a few puts later. The two
            // values can differ by a millisecond or more, and they make each serialized body
            // differ between calls even when all arguments are identical.
            body.put(StringHelper.decode(""), System.currentTimeMillis());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getLongitude());
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
            body.put(StringHelper.decode(""), MyApplication.getUmengChannel());
            body.put(StringHelper.decode(""), MyApplication.getAppVersion());
            body.put(StringHelper.decode(""), System.currentTimeMillis());
            body.put(StringHelper.decode(""), content);
            body.put(StringHelper.decode(""), type);
            body.put(StringHelper.decode(""), result);
            // Leaving out a null position matches what org.json does anyway, because put with a
            // null value removes the key. Either way the field is simply absent, never sent as
            // JSON null.
            if (position != null) {
                body.put(StringHelper.decode(""), position);
            }
        } catch (JSONException e) {
            // Printing the stack trace is the only handling. Control falls through to buildRequest
            // with whatever was put so far. For example, a NaN coordinate throws at its put, and
            // every later field, including content, type and result, is missing from the signed
            // body.
            e.printStackTrace();
        }
        // Shares loginUrl with login, so only the body contents tell the two calls apart on the
        // wire.
        return buildRequest(EnvironmentConfig.instance.loginUrl, body.toString());
    }

    /**
     * Login body built from account, password and table_code, plus platform, channel, device code,
     * coordinates and a timestamp. It adds no session user pair, since those values only exist
     * after a session has been established elsewhere.
     */
    public static UploadRequest login(
            String account, String table_code, String password
    ) {
        JSONObject body = new JSONObject();
        try {
            body.put(StringHelper.decode(""), 0);
            body.put(StringHelper.decode(""), account);
            body.put(StringHelper.decode(""), password);
            body.put(StringHelper.decode(""), table_code);
            body.put(StringHelper.decode(""), StringHelper.decode(""));
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), MyApplication.getUmengChannel());
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getLongitude());
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
            // The timestamp is the last field. A JSONException at any earlier put, such as a
            // non-finite coordinate, also drops it.
            body.put(StringHelper.decode(""), System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // login and reportAction both target loginUrl. Changing that URL in EnvironmentConfig
        // moves both calls.
        return buildRequest(EnvironmentConfig.instance.loginUrl, body.toString());
    }

    /**
     * Writes the explicit userId and userName, then thirteen getters of user, as fifteen fields.
     * user must be non-null: a null user throws NullPointerException at the first getter, which
     * the JSONException catch does not handle. A getter that returns a null object drops only its
     * own field.
     */
    public static UploadRequest updateUser(long userId, String userName, User user) {
        JSONObject body = new JSONObject();
        try {
            // userId comes from the parameter here, not from MyApplication, so this body can name
            // any user, unlike the session pair that most builders add.
            body.put(StringHelper.decode(""), userId);
            body.put(StringHelper.decode(""), userName);
            body.put(StringHelper.decode(""), user.getNickname());
            body.put(StringHelper.decode(""), user.getPlatform());
            body.put(StringHelper.decode(""), user.getAddress());
            body.put(StringHelper.decode(""), user.getCompany());
            body.put(StringHelper.decode(""), user.getJob());
            body.put(StringHelper.decode(""), user.getCharm());
            body.put(StringHelper.decode(""), user.getHeight());
            body.put(StringHelper.decode(""), user.getWeight());
            body.put(StringHelper.decode(""), user.getHobby());
            body.put(StringHelper.decode(""), user.getInterest());
            body.put(StringHelper.decode(""), user.getDream());
            body.put(StringHelper.decode(""), user.getHabit());
            body.put(StringHelper.decode(""), user.getPet());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent to updateUserUrl. updateProfile and submitProfile use their own URLs for other
        // partial edits.
        return buildRequest(EnvironmentConfig.instance.updateUserUrl, body.toString());
    }

    /**
     * Profile request that always sends device code, platform, coordinates and app version, and
     * the session pair only when logged in. It is the only builder whose catch takes any
     * Exception. A runtime failure inside a MyApplication getter is therefore printed too, and a
     * request is still returned.
     */
    public static UploadRequest fetchProfile() {
        JSONObject body = new JSONObject();
        try {
            // getCurrentUserId returning null means no session. Id and name are then both skipped
            // and the body carries only device context. When an id exists but the name is null,
            // put removes the name key, so only the id is sent.
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), MyApplication.getLongitude());
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
            body.put(StringHelper.decode(""), MyApplication.getAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.profileUrl, body.toString());
    }

    /**
     * Registration body combining token, deviceToken, a constant, device id, Build.MODEL, the
     * usual device context and a timestamp. Like reportAction, it reads deviceInfo without a null
     * check, so a missing deviceInfo throws past the catch.
     */
    public static UploadRequest registerDevice(String token, String deviceToken) {
        JSONObject body = new JSONObject();
        try {
            body.put(StringHelper.decode(""), token);
            body.put(StringHelper.decode(""), deviceToken);
            body.put(StringHelper.decode(""), StringHelper.decode(""));
            // Same direct field read as reportAction. It needs MyApplication.deviceInfo to be
            // initialised before this builder runs.
            body.put(StringHelper.decode(""), MyApplication.deviceInfo.deviceId);
            // Build.MODEL is the device model string reported by Android. It is read fresh on each
            // call and never changes while the process runs.
            body.put(StringHelper.decode(""), Build.MODEL);

            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getLongitude());
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
            body.put(StringHelper.decode(""), MyApplication.getAppVersion());

            // Timestamp taken last, after all device fields. It is part of the signed string, so
            // the signature input differs on each call.
            body.put(StringHelper.decode(""), System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.registerDeviceUrl, body.toString());
    }

    /**
     * Serializes a CreateDate into the publish body: schedule, place, content, type, pay type,
     * amount, city, district and its own coordinates, with send and receive settings and remark.
     * obj must be non-null, or NullPointerException escapes the JSONException catch at the first
     * field read.
     */
    public static UploadRequest publishDate(CreateDate obj) {
        JSONObject body = new JSONObject();
        try {

            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            // The date's own fields start here. Any of them that is a null object is dropped,
            // while primitive fields are always written, zero included.
            body.put(StringHelper.decode(""), obj.time);
            body.put(StringHelper.decode(""), obj.place);
            body.put(StringHelper.decode(""), obj.content);
            body.put(StringHelper.decode(""), obj.type);
            body.put(StringHelper.decode(""), obj.payType);
            body.put(StringHelper.decode(""), obj.amount);
            body.put(StringHelper.decode(""), obj.cityId);
            body.put(StringHelper.decode(""), obj.placeDesc);
            // Coordinates stored on the CreateDate. They can differ from MyApplication.getLatitude
            // and getLongitude, written a few puts below, so this body can carry two separate
            // position pairs.
            body.put(StringHelper.decode(""), obj.latitude);
            body.put(StringHelper.decode(""), obj.longitude);

            // districtId is written unconditionally, unlike priceLow, priceHigh and targetId,
            // which are filtered below.
            body.put(StringHelper.decode(""), obj.districtId);
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getLongitude());
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
            body.put(StringHelper.decode(""), MyApplication.getAppVersion());

            // sendType, receiveType and receiveCount are copied as stored, with no consistency
            // check between them at this point.
            body.put(StringHelper.decode(""), obj.sendType);

            body.put(StringHelper.decode(""), obj.receiveType);
            body.put(StringHelper.decode(""), obj.receiveCount);

            // remark is written as given. A null remark drops the field, while an empty string is
            // sent as an empty value.
            body.put(StringHelper.decode(""), obj.remark);

            // -1 表示未设置
            if (obj.priceLow != -1)
                body.put(StringHelper.decode(""), obj.priceLow);

            // Uses the same -1 marker as priceLow, checked independently. For example, priceLow
            // 100 with priceHigh -1 sends only a lower bound, and both -1 sends neither.
            if (obj.priceHigh != -1)
                body.put(StringHelper.decode(""), obj.priceHigh);

            // targetId 0 leaves the field out. Any other value, including a negative one, is sent.
            if (obj.targetId != 0)
                body.put(StringHelper.decode(""), obj.targetId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.publishDateUrl, body.toString());
    }

    /**
     * Paged record query for userId. page is sent exactly as passed, with no bounds check in this
     * method.
     */
    public static UploadRequest queryRecord(long userId, int page) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            // page is written before userId. Field order follows the put order in the serialized
            // string that sign receives.
            body.put(StringHelper.decode(""), page);
            body.put(StringHelper.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.dateRecordUrl, body.toString());
    }

    /**
     * Chat message txt addressed to userId. An empty txt is sent as is, and a null txt drops the
     * field, since org.json's put with a null value removes the key.
     */
    public static UploadRequest sendChat(String txt, long userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
            // The message text is placed in the body unchanged. No length or content filtering
            // happens on this side.
            body.put(StringHelper.decode(""), txt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.chatUrl, body.toString());
    }

    /**
     * Gift gift sent to userId. The recipient arrives as a String and is written as a JSON string,
     * while gift is a long written as a number.
     */
    public static UploadRequest sendGift(String userId, long gift) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), gift);
            // Recipient goes last. A null userId String removes the field, leaving only the gift
            // and session pair.
            body.put(StringHelper.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.giftUrl, body.toString());
    }

    /**
     * Location update carrying address and lan, with optional coordinates. Latitude and longitude
     * are checked separately, so one can be sent without the other. For example, latitude 39.9
     * with longitude null sends only latitude.
     */
    public static UploadRequest updateLocation(String address, long lan, Double latitude, Double longitude) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            // lan is a primitive long and is therefore always present, 0 included.
            body.put(StringHelper.decode(""), lan);
            body.put(StringHelper.decode(""), address);
            // Boxed Double. A null is skipped here, and a NaN value throws JSONException, which
            // also skips longitude.
            if (latitude != null)
                body.put(StringHelper.decode(""), latitude);
            if (longitude != null)
                body.put(StringHelper.decode(""), longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.locationUrl, body.toString());
    }

    /**
     * Dynamic list page page for launchId. launchId is a String and goes out as JSON text.
     */
    public static UploadRequest queryList(String launchId, int page) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), page);
            body.put(StringHelper.decode(""), launchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.dynamicListUrl, body.toString());
    }

    /**
     * Targets deleteDynamicUrl with page_code and the identifier text txt. Both are written
     * without validation.
     */
    public static UploadRequest deleteItem(String txt, int page_code) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), page_code);
            body.put(StringHelper.decode(""), txt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.deleteDynamicUrl, body.toString());
    }

    /**
     * Review body with score, launchId and text txt. score is an int sent as given, so any range
     * rule lives with the caller or the server.
     */
    public static UploadRequest submitReview(String txt, String launchId, int score) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            // Score precedes the identifiers in the body. Reordering these puts changes the
            // serialized string and therefore what sign receives.
            body.put(StringHelper.decode(""), score);
            body.put(StringHelper.decode(""), launchId);
            body.put(StringHelper.decode(""), txt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.reviewUrl, body.toString());
    }

    /**
     * Status update with boolkey, valkey and online, plus device code and platform. valkey is a
     * boxed Long, so a null valkey removes its field instead of failing.
     */
    public static UploadRequest setStatus(String boolkey, Long valkey, boolean online) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), boolkey);
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            // Written after device code and platform but before online. online is a primitive
            // boolean and always appears as true or false.
            body.put(StringHelper.decode(""), valkey);
            body.put(StringHelper.decode(""), online);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.statusUrl, body.toString());
    }

    /**
     * Order list page for userId. Its body differs from queryRecord only in field order and target
     * URL.
     */
    public static UploadRequest queryOrders(long userId, int page) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
            body.put(StringHelper.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.orderListUrl, body.toString());
    }

    /**
     * placeOrder, updateOrder and cancelOrder build identical bodies in the same order and differ
     * only in target URL. Editing one body shape leaves the other two unchanged.
     */
    public static UploadRequest placeOrder(long orderId, int page, int num, int pay_type, Integer order_num) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), orderId);
            body.put(StringHelper.decode(""), page);
            body.put(StringHelper.decode(""), num);
            body.put(StringHelper.decode(""), pay_type);
            // order_num is a boxed Integer. A null drops the field, while 0 is sent.
            body.put(StringHelper.decode(""), order_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Target is placeOrderUrl. The two sibling builders below use updateOrderUrl and
        // cancelOrderUrl.
        return buildRequest(EnvironmentConfig.instance.placeOrderUrl, body.toString());
    }

    /**
     * Same body as placeOrder, with orderId, page, num, pay_type and nullable order_num, sent to
     * updateOrderUrl.
     */
    public static UploadRequest updateOrder(long orderId, int page, int num, int pay_type, Integer order_num) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), orderId);
            body.put(StringHelper.decode(""), page);
            body.put(StringHelper.decode(""), num);
            body.put(StringHelper.decode(""), pay_type);
            body.put(StringHelper.decode(""), order_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only this URL distinguishes the update call from placeOrder and cancelOrder.
        return buildRequest(EnvironmentConfig.instance.updateOrderUrl, body.toString());
    }

    /**
     * Same body shape again, sent to cancelOrderUrl. A null order_num is dropped in the same way.
     */
    public static UploadRequest cancelOrder(long orderId, int page, int num, int pay_type, Integer order_num) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), orderId);
            body.put(StringHelper.decode(""), page);
            body.put(StringHelper.decode(""), num);
            body.put(StringHelper.decode(""), pay_type);
            body.put(StringHelper.decode(""), order_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Final URL choice for the cancel variant. The body is still signed through the shared
        // buildRequest path.
        return buildRequest(EnvironmentConfig.instance.cancelOrderUrl, body.toString());
    }

    /**
     * Version check with txt and the channel from getUmengChannel. No session pair, so it does not
     * need a logged-in user.
     */
    public static UploadRequest checkVersion(String txt) {
        JSONObject body = new JSONObject();
        try {
            body.put(StringHelper.decode(""), txt);
            // The channel value comes from MyApplication here, while buildRequest separately adds
            // EnvironmentConfig.channelId, so the request carries two channel values.
            body.put(StringHelper.decode(""), MyApplication.getUmengChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.versionUrl, body.toString());
    }

    /**
     * Address save for orderId with code, detail and page. latest is a primitive boolean written
     * as true or false.
     */
    public static UploadRequest saveAddress(long orderId, String code, String detail, int page, boolean latest) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), code);
            body.put(StringHelper.decode(""), detail);
            body.put(StringHelper.decode(""), page);
            body.put(StringHelper.decode(""), orderId);
            // The boolean comes last. Every earlier put must succeed for it to be included.
            body.put(StringHelper.decode(""), latest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.addressUrl, body.toString());
    }

    /**
     * Posts orderId, the platform string and the int address to bindAccountUrl, with the session
     * pair when present.
     */
    public static UploadRequest sendComment(long orderId, String platform, int address) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), orderId);
            body.put(StringHelper.decode(""), platform);
            body.put(StringHelper.decode(""), address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.bindAccountUrl, body.toString());
    }

    /**
     * Posts orderId, userId, cmp and state to addressUrl, the same endpoint saveAddress uses. A
     * null userId or cmp drops its field, while state is always written.
     */
    public static UploadRequest loadComments(long orderId, Long userId, Integer cmp, boolean state) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), orderId);
            // Boxed Long: null removes this key instead of sending JSON null.
            body.put(StringHelper.decode(""), userId);
            body.put(StringHelper.decode(""), cmp);
            body.put(StringHelper.decode(""), state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.addressUrl, body.toString());
    }

    /**
     * Sends orderId, userId and platform to inviteUrl.
     */
    public static UploadRequest replyComment(long orderId, long userId, String platform) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), orderId);
            body.put(StringHelper.decode(""), userId);
            body.put(StringHelper.decode(""), platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.inviteUrl, body.toString());
    }

    /**
     * Partial profile update: only non-empty values are sent. headId is written unless null, while
     * userName, headPhoto and age go out only when TextUtils.isEmpty is false. An empty string
     * therefore never reaches the server through this call.
     */
    public static UploadRequest updateProfile(Long headId, String userName, String headPhoto, String age, long sex, int option) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            // headId is boxed. A null removes the key, so the body may hold only the fields that
            // follow.
            body.put(StringHelper.decode(""), headId);
            // TextUtils.isEmpty treats both null and "" as empty. For example, userName "" and
            // userName null both leave the field out.
            if (!TextUtils.isEmpty(userName))
                body.put(StringHelper.decode(""), userName);
            if (!TextUtils.isEmpty(headPhoto))
                body.put(StringHelper.decode(""), headPhoto);
            if (!TextUtils.isEmpty(age))
                body.put(StringHelper.decode(""), age);
            // sex is turned into its decimal text, such as 2 becoming "2", and compared with the
            // constant from StringHelper.decode. Only when they differ are sex and option written,
            // so option is never sent without sex.
            if (!TextUtils.equals("" + sex, StringHelper.decode(""))) {
                body.put(StringHelper.decode(""), sex);
                body.put(StringHelper.decode(""), option);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.updateProfileUrl, body.toString());
    }

    /**
     * Avatar upload to avatarUploadUrl as a multipart map rather than a signed JSON body. The map
     * holds the file inside FormFiles, fixed values, EnvironmentConfig.channelId and
     * appVersionCode. It does not go through buildRequest, so no signature is added.
     */
    public static UploadRequest uploadAvatar(File file) {
        UploadRequest request = new UploadRequest(EnvironmentConfig.instance.avatarUploadUrl);
        FormFiles files = new FormFiles();
        // Map values are Objects because they mix strings, numbers and the FormFiles wrapper.
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                map.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                map.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            // If addFile throws FileNotFoundException, the catch skips every later put.
            // setMultipartParams still runs below, so the request comes back holding only the
            // session pair, if any, and no file.
            files.addFile(StringHelper.decode(""), file);
            map.put(StringHelper.decode(""), files);
            map.put(StringHelper.decode(""), StringHelper.decode(""));
            map.put(StringHelper.decode(""), StringHelper.decode(""));
            map.put(StringHelper.decode(""), StringHelper.decode(""));
            // Channel and version come from static EnvironmentConfig fields, the same source
            // buildRequest uses for JSON calls.
            map.put(StringHelper.decode(""), EnvironmentConfig.channelId);
            map.put(StringHelper.decode(""), EnvironmentConfig.appVersionCode);
            map.put(StringHelper.decode(""), StringHelper.decode(""));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the map is attached, and the file task class set, whether or
        // not the file was found.
        request.setMultipartParams(map);
        request.setTaskClass(fileHandler);
        return request;
    }

    /**
     * Image upload into gallery galleryId/galleryName, without the session pair. Unlike
     * uploadAvatar, setMultipartParams and setTaskClass sit inside the try. A missing file
     * therefore returns a request with neither params nor task class set.
     */
    public static UploadRequest uploadImage(File file, long galleryId, String galleryName) {
        UploadRequest request = new UploadRequest(EnvironmentConfig.instance.imageUploadUrl);
        FormFiles files = new FormFiles();
        try {
            // The file is added first. A FileNotFoundException here skips building the map
            // entirely.
            files.addFile(StringHelper.decode(""), file);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(StringHelper.decode(""), galleryId);
            map.put(StringHelper.decode(""), galleryName);
            map.put(StringHelper.decode(""), files);

            // Constant 1 written between the file and the fixed entries. uploadFile writes the
            // same constant in the same position.
            map.put(StringHelper.decode(""), 1);
            map.put(StringHelper.decode(""), StringHelper.decode(""));
            map.put(StringHelper.decode(""), StringHelper.decode(""));
            map.put(StringHelper.decode(""), StringHelper.decode(""));
            map.put(StringHelper.decode(""), EnvironmentConfig.channelId);
            map.put(StringHelper.decode(""), EnvironmentConfig.appVersionCode);
            map.put(StringHelper.decode(""), StringHelper.decode(""));
            request.setMultipartParams(map);
            // Set only on the success path, so callers only get a request with a task class when
            // the file was found.
            request.setTaskClass(fileHandler);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Posts the session pair and userId to balanceUrl. A null userId leaves only the session pair.
     */
    public static UploadRequest queryCommentState(Long userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.balanceUrl, body.toString());
    }

    /**
     * Search by key. An empty key is sent unchanged, so any minimum-length rule is up to the
     * caller.
     */
    public static UploadRequest searchUser(String key) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.searchUserUrl, body.toString());
    }

    /**
     * Sends phone and data, both strings, with the session pair to bindPhoneUrl. Neither value is
     * trimmed or checked here.
     */
    public static UploadRequest bindPhone(String phone, String data) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), phone);
            body.put(StringHelper.decode(""), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.bindPhoneUrl, body.toString());
    }

    /**
     * Friends page for userId. A null userId removes its field but page is always sent.
     */
    public static UploadRequest queryFriends(Long userId, int page) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
            body.put(StringHelper.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.friendsUrl, body.toString());
    }

    /**
     * Fans query holding only the session pair and userId.
     */
    public static UploadRequest queryFans(Long userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.fansUrl, body.toString());
    }

    /**
     * Ranking query with area, layout_code and result, plus device code, platform, latitude and
     * city code. Only latitude is taken from the device position; no longitude is added.
     */
    public static UploadRequest queryRank(long area, int layout_code, int result) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), area);
            body.put(StringHelper.decode(""), layout_code);
            body.put(StringHelper.decode(""), result);
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
            // City code is read from MyApplication at call time, so a later city change affects
            // only requests built afterwards.
            body.put(StringHelper.decode(""), MyApplication.getCityCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.rankUrl, body.toString());
    }

    /**
     * userId is a String and userName a long here. Each is written under its own field with a JSON
     * type matching its Java type.
     */
    public static UploadRequest blockUser(String userId, long userName) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
            body.put(StringHelper.decode(""), userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.blockUrl, body.toString());
    }

    /**
     * Trade records by recordId, method and page, with device code and platform. isPassive is a
     * String, not a boolean, and goes out as JSON text.
     */
    public static UploadRequest queryTrade(Long recordId, int method, int page, String isPassive) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), recordId);
            body.put(StringHelper.decode(""), method);
            body.put(StringHelper.decode(""), page);
            // A null isPassive removes this field.
            body.put(StringHelper.decode(""), isPassive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.tradeUrl, body.toString());
    }

    /**
     * The body holds only the session pair. With no session it is the empty object {}, which is
     * still signed and sent.
     */
    public static UploadRequest logout() {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.logoutUrl, body.toString());
    }

    /**
     * Writes keys and content as two separate JSON arrays in list order. Their lengths are never
     * compared, so position i of one matches position i of the other only if callers keep the
     * lists aligned. A null list throws NullPointerException outside the catch.
     */
    public static UploadRequest uploadTags(List<String> keys, List<String> content) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            JSONArray keyArray = new JSONArray();
            // Copies element by element so each array keeps its list's order. A null element
            // becomes JSON null, because JSONArray.put keeps null entries.
            for (int i = 0; i < keys.size(); i++) {
                keyArray.put(keys.get(i));
            }
            JSONArray contentArray = new JSONArray();
            for (int i = 0; i < content.size(); i++) {
                contentArray.put(content.get(i));
            }
            // Arrays are added after they are fully built. An empty list yields an empty array
            // rather than a missing field.
            body.put(StringHelper.decode(""), keyArray);
            body.put(StringHelper.decode(""), contentArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.tagsUrl, body.toString());
    }

    /**
     * Notification switch: the session pair plus state, written as true or false.
     */
    public static UploadRequest setNotify(boolean state) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.notifyUrl, body.toString());
    }

    /**
     * Card body: a constant 1, id and account always. Card details follow only when account is 4,
     * and which ones depends on typeCode.
     */
    public static UploadRequest addBankCard(long id, int account, Object method, int typeCode) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), 1);
            body.put(StringHelper.decode(""), id);
            body.put(StringHelper.decode(""), account);
            body.put(StringHelper.decode(""), StringHelper.decode(""));
            // Under account 4, typeCode picks how method is read. 3 reads it as BankCard with
            // number, bank, holder and branch. 4 reads it as RechangeCard with number and
            // password. Any other typeCode sends typeCode alone.
            if (account == 4) {
                body.put(StringHelper.decode(""), typeCode);
                if (typeCode == 3) {
                    // method must be a BankCard when typeCode is 3. Another class throws
                    // ClassCastException, and a null method passes the cast but fails at the first
                    // getter. Neither exception is caught here.
                    BankCard temp = (BankCard) method;
                    body.put(StringHelper.decode(""), temp.getCardNumber());
                    body.put(StringHelper.decode(""), temp.getBankName());
                    body.put(StringHelper.decode(""), temp.getHolderName());
                    body.put(StringHelper.decode(""), temp.getBranchName());
                } else if (typeCode == 4) {
                    // Same rule for typeCode 4: method must be a non-null RechangeCard, or the
                    // exception propagates past the JSONException catch.
                    RechangeCard temp = (RechangeCard) method;
                    body.put(StringHelper.decode(""), temp.getCardNumber());
                    body.put(StringHelper.decode(""), temp.getPassword());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.addBankCardUrl, body.toString());
    }

    /**
     * Same card payload and branching as addBankCard, here driven by typecode, plus the existing
     * card id card and state. Sent to updateBankCardUrl.
     */
    public static UploadRequest updateBankCard(long id, Long card, int account, Object method, int typecode, String state) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), 1);
            body.put(StringHelper.decode(""), id);
            // state is a String written before account. A null state drops the field.
            body.put(StringHelper.decode(""), state);
            body.put(StringHelper.decode(""), account);
            // card is a boxed Long. A null card drops the field, so the body carries no card
            // reference.
            body.put(StringHelper.decode(""), card);
            body.put(StringHelper.decode(""), StringHelper.decode(""));
            if (account == 4) {
                body.put(StringHelper.decode(""), typecode);
                if (typecode == 3) {
                    BankCard temp = (BankCard) method;
                    body.put(StringHelper.decode(""), temp.getCardNumber());
                    body.put(StringHelper.decode(""), temp.getBankName());
                    body.put(StringHelper.decode(""), temp.getHolderName());
                    body.put(StringHelper.decode(""), temp.getBranchName());
                } else if (typecode == 4) {
                    RechangeCard temp = (RechangeCard) method;
                    body.put(StringHelper.decode(""), temp.getCardNumber());
                    body.put(StringHelper.decode(""), temp.getPassword());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.updateBankCardUrl, body.toString());
    }

    /**
     * Payment body with platform, userId, userName, record and state. userName is an int here and
     * is written as a number. activity_code 0 is left out; any other value is sent.
     */
    public static UploadRequest payOrder(long userId, int userName, int state, long record, int platform, long activity_code) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), platform);
            body.put(StringHelper.decode(""), userId);
            body.put(StringHelper.decode(""), userName);
            body.put(StringHelper.decode(""), record);
            body.put(StringHelper.decode(""), state);
            // For example, activity_code 0 sends five fields after the session pair, and
            // activity_code 12 sends six.
            if (activity_code != 0)
                body.put(StringHelper.decode(""), activity_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.payOrderUrl, body.toString());
    }

    /**
     * Posts the session pair and userId to payDetailUrl.
     */
    public static UploadRequest recommendDate(Long userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.payDetailUrl, body.toString());
    }

    /**
     * History query: the session pair plus a primitive userId, which is always written.
     */
    public static UploadRequest queryHistory(long userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.historyUrl, body.toString());
    }

    /**
     * Holds only the session pair and goes to messagesUrl.
     */
    public static UploadRequest queryAll() {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.messagesUrl, body.toString());
    }

    /**
     * Posts userId with a constant 0 to markReadUrl. markUnread posts the same shape with 1, so
     * that constant is the only difference between the two bodies.
     */
    public static UploadRequest addToBlacklist(long userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
            // Constant 0, paired with markUnread's 1.
            body.put(StringHelper.decode(""), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.markReadUrl, body.toString());
    }


    /**
     * Same body as addToBlacklist except for the constant 1, and the same markReadUrl target.
     */
    public static UploadRequest markUnread(long userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
            body.put(StringHelper.decode(""), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.markReadUrl, body.toString());
    }

    /**
     * Posts the session pair and userId to deleteRecordUrl.
     */
    public static UploadRequest report(long userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.deleteRecordUrl, body.toString());
    }

    /**
     * Pending query: the session pair and userId to pendingUrl.
     */
    public static UploadRequest queryPending(long userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.pendingUrl, body.toString());
    }

    /**
     * buyGoods and sellGoods share goodsTradeUrl and a body shape. The constant after goodsId, 0
     * here and 1 in sellGoods, tells them apart. Only buyGoods can add info's SKU id and count.
     */
    public static UploadRequest buyGoods(Long goodsId, String goodsName, Goods info) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), goodsId);

            body.put(StringHelper.decode(""), 0);
            body.put(StringHelper.decode(""), goodsName);
            // The SKU fields are sent only with a non-null info. Without it the body matches
            // sellGoods except for the constant.
            if (info != null) {
                body.put(StringHelper.decode(""), info.getSkuId());
                body.put(StringHelper.decode(""), info.getCount());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.goodsTradeUrl, body.toString());
    }

    /**
     * Sell side of goodsTradeUrl: goodsId, the constant 1 and goodsName, with no SKU details.
     */
    public static UploadRequest sellGoods(Long goodsId, String goodsName) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), goodsId);

            body.put(StringHelper.decode(""), 1);
            body.put(StringHelper.decode(""), goodsName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.goodsTradeUrl, body.toString());
    }

    /**
     * Page query with userId, page and groupId. A null userId drops only its own field.
     */
    public static UploadRequest queryPage(int groupId, Long userId, int page) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
            body.put(StringHelper.decode(""), page);
            body.put(StringHelper.decode(""), groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.pageUrl, body.toString());
    }

    /**
     * Ordered page query with range, page and sex. range is a boxed Long and may be omitted by
     * passing null.
     */
    public static UploadRequest queryPageAsc(int sex, Long range, int page) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), range);
            body.put(StringHelper.decode(""), page);
            body.put(StringHelper.decode(""), sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.pageAscUrl, body.toString());
    }

    /**
     * Count query with userId and page, sent to countUrl.
     */
    public static UploadRequest queryCount(Long userId, int page) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
            body.put(StringHelper.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.countUrl, body.toString());
    }

    /**
     * Range query with id, range and lanid. A null id or range drops its field, while lanid is
     * always written.
     */
    public static UploadRequest queryWithRange(Long id, int lanid, Long range) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), id);
            body.put(StringHelper.decode(""), range);
            body.put(StringHelper.decode(""), lanid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.rangeUrl, body.toString());
    }


    /**
     * General file upload to fileUploadUrl. FileNotFoundException from addFile propagates to the
     * caller because nothing catches it. The session id and name are put without a null check.
     */
    public static UploadRequest uploadFile(File file) throws FileNotFoundException {
        UploadRequest request = new UploadRequest(EnvironmentConfig.instance.fileUploadUrl);
        FormFiles files = new FormFiles();
        files.addFile(StringHelper.decode(""), file);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // HashMap accepts null values, so with no session these two keys are present with null
        // values instead of being absent as in the JSON builders.
        map.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
        map.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
        map.put(StringHelper.decode(""), files);

        map.put(StringHelper.decode(""), 1);
        map.put(StringHelper.decode(""), StringHelper.decode(""));
        map.put(StringHelper.decode(""), StringHelper.decode(""));
        map.put(StringHelper.decode(""), StringHelper.decode(""));
        map.put(StringHelper.decode(""), EnvironmentConfig.channelId);
        map.put(StringHelper.decode(""), EnvironmentConfig.appVersionCode);
        map.put(StringHelper.decode(""), StringHelper.decode(""));
        request.setMultipartParams(map);
        // The task class is set last, only after every put has succeeded.
        request.setTaskClass(fileHandler);
        return request;
    }

    /**
     * Sessionless lookup whose body holds only keys.
     */
    public static UploadRequest queryKeyword(String keys) {
        JSONObject body = new JSONObject();
        try {
            body.put(StringHelper.decode(""), keys);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.keywordUrl, body.toString());
    }

    /**
     * platform and account only, without the session pair.
     */
    public static UploadRequest queryPair(String platform, String account) {
        JSONObject body = new JSONObject();
        try {
            body.put(StringHelper.decode(""), platform);
            body.put(StringHelper.decode(""), account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.pairUrl, body.toString());
    }

    /**
     * Sends account, money and num, all as strings, without the session pair. postTriple also
     * targets tripleUrl, with the session pair and different fields.
     */
    public static UploadRequest queryTriple(String account, String money, String num) {
        JSONObject body = new JSONObject();
        try {
            body.put(StringHelper.decode(""), account);
            body.put(StringHelper.decode(""), money);
            body.put(StringHelper.decode(""), num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.tripleUrl, body.toString());
    }

    /**
     * Sends the int user_id and the two boxed ids predecessorId and successorId. Either boxed id
     * may be null and is then omitted.
     */
    public static UploadRequest queryBetween(int user_id, Long predecessorId, Long successorId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), user_id);
            body.put(StringHelper.decode(""), predecessorId);
            body.put(StringHelper.decode(""), successorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.betweenUrl, body.toString());
    }

    /**
     * Session pair only, sent to accountUrl.
     */
    public static UploadRequest queryAccount() {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.accountUrl, body.toString());
    }

    /**
     * Looks up a user by userId at byNameUrl.
     */
    public static UploadRequest getUserInfo(String userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            // TextUtils.equals treats two nulls as equal and a null against a non-null as unequal.
            // A userId equal to the constant from StringHelper.decode is replaced by another
            // constant; any other value, null included, is written as given.
            if (TextUtils.equals(userId, StringHelper.decode(""))) {
                body.put(StringHelper.decode(""), StringHelper.decode(""));
            } else {
                body.put(StringHelper.decode(""), userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.byNameUrl, body.toString());
    }

    /**
     * Posts the session pair and the current latitude to statisticsUrl.
     */
    public static UploadRequest getServerTime() {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.statisticsUrl, body.toString());
    }


    /**
     * Photo upload to photoUploadUrl. Besides the file it sends height, width, title and the
     * session pair, without null checks. The ProgressListener type is stored on request.listener
     * and the progress-capable task class is selected. FileNotFoundException propagates to the
     * caller.
     */
    public static UploadRequest uploadPhoto(File file, int height, Double width, String title, ProgressListener type, int abs, double lan, double longitude) throws FileNotFoundException {
        UploadRequest request = new UploadRequest(EnvironmentConfig.instance.photoUploadUrl);
        FormFiles files = new FormFiles();
        // The file is added before the map exists, so a missing file throws before any other work.
        files.addFile(StringHelper.decode(""), file);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
        map.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
        map.put(StringHelper.decode(""), files);
        map.put(StringHelper.decode(""), height);
        map.put(StringHelper.decode(""), width);
        map.put(StringHelper.decode(""), title);
        // abs matters only as positive or not. Any abs > 0, for example 3, writes the constant 1;
        // 0 or a negative value writes nothing.
        if (abs > 0) {
            map.put(StringHelper.decode(""), 1);
        }
        // 只有经纬度都有效时才上传位置
        if (0.0 != lan && 0.0 != longitude) {
            // Exact comparison with 0.0. lan 0.0 with longitude 121.5 sends neither coordinate,
            // while a tiny nonzero value such as 1e-9 passes the test.
            map.put(StringHelper.decode(""), lan);
            map.put(StringHelper.decode(""), longitude);
        }
        // Fixed entries follow. Like the other uploads, this map gets no signature.
        map.put(StringHelper.decode(""), StringHelper.decode(""));
        map.put(StringHelper.decode(""), StringHelper.decode(""));
        map.put(StringHelper.decode(""), StringHelper.decode(""));
        map.put(StringHelper.decode(""), EnvironmentConfig.channelId);
        map.put(StringHelper.decode(""), EnvironmentConfig.appVersionCode);
        map.put(StringHelper.decode(""), StringHelper.decode(""));

        // Assigns the public field directly. A null type leaves the request with no listener.
        request.listener = type;
        request.setMultipartParams(map);
        // Here ProgressUploadTask is chosen instead of the file handler the other uploads use.
        request.setTaskClass(imageHandler);
        return request;
    }

    /**
     * Publishes a dynamic post. The body holds device and session context, content, type, address,
     * visibility, image URLs, the post's own coordinates and optional per-image metadata. images
     * must be non-null.
     */
    public static UploadRequest publishDynamic(String content, Integer type, String address, Integer visible, List<String> images,
                                               double latitude, double longitude, List<String> topics, List<PublishImgFileBean> imgFiles) {
        // Everything goes into one JSONObject, serialized once in buildRequest, so nested arrays
        // are part of the signed string.
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), MyApplication.getLongitude());
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
            body.put(StringHelper.decode(""), MyApplication.getAppVersion());
            body.put(StringHelper.decode(""), content);
            body.put(StringHelper.decode(""), type);
            body.put(StringHelper.decode(""), address);
            body.put(StringHelper.decode(""), visible);
            JSONArray imageArray = new JSONArray();
            // A null images list throws NullPointerException here. It is not a JSONException, so
            // it escapes and no request is returned.
            for (int i = 0; i < images.size(); i++) {
                imageArray.put(images.get(i));
            }
            body.put(StringHelper.decode(""), imageArray);
            // Primitive doubles use put(String, double), which rejects NaN and infinity with
            // JSONException. That also skips the metadata array below.
            body.put(StringHelper.decode(""), latitude);
            body.put(StringHelper.decode(""), longitude);
            // Metadata is added only for a non-empty list. For example, two files give two
            // objects, each with remote URL, width and height, in list order.
            if (imgFiles != null && !imgFiles.isEmpty()) {
                JSONArray fileArray = new JSONArray();
                for (int i = 0; i < imgFiles.size(); i++) {
                    JSONObject item = new JSONObject();
                    item.put(StringHelper.decode(""), imgFiles.get(i).getRemoteUrl());
                    item.put(StringHelper.decode(""), imgFiles.get(i).getWidth());
                    item.put(StringHelper.decode(""), imgFiles.get(i).getHeight());
                    fileArray.put(item);
                }
                body.put(StringHelper.decode(""), fileArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.publishDynamicUrl, body.toString());
    }

    /**
     * Remark update carrying id, search and key, all nullable.
     */
    public static UploadRequest updateRemark(Long id, String search, String key) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), id);
            body.put(StringHelper.decode(""), search);
            body.put(StringHelper.decode(""), key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.remarkUrl, body.toString());
    }

    /**
     * Log page query. page precedes id in the body.
     */
    public static UploadRequest queryLog(Long id, int page) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), page);
            body.put(StringHelper.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.logUrl, body.toString());
    }

    /**
     * Removes a friend by id. A null id leaves only the session pair, and the request is still
     * built.
     */
    public static UploadRequest deleteFriend(Long id) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.deleteFriendUrl, body.toString());
    }

    /**
     * Updates friend id with an int type, which is always written.
     */
    public static UploadRequest updateFriend(Long id, int type) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), id);
            body.put(StringHelper.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.updateFriendUrl, body.toString());
    }

    /**
     * Filter query. men is a Boolean and pen and women are Longs, each dropped when null. id is
     * sent only when non-null and positive.
     */
    public static UploadRequest queryFilter(Long id, Long pen, Boolean men, Long women, Integer page) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), men);
            // The null test comes first, so unboxing id for the > 0 comparison cannot throw. An id
            // of 0 or -5 is treated like null and omitted.
            if (id != null && id > 0)
                body.put(StringHelper.decode(""), id);
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), pen);
            body.put(StringHelper.decode(""), women);
            body.put(StringHelper.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.filterUrl, body.toString());
    }

    /**
     * Posts query with status and sourcePlatform, plus device code, platform and both current
     * coordinates.
     */
    public static UploadRequest queryPosts(String status, Long sourcePlatform) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), status);
            body.put(StringHelper.decode(""), sourcePlatform);
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), MyApplication.getLongitude());
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.postsUrl, body.toString());
    }

    /**
     * Sends userId with the session pair to dismissGroupUrl.
     */
    public static UploadRequest dismissGroup(Long userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.dismissGroupUrl, body.toString());
    }

    /**
     * Join request carrying userId, userName, device code, platform and the current latitude.
     */
    public static UploadRequest joinGroup(String userName, Long userId) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), userId);
            body.put(StringHelper.decode(""), userName);
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.joinGroupUrl, body.toString());
    }

    /**
     * Sends eight caller values plus longitude, device code and platform. Any Integer or String
     * parameter that is null drops its own field.
     */
    public static UploadRequest submitProfile(String userName, Integer range, Integer problem, Integer job, Integer page, String percent, String password, String txt) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), userName);
            body.put(StringHelper.decode(""), percent);
            body.put(StringHelper.decode(""), MyApplication.getLongitude());
            body.put(StringHelper.decode(""), password);
            body.put(StringHelper.decode(""), txt);
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), range);
            body.put(StringHelper.decode(""), problem);
            body.put(StringHelper.decode(""), job);
            body.put(StringHelper.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.submitProfileUrl, body.toString());
    }

    /**
     * queryVip, queryLive, queryRecommend, queryNearby and queryHot build identical bodies holding
     * only the session pair and differ just in URL.
     */
    public static UploadRequest queryVip() {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.vipUrl, body.toString());
    }

    public static UploadRequest queryLive() {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.liveUrl, body.toString());
    }

    public static UploadRequest queryRecommend() {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.recommendUrl, body.toString());
    }

    public static UploadRequest queryNearby() {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.nearbyUrl, body.toString());
    }

    public static UploadRequest queryHot() {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.hotUrl, body.toString());
    }

    /**
     * Mode switch: the session pair plus int id.
     */
    public static UploadRequest setMode(int id) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.modeUrl, body.toString());
    }

    /**
     * Paged nearby query carrying full device context, app version and page.
     */
    public static UploadRequest queryNearbyPage(int page, int num) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), MyApplication.getLongitude());
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
            body.put(StringHelper.decode(""), MyApplication.getAppVersion());
            body.put(StringHelper.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.nearbyPageUrl, body.toString());
    }

    /**
     * Coupon query with the current city code and id.
     */
    public static UploadRequest queryCoupons(int id) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), MyApplication.getCityCode());
            body.put(StringHelper.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.couponsUrl, body.toString());
    }

    /**
     * Transfers query with latitude, layout_code and status.
     */
    public static UploadRequest queryTransfers(long status, int layout_code) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
            body.put(StringHelper.decode(""), layout_code);
            body.put(StringHelper.decode(""), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.transfersUrl, body.toString());
    }

    /**
     * Reward query: the session pair and status.
     */
    public static UploadRequest queryReward(long status) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.rewardUrl, body.toString());
    }

    /**
     * Sends the empty object {} without a session pair. There is no try block because nothing is
     * put.
     */
    public static UploadRequest queryMenu() {
        JSONObject body = new JSONObject();
        return buildRequest(EnvironmentConfig.instance.menuUrl, body.toString());
    }

    /**
     * Also an empty body; only the URL differs from queryMenu.
     */
    public static UploadRequest queryConfig() {
        JSONObject body = new JSONObject();
        return buildRequest(EnvironmentConfig.instance.configUrl, body.toString());
    }

    /**
     * Event query with id and layout_code.
     */
    public static UploadRequest queryEvents(long id, int layout_code) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), id);
            body.put(StringHelper.decode(""), layout_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.eventsUrl, body.toString());
    }

    /**
     * Message query with time, photo and status, all primitives, so all are always written.
     */
    public static UploadRequest queryMessages(long time, long photo, int status) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), time);
            body.put(StringHelper.decode(""), photo);
            body.put(StringHelper.decode(""), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.messageQueryUrl, body.toString());
    }

    /**
     * Comment page for id.
     */
    public static UploadRequest queryComments(long id, int page) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), id);
            body.put(StringHelper.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.commentsUrl, body.toString());
    }

    /**
     * Session pair only, sent to myInfoUrl.
     */
    public static UploadRequest queryMyInfo() {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.myInfoUrl, body.toString());
    }

    /**
     * Local listing with coordinates, version, device code, platform, page, size and typeId parsed
     * to an int.
     */
    public static UploadRequest queryLocal(String typeId, int page, int size) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), MyApplication.getLongitude());
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
            body.put(StringHelper.decode(""), MyApplication.getAppVersion());
            body.put(StringHelper.decode(""), MyApplication.getDeviceCode());
            body.put(StringHelper.decode(""), MyApplication.getPlatformId());
            body.put(StringHelper.decode(""), page);
            body.put(StringHelper.decode(""), size);
            // Integer.parseInt needs decimal text such as "12". A null or "abc" throws
            // NumberFormatException, which is not a JSONException, so it escapes this method.
            body.put(StringHelper.decode(""), Integer.parseInt(typeId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.localUrl, body.toString());
    }

    /**
     * Score query with param1, grade and id.
     */
    public static UploadRequest queryScore(String param1, int grade, long id) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), param1);
            body.put(StringHelper.decode(""), grade);
            body.put(StringHelper.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.scoreUrl, body.toString());
    }

    /**
     * Reads MyApplication.currentUser directly, so it needs a logged-in user whose platform is
     * non-null, or intValue() throws past the catch. It and answerQuestion both target
     * verifyCodeUrl; this one writes 1 where answerQuestion writes 2.
     */
    public static UploadRequest sendVerifyCode(String section, String name, int keyword) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            // Unboxing the platform here is what requires currentUser and its platform to be set.
            body.put(StringHelper.decode(""), MyApplication.currentUser.getPlatform().intValue());
            body.put(StringHelper.decode(""), section);
            body.put(StringHelper.decode(""), name);
            body.put(StringHelper.decode(""), keyword);
            body.put(StringHelper.decode(""), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.verifyCodeUrl, body.toString());
    }

    /**
     * Verification answer with keyword, name, the constant 2 and id. A null name drops its field.
     */
    public static UploadRequest answerQuestion(String keyword, Long name, long id) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), keyword);
            body.put(StringHelper.decode(""), name);
            body.put(StringHelper.decode(""), 2);
            body.put(StringHelper.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.verifyCodeUrl, body.toString());
    }

    /**
     * Chat status change with tips, an optional id and an optional keyword.
     */
    public static UploadRequest changeChatStatus(String tips, int id, String keyword) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            // A tips equal to the constant from StringHelper.decode is replaced by another
            // constant. Anything else is written as given, so a null tips drops the field.
            if (TextUtils.equals(tips, StringHelper.decode(""))) {
                body.put(StringHelper.decode(""), StringHelper.decode(""));
            } else {
                body.put(StringHelper.decode(""), tips);
            }
            // -1 marks id as absent. 0 and every other value are sent.
            if (id != -1)
                body.put(StringHelper.decode(""), id);
            // keyword is sent only when non-empty, so null and "" are treated the same.
            if (!TextUtils.isEmpty(keyword))
                body.put(StringHelper.decode(""), keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.taggedUrl, body.toString());
    }

    /**
     * Sessionless body: keyword plus a paid flag.
     */
    public static UploadRequest queryPrivacy(long keyword) {
        JSONObject body = new JSONObject();
        try {
            body.put(StringHelper.decode(""), keyword);
            // Converts isPaidUser to a number. For example, a paid user yields 1 and any other
            // user yields 0.
            body.put(StringHelper.decode(""), (MyApplication.isPaidUser() ? 1 : 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.privacyUrl, body.toString());
    }

    /**
     * Sends section and a two-valued code to visibilityUrl.
     */
    public static UploadRequest replyGift(long section, boolean keyword) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), section);
            // true writes 1 and false writes 2, so 0 never appears in this field.
            if (keyword) {
                body.put(StringHelper.decode(""), 1);
            } else {
                body.put(StringHelper.decode(""), 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.visibilityUrl, body.toString());
    }

    /**
     * Rankings query: the session pair and layout_code.
     */
    public static UploadRequest queryRankings(int layout_code) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), layout_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.rankingsUrl, body.toString());
    }

    /**
     * Every field after the session pair is conditional, so the body can range from {} to the full
     * set.
     */
    public static UploadRequest queryFilterResult(Integer pay_code, int id) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            // pendingKey and pay_code travel as a pair, and both must be present. For example, an
            // empty pendingKey with pay_code 5 sends neither.
            if (!TextUtils.isEmpty(MyApplication.pendingKey) && pay_code != null) {
                body.put(StringHelper.decode(""), MyApplication.pendingKey);
                body.put(StringHelper.decode(""), pay_code);
            }
            // userConfig is null-checked before getJob, so a missing config simply omits the flag.
            if (MyApplication.userConfig != null && MyApplication.userConfig.getJob() == 1) {
                body.put(StringHelper.decode(""), 1);
            }
            // Only id 1 adds the flag; 0, 2 or any other id adds nothing.
            if (id == 1) {
                body.put(StringHelper.decode(""), 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.filterResultUrl, body.toString());
    }

    /**
     * Location report with id, time and the two doubles lan and latitude. A NaN in either throws
     * JSONException and stops the body at that point.
     */
    public static UploadRequest reportLocation(int id, long time, double lan, double latitude) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), id);
            body.put(StringHelper.decode(""), time);
            body.put(StringHelper.decode(""), lan);
            body.put(StringHelper.decode(""), latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.reportLocationUrl, body.toString());
    }

    /**
     * Limited query with tips and id.
     */
    public static UploadRequest queryWithLimit(String tips, int id) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), tips);
            body.put(StringHelper.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.limitUrl, body.toString());
    }

    /**
     * Sends the constant 2 and param1.
     */
    public static UploadRequest queryPlain(String param1) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), 2);
            body.put(StringHelper.decode(""), param1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.plainUrl, body.toString());
    }

    /**
     * Session pair, the constant 2, another constant, then section, name and keyword. Sent to
     * tripleUrl, which queryTriple also uses.
     */
    public static UploadRequest postTriple(String section, String name, String keyword) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), 2);
            body.put(StringHelper.decode(""), StringHelper.decode(""));
            body.put(StringHelper.decode(""), section);
            body.put(StringHelper.decode(""), name);
            body.put(StringHelper.decode(""), keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.tripleUrl, body.toString());
    }


    /**
     * Session pair only, sent to channelUrl.
     */
    public static UploadRequest queryChannel() {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.channelUrl, body.toString());
    }

    /**
     * Detail lookup by keyword.
     */
    public static UploadRequest queryDetailByName(String keyword) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.detailByNameUrl, body.toString());
    }

    /**
     * Sends keyword without the session pair to noAuthUrl.
     */
    public static UploadRequest queryNoAuth(String keyword) {
        JSONObject body = new JSONObject();
        try {
            body.put(StringHelper.decode(""), keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.noAuthUrl, body.toString());
    }

    /**
     * param2 is written before param1, matching the parameter order in the signature.
     */
    public static UploadRequest queryNamed(String param2, String param1) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), param2);
            body.put(StringHelper.decode(""), param1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.namedUrl, body.toString());
    }

    /**
     * Sends token with the session pair to tokenUrl.
     */
    public static UploadRequest queryToken(String token) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.tokenUrl, body.toString());
    }


    /**
     * Report body with user_id, id, keyword, name and the boolean lan.
     */
    public static UploadRequest submitReport(int user_id, String id, String keyword, String name, boolean lan) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), user_id);
            body.put(StringHelper.decode(""), id);
            body.put(StringHelper.decode(""), keyword);
            body.put(StringHelper.decode(""), name);
            body.put(StringHelper.decode(""), lan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.reportUrl, body.toString());
    }

    /**
     * Tag query with tag.
     */
    public static UploadRequest queryTag(String tag) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.tagUrl, body.toString());
    }

    /**
     * Topic query with tips.
     */
    public static UploadRequest queryTopic(String tips) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), tips);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.topicUrl, body.toString());
    }

    /**
     * Checkout body whose array holds one small object per goods item, in the Vector's iteration
     * order.
     */
    public static UploadRequest checkoutGoods(Vector<Goods> datas) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            JSONArray goodsArray = new JSONArray();
            // datas must be non-null; an empty Vector yields an empty array. The for-each iterator
            // is fail-fast, so a structural change to the Vector during the loop throws
            // ConcurrentModificationException.
            for (Goods goods : datas) {
                JSONObject item = new JSONObject();
                // JSONObject.put returns the same object, so each array entry is a one-field
                // object holding a goods id. For example, three goods give three such objects.
                goodsArray.put(item.put(StringHelper.decode(""), goods.getId()));
            }
            body.put(StringHelper.decode(""), goodsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.checkoutUrl, body.toString());
    }

    /**
     * Code lookup with keyword.
     */
    public static UploadRequest queryFromCode(String keyword) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.codeUrl, body.toString());
    }

    /**
     * Paged query with param2, param1 and param3 in that order.
     */
    public static UploadRequest queryPaged(long param2, int param1, int param3) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), param2);
            body.put(StringHelper.decode(""), param1);
            body.put(StringHelper.decode(""), param3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.pagedUrl, body.toString());
    }

    /**
     * Payment query in which param2 controls which extra fields appear. param2 2 with user_id 4
     * sends user_id, pay_code, platform and account. param2 2 with user_id 1 sends user_id and
     * account. Any other param2 sends only param2 and pay_code.
     */
    public static UploadRequest queryPayment(int param2, int user_id, long pay_code, int platform, int account) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), param2);
            // user_id is sent only for param2 2. For any other param2 the later checks are false
            // as well, so user_id does not affect the body.
            if (param2 == 2)
                body.put(StringHelper.decode(""), user_id);
            body.put(StringHelper.decode(""), pay_code);
            // platform requires both param2 2 and user_id 4.
            if (param2 == 2 && user_id == 4)
                body.put(StringHelper.decode(""), platform);
            // account needs param2 2 with user_id 1 or 4. For example, user_id 3 adds neither
            // platform nor account.
            if (param2 == 2 && (user_id == 1 || user_id == 4))
                body.put(StringHelper.decode(""), account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.paymentUrl, body.toString());
    }

    /**
     * Grade query with the current latitude and myGrade.
     */
    public static UploadRequest queryGrade(int myGrade) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), MyApplication.getLatitude());
            body.put(StringHelper.decode(""), myGrade);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.gradeUrl, body.toString());
    }

    /**
     * Time-based query with lan, search and layout_code.
     */
    public static UploadRequest queryByTime(long lan, String search, int layout_code) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), lan);
            body.put(StringHelper.decode(""), search);
            body.put(StringHelper.decode(""), layout_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.byTimeUrl, body.toString());
    }

    /**
     * Source query with keyword.
     */
    public static UploadRequest queryBySource(String keyword) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.bySourceUrl, body.toString());
    }

    /**
     * Offset query with param1 and param2, both always written.
     */
    public static UploadRequest queryWithOffset(int param1, int param2) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), param1);
            body.put(StringHelper.decode(""), param2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.offsetUrl, body.toString());
    }

    /**
     * Type query with layout_code, result and id.
     */
    public static UploadRequest queryByType(int layout_code, int result, int id) {
        JSONObject body = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserId());
                body.put(StringHelper.decode(""), MyApplication.getCurrentUserName());
            }
            body.put(StringHelper.decode(""), layout_code);
            body.put(StringHelper.decode(""), result);
            body.put(StringHelper.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(EnvironmentConfig.instance.byTypeUrl, body.toString());
    }

    // 把 JSON 请求体连同签名、渠道号和版本号一起作为请求参数
    private static UploadRequest buildRequest(String path, String bodyJson) {
        // bodyJson is stored unchanged and also passed to sign, so the signature is computed from
        // the exact string placed in the request.
        UploadRequest request = new UploadRequest(path);
        // Despite its name, the map carries the JSON body, the signature, channel, version and
        // constants, and UploadRequest receives it through setHeaders.
        HashMap<String, String> headers = new HashMap<String, String>();

        // The serialized body is stored as one string value, so its field order is the put order
        // of the builder that produced it.
        headers.put(StringHelper.decode(""), bodyJson);
        headers.put(StringHelper.decode(""), StringHelper.decode(""));
        headers.put(StringHelper.decode(""), StringHelper.decode(""));
        headers.put(StringHelper.decode(""), sign(bodyJson));
        headers.put(StringHelper.decode(""), StringHelper.decode(""));
        // channelId and appVersionCode are static fields of EnvironmentConfig, while each URL
        // comes from EnvironmentConfig.instance.
        headers.put(StringHelper.decode(""), EnvironmentConfig.channelId);
        headers.put(StringHelper.decode(""), EnvironmentConfig.appVersionCode);
        headers.put(StringHelper.decode(""), StringHelper.decode(""));
        request.setHeaders(headers);
        // jsonHandler selects ParamUploadTask for every JSON builder. The upload builders set
        // their own task class instead.
        request.setTaskClass(jsonHandler);
        return request;
    }

    // 请求体加盐后连续哈希两次作为签名
    private static String sign(String bodyJson) {
        // The constant is appended before the first hash, so it influences both rounds. The second
        // round hashes only the first digest, not the body.
        String bodyJsonString = Hasher.hash(bodyJson + StringHelper.decode(""));
        String result = Hasher.hash(bodyJsonString);
        // Logs each signature. Concatenating with "" turns a null result into the text null rather
        // than passing null to Logger.
        Logger.log(StringHelper.decode(""), result + "");
        return result;
    }
}
