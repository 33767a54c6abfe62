package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.AppointmentRecord;
import cn.pelderix.meetoftuhao.bean.CityDate;
import cn.pelderix.meetoftuhao.bean.DateRecord;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.DateThemePush;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;

import frame.base.bean.PageList;
import frame.storage.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBeanParser {

	private static String getStringOrNull(JSONObject json, String key) {
		try {
			if (!json.isNull(key)) {
				return json.getString(key);
			}
		} catch (JSONException e) {
		}
		return null;
	}

	public static User parseUser2(JSONObject json) {
		User user = null;
		if (!json.isNull(StringHelper.decode(""))) {
			JSONObject userJson = json.optJSONObject(StringHelper
					.decode(""));
			user = new User();
			user.setUserId(userJson.optLong(StringHelper
					.decode("")));
			user.setPhoto(getStringOrNull(userJson,
					StringHelper.decode("")));
			if (!userJson.isNull(StringHelper.decode(""))) {
				user.setPlatform(userJson.optInt(StringHelper
						.decode("")));
			}
			Logger.log(StringHelper.decode(""),
					StringHelper.decode("")
							+ getStringOrNull(userJson,
									StringHelper.decode("")));
			user
					.setVideo(getStringOrNull(userJson,
							StringHelper.decode("")));
			user.setPhone(getStringOrNull(userJson,
					StringHelper.decode("")));
			if (!userJson.isNull(StringHelper.decode("")) && !Double.isNaN(userJson.optDouble(StringHelper.decode("")))) {
				user.setLng(userJson
						.optDouble(StringHelper.decode("")));
			} else {
				user.setLng(Double.valueOf(StringHelper.decode("")));
			}
			if (!userJson.isNull(StringHelper.decode("")) && !Double.isNaN(userJson.optDouble(StringHelper.decode("")))) {
				user.setLat(userJson
						.optDouble(StringHelper.decode("")));
			} else {
				user.setLat(Double.valueOf(StringHelper.decode("")));
			}
			user.setAddress(userJson
					.optString(StringHelper.decode("")));
			user.setCompany(userJson
					.optString(StringHelper.decode("")));
			user.setJob(userJson.optInt(StringHelper
					.decode("")));
			user.setCharm(userJson.optInt(
					StringHelper.decode("")));
			if (!userJson.isNull(StringHelper.decode(""))) {
				user
						.setCoin(userJson
								.optInt(StringHelper.decode("")));
			} else {
				user.setCoin(0);
			}
			if (userJson.optInt(StringHelper.decode("")) == 0)
				user.setVipType(1);
			else {
				user.setVipType(userJson
						.optInt(StringHelper.decode("")));
			}
			user.setRank(userJson.optInt(StringHelper.decode("")));
			user.setIncome(userJson.optInt(StringHelper.decode("")));
			user.setDegree(userJson.optInt(StringHelper.decode("")));
			if (!userJson.isNull(StringHelper.decode(""))) {
				user.setHeight(userJson.optDouble(StringHelper
						.decode("")));
			}
			if (!userJson.isNull(StringHelper.decode(""))) {
				user.setWeight(userJson.optDouble(StringHelper
						.decode("")));
			}
			user.setHobby(userJson
					.optString(StringHelper.decode("")));
			user.setInterest(userJson.optString(StringHelper
					.decode("")));
			user
					.setDream(userJson
							.optString(StringHelper.decode("")));
			user
					.setHabit(userJson
							.optString(StringHelper.decode("")));
			user
					.setPet(userJson
							.optString(StringHelper.decode("")));
			user.setLevel(userJson.optInt(StringHelper
					.decode("")));
			user.setFirstLoginTime(userJson
					.optLong(StringHelper
							.decode("")));
			user.setLastLoginTime(userJson
					.optLong(StringHelper
							.decode("")));
			user
					.setCreatedTime(userJson
							.optLong(StringHelper
									.decode("")));
			user
					.setUpdatedTime(userJson
							.optLong(StringHelper
									.decode("")));
			user
					.setDeletedTime(userJson
							.optLong(StringHelper
									.decode("")));
			user.setCoin(userJson.optInt(StringHelper
					.decode("")));
			user.setPriority(userJson
					.optInt(StringHelper.decode("")));
			user.setNickname(userJson
					.optString(StringHelper.decode("")));

			// the goods list sits beside the user object, not inside it
			JSONArray goodsArray = json
					.optJSONArray(StringHelper
							.decode(""));
			Goods goods;
			ConcurrentHashMap<Integer, Goods> goodsMap = new ConcurrentHashMap<Integer, Goods>();
			if (goodsArray != null && goodsArray.length() > 0) {
				for (int i = 0; i < goodsArray.length(); i++) {
					JSONObject goodsJson = goodsArray.optJSONObject(i);
					goods = new Goods();
					goods.setId(goodsJson.optLong(StringHelper
							.decode("")));
					goods
							.setName(goodsJson
									.optString(StringHelper.decode("")));
					goods.setIcon(goodsJson.optString(StringHelper
							.decode("")));
					goods.setPrice(goodsJson.optInt(StringHelper
							.decode("")));
					goods.setOriginalPrice(goodsJson.optInt(StringHelper
							.decode("")));
					goods.setType(goodsJson.optInt(StringHelper
							.decode("")));
					goods.setCount(goodsJson.optInt(StringHelper
							.decode("")));
					goods
							.setSortOrder(goodsJson
									.optInt(StringHelper.decode("")));
					goods
							.setStatus(goodsJson
									.optInt(StringHelper.decode("")));
					if (goodsJson.isNull(StringHelper.decode("")))
						goods
								.setDiscount(Double.valueOf(StringHelper
										.decode("")));
					else {
						goods
								.setDiscount(goodsJson
										.optDouble(StringHelper
												.decode("")));
					}
					goodsMap.put(goods.getType(), goods);
				}
			}
			user.setGoods(goodsMap);
		}
		return user;
	}

	public static CityDate parseCityDate(JSONObject json) {
		CityDate cityDate = new CityDate();
		List<AppointmentMessage> appointmentMessages = new ArrayList<AppointmentMessage>();
		if (!json.isNull(StringHelper.decode(""))) {
			JSONArray records = json.optJSONArray(StringHelper
					.decode(""));
			for (int i = 0; i < records.length(); i++) {
				JSONObject obj = records.optJSONObject(i);
				AppointmentMessage appointmentMessage = new AppointmentMessage();
				User user = new User();
				appointmentMessage.setCount(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage
						.setContent(obj.optString(StringHelper.decode("")));
				appointmentMessage.setWeight(obj.optInt(StringHelper
						.decode("")));
				if (obj.isNull(StringHelper.decode("")))
					appointmentMessage.setLatitude(Double.valueOf(StringHelper
							.decode("")));
				else {
					appointmentMessage
							.setLatitude(obj.optDouble(StringHelper
									.decode("")));
				}
				appointmentMessage.setType(obj.optString(StringHelper
						.decode("")));
				appointmentMessage.setAddress(obj.optString(StringHelper
						.decode("")));
				appointmentMessage.setCreateTime(obj.optLong(StringHelper
						.decode("")));
				appointmentMessage.setMessageId(obj.optLong(StringHelper
						.decode("")));
				appointmentMessage.setOccupation(obj.optString(StringHelper
						.decode("")));
				appointmentMessage
						.setCity(obj.optString(StringHelper.decode("")));
				appointmentMessage.setLevel(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setMarriage(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setMinAge(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setHeight(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setEducation(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setDistrict(obj.optString(StringHelper
						.decode("")));
				appointmentMessage
						.setAge(obj.optInt(StringHelper.decode("")));
				appointmentMessage.setTarget(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setPrice(obj.optDouble(StringHelper
						.decode("")));
				if (!obj.isNull(StringHelper.decode("")))
					appointmentMessage.setExtra(obj.optString(StringHelper
							.decode("")));
				appointmentMessage.setFlag(obj.optInt(StringHelper
						.decode("")));

				JSONObject pJson = obj.optJSONObject(StringHelper.decode(""));
				if (obj.isNull(StringHelper.decode("")))
					user.setDistance(Double.valueOf(StringHelper
							.decode("")));
				else {
					user.setDistance(obj.optDouble(StringHelper
							.decode("")));
				}
				user.setVideo(pJson.optString(StringHelper.decode("")));
				user.setPhone(pJson.optString(StringHelper.decode("")));
				user.setPhoto(pJson.optString(StringHelper.decode("")));
				user.setUserId(pJson.optLong(StringHelper
						.decode("")));
				user.setLevel(pJson.optInt(StringHelper.decode("")));
				user.setPlatform(pJson.optInt(StringHelper.decode("")));
				user.setDegree(pJson.optInt(StringHelper.decode("")));
				user.setCoin(pJson.optInt(StringHelper.decode("")));
				user.setVipType(pJson.optInt(StringHelper
						.decode("")));
				user.setCharm(pJson.optInt(StringHelper.decode("")));
				appointmentMessage.setPartner(user);
				appointmentMessages.add(appointmentMessage);
			}
			cityDate.setMessages(appointmentMessages);
			if (json.optBoolean(StringHelper.decode(""), false)) {
				cityDate.setPageIndex(json.optInt(StringHelper.decode("")) + 1);
				cityDate.setHasMore(true);
			}
		}
		return cityDate;
	}

	public static PageList<AppointmentMessage> parseAppointmentPage2(JSONObject json) {
		PageList<AppointmentMessage> pageList = new PageList<AppointmentMessage>();
		Vector<AppointmentMessage> list = new Vector<AppointmentMessage>();
		if (!json.isNull(StringHelper.decode(""))) {
			JSONArray records = json.optJSONArray(StringHelper
					.decode(""));
			for (int i = 0; i < records.length(); i++) {
				JSONObject obj = records.optJSONObject(i);
				AppointmentMessage appointmentMessage = new AppointmentMessage();
				User user = new User();
				appointmentMessage.setCount(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage
						.setContent(obj.optString(StringHelper.decode("")));
				appointmentMessage.setWeight(obj.optInt(StringHelper
						.decode("")));
				if (obj.isNull(StringHelper.decode("")))
					appointmentMessage.setLatitude(Double.valueOf(StringHelper
							.decode("")));
				else {
					appointmentMessage
							.setLatitude(obj.optDouble(StringHelper
									.decode("")));
				}
				appointmentMessage.setType(obj.optString(StringHelper
						.decode("")));
				appointmentMessage.setAddress(obj.optString(StringHelper
						.decode("")));
				appointmentMessage.setMessageId(obj.optLong(StringHelper
						.decode("")));
				appointmentMessage.setOccupation(obj.optString(StringHelper
						.decode("")));
				appointmentMessage
						.setCity(obj.optString(StringHelper.decode("")));
				appointmentMessage.setLevel(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setMarriage(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setMinAge(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setHeight(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setEducation(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setDistrict(obj.optString(StringHelper
						.decode("")));
				appointmentMessage
						.setFlag(obj.optInt(StringHelper.decode("")));
				appointmentMessage.setLevel(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setCreateTime(obj.optLong(StringHelper
						.decode("")));
				appointmentMessage.setAge(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage.setTarget(obj.optInt(StringHelper
						.decode("")));
				if (!obj.isNull(StringHelper.decode("")))
					appointmentMessage.setExtra(obj.optString(StringHelper
							.decode("")));
				JSONObject pJson = obj
						.optJSONObject(StringHelper.decode(""));
				if (obj.isNull(StringHelper.decode("")))
					user.setDistance(Double.valueOf(StringHelper
							.decode("")));
				else {
					user.setDistance(obj.optDouble(StringHelper
							.decode("")));
				}
				user.setVideo(pJson.optString(StringHelper.decode("")));
				user.setPhone(pJson.optString(StringHelper.decode("")));
				user.setPhoto(pJson.optString(StringHelper.decode("")));
				user.setUserId(pJson.optLong(StringHelper.decode("")));
				user.setLevel(pJson.optInt(StringHelper.decode("")));
				user.setPlatform(pJson.optInt(StringHelper.decode("")));
				user.setDegree(pJson.optInt(StringHelper.decode("")));
				user.setCoin(pJson.optInt(StringHelper.decode("")));
				user.setVipType(pJson.optInt(StringHelper.decode("")));
				user.setCharm(pJson.optInt(StringHelper.decode("")));
				appointmentMessage.setPartner(user);

				list.add(appointmentMessage);
			}
			pageList.setList(list);
			if (json.optBoolean(StringHelper.decode(""), false)) {
				pageList.setPageIndex(json.optInt(StringHelper.decode("")) + 1);
				pageList.setHasMore(true);
			}
		}
		return pageList;
	}

	public static List<DateThemePush> parseDateThemePushes(JSONObject json) {
		List<DateThemePush> pushs = new ArrayList<DateThemePush>();
		DateThemePush push;
		JSONArray pushsArray = null;
		if (!json.isNull(StringHelper.decode("")))
			pushsArray = json.optJSONArray(StringHelper.decode(""));
		if (pushsArray != null) {
			for (int i = 0; i < pushsArray.length(); i++) {
				push = new DateThemePush();
				JSONObject pushJson = pushsArray.optJSONObject(i);
				push.setId(Long.valueOf(pushJson.optLong(StringHelper
						.decode(""))));
				List<DateTheme> themes = new ArrayList<DateTheme>();
				JSONArray themesArray = pushJson.optJSONArray(StringHelper
						.decode(""));
				if (themesArray != null) {
					for (int j = 0; j < themesArray.length(); j++) {
						DateTheme theme = new DateTheme();
						JSONObject themeJson = themesArray.optJSONObject(j);
						theme
								.setId(themeJson.optLong(StringHelper
										.decode("")));
						theme.setName(themeJson.optString(StringHelper
								.decode("")));
						theme.setImageUrl(themeJson.optString(StringHelper
								.decode("")));
						theme.setSort(themeJson.optInt(StringHelper
								.decode("")));
						theme.setSelected(Boolean.valueOf(themeJson
								.optBoolean(StringHelper.decode(""))));
						theme.setDescription(themeJson.optString(StringHelper
								.decode("")));
						themes.add(theme);
					}
				}
				push.setThemes(themes);
				pushs.add(push);
			}
		}
		return pushs;
	}

	public static PageList<AppointmentRecord> parseItemPage(JSONObject json) {
		PageList<AppointmentRecord> pageList = new PageList<AppointmentRecord>();
		Vector<AppointmentRecord> list = new Vector<AppointmentRecord>();
		if (!json.isNull(StringHelper.decode(""))) {
			JSONArray records = json.optJSONArray(StringHelper
					.decode(""));
			if (records != null) {
				for (int i = 0; i < records.length(); i++) {
					AppointmentRecord record = new AppointmentRecord();
					AppointmentMessage appointmentMessage = new AppointmentMessage();
					JSONObject obj = records.optJSONObject(i);
					appointmentMessage.setMessageId(obj.optLong(StringHelper
							.decode("")));
					appointmentMessage.setDistrict(obj.optString(StringHelper
							.decode("")));
					appointmentMessage
							.setContent(obj.optString(StringHelper.decode("")));
					appointmentMessage.setCity(obj.optString(StringHelper
							.decode("")));
					appointmentMessage.setMaxCount(obj.optInt(StringHelper
							.decode("")));
					appointmentMessage.setLevel(obj.optInt(StringHelper
							.decode("")));
					appointmentMessage.setCreateTime(obj.optLong(StringHelper
							.decode("")));
					appointmentMessage
							.setCount(obj.optInt(StringHelper.decode("")));
					appointmentMessage.setOccupation(obj.optString(StringHelper
							.decode("")));
					record.setMessage(appointmentMessage);
					record.setTotal(obj.optInt(StringHelper.decode("")));
					record.setIndex(obj.optInt(StringHelper.decode("")));

					list.add(record);
				}
			}
			if (json.optBoolean(StringHelper.decode(""), false)) {
				pageList.setCursor(""
						+ json.optLong(StringHelper.decode("")));
				pageList.setHasMore(true);
			}
			pageList.setList(list);
		}
		return pageList;
	}

	public static PageList<DateRecord> parseMessagePage(JSONObject json) {
		PageList<DateRecord> pageList = new PageList<DateRecord>();
		Vector<DateRecord> list = new Vector<DateRecord>();
		if (!json.isNull(StringHelper.decode(""))) {
			JSONArray records = json.optJSONArray(StringHelper
					.decode(""));
			if (records != null) {
				for (int i = 0; i < records.length(); i++) {
					DateRecord record = new DateRecord();
					AppointmentMessage appointmentMessage = new AppointmentMessage();
					JSONObject obj = records.optJSONObject(i);
					appointmentMessage.setMessageId(obj.optLong(StringHelper
							.decode("")));
					appointmentMessage.setDistrict(obj.optString(StringHelper
							.decode("")));
					appointmentMessage.setMaxCount(obj.optInt(StringHelper
							.decode("")));
					appointmentMessage
							.setContent(obj.optString(StringHelper.decode("")));
					appointmentMessage.setCity(obj.optString(StringHelper
							.decode("")));
					appointmentMessage.setLevel(obj.optInt(StringHelper
							.decode("")));
					appointmentMessage.setCreateTime(obj.optLong(StringHelper
							.decode("")));
					record.setMessage(appointmentMessage);
					record.setTitle(obj.optString(StringHelper.decode("")));
					record.setDescription(obj.optString(StringHelper.decode("")));
					record.setState(obj.optInt(StringHelper.decode("")));
					record.setUnreadCount(obj.optInt(StringHelper.decode("")));

					list.add(record);
				}
			}
			pageList.setList(list);
			if (json.optBoolean(StringHelper.decode(""), false)) {
				pageList.setCursor(""
						+ json.optLong(StringHelper.decode("")));
				pageList.setHasMore(true);
			}
		}
		return pageList;
	}

}
