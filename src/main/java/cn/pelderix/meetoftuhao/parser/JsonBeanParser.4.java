package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.Video;

import frame.base.bean.PageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBeanParser {

	public static PersonalHome parsePersonalHome(JSONObject jsonObject) {
		PersonalHome personalHome = new PersonalHome();
		// 解析用户数据
		JSONObject userObj = jsonObject.optJSONObject(StringHelper.decode(""));
		User user = new User();
		user.setUserId(Long.valueOf(userObj.optLong(StringHelper.decode(""))));
		user.setHeadUrl(getStringOrNull(userObj, StringHelper.decode("")));
		if (!userObj.isNull(StringHelper.decode(""))) {
			user.setAge(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));
		}
		user.setNickname(getStringOrNull(userObj, StringHelper.decode("")));
		user.setSignature(getStringOrNull(userObj, StringHelper.decode("")));
		if (userObj.isNull(StringHelper.decode(""))) {
			user.setLongitude(Double.valueOf(StringHelper.decode("")));
		} else {
			user.setLongitude(Double.valueOf(userObj
					.optDouble(StringHelper.decode(""))));
		}

		if (userObj.isNull(StringHelper.decode(""))) {
			user.setLatitude(Double.valueOf(StringHelper.decode("")));
		} else {
			user.setLatitude(Double.valueOf(userObj
					.optDouble(StringHelper.decode(""))));
		}

		user.setCity(userObj.optString(StringHelper.decode("")));
		user.setDistrict(userObj.optString(StringHelper.decode("")));
		user.setHeight(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));
		user.setSex(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));
		user.setVipType(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));
		user.setCharmLevel(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));
		user.setWealthLevel(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));
		user.setIdentityState(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));

		if (!userObj.isNull(StringHelper.decode(""))) {
			user.setBudgetLow(Double.valueOf(userObj
					.optDouble(StringHelper.decode(""))));
		}

		if (!userObj.isNull(StringHelper.decode(""))) {
			user.setBudgetHigh(Double.valueOf(userObj
					.optDouble(StringHelper.decode(""))));
		}
		user.setJob(userObj.optString(StringHelper.decode("")));
		user.setEducation(userObj.optString(StringHelper.decode("")));
		user.setHobby(userObj.optString(StringHelper.decode("")));
		user.setConstellation(userObj.optString(StringHelper.decode("")));

		user.setBirthday(userObj.optString(StringHelper.decode("")));
		user.setBodyType(userObj.optString(StringHelper.decode("")));
		user.setMarriage(userObj.optString(StringHelper.decode("")));
		user.setFollowCount(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));
		user.setVipType(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));
		user.setTags(userObj.optString(StringHelper.decode("")));
		if (userObj.isNull(StringHelper.decode(""))) {
			user.setDistance(Double.valueOf(StringHelper.decode("")));
		} else {
			user.setDistance(Double.valueOf(userObj
					.optDouble(StringHelper.decode(""))));
		}
		if (userObj.isNull(StringHelper.decode(""))) {
			user.setOnlineState(Integer.valueOf(1));
		} else {
			user.setOnlineState(Integer.valueOf(userObj
					.optInt(StringHelper.decode(""))));
		}

		personalHome.setVisitCount(userObj.optLong(StringHelper.decode("")));
		personalHome
				.setPraiseCount(userObj.optLong(StringHelper.decode("")));
		personalHome.setExpertLevel(Integer.valueOf(userObj
				.optInt(StringHelper.decode(""))));
		personalHome.setRemark(userObj.optString(StringHelper.decode("")));

		if (!userObj.isNull(StringHelper.decode(""))) {
			personalHome.setScore(userObj
					.optDouble(StringHelper.decode("")));
		} else {
			personalHome.setScore(0.0);
		}

		user.setCoins(Long.valueOf(userObj.optLong(StringHelper.decode(""))));
		user.setBalance(Long.valueOf(userObj.optLong(StringHelper.decode(""))));
		user.setFrozenAmount(Long.valueOf(userObj.optLong(StringHelper.decode(""))));
		user.setTotalIncome(Long.valueOf(userObj.optLong(StringHelper.decode(""))));
		user.setTotalExpense(Long.valueOf(userObj.optLong(StringHelper.decode(""))));
		user.setCourseCount(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));
		user.setExpertState(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));
		user.setApplyState(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));

		// 解析商品数据
		JSONArray goodsArray = jsonObject.optJSONArray(StringHelper
				.decode(""));

		ConcurrentHashMap<Integer, Goods> goodsMap = new ConcurrentHashMap<Integer, Goods>();
		if (goodsArray != null && goodsArray.length() > 0) {
			for (int i = 0; i < goodsArray.length(); i++) {
				JSONObject goodsItem = goodsArray.optJSONObject(i);
				Goods goods = new Goods();
				goods.setGoodsId(goodsItem.optLong(StringHelper
						.decode("")));
				goods.setOwnerId(goodsItem.optLong(StringHelper
						.decode("")));
				goods.setName(goodsItem.optString(StringHelper
						.decode("")));
				goods.setImageUrl(goodsItem.optString(StringHelper
						.decode("")));
				goods.setPrice(goodsItem.optInt(StringHelper
						.decode("")));
				goods.setStock(goodsItem.optInt(StringHelper
						.decode("")));
				goods.setType(goodsItem.optInt(StringHelper
						.decode("")));
				goods.setState(goodsItem.optInt(StringHelper
						.decode("")));
				goods.setSoldCount(goodsItem.optInt(StringHelper
						.decode("")));
				goods.setCategory(goodsItem.optInt(StringHelper
						.decode("")));
				if (goodsItem.isNull(StringHelper.decode(""))) {
					goods.setDiscount(Double.valueOf(StringHelper
							.decode("")));
				} else {
					goods.setDiscount(goodsItem.optDouble(StringHelper
							.decode("")));
				}

				goodsMap.put(goods.getGroupId(), goods);
			}
		}
		user.setGoodsMap(goodsMap);

		// 解析预约信息
		JSONObject appointJson = jsonObject.optJSONObject(StringHelper
				.decode(""));
		AppointmentMessage appointmentMessage = new AppointmentMessage();
		appointmentMessage.setTitle(appointJson.optString(StringHelper
				.decode("")));
		appointmentMessage.setContent(appointJson.optString(StringHelper
				.decode("")));
		appointmentMessage.setState(Integer.valueOf(appointJson
				.optInt(StringHelper.decode(""))));
		appointmentMessage.setTime(appointJson.optString(StringHelper
				.decode("")));

		appointmentMessage.setPlace(appointJson.optString(StringHelper
				.decode("")));
		appointmentMessage.setType(appointJson
				.optInt(StringHelper.decode("")));

		// 解析动态消息
		if (!jsonObject.isNull(StringHelper.decode(""))) {
			JSONObject dynamicJson = jsonObject.optJSONObject(StringHelper
					.decode(""));
			Dynamic dynamic = new Dynamic();
			if (!dynamicJson.isNull(StringHelper
					.decode(""))) {
				dynamic.setContent(dynamicJson
						.optString(StringHelper.decode("")));
			} else {
				dynamic.setContent("");
			}
			dynamic.setCreateTime(dynamicJson
					.optString(StringHelper.decode("")));
			dynamic.setImageUrl(dynamicJson
					.optString(StringHelper.decode("")));
			dynamic.setAddress(dynamicJson
					.optString(StringHelper.decode("")));
			personalHome.setDynamic(dynamic);
		}
		// 解析主题活动信息
		if (!jsonObject.isNull(StringHelper.decode(""))) {
			JSONObject info = jsonObject.optJSONObject(StringHelper
					.decode(""));
			DateTheme dateTheme = new DateTheme();
			dateTheme.setThemeId(info.optLong(StringHelper.decode("")));
			dateTheme
					.setTitle(info.optString(StringHelper.decode("")));
			dateTheme
					.setContent(info.optString(StringHelper.decode("")));
			dateTheme
					.setImageUrl(info.optString(StringHelper.decode("")));
			personalHome.setDateTheme(dateTheme);
		}
		JSONObject dataJson = jsonObject.optJSONObject(StringHelper
				.decode(""));
		JSONArray tagJson = dataJson.optJSONArray(StringHelper
				.decode(""));
		if (tagJson != null && tagJson.length() > 0) {
			String[] tags = new String[tagJson.length()];
			for (int i = 0; i < tagJson.length(); i++) {
				tags[i] = tagJson.optString(i);
			}
			personalHome.setTags(tags);
		}
		// 解析照片
		JSONArray picJsonArray = jsonObject.optJSONArray(StringHelper
				.decode(""));
		List<Pic> pics = new ArrayList<Pic>();
		if (picJsonArray != null && picJsonArray.length() > 0) {
			for (int i = 0; i < picJsonArray.length(); i++) {
				JSONObject picJson = picJsonArray.optJSONObject(i);
				Pic pic = new Pic();
				pic.setPath(picJson.optString(StringHelper.decode("")));
				pic.setPrivacy(Integer.valueOf(picJson.optInt(StringHelper.decode(""))));
				pics.add(pic);
			}
		}
		personalHome.setPics(pics);
		// 设置用户信息
		personalHome.setUser(user);
		personalHome.setRelation(Integer.valueOf(dataJson.optInt(StringHelper.decode(""))));
		personalHome.setAppointmentMessage(appointmentMessage);
		// 负值按 0 处理
		if (appointJson.optInt(StringHelper.decode("")) < 0) {
			personalHome.setTalentLevel(Integer.valueOf(0));
		} else {
			personalHome.setTalentLevel(Integer.valueOf(appointJson.optInt(StringHelper
					.decode(""))));
		}
		if (appointJson.optInt(StringHelper.decode("")) < 0) {
			personalHome.setExpertLevel(Integer.valueOf(0));
		} else {
			personalHome.setExpertLevel(Integer.valueOf(appointJson.optInt(StringHelper
					.decode(""))));
		}
		personalHome.setGiftCount(Integer.valueOf(jsonObject.optInt(StringHelper
				.decode(""))));
		personalHome.setFansCount(Integer.valueOf(jsonObject.optInt(StringHelper
				.decode(""))));
		personalHome.setFollowCount(Integer.valueOf(jsonObject.optInt(StringHelper
				.decode(""))));
		return personalHome;
	}

	public static List<Pic> parsePics(JSONObject responeObj) {
		List<Pic> pics = new ArrayList<Pic>();
		if (!responeObj.isNull(StringHelper.decode(""))) {
			JSONArray picArray = responeObj.optJSONArray(StringHelper
					.decode(""));
			if (picArray == null || picArray.length() == 0) {
				return pics;
			}

			for (int i = 0; i < picArray.length(); i++) {
				JSONObject picItem = picArray.optJSONObject(i);
				Pic pic = new Pic();
				pic.setPicId(Long
						.valueOf(picItem.optLong(StringHelper.decode(""))));
				pic.setUrl(picItem.optString(StringHelper.decode("")));
				pic.setThumbUrl(picItem.optString(StringHelper
						.decode("")));
				pic.setOwnerId(Long.valueOf(picItem.optLong(StringHelper
						.decode(""))));
				pic.setWidth(picItem.optInt(StringHelper.decode("")));
				pic.setHeight(picItem.optInt(StringHelper.decode("")));
				pic.setLikeCount(picItem.optInt(StringHelper.decode("")));
				pic.setCommentCount(picItem.optInt(StringHelper.decode("")));
				pic.setState(picItem.optInt(StringHelper.decode("")));
				pics.add(pic);
			}
		}
		return pics;
	}

	public static List<Video> parseVideos(JSONObject responeObj) {
		List<Video> videos = new ArrayList<Video>();
		if (!responeObj.isNull(StringHelper.decode(""))) {
			JSONArray videoArray = responeObj.optJSONArray(StringHelper
					.decode(""));
			if (videoArray == null || videoArray.length() == 0) {
				return videos;
			}

			for (int i = 0; i < videoArray.length(); i++) {
				JSONObject videoItem = videoArray.optJSONObject(i);
				Video video = new Video();
				video.setVideoId(Long.valueOf(videoItem
						.optLong(StringHelper.decode(""))));
				video.setUrl(videoItem.optString(StringHelper
						.decode("")));
				video.setCoverUrl(videoItem.optString(StringHelper
						.decode("")));
				video.setOwnerId(Long.valueOf(videoItem.optLong(StringHelper
						.decode(""))));
				video.setDuration(videoItem.optInt(StringHelper.decode("")));
				videos.add(video);
			}
		}
		return videos;
	}

	public static PageList<User> parseUserPage(JSONObject responeObj) {
		PageList<User> userPage = new PageList<User>();
		Vector<User> users = new Vector<User>();
		userPage.setList(users);
		if (!responeObj.isNull(StringHelper.decode(""))) {
			JSONArray userArray = responeObj
					.optJSONArray(StringHelper.decode(""));
			if (userArray != null) {
				for (int i = 0; i < userArray.length(); i++) {
					JSONObject userJson = userArray.optJSONObject(i);
					User user = new User();
					user.setUserId(Long.valueOf(userJson
							.optLong(StringHelper.decode(""))));
					user.setHeadUrl(userJson
							.optString(StringHelper.decode("")));
					user.setFollowCount(Integer.valueOf(userJson
							.optInt(StringHelper.decode(""))));
					user.setAge(Integer.valueOf(userJson
							.optInt(StringHelper.decode(""))));
					user.setNickname(userJson
							.optString(StringHelper.decode("")));
					user.setCharmLevel(Integer.valueOf(userJson
							.optInt(StringHelper.decode(""))));
					user.setSex(Integer.valueOf(userJson
							.optInt(StringHelper.decode(""))));
					user.setWealthLevel(Integer.valueOf(userJson
							.optInt(StringHelper.decode(""))));
					user.setDistrict(userJson.optString(StringHelper
							.decode("")));
					user.setRealNameState(userJson.optInt(StringHelper.decode("")));
					user.setVipType(Integer.valueOf(userJson
							.optInt(StringHelper.decode(""))));
					if (userJson.isNull(StringHelper.decode(""))) {
						user.setDistance(Double.valueOf(StringHelper
								.decode("")));
					} else {
						user.setDistance(userJson
								.optDouble(StringHelper.decode("")));
					}
					user.setLastLoginTime(userJson
							.optString(StringHelper.decode("")));
					user.setMemberLevel(userJson.optInt(StringHelper.decode("")));
					users.add(user);
				}
			}
			boolean more = responeObj.optBoolean(StringHelper.decode(""),
					false);
			if (more) {
				userPage.setNextPage(responeObj.optInt(StringHelper.decode("")) + 1);
				userPage.setHasMore(true);
			}
		}
		return userPage;
	}

	public static Vector<User> parseUsers(JSONObject responeObj) {
		Vector<User> users = new Vector<User>();
		JSONArray userArray = responeObj.optJSONArray(StringHelper.decode(""));
		if (userArray != null) {
			for (int i = 0; i < userArray.length(); i++) {
				JSONObject userJson = userArray.optJSONObject(i);
				User user = new User();
				user.setUserId(Long.valueOf(userJson.optLong(StringHelper.decode(""))));
				user.setHeadUrl(userJson.optString(StringHelper.decode("")));
				user.setFollowCount(Integer.valueOf(userJson.optInt(StringHelper.decode(""))));
				user.setAge(Integer.valueOf(userJson.optInt(StringHelper.decode(""))));
				user.setNickname(userJson.optString(StringHelper.decode("")));
				user.setCharmLevel(Integer.valueOf(userJson.optInt(StringHelper.decode(""))));
				user.setSex(Integer.valueOf(userJson.optInt(StringHelper.decode(""))));
				user.setWealthLevel(Integer.valueOf(userJson.optInt(StringHelper.decode(""))));
				user.setDistrict(userJson.optString(StringHelper.decode("")));
				user.setRealNameState(userJson.optInt(StringHelper.decode("")));
				user.setLastLoginTime(userJson.optString(StringHelper.decode("")));
				users.add(user);
			}
		}
		return users;
	}

	public static Vector<PayTag> parsePayTags(JSONObject responeObj) {
		Vector<PayTag> payTags = new Vector<PayTag>();
		JSONArray payTagArray = responeObj.optJSONArray(StringHelper
				.decode(""));
		if (payTagArray != null) {
			for (int i = 0; i < payTagArray.length(); i++) {
				JSONObject payTagJson = payTagArray.optJSONObject(i);
				PayTag payTag = new PayTag();
				payTag.setTagId(payTagJson.optLong(StringHelper.decode("")));
				payTag.setName(getStringOrNull(payTagJson, StringHelper.decode("")));
				payTag.setDescription(getStringOrNull(payTagJson, StringHelper.decode("")));
				payTag.setPrice(getStringOrNull(payTagJson, StringHelper.decode("")));
				payTags.add(payTag);
			}
		}
		return payTags;
	}

	public static PageList<Goods> parseGoodsPage2(JSONObject responeObj) {
		PageList<Goods> goodsPage = new PageList<Goods>();
		Vector<Goods> goodsList = new Vector<Goods>();
		goodsPage.setList(goodsList);
		if (!responeObj.isNull(StringHelper.decode(""))) {
			JSONArray goodsArray = responeObj.optJSONArray(StringHelper
					.decode(""));
			for (int i = 0; i < goodsArray.length(); i++) {
				JSONObject goodsJson = goodsArray.optJSONObject(i);
				Goods goods = new Goods();
				goods.setGoodsId(goodsJson.optLong(StringHelper.decode("")));
				goods.setName(goodsJson.optString(StringHelper.decode("")));
				goods.setImageUrl(goodsJson.optString(StringHelper.decode("")));
				goods.setPrice(goodsJson.optInt(StringHelper.decode("")));
				goods.setStock(goodsJson.optInt(StringHelper.decode("")));
				goods.setType(goodsJson.optInt(StringHelper.decode("")));
				goods.setState(goodsJson.optInt(StringHelper.decode("")));
				goods.setSortIndex(goodsJson.optInt(StringHelper.decode("")));
				goods.setLikeCount(goodsJson.optInt(StringHelper.decode("")));
				goods.setViewCount(goodsJson.optInt(StringHelper.decode("")));
				goods.setSoldCount(goodsJson.optInt(StringHelper.decode("")));
				goods.setCategory(goodsJson.optInt(StringHelper.decode("")));
				if (goodsJson.isNull(StringHelper.decode(""))) {
					goods.setDiscount(Double.valueOf(StringHelper.decode("")));
				} else {
					goods.setDiscount(goodsJson.optDouble(StringHelper.decode("")));
				}

				if (!goodsJson.isNull(StringHelper.decode(""))) {
					JSONObject userJson = goodsJson.optJSONObject(StringHelper.decode(""));
					User user = new User();
					user.setUserId(Long.valueOf(userJson.optLong(StringHelper.decode(""))));
					user.setHeadUrl(userJson.optString(StringHelper.decode("")));
					goods.setOwner(user);
				}
				goodsList.add(goods);
			}
		}

		goodsPage.setNextPage(responeObj.optInt(StringHelper.decode("")) + 1);
		goodsPage.setHasMore(responeObj.optBoolean(StringHelper
				.decode("")));
		return goodsPage;
	}

}
