package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.HomeDynamicList;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.Notice;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.bean.ThemeList;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;

import frame.base.bean.PageList;
import frame.storage.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBeanParser {
    public static PageList<Dynamic> parseDynamicPage(JSONObject data) {
        PageList<Dynamic> pageList = new PageList<Dynamic>();
        Vector<Dynamic> dynamics = new Vector<>();
        pageList.setList(dynamics);
        if (!data.isNull(StringHelper.decode(""))) {
            JSONArray dynamicArrays = data.optJSONArray(StringHelper.decode(""));//解析数组
            if (dynamicArrays != null) {
                for (int i = 0; i < dynamicArrays.length(); i++) {
                    Dynamic dynamic = new Dynamic();
                    JSONObject dynamicObj = dynamicArrays.optJSONObject(i);//解析数组里面的对象
                    dynamic.setId(dynamicObj.optLong(StringHelper.decode("")));//解析id
                    dynamic.setContent(dynamicObj.optString(StringHelper.decode("")));//解析内容
                    dynamic.setCreateTime(dynamicObj.optString(StringHelper.decode("")));//解析创建时间
                    dynamic.setType(dynamicObj.optInt(StringHelper.decode("")));//解析类型
                    dynamic.setPlace(dynamicObj.optString(StringHelper.decode("")));

                    dynamic.setRegion(dynamicObj.optString(StringHelper.decode("")));//所在地区
                    if (!dynamicObj.isNull(StringHelper.decode("")))//纬度
                        dynamic.setLat(dynamicObj.optDouble(StringHelper.decode("")));//纬度
                    if (!dynamicObj.isNull(StringHelper.decode("")))//经度
                        dynamic.setLng(dynamicObj.optDouble(StringHelper.decode("")));//经度
                    dynamic.setDesc(dynamicObj.optString(StringHelper.decode("")));
                    dynamic.setCommentCount(dynamicObj.optInt(StringHelper.decode("")));//解析评论数
                    dynamic.setLikeCount(dynamicObj.optInt(StringHelper.decode("")));//解析点赞数
                    dynamic.setShareCount(dynamicObj.optInt(StringHelper.decode("")));//解析转发数
                    dynamic.setUpdateTime(dynamicObj.optString(StringHelper.decode("")));//解析更新时间
                    dynamic.setLiked(dynamicObj.optBoolean(StringHelper.decode("")));//是否点赞了

                    User u = new User();
                    JSONObject userObj = dynamicObj.optJSONObject(StringHelper.decode(""));//解析用户信息
                    if (userObj != null) {
                        u.setUserId(userObj.optLong(StringHelper.decode("")));//用户的id
                        u.setPhoto(userObj.optString(StringHelper.decode("")));//头像
                        u.setPlatform(userObj.optInt(StringHelper.decode("")));//平台
                        u.setLevel(userObj.optInt(StringHelper.decode("")));//用户的等级
                        u.setCharm(userObj.optInt(StringHelper.decode("")));//魅力值
                        u.setVideo(userObj.optString(StringHelper.decode("")));
                        u.setCoin(userObj.optInt(StringHelper.decode("")));//金币
                        u.setVipType(userObj.optInt(StringHelper.decode("")));//vip 类型
                        if (userObj.isNull(StringHelper.decode("")))//距离
                            u.setDistance(Double.valueOf(StringHelper.decode("")));
                        else
                            u.setDistance(userObj.optDouble(StringHelper.decode("")));
                        u.setMarriage(userObj.optInt(StringHelper.decode("")));
                        u.setSignature(userObj.optString(StringHelper.decode("")));//签名
                        u.setHometown(userObj.optString(StringHelper.decode("")));//家乡
                    }

                    dynamic.setUser(u);
                    ArrayList<Topics> topicsList = new ArrayList<>();
                    //解析话题
                    JSONArray topicsArray = dynamicObj.optJSONArray(StringHelper.decode(""));
                    if (topicsArray != null) {
                        for (int k = 0; k < topicsArray.length(); k++) {
                            JSONObject topicsObj = topicsArray.optJSONObject(k);
                            Topics topics = new Topics();

                            topics.setName(topicsObj.optString(StringHelper.decode("")));//话题的名字
                            topics.setId(topicsObj.optLong(StringHelper.decode("")));//解析话题的id
                            topicsList.add(topics);
                        }
                    }

                    dynamic.setTopics(topicsList);//设置话题
                    //解析点赞的人
                    ArrayList<User> likeUserList = new ArrayList<>();
                    JSONArray likeUserArray = dynamicObj.optJSONArray(StringHelper.decode(""));//解析数组
                    if (likeUserArray != null) {
                        for (int j = 0; j < likeUserArray.length(); j++) {
                            JSONObject likUserObj = likeUserArray.optJSONObject(j);
                            User userLike = new User();
                            userLike.setUserId(likUserObj.optLong(StringHelper.decode("")));//用户的id
                            userLike.setPhoto(likUserObj.optString(StringHelper.decode("")));//头像
                            likeUserList.add(userLike);
                        }
                    }
                    dynamic.setLikeUsers(likeUserList);//设置点赞的人


                    //解析动态的评论
                    ArrayList<DynamicComment> dynamicComments = new ArrayList<>();
                    JSONArray commentArray = dynamicObj.optJSONArray(StringHelper.decode(""));
                    if (commentArray != null) {
                        for (int d = 0; d < commentArray.length(); d++) {
                            JSONObject comObj = commentArray.optJSONObject(d);
                            DynamicComment dynamicComment = new DynamicComment();
                            dynamicComment.setId(comObj.optLong(StringHelper.decode("")));//解析id
                            dynamicComment.setContent(comObj.optString(StringHelper.decode("")));//解析评论内容
                            dynamicComment.setCreateTime(comObj.optString(StringHelper.decode("")));//解析评论时间
                            dynamicComment.setNickname(comObj.optString(StringHelper.decode("")));//评论人的昵称

                            if (!comObj.isNull(StringHelper.decode(""))) {
                                dynamicComment.setReplyTo(comObj.optString(StringHelper.decode("")));//回复给谁
                                dynamicComment.setReplyContent(comObj.optString(StringHelper.decode("")));//回复的内容
                            }

                            dynamicComments.add(dynamicComment);
                        }
                    }
                    dynamic.setComments(dynamicComments);
                    //解析多图list
                    ArrayList<MultiPictureBean> multiPictureBeanList = new ArrayList<>();
                    JSONArray jsonArray = dynamicObj.optJSONArray(StringHelper.decode(""));
                    if (jsonArray != null) {
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject pictureObj = jsonArray.optJSONObject(k);
                            MultiPictureBean pictureBean = new MultiPictureBean();
                            pictureBean.setUrl(pictureObj.optString(StringHelper.decode("")));
                            pictureBean.setThumb(pictureObj.optString(StringHelper.decode("")));
                            pictureBean.setWidth(pictureObj.optDouble(StringHelper.decode("")));
                            pictureBean.setHeight(pictureObj.optDouble(StringHelper.decode("")));
                            pictureBean.setType(pictureObj.optInt(StringHelper.decode("")));
                            multiPictureBeanList.add(pictureBean);
                        }
                    }
                    dynamic.setPictures(multiPictureBeanList);//设置list

                    dynamics.add(dynamic);
                }
            }
            boolean hasMore = data.optBoolean(StringHelper.decode(""), false);//解析是否还有更多
            if (hasMore) {
                pageList.setPage(data.optInt(StringHelper.decode("")) + 1);
                pageList.setHasMore(true);
            }
        }
        return pageList;
    }

    public static Home parseHome(JSONObject obj) {
        Home home = new Home();
        home.setTitle(obj.optString(StringHelper.decode("")));//标题
        home.setSubtitle(obj.optString(StringHelper.decode("")));//子标题
        home.setStatus(obj.optInt(StringHelper.decode("")));
        List<Topic> topics = new ArrayList<>();
        //解析热门话题
        if (!obj.isNull(StringHelper.decode(""))) {
            JSONArray array = obj.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < array.length(); i++) {
                JSONObject topicObj = array.optJSONObject(i);
                Topic topic = new Topic();
                topic.setId(topicObj.optLong(StringHelper.decode("")));
                topic.setName(topicObj.optString(StringHelper.decode("")));
                topic.setCover(topicObj.optString(StringHelper.decode("")));
                topic.setCount(topicObj.optInt(StringHelper.decode("")));
                topics.add(topic);
            }
        }

        home.setTopics(topics);//设置话题

        //解析通知的内容
        Notice notice = new Notice();
        if (!obj.isNull(StringHelper.decode(""))) {
            JSONObject noticeObj = obj.optJSONObject(StringHelper.decode(""));
            notice.setTitle(noticeObj.optString(StringHelper.decode("")));
            notice.setContent(noticeObj.optString(StringHelper.decode("")));
            notice.setType(noticeObj.optInt(StringHelper.decode("")));
        }
        home.setNotice(notice);
        //解析广告
        List<Ad> ads = new ArrayList<>();
        if (!obj.isNull(StringHelper.decode("")))
        {
            JSONArray adArray = obj.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < adArray.length(); i++) {
                Ad ad = new Ad();
                JSONObject adObj = adArray.optJSONObject(i);
                ad.setPosition(adObj.optInt(StringHelper.decode("")));
                ad.setImage(adObj.optString(StringHelper.decode("")));
                ad.setUrl(adObj.optString(StringHelper.decode("")));
                ad.setStatus(adObj.optInt(StringHelper.decode("")));
                ad.setTitle(adObj.optString(StringHelper.decode("")));
                ad.setSort(adObj.optInt(StringHelper.decode("")));
                ads.add(ad);

            }
        }
        home.setAds(ads);

        //解析动态
        HomeDynamicList dynamicList = new HomeDynamicList();
        List<Dynamic> dynamics = new ArrayList<>();
        if (!obj.isNull(StringHelper.decode(""))) {
            JSONArray dynamicsArray = obj.optJSONArray(StringHelper.decode(""));

            for (int i = 0; i < dynamicsArray.length(); i++) {
                JSONObject dynamicObj = dynamicsArray.optJSONObject(i);
                Dynamic dynamic = new Dynamic();
                dynamic.setId(dynamicObj.optLong(StringHelper.decode("")));
                dynamic.setContent(dynamicObj.optString(StringHelper.decode("")));
                dynamic.setCreateTime(dynamicObj.optString(StringHelper.decode("")));
                if (!dynamicObj.isNull(StringHelper.decode("")))
                    dynamic.setType(dynamicObj.optInt(StringHelper.decode("")));
                //解析话题的list
                List<Topic> topicList = new ArrayList<>();
                if (!dynamicObj.isNull(StringHelper.decode(""))) {//解析话题
                    JSONArray topicArray = dynamicObj.optJSONArray(StringHelper.decode(""));
                    for (int j = 0; j < topicArray.length(); j++) {
                        JSONObject topicObj = topicArray.optJSONObject(j);
                        Topic topic = new Topic();
                        topic.setId(topicObj.optLong(StringHelper.decode("")));
                        topic.setName(topicObj.optString(StringHelper.decode("")));
                        topicList.add(topic);
                    }
                }
                dynamic.setTopicList(topicList);
                dynamic.setPlace(dynamicObj.optString(StringHelper.decode("")));
                dynamic.setViewCount(dynamicObj.optInt(StringHelper.decode("")));
                dynamic.setRegion(dynamicObj.optString(StringHelper.decode("")));
                dynamic.setCity(dynamicObj.optString(StringHelper.decode("")));
                if (!dynamicObj.isNull(StringHelper.decode("")))
                    dynamic.setLat(dynamicObj.optDouble(StringHelper.decode("")));
                if (!dynamicObj.isNull(StringHelper.decode("")))
                    dynamic.setLng(dynamicObj.optDouble(StringHelper.decode("")));
                if (!dynamicObj.isNull(StringHelper.decode("")))
                    dynamic.setLatitude(dynamicObj.optDouble(StringHelper.decode("")));
                else
                    dynamic.setLatitude(0d);
                if (!dynamicObj.isNull(StringHelper.decode("")))
                    dynamic.setLongitude(dynamicObj.optDouble(StringHelper.decode("")));
                else
                    dynamic.setLongitude(0d);
                dynamic.setDesc(dynamicObj.optString(StringHelper.decode("")));
                dynamic.setLikeCount(dynamicObj.optInt(StringHelper.decode("")));
                dynamic.setCommentCount(dynamicObj.optInt(StringHelper.decode("")));
                dynamic.setShareCount(dynamicObj.optInt(StringHelper.decode("")));
                dynamic.setLiked(dynamicObj.optBoolean(StringHelper.decode("")));
                dynamic.setUpdateTime(dynamicObj.optString(StringHelper.decode("")));

                User u = new User();
                if (!dynamicObj.isNull(StringHelper.decode(""))) {
                    JSONObject userObj = dynamicObj.optJSONObject(StringHelper.decode(""));//解析用户信息
                    u.setUserId(userObj.optLong(StringHelper.decode("")));//用户的id
                    u.setPhoto(userObj.optString(StringHelper.decode("")));//头像
                    u.setPlatform(userObj.optInt(StringHelper.decode("")));//平台
                    u.setLevel(userObj.optInt(StringHelper.decode("")));//用户的等级
                    u.setCharm(userObj.optInt(StringHelper.decode("")));//魅力值
                    u.setVideo(userObj.optString(StringHelper.decode("")));
                    u.setCoin(userObj.optInt(StringHelper.decode("")));//金币
                    u.setVipType(userObj.optInt(StringHelper.decode("")));//vip 类型
                    u.setDistance(userObj.optDouble(StringHelper.decode("")));//距离
                    u.setDream(userObj.optString(StringHelper.decode("")));
                    u.setInterest(userObj.optString(StringHelper.decode("")));
                    u.setCoupons(userObj.optInt(StringHelper.decode("")));
                }

                dynamic.setUser(u);
                dynamics.add(dynamic);
            }
        }

        dynamicList.setList(dynamics);
        dynamicList.setPage(obj.optInt(StringHelper.decode("")) + 1);
        dynamicList.setHasMore(obj.optBoolean(StringHelper.decode("")));
        Logger.log(StringHelper.decode(""),StringHelper.decode("")+obj.optBoolean(StringHelper.decode("")));
        home.setDynamicList(dynamicList);

        return home;
    }


    /**
     * 解析约会主题列表
     */
    public static PageList<DateTheme> parseDateThemePage(JSONObject obj) {
        PageList<DateTheme> pageList = new PageList<>();
        Vector<DateTheme> dateThemeVector = new Vector<>();
        if (!obj.isNull(StringHelper.decode("")))//解析约会主题的数组
        {
            JSONArray array = obj.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < array.length(); i++) {
                DateTheme theme = new DateTheme();
                JSONObject dateThemeObj = array.optJSONObject(i);
                theme.setId(dateThemeObj.optLong(StringHelper.decode("")));//约会ID
                theme.setName(dateThemeObj.optString(StringHelper.decode("")));//约会名字
                theme.setImage(dateThemeObj.optString(StringHelper.decode("")));//约会主题图片
                theme.setTop(dateThemeObj.optBoolean(StringHelper.decode("")));//是否置顶
                theme.setHot(dateThemeObj.optBoolean(StringHelper.decode("")));//是否是热点
                theme.setRecommend(dateThemeObj.optBoolean(StringHelper.decode("")));//推荐
                theme.setSort(dateThemeObj.optInt(StringHelper.decode("")));//排序
                dateThemeVector.add(theme);
            }
        }
        pageList.setList(dateThemeVector);
        pageList.setHasMore(obj.optBoolean(StringHelper.decode("")));
        pageList.setPage(obj.optInt(StringHelper.decode("")) + 1);
        return pageList;
    }


    /**
     * 解析主题列表
     */
    public static ThemeList parseThemeList(JSONObject obj) {
        ThemeList list = new ThemeList();
        List<DateTheme> themes = new ArrayList<>();
        if (!obj.isNull(StringHelper.decode("")))
        {
            JSONArray array = obj.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < array.length(); i++) {
                DateTheme dateTheme = new DateTheme();
                JSONObject themeObj = array.optJSONObject(i);
                dateTheme.setId(themeObj.optLong(StringHelper.decode("")));
                dateTheme.setName(themeObj.optString(StringHelper.decode("")));
                dateTheme.setImage(themeObj.optString(StringHelper.decode("")));
                dateTheme.setTop(themeObj.optBoolean(StringHelper.decode("")));//是否置顶
                dateTheme.setHot(themeObj.optBoolean(StringHelper.decode("")));//是否是热点
                dateTheme.setRecommend(themeObj.optBoolean(StringHelper.decode("")));//推荐
                dateTheme.setSort(themeObj.optInt(StringHelper.decode("")));//排序
                themes.add(dateTheme);
            }
        }
        list.setThemes(themes);
        list.setHasMore(obj.optBoolean(StringHelper.decode("")));
        list.setPage(obj.optInt(StringHelper.decode("")) + 1);
        return list;
    }

    /**
     * 解析单个主题及其地点列表
     */
    public static SingleTheme parseSingleTheme(JSONObject obj) {
        SingleTheme theme = new SingleTheme();
        PageList<HotPlace> pageList = new PageList<>();
        Vector<HotPlace> hotPlaceVector = new Vector<>();
        if (!obj.isNull(StringHelper.decode("")))
        {
            JSONArray array = obj.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < array.length(); i++) {
                JSONObject placeObj = array.optJSONObject(i);
                HotPlace hotPlace = new HotPlace();
                User user = new User();
                hotPlace.setId(placeObj.optLong(StringHelper.decode("")));//id
                hotPlace.setName(placeObj.optString(StringHelper.decode("")));
                hotPlace.setAddress(placeObj.optString(StringHelper.decode("")));
                hotPlace.setCity(placeObj.optString(StringHelper.decode("")));
                hotPlace.setCover(placeObj.optString(StringHelper.decode("")));//封面
                user.setUserId(placeObj.optLong(StringHelper.decode("")));//id
                user.setPhoto(placeObj.optString(StringHelper.decode("")));
                user.setVideo(placeObj.optString(StringHelper.decode("")));
                user.setPlatform(placeObj.optInt(StringHelper.decode("")));
                user.setLevel(placeObj.optInt(StringHelper.decode("")));
                hotPlace.setCount(placeObj.optInt(StringHelper.decode("")));
                hotPlace.setType(placeObj.optInt(StringHelper.decode("")));
                if (!placeObj.isNull(StringHelper.decode(""))) {
                    List<User> users = new ArrayList<>();
                    JSONArray usersArray = placeObj.optJSONArray(StringHelper.decode(""));
                    for (int j = 0; j < usersArray.length(); j++) {
                        JSONObject userObj = usersArray.optJSONObject(j);
                        User user1 = new User();
                        user1.setUserId(userObj.optLong(StringHelper.decode("")));
                        user1.setPhoto(userObj.optString(StringHelper.decode("")));
                        user1.setVideo(userObj.optString(StringHelper.decode("")));
                        users.add(user1);
                    }
                    hotPlace.setUsers(users);
                }
                if (!placeObj.isNull(StringHelper.decode("")))//距离
                    hotPlace.setDistance(placeObj.optDouble(StringHelper.decode("")));
                hotPlace.setOpen(placeObj.optBoolean(StringHelper.decode("")));//状态
                hotPlace.setOwner(user);
                hotPlaceVector.add(hotPlace);
            }
        }
        pageList.setList(hotPlaceVector);
        pageList.setHasMore(obj.optBoolean(StringHelper.decode("")));
        pageList.setPage(obj.optInt(StringHelper.decode("")) + 1);
        //保存主题的内容
        theme.setTitle(obj.optString(StringHelper.decode("")));
        theme.setSubtitle(obj.optString(StringHelper.decode("")));
        theme.setContent(obj.optString(StringHelper.decode("")));
        theme.setPlaces(pageList);

        return theme;
    }


}
