package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.Scores;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.TopicList;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;

import frame.base.bean.PageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBeanParser {

    public static PageList<Dynamic> parseDynamicPage2(JSONObject json) {
        PageList<Dynamic> page = new PageList<Dynamic>();
        Vector<Dynamic> data = new Vector<Dynamic>();
        page.setList(data);
        if (!json.isNull(StringHelper.decode(""))) {
            JSONArray array = json.optJSONArray(StringHelper.decode(""));
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Dynamic temp = new Dynamic();
                    JSONObject jsonobject = array.optJSONObject(i);
                    temp.setDynamicType(jsonobject.optInt(StringHelper.decode("")));
                    temp.setDynamicId(Long.valueOf(jsonobject.optLong(StringHelper.decode(""))));
                    temp.setContent(jsonobject.optString(StringHelper.decode("")));
                    temp.setCreateTime(jsonobject.optString(StringHelper.decode("")));
                    temp.setCommentCount(Integer.valueOf(jsonobject.optInt(StringHelper.decode(""))));
                    temp.setImageUrl(jsonobject.optString(StringHelper.decode("")));
                    temp.setThumbUrl(jsonobject.optString(StringHelper.decode("")));
                    if (!jsonobject.isNull(StringHelper.decode(""))) {
                        temp.setLatitude(jsonobject.optDouble(StringHelper.decode("")));
                    }
                    if (!jsonobject.isNull(StringHelper.decode(""))) {
                        temp.setLongitude(jsonobject.optDouble(StringHelper.decode("")));
                    }
                    temp.setAddress(jsonobject.optString(StringHelper.decode("")));
                    temp.setLikeCount(jsonobject.optInt(StringHelper.decode("")));
                    temp.setViewCount(jsonobject.optInt(StringHelper.decode("")));
                    temp.setGiftCount(jsonobject.optInt(StringHelper.decode("")));
                    temp.setVideoUrl(jsonobject.optString(StringHelper.decode("")));
                    temp.setLiked(Boolean.valueOf(jsonobject.optBoolean(StringHelper.decode(""))));

                    User user = new User();
                    JSONObject pubuser_json = jsonobject
                            .optJSONObject(StringHelper.decode(""));
                    if (pubuser_json != null) {
                        user.setUserId(Long.valueOf(pubuser_json.optLong(StringHelper.decode(""))));
                        user.setNickname(pubuser_json.optString(StringHelper.decode("")));
                        user.setSex(Integer.valueOf(pubuser_json
                                .optInt(StringHelper.decode(""))));
                        user.setAvatar(pubuser_json.optString(StringHelper.decode("")));
                        user.setAge(Integer.valueOf(pubuser_json.optInt(StringHelper.decode(""))));
                        user.setVipLevel(Integer.valueOf(pubuser_json
                                .optInt(StringHelper.decode(""))));
                        if (pubuser_json.isNull(StringHelper.decode(""))) {
                            user.setDistance(Double.valueOf(StringHelper.decode("")));
                        } else {
                            user.setDistance(Double.valueOf(pubuser_json
                                    .optDouble(StringHelper.decode(""))));
                        }

                        user.setHeight(Integer.valueOf(pubuser_json.optInt(StringHelper.decode(""))));
                        user.setCity(pubuser_json.optString(StringHelper.decode("")));

                        user.setSignature(pubuser_json.optString(StringHelper.decode("")));
                        user.setOnlineState(Integer.valueOf(pubuser_json.optInt(
                                StringHelper.decode(""))));
                        user.setWealthLevel(Integer.valueOf(pubuser_json.optInt(StringHelper.decode(""))));
                    }
                    temp.setPublisher(user);

                    ArrayList<User> disturb_users = new ArrayList<User>();
                    JSONArray disturb_users_jsonarray = jsonobject
                            .optJSONArray(StringHelper.decode(""));
                    if (disturb_users_jsonarray != null) {
                        for (int disturb_i = 0; disturb_i < disturb_users_jsonarray
                                .length(); disturb_i++) {
                            JSONObject disturb_user_jsonobject = disturb_users_jsonarray
                                    .optJSONObject(disturb_i);
                            User disturb_user = new User();
                            disturb_user.setUserId(Long.valueOf(disturb_user_jsonobject.optLong(StringHelper.decode(""))));
                            disturb_user.setNickname(disturb_user_jsonobject.optString(StringHelper.decode("")));
                            disturb_users.add(disturb_user);
                        }
                    }
                    temp.setDisturbUsers(disturb_users);

                    ArrayList<Topics> topics_temp = new ArrayList<Topics>();
                    JSONArray topics_array = jsonobject
                            .optJSONArray(StringHelper.decode(""));
                    if (topics_array != null) {
                        for (int m = 0; m < topics_array.length(); m++) {
                            JSONObject topic_jsonobject = topics_array
                                    .optJSONObject(m);
                            Topics topic = new Topics();
                            topic.setName(topic_jsonobject.optString(StringHelper.decode("")));
                            topic.setTopicId(topic_jsonobject.optLong(StringHelper.decode("")));
                            topics_temp.add(topic);
                        }
                    }
                    temp.setTopics(topics_temp);
                    ArrayList<DynamicComment> comments_temp = new ArrayList<DynamicComment>();
                    JSONArray comments = jsonobject
                            .optJSONArray(StringHelper.decode(""));
                    if (comments != null) {
                        for (int k = 0; k < comments.length(); k++) {
                            JSONObject comment_jsonobject = comments
                                    .optJSONObject(k);
                            DynamicComment temp_comment = new DynamicComment();
                            temp_comment.setCommentId(Long.valueOf(comment_jsonobject.optLong(StringHelper.decode(""))));
                            temp_comment.setContent(comment_jsonobject.optString(StringHelper.decode("")));
                            temp_comment.setNickname(comment_jsonobject.optString(
                                    StringHelper.decode("")));
                            temp_comment.setAvatar(comment_jsonobject.optString(StringHelper.decode("")));
                            temp_comment.setCreateTime(comment_jsonobject.optString(StringHelper.decode("")));
                            if (!comment_jsonobject.isNull(StringHelper.decode(""))) {
                                temp_comment.setReplyUserId(comment_jsonobject
                                        .optString(StringHelper.decode("")));
                                temp_comment.setReplyNickname(comment_jsonobject.optString(StringHelper.decode("")));
                            }
                            comments_temp.add(temp_comment);

                        }
                    }
                    temp.setComments(comments_temp);
                    ArrayList<MultiPictureBean> pictureList = new ArrayList<MultiPictureBean>();
                    JSONArray pictures = jsonobject.optJSONArray(StringHelper.decode(""));
                    if (pictures != null) {
                        for (int j = 0; j < pictures.length(); j++) {
                            JSONObject pic_json = pictures.optJSONObject(j);
                            MultiPictureBean picture = new MultiPictureBean();
                            picture.setUrl(pic_json.optString(StringHelper.decode("")));
                            picture.setThumbUrl(pic_json.optString(StringHelper.decode("")));
                            picture.setWidth(pic_json.optDouble(StringHelper.decode("")));
                            picture.setHeight(pic_json.optDouble(StringHelper.decode("")));
                            picture.setType(pic_json.optInt(StringHelper.decode("")));
                            pictureList.add(picture);
                        }
                    }
                    temp.setPictures(pictureList);
                    data.add(temp);
                }
            }
            // the last item's key is the cursor for the next page
            if (json.optBoolean(StringHelper.decode(""), false)) {
                page.setLastKey("" + data.get(data.size() - 1).getPageKey());
                page.setHasMore(true);
            }
        }
        return page;
    }

    public static Dynamic parseDynamic(JSONObject json) {
        Dynamic temp = new Dynamic();
        temp.setRecordId(Long.valueOf(json.optLong(StringHelper.decode(""))));
        temp.setCollected(Boolean.valueOf(json.optBoolean(StringHelper.decode(""))));
        JSONObject dynamic_json = json.optJSONObject(StringHelper.decode(""));
        temp.setDynamicType(dynamic_json.optInt(StringHelper.decode("")));
        temp.setDynamicId(Long.valueOf(dynamic_json.optLong(StringHelper.decode(""))));
        temp.setContent(dynamic_json.optString(StringHelper.decode("")));
        temp.setCreateTime(dynamic_json.optString(StringHelper.decode("")));
        temp.setCommentCount(Integer.valueOf(dynamic_json.optInt(StringHelper.decode(""))));
        temp.setImageUrl(dynamic_json.optString(StringHelper.decode("")));
        temp.setThumbUrl(dynamic_json.optString(StringHelper.decode("")));
        if (!dynamic_json.isNull(StringHelper.decode(""))) {
            temp.setLatitude(dynamic_json.optDouble(StringHelper.decode("")));
        }
        if (!dynamic_json.isNull(StringHelper.decode(""))) {
            temp.setLongitude(dynamic_json.optDouble(StringHelper.decode("")));
        }
        temp.setAddress(dynamic_json.optString(StringHelper.decode("")));
        temp.setLikeCount(dynamic_json.optInt(StringHelper.decode("")));
        temp.setViewCount(dynamic_json.optInt(StringHelper.decode("")));
        temp.setGiftCount(dynamic_json.optInt(StringHelper.decode("")));
        temp.setVideoUrl(dynamic_json.optString(StringHelper.decode("")));
        temp.setLiked(Boolean.valueOf(dynamic_json.optBoolean(StringHelper.decode(""))));

        User user = new User();
        JSONObject pubuser_json = dynamic_json
                .optJSONObject(StringHelper.decode(""));
        if (pubuser_json != null) {
            user.setUserId(Long.valueOf(pubuser_json.optLong(StringHelper.decode(""))));
            user.setNickname(pubuser_json.optString(StringHelper.decode("")));
            user.setSex(Integer.valueOf(pubuser_json
                    .optInt(StringHelper.decode(""))));
            user.setAvatar(pubuser_json.optString(StringHelper.decode("")));
            user.setAge(Integer.valueOf(pubuser_json.optInt(StringHelper.decode(""))));
            user.setVipLevel(Integer.valueOf(pubuser_json
                    .optInt(StringHelper.decode(""))));
            if (pubuser_json.isNull(StringHelper.decode(""))) {
                user.setDistance(Double.valueOf(StringHelper.decode("")));
            } else {
                user.setDistance(Double.valueOf(pubuser_json
                        .optDouble(StringHelper.decode(""))));
            }

            user.setHeight(Integer.valueOf(pubuser_json.optInt(StringHelper.decode(""))));
            user.setCharmLevel(Integer.valueOf(pubuser_json.optInt(StringHelper.decode(""))));
            user.setCity(pubuser_json.optString(StringHelper.decode("")));
            user.setSignature(pubuser_json.optString(StringHelper.decode("")));
            user.setOnlineState(Integer.valueOf(pubuser_json.optInt(StringHelper.decode(""))));
            user.setWealthLevel(Integer.valueOf(pubuser_json.optInt(StringHelper.decode(""))));
        }
        temp.setPublisher(user);

        ArrayList<User> disturb_users = new ArrayList<User>();
        JSONArray disturb_users_jsonarray = dynamic_json
                .optJSONArray(StringHelper.decode(""));
        if (disturb_users_jsonarray != null) {
            for (int i = 0; i < disturb_users_jsonarray
                    .length(); i++) {
                JSONObject disturb_user_jsonobject = disturb_users_jsonarray
                        .optJSONObject(i);
                User disturb_user = new User();
                disturb_user.setUserId(Long.valueOf(disturb_user_jsonobject.optLong(StringHelper.decode(""))));
                disturb_user.setNickname(disturb_user_jsonobject.optString(StringHelper.decode("")));
                disturb_user.setAvatar(disturb_user_jsonobject.optString(StringHelper.decode("")));
                disturb_users.add(disturb_user);
            }
        }
        temp.setDisturbUsers(disturb_users);

        ArrayList<Topics> topics_temp = new ArrayList<Topics>();
        JSONArray topics_array = dynamic_json
                .optJSONArray(StringHelper.decode(""));
        if (topics_array != null) {
            for (int m = 0; m < topics_array.length(); m++) {
                JSONObject topic_jsonobject = topics_array
                        .optJSONObject(m);
                Topics topic = new Topics();
                topic.setName(topic_jsonobject.optString(StringHelper.decode("")));
                topic.setTopicId(topic_jsonobject.optLong(StringHelper.decode("")));
                topics_temp.add(topic);
            }
        }
        temp.setTopics(topics_temp);
        ArrayList<DynamicComment> comments_temp = new ArrayList<DynamicComment>();
        JSONArray comments = dynamic_json
                .optJSONArray(StringHelper.decode(""));
        if (comments != null) {
            for (int k = 0; k < comments.length(); k++) {
                JSONObject comment_jsonobject = comments
                        .optJSONObject(k);
                DynamicComment temp_comment = new DynamicComment();
                temp_comment.setCommentId(Long.valueOf(comment_jsonobject.optLong(StringHelper.decode(""))));
                temp_comment.setContent(comment_jsonobject.optString(StringHelper.decode("")));
                temp_comment.setNickname(comment_jsonobject.optString(
                        StringHelper.decode("")));
                temp_comment.setAvatar(comment_jsonobject.optString(StringHelper.decode("")));
                temp_comment.setUserId(comment_jsonobject.optString(StringHelper.decode("")));
                temp_comment.setCreateTime(comment_jsonobject.optString(StringHelper.decode("")));
                temp_comment.setReplyLabel(StringHelper.decode(""));
                if (!comment_jsonobject.isNull(StringHelper.decode(""))) {
                    temp_comment.setReplyUserId(comment_jsonobject
                            .optString(StringHelper.decode("")));
                    temp_comment.setReplyNickname(comment_jsonobject.optString(StringHelper.decode("")));
                }
                comments_temp.add(temp_comment);

            }
        }
        temp.setComments(comments_temp);
        ArrayList<MultiPictureBean> pictureList = new ArrayList<MultiPictureBean>();
        JSONArray pictures = dynamic_json.optJSONArray(StringHelper.decode(""));
        if (pictures != null) {
            for (int j = 0; j < pictures.length(); j++) {
                JSONObject pic_json = pictures.optJSONObject(j);
                MultiPictureBean picture = new MultiPictureBean();
                picture.setUrl(pic_json.optString(StringHelper.decode("")));
                picture.setThumbUrl(pic_json.optString(StringHelper.decode("")));
                picture.setWidth(pic_json.optDouble(StringHelper.decode("")));
                picture.setHeight(pic_json.optDouble(StringHelper.decode("")));
                picture.setType(pic_json.optInt(StringHelper.decode("")));
                pictureList.add(picture);
            }
        }
        temp.setPictures(pictureList);
        JSONArray v_2_content = dynamic_json.optJSONArray(StringHelper
                .decode(""));
        if (v_2_content != null) {
            ArrayList<LongContentSection> section_list = new ArrayList<LongContentSection>();
            for (int i = 0; i < v_2_content.length(); i++) {
                JSONObject section_json = v_2_content.optJSONObject(i);
                LongContentSection section = new LongContentSection();
                section.setText(section_json.optString(StringHelper
                        .decode("")));
                section.setImageUrl(section_json.optString(StringHelper.decode("")));
                if (!section_json.isNull(StringHelper.decode(""))) {
                    section.setWidth(Double.valueOf(section_json.optDouble(StringHelper
                            .decode(""))));
                } else {
                    section.setWidth(Double.valueOf(0d));
                }
                if (!section_json.isNull(StringHelper.decode(""))) {
                    section.setHeight(Double.valueOf(section_json.optDouble(StringHelper
                            .decode(""))));
                } else {
                    section.setHeight(Double.valueOf(0d));
                }
                section_list.add(section);
            }
            temp.setLongContentSections(section_list);
        }

        return temp;
    }

    public static Scores parseScores(JSONObject json) {
        Scores scores = new Scores();
        if (json.isNull(StringHelper.decode(""))) {
            scores.setAppearanceScore(null);
        } else {
            scores.setAppearanceScore(Double.valueOf(json.optDouble(StringHelper.decode(""))));
        }
        if (json.isNull(StringHelper.decode(""))) {
            scores.setConversationScore(null);
        } else {
            scores.setConversationScore(json.optDouble(StringHelper.decode("")));
        }
        if (json.isNull(StringHelper.decode(""))) {
            scores.setPunctualityScore(null);
        } else {
            scores.setPunctualityScore(json.optDouble(StringHelper.decode("")));
        }
        if (json.isNull(StringHelper.decode(""))) {
            scores.setGenerosityScore(null);
        } else {
            scores.setGenerosityScore(json.optDouble(StringHelper.decode("")));
        }
        if (json.isNull(StringHelper.decode(""))) {
            scores.setMannerScore(null);
        } else {
            scores.setMannerScore(json.optDouble(StringHelper.decode("")));
        }
        if (json.isNull(StringHelper.decode(""))) {
            scores.setTotalScore(null);
        } else {
            scores.setTotalScore(json.optDouble(StringHelper.decode("")));
        }
        return scores;
    }

    public static Vector<SignLog> parseSignLogs(JSONObject json) {
        Vector<SignLog> signLogs = new Vector<SignLog>();
        if (!json.isNull(StringHelper.decode(""))) {
            JSONArray array = json.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < array.length(); i++) {
                JSONObject rule_json = array.optJSONObject(i);
                SignLog signLog = new SignLog();
                int time = rule_json.optInt(StringHelper.decode(""));
                signLog.setDay(time);
                int points = rule_json.optInt(StringHelper.decode(""));
                signLog.setPoints(points);
                int growth_points = rule_json.optInt(StringHelper.decode(""));
                signLog.setGrowthPoints(growth_points);
                boolean is_signed_in = rule_json.optBoolean(StringHelper.decode(""));
                signLog.setSignedIn(is_signed_in);
                signLogs.add(signLog);
            }
        }
        return signLogs;
    }

    public static Sign parseSign(JSONObject json) {
        Sign sign = new Sign();
        if (json != null && !json.isNull(StringHelper.decode(""))) {
            JSONObject obj = json.optJSONObject(StringHelper.decode(""));
            String bonus_total = obj.optString(StringHelper.decode(""));
            sign.setBonusTotal(bonus_total);
            String points_total = obj.optString(StringHelper.decode(""));
            sign.setPointsTotal(points_total);
            double growth_points_total = obj.optDouble(StringHelper.decode(""));
            sign.setGrowthPointsTotal(growth_points_total);
            int signed_in = obj.optInt(StringHelper.decode(""));
            sign.setSignedDays(signed_in);
        }
        return sign;
    }

    public static PageList<Topics> parseTopicPage(JSONObject json) {
        PageList<Topics> page = new PageList<Topics>();
        Vector<Topics> topicList = new Vector<Topics>();
        if (!json.isNull(StringHelper.decode(""))) {
            JSONArray array = json.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < array.length(); i++) {
                Topics topic = new Topics();
                JSONObject jsonobject = array.optJSONObject(i);
                topic.setTopicId(jsonobject.optLong(StringHelper.decode("")));
                topic.setIcon(jsonobject.optString(StringHelper.decode("")));
                topic.setName(jsonobject.optString(StringHelper.decode("")));
                topic.setFollowed(Boolean.valueOf(jsonobject.optBoolean(StringHelper.decode(""))));
                topicList.add(topic);
            }
        }
        page.setList(topicList);
        page.setHasMore(json.optBoolean(StringHelper.decode("")));
        page.setPage(json.optInt(StringHelper.decode("")) + 1);
        return page;
    }

    public static TopicList parseTopicList(JSONObject json) {
        TopicList topicList = new TopicList();
        List<Topic> topics = new ArrayList<Topic>();
        if (!json.isNull(StringHelper.decode(""))) {
            JSONArray array = json.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < array.length(); i++) {
                Topic topic = new Topic();
                JSONObject jsonobject = array.optJSONObject(i);
                topic.setTopicId(Long.valueOf(jsonobject.optLong(StringHelper.decode(""))));
                topic.setName(jsonobject.optString(StringHelper.decode("")));
                topic.setIcon(jsonobject.optString(StringHelper.decode("")));
                topics.add(topic);
            }
        }
        topicList.setTopics(topics);
        topicList.setHasMore(json.optBoolean(StringHelper.decode("")));
        topicList.setPage(json.optInt(StringHelper.decode("")) + 1);
        return topicList;
    }


}
