/*
 * Static builders that each fill a fresh org.json JSONObject with their arguments under decoded
 * key names and return its serialized text. No state is shared, so the methods are independent and
 * can be called in any order. A JSONException inside put is caught and printed, and the partly
 * filled object is still serialized. Callers therefore get a possibly incomplete JSON string
 * rather than an exception.
 */
package cn.pelderix.meetoftuhao.utils;

import cn.pelderix.meetoftuhao.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速构建JSON字符串的工具类
 */
public class JsonBuilder {

    /**
     * Writes the six arguments in order, then a constant 0 under a seventh key. A null action,
     * location or type removes that key, since JSONObject.put with a null value deletes the
     * mapping, so the output then has fewer fields.
     */
    public static String buildRecordJson(String type, long eid, int status,
                                         String action, String location, int itype) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringHelper.decode(""), type);
            json.put(StringHelper.decode(""), eid);
            json.put(StringHelper.decode(""), status);
            json.put(StringHelper.decode(""), action);
            json.put(StringHelper.decode(""), location);
            json.put(StringHelper.decode(""), itype);
            json.put(StringHelper.decode(""), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildRequestJson(String type, long sid, long datingid,
                                          long tsid, String location) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringHelper.decode(""), type);
            json.put(StringHelper.decode(""), sid);
            // A datingid of 0 is treated as absent and its key is omitted; for example
            // buildRequestJson(t, 5, 0, 9, loc) yields only type, sid, tsid and the two decoded
            // constant fields.
            if (datingid != 0) {
                json.put(StringHelper.decode(""), datingid);
            }
            json.put(StringHelper.decode(""), tsid);
            json.put(StringHelper.decode(""), StringHelper.decode(""));
            json.put(StringHelper.decode(""), StringHelper.decode(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Three-field variant; unlike buildRequestJson, a datingid of 0 is still written here.
     */
    public static String buildPairJson(String type, long sid,
                                       long datingid) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringHelper.decode(""), type);
            json.put(StringHelper.decode(""), sid);
            json.put(StringHelper.decode(""), datingid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * One-field object; a null type leaves the object empty, so the result is "{}".
     */
    public static String buildSingleJson(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringHelper.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Like buildSingleJson but under a different decoded key; a null text also gives "{}".
     */
    public static String buildTextJson(String text) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringHelper.decode(""), text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Flat fourteen-field profile object. Ints and longs are stored as JSON numbers while height
     * and salary stay strings, so readers see those two as text. Null string arguments drop their
     * keys as in buildRecordJson.
     */
    public static String buildDetailJson(int status, long id,
                                         String nickname, int position, int click_count, String type,
                                         String content, long update_time, String location,
                                         int gender, int age, String height, String salary, int doc_count) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringHelper.decode(""), status);
            json.put(StringHelper.decode(""), id);
            json.put(StringHelper.decode(""), nickname);
            json.put(StringHelper.decode(""), position);
            json.put(StringHelper.decode(""), click_count);
            json.put(StringHelper.decode(""), type);
            json.put(StringHelper.decode(""), content);
            json.put(StringHelper.decode(""), update_time);
            json.put(StringHelper.decode(""), location);
            json.put(StringHelper.decode(""), gender);
            json.put(StringHelper.decode(""), age);
            json.put(StringHelper.decode(""), height);
            json.put(StringHelper.decode(""), salary);
            json.put(StringHelper.decode(""), doc_count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
