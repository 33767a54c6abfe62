/*
 * Static parsers turn org.json objects from server responses into the app's beans, such as users,
 * appointment messages, goods, dynamics with their comments and pictures, date themes, places,
 * scores and VIP offers. Every key is produced at call time by StringHelper.decode. Values are
 * read mostly with the opt getters, so a missing or mistyped field gives 0, false, NaN or a
 * fallback instead of an exception, while isNull checks choose defaults or skip optional parts.
 * Paged methods fill a PageList or a similar holder and take the next page or cursor only from the
 * response's own paging fields. parseUpdateInfo also writes to SharedPrefs, and applyConfig
 * updates MyApplication.currentUser, MyApplication.userConfig and EventTracker.channelKey and then
 * calls MyApplication.saveUserData.
 */
package cn.pelderix.meetoftuhao.parser;

import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.AppointmentRecord;
import cn.pelderix.meetoftuhao.bean.Category;
import cn.pelderix.meetoftuhao.bean.CityDate;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.bean.DateRecord;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.DateThemeDetail;
import cn.pelderix.meetoftuhao.bean.DateThemePush;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.HomeDynamicList;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.Interest;
import cn.pelderix.meetoftuhao.bean.InterestList;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.Notice;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.PhoneBillName;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.Privileges;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.bean.Region;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.bean.Scores;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.bean.ThemeList;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.TopicList;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.Video;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own; each parse call builds fresh beans from its argument, and only
 * parseUpdateInfo and applyConfig change state outside the returned objects.
 */
public class JsonBeanParser {

	/**
	 * Unlike optString, this returns null both when the key is absent and when it maps to JSON
	 * null. getString turns a number or boolean into its text, and any JSONException it raises is
	 * swallowed, so the caller sees null in that case as well.
	 */
	private static String getStringOrNull(JSONObject json, String key) {
		try {
			if (!json.isNull(key)) {
				return json.getString(key);
			}
		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * Builds a User from a nested user object and attaches a goods map built from an array beside
	 * that object. Returns null when the nested key is missing or JSON null. Most fields use opt
	 * getters, so a missing number becomes 0; platform, height and weight are written only when
	 * present and otherwise keep the User defaults.
	 */
	public static User parseUser2(JSONObject json) {
		User user = null;
		if (!json.isNull(StringHelper.decode(""))) {
			JSONObject userJson = json.optJSONObject(StringHelper
					.decode(""));
			user = new User();
			user.setUserId(userJson.optLong(StringHelper
					.decode("")));
			// getStringOrNull keeps an absent nickname as null rather than an empty string.
			user.setNickname(getStringOrNull(userJson,
					StringHelper.decode("")));
			if (!userJson.isNull(StringHelper.decode(""))) {
				user.setPlatform(userJson.optInt(StringHelper
						.decode("")));
			}
			// Logs one field of the incoming user object; the log call does not change the User
			// being built.
			Logger.log(StringHelper.decode(""),
					StringHelper.decode("")
							+ getStringOrNull(userJson,
									StringHelper.decode("")));
			user
					.setAvatar(getStringOrNull(userJson,
							StringHelper.decode("")));
			user.setPhone(getStringOrNull(userJson,
					StringHelper.decode("")));
			// Longitude takes the JSON value only when the key is present and its value parses as
			// a number. optDouble returns NaN for text such as "abc", so that case uses the same
			// decoded fallback as a missing key.
			if (!userJson.isNull(StringHelper.decode("")) && !Double.isNaN(userJson.optDouble(StringHelper.decode("")))) {
				user.setLng(userJson
						.optDouble(StringHelper.decode("")));
			} else {
				user.setLng(Double.valueOf(StringHelper.decode("")));
			}
			// Latitude follows the same rule: a missing, null or non-numeric value is replaced by
			// the number parsed from a decoded default string.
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
			// A missing or JSON-null coin count is stored as 0 explicitly instead of being left
			// unset.
			if (!userJson.isNull(StringHelper.decode(""))) {
				user
						.setCoin(userJson
								.optInt(StringHelper.decode("")));
			} else {
				user.setCoin(0);
			}
			// A vip type of 0 is stored as 1, and optInt also returns 0 when the key is missing or
			// not a number. For example, 3 is copied as 3, while 0, an absent key and "x" all
			// become 1.
			if (userJson.optInt(StringHelper.decode("")) == 0)
				user.setVipType(1);
			else {
				user.setVipType(userJson
						.optInt(StringHelper.decode("")));
			}
			user.setRank(userJson.optInt(StringHelper.decode("")));
			user.setIncome(userJson.optInt(StringHelper.decode("")));
			user.setDegree(userJson.optInt(StringHelper.decode("")));
			// Height and weight are written only when present, so an absent value leaves whatever
			// a new User holds.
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
			// Each timestamp is read as a long, so a missing one becomes 0 rather than null.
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
					.setUpdateTime(userJson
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
			// Goods are keyed by type, so entries with the same type replace each other and the
			// later one wins. For example, types 1, 2, 1 leave a map of two goods, and key 1 holds
			// the third element.
			ConcurrentHashMap<Integer, Goods> goodsMap = new ConcurrentHashMap<Integer, Goods>();
			// An absent or empty array still leaves an empty map, and that map is attached to the
			// user after the loop, so the goods field is never left null here.
			if (goodsArray != null && goodsArray.length() > 0) {
				for (int i = 0; i < goodsArray.length(); i++) {
					JSONObject goodsJson = goodsArray.optJSONObject(i);
					goods = new Goods();
					goods.setId(goodsJson.optLong(StringHelper
							.decode("")));
					goods
							.setName(goodsJson
									.optString(StringHelper.decode("")));
					goods.setImageUrl(goodsJson.optString(StringHelper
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
					// A missing discount takes the number parsed from a decoded default string
					// instead of optDouble's NaN.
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
					// getType is read back from the Goods just filled, so the map key equals the
					// parsed type value.
					goodsMap.put(goods.getType(), goods);
				}
			}
			user.setGoods(goodsMap);
		}
		return user;
	}

	/**
	 * Builds a CityDate from an array of appointment records, each with a partner User taken from
	 * a nested object inside the record. When the records key is missing, the CityDate is returned
	 * without messages or paging data.
	 */
	public static CityDate parseCityDate(JSONObject json) {
		CityDate cityDate = new CityDate();
		List<AppointmentMessage> appointmentMessages = new ArrayList<AppointmentMessage>();
		if (!json.isNull(StringHelper.decode(""))) {
			JSONArray records = json.optJSONArray(StringHelper
					.decode(""));
			for (int i = 0; i < records.length(); i++) {
				JSONObject obj = records.optJSONObject(i);
				AppointmentMessage appointmentMessage = new AppointmentMessage();
				// Each record gets a new partner User, which is attached to its message at the end
				// of the loop body.
				User user = new User();
				appointmentMessage.setCount(obj.optInt(StringHelper
						.decode("")));
				appointmentMessage
						.setContent(obj.optString(StringHelper.decode("")));
				appointmentMessage.setWeight(obj.optInt(StringHelper
						.decode("")));
				// A missing latitude takes the decoded default value instead of optDouble's NaN.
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
				// Extra text is stored only when present, so an absent value leaves the message's
				// own default rather than an empty string.
				if (!obj.isNull(StringHelper.decode("")))
					appointmentMessage.setExtra(obj.optString(StringHelper
							.decode("")));
				appointmentMessage.setFlag(obj.optInt(StringHelper
						.decode("")));

				// The partner's profile comes from the nested object, but the partner's distance
				// is read from the record itself in the lines below.
				JSONObject pJson = obj.optJSONObject(StringHelper.decode(""));
				// A missing distance on the record takes the decoded fallback value instead of
				// NaN.
				if (obj.isNull(StringHelper.decode("")))
					user.setDistance(Double.valueOf(StringHelper
							.decode("")));
				else {
					user.setDistance(obj.optDouble(StringHelper
							.decode("")));
				}
				user.setAvatar(pJson.optString(StringHelper.decode("")));
				user.setPhone(pJson.optString(StringHelper.decode("")));
				user.setNickname(pJson.optString(StringHelper.decode("")));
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
			// The message list is attached even when the array held no elements, giving an empty
			// list.
			cityDate.setMessages(appointmentMessages);
			// Paging data is set only when the more-flag is true. For example, a response for page
			// 2 gives a page index of 3 and hasMore true; otherwise hasMore keeps its default.
			if (json.optBoolean(StringHelper.decode(""), false)) {
				cityDate.setPageIndex(json.optInt(StringHelper.decode("")) + 1);
				cityDate.setHasMore(true);
			}
		}
		return cityDate;
	}

	/**
	 * Same record layout as parseCityDate, also reading the flag and create time, but collected
	 * into a Vector inside a PageList. When the records key is missing, the page list gets no list
	 * and no paging data.
	 */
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
				// The latitude fallback matches parseCityDate: a missing value takes the decoded
				// default number.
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
				// Extra is optional and is written only when the key is present.
				if (!obj.isNull(StringHelper.decode("")))
					appointmentMessage.setExtra(obj.optString(StringHelper
							.decode("")));
				// The partner's fields come from the nested object, while the partner's distance
				// again comes from the record.
				JSONObject pJson = obj
						.optJSONObject(StringHelper.decode(""));
				if (obj.isNull(StringHelper.decode("")))
					user.setDistance(Double.valueOf(StringHelper
							.decode("")));
				else {
					user.setDistance(obj.optDouble(StringHelper
							.decode("")));
				}
				user.setAvatar(pJson.optString(StringHelper.decode("")));
				user.setPhone(pJson.optString(StringHelper.decode("")));
				user.setNickname(pJson.optString(StringHelper.decode("")));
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
			// The next page is the response page plus one and is set only while more data is
			// flagged. For example, page 0 with the flag gives 1, and without the flag the page
			// stays at its default.
			if (json.optBoolean(StringHelper.decode(""), false)) {
				pageList.setPage(json.optInt(StringHelper.decode("")) + 1);
				pageList.setHasMore(true);
			}
		}
		return pageList;
	}

	/**
	 * Builds one DateThemePush per array element, each holding the themes of its own nested array.
	 * A missing outer key gives an empty list, and a missing nested array gives a push with an
	 * empty theme list rather than null.
	 */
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
				// The id is boxed into a Long for the setter, and a missing id becomes 0.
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
						// The selected flag uses optBoolean, so a missing value reads as false.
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

	/**
	 * Wraps each record's message fields in an AppointmentRecord, together with the record's total
	 * and index counters read from the same JSON object.
	 */
	public static PageList<AppointmentRecord> parseItemPage(JSONObject json) {
		PageList<AppointmentRecord> pageList = new PageList<AppointmentRecord>();
		Vector<AppointmentRecord> list = new Vector<AppointmentRecord>();
		if (!json.isNull(StringHelper.decode(""))) {
			JSONArray records = json.optJSONArray(StringHelper
					.decode(""));
			if (records != null) {
				for (int i = 0; i < records.length(); i++) {
					AppointmentRecord record = new AppointmentRecord();
					// Message fields and record counters come from one flat object, not from
					// nested ones.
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
			// The cursor is the response's long value turned into text by concatenation, so 1024
			// becomes "1024" and a missing value gives "0". It is set, together with hasMore, only
			// while the more-flag is true.
			if (json.optBoolean(StringHelper.decode(""), false)) {
				pageList.setCursor(""
						+ json.optLong(StringHelper.decode("")));
				pageList.setHasMore(true);
			}
			// The list is attached even when the records array is absent, giving an empty list,
			// but only when the outer key is present.
			pageList.setList(list);
		}
		return pageList;
	}

	/**
	 * Builds DateRecords, each wrapping an AppointmentMessage and adding title, description,
	 * status and unread count read from the same JSON object.
	 */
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
					// Message and record fields share one JSON object, so both parts describe the
					// same element.
					record.setMessage(appointmentMessage);
					record.setTitle(obj.optString(StringHelper.decode("")));
					record.setDescription(obj.optString(StringHelper.decode("")));
					record.setStatus(obj.optInt(StringHelper.decode("")));
					record.setUnreadCount(obj.optInt(StringHelper.decode("")));

					list.add(record);
				}
			}
			pageList.setList(list);
			// The cursor follows parseItemPage: the long value becomes text, such as 77 becoming
			// "77", and it is set only while more data is flagged.
			if (json.optBoolean(StringHelper.decode(""), false)) {
				pageList.setCursor(""
						+ json.optLong(StringHelper.decode("")));
				pageList.setHasMore(true);
			}
		}
		return pageList;
	}

// Turns server JSON into user pages, regions, categories, reply messages and update information.
	public static PageList<User> parseUserPageFull(JSONObject retJson)
	{
		// The Vector is attached before parsing, so a response without the array still yields an
		// empty list rather than none.
		PageList<User> result = new PageList<User>();
		Vector<User> data = new Vector<User>();
		result.setData(data);
		if (!retJson.isNull(StringHelper.decode("")))
		{
			JSONArray arrays = retJson.optJSONArray(StringHelper.decode(""));
			if (arrays != null)
				for (int i = 0; i < arrays.length(); i++)
				{
					JSONObject object = arrays.optJSONObject(i);
					User user = new User();
					// Numbers use optInt or optLong, so any missing counter or id becomes 0.
					user.setUserId(object.optLong(StringHelper.decode("")));
					user.setNickname(object.optString(StringHelper.decode("")));
					user.setLevel(object.optInt(StringHelper.decode("")));
					user.setPlatform(object.optInt(StringHelper.decode("")));
					user.setAvatar(object.optString(StringHelper.decode("")));
					user.setPhone(object.optString(StringHelper.decode("")));
					user.setCoin(object.optInt(StringHelper.decode("")));
					user.setCharm(object.optInt(StringHelper.decode("")));
					user.setVipType(object.optInt(StringHelper.decode("")));
					user.setMarriage(object.optInt(StringHelper.decode("")));
					user.setCompany(object.optString(StringHelper.decode("")));
					user.setVipExpireTime(object.optLong(StringHelper.decode("")));
					user.setAge(object.optInt(StringHelper.decode("")));
					user.setWealth(object.optInt(StringHelper.decode("")));
					// a missing distance falls back to a fixed default value
					if(object.isNull(StringHelper.decode(""))){
						user.setDistance(Double.valueOf(StringHelper.decode("")));
					}else{
						user.setDistance(object.optDouble(StringHelper.decode("")));
					}
					data.add(user);
				}
			// Cursor and more-flag are copied whenever the outer key is present, even when no more
			// data is flagged. A missing cursor becomes "0" and a missing flag becomes false.
			result.setNextCursor(retJson.optLong(StringHelper.decode("")) + "");
			result.setHasMore(retJson.optBoolean(StringHelper.decode("")));
			// Logs the more-flag; the log call does not affect the returned page.
			Logger.log(StringHelper.decode(""), retJson.optBoolean(StringHelper.decode("")) + "");
		}
		return result;
	}
	
	/**
	 * Reads fewer user fields than parseUserPageFull. The cursor is read as text and is set, with
	 * hasMore true, only when the more-flag is true.
	 */
	public static PageList<User> parseUserPageWithMore(JSONObject retJson)
	{
		PageList<User> result = new PageList<User>();
		Vector<User> data = new Vector<User>();
		result.setData(data);
		if (!retJson.isNull(StringHelper.decode("")))
		{
			JSONArray arrays = retJson.optJSONArray(StringHelper.decode(""));
			if (arrays != null)
				for (int i = 0; i < arrays.length(); i++)
				{
					JSONObject object = arrays.optJSONObject(i);
					User user = new User();
					user.setUserId(object.optLong(StringHelper.decode("")));
					user.setNickname(object.optString(StringHelper.decode("")));
					user.setLevel(object.optInt(StringHelper.decode("")));
					user.setPlatform(object.optInt(StringHelper.decode("")));
					user.setAvatar(object.optString(StringHelper.decode("")));
					user.setCoin(object.optInt(StringHelper.decode("")));
					user.setCharm(object.optInt(StringHelper.decode("")));
					user.setVipType(object.optInt(StringHelper.decode("")));
					user.setMarriage(object.optInt(StringHelper.decode("")));
					user.setCompany(object.optString(StringHelper.decode("")));
					// A missing distance takes the decoded fallback value, matching the other user
					// page parsers.
					if(object.isNull(StringHelper.decode(""))){
						user.setDistance(Double.valueOf(StringHelper.decode("")));
					}else{
						user.setDistance(object.optDouble(StringHelper.decode("")));
					}
					data.add(user);
				}
			if (retJson.optBoolean(StringHelper.decode(""), false))
			{
				// optString converts a numeric cursor to its text form, so the cursor is stored
				// exactly as the response spells it.
				result.setNextCursor(retJson.optString(StringHelper.decode("")));
				result.setHasMore(true);
			}
		}
		return result;
	}

	/**
	 * Keeps only id, nickname, avatar and coin for each user. The cursor is a long turned into
	 * text and is set only with the more-flag, so a missing cursor under the flag becomes "0".
	 */
	public static PageList<User> parseUserPageLight(JSONObject retJson)
	{
		PageList<User> result = new PageList<User>();
		Vector<User> data = new Vector<User>();
		result.setData(data);
		if (!retJson.isNull(StringHelper.decode("")))
		{
			JSONArray arrays = retJson.optJSONArray(StringHelper.decode(""));
			if (arrays != null)
				for (int i = 0; i < arrays.length(); i++)
				{
					JSONObject object = arrays.optJSONObject(i);
					User user = new User();
					user.setUserId(object.optLong(StringHelper.decode("")));
					user.setNickname(object.optString(StringHelper.decode("")));
					user.setAvatar(object.optString(StringHelper.decode("")));
					user.setCoin(object.optInt(StringHelper.decode("")));
					data.add(user);
				}
			if (retJson.optBoolean(StringHelper.decode(""), false))
			{
				result.setNextCursor("" + retJson.optLong(StringHelper.decode("")));
				result.setHasMore(true);
			}
		}
		return result;
	}
	
	/**
	 * Returns an empty Vector when the key is missing; otherwise builds one Region per element,
	 * with code and name both read as text.
	 */
	public static Vector<Region> parseAddresses(JSONObject retJson)
	{
		Vector<Region> result = new Vector<Region>();
		if (!retJson.isNull(StringHelper.decode("")))
		{
			JSONArray arrays = retJson.optJSONArray(StringHelper.decode(""));

			for (int i = 0; i < arrays.length(); i++)
			{
				JSONObject json = arrays.optJSONObject(i);
				Region region = new Region();
				region.setCode(json.optString(StringHelper.decode("")));
				region.setName(json.optString(StringHelper.decode("")));
				result.add(region);

			}
		}
		return result;
	}

	/**
	 * Category ids are read with optString, so an id sent as the number 12 is stored as the text
	 * "12".
	 */
	public static Vector<Category> parseCategories(JSONObject retJson)
	{
		Vector<Category> result = new Vector<Category>();
		if (!retJson.isNull(StringHelper.decode("")))
		{
			JSONArray arrays = retJson.optJSONArray(StringHelper.decode(""));

			for (int i = 0; i < arrays.length(); i++)
			{
				JSONObject json = arrays.optJSONObject(i);
				Category category = new Category();
				category.setId(json.optString(StringHelper.decode("")));
				category.setName(json.optString(StringHelper.decode("")));
				result.add(category);
			}
		}
		return result;
	}
	
	/**
	 * Returns null, not an empty list, when the messages key is missing, so callers must tell no
	 * data apart from zero messages. Each message may carry a sender User and a Goods, and each is
	 * built only when its nested key is present.
	 */
	public static ArrayList<ReplyMessage> parseReplyMessages(JSONObject retJson)
	{
		ArrayList<ReplyMessage> result = new ArrayList<ReplyMessage>();
		if (retJson.isNull(StringHelper.decode("")))
			result = null;
		else
		{
			JSONArray arrays = retJson.optJSONArray(StringHelper.decode(""));
			for (int i = 0; i < arrays.length(); i++)
			{
				ReplyMessage msg = new ReplyMessage();
				JSONObject json = arrays.optJSONObject(i);
				// The user part is optional; without it the message keeps no user.
				if (!json.isNull(StringHelper.decode("")))
				{
					JSONObject jude = json.optJSONObject(StringHelper.decode(""));
					User user = new User();
					user.setUserId(jude.optLong(StringHelper.decode("")));
					user.setNickname(jude.optString(StringHelper.decode("")));
					user.setPlatform(jude.optInt(StringHelper.decode("")));
					user.setLevel(jude.optInt(StringHelper.decode("")));
					user.setAvatar(jude.optString(StringHelper.decode("")));
					user.setCoin(jude.optInt(StringHelper.decode("")));
					user.setVipType(jude.optInt(StringHelper.decode("")));
					user.setCharm(jude.optInt(StringHelper.decode("")));
					// Degree is written only when present, so the User default stays otherwise.
					if (!jude.isNull(StringHelper.decode("")))
						user.setDegree(jude.optInt(StringHelper.decode("")));
					user.setMarriage(jude.optInt(StringHelper.decode("")));
					msg.setUser(user);
				}
				// The goods part is optional in the same way and is attached only when its key is
				// present.
				if (!json.isNull(StringHelper.decode("")))
				{
					JSONObject jude = json.optJSONObject(StringHelper.decode(""));
					Goods good = new Goods();
					good.setId(jude.optLong(StringHelper.decode("")));
					good.setName(jude.optString(StringHelper.decode("")));
					good.setCount(jude.optInt(StringHelper.decode("")));
					good.setImageUrl(jude.optString(StringHelper.decode("")));
					good.setStatus(jude.optInt(StringHelper.decode("")));
					// The goods type comes from comparing a text field with two decoded constants:
					// the first match gives 1, the second gives 2, and any other text leaves the
					// Goods default. TextUtils.equals also accepts null on either side.
					if(TextUtils.equals(jude.optString(StringHelper.decode("")), StringHelper.decode(""))){
						good.setType(1);
					}else if(TextUtils.equals(jude.optString(StringHelper.decode("")), StringHelper.decode(""))){
						good.setType(2);
					}
					// The price is read as a double, so a missing price becomes NaN.
					good.setPrice( jude.optDouble(StringHelper.decode("")));
					msg.setGoods(good);
				}
				msg.setId(json.optString(StringHelper.decode("")));
				msg.setContent(json.optString(StringHelper.decode("")));
				// Numbers are boxed with Integer.valueOf for the setters, and missing values
				// become 0.
				msg.setMessageType(Integer.valueOf(json.optInt(StringHelper.decode(""))));
				msg.setSendTime(json.optString(StringHelper.decode("")));
				msg.setStatus(Integer.valueOf(json.optInt(StringHelper.decode(""))));
				msg.setNickname(json.optString(StringHelper.decode("")));
				msg.setReadFlag(Integer.valueOf(json.optInt(StringHelper.decode(""))));
				// A missing amount becomes NaN, since NaN is optDouble's fallback.
				msg.setAmount(Double.valueOf(json.optDouble(StringHelper.decode(""))));
				msg.setReplyType(json.optInt(StringHelper.decode("")));
				msg.setExtra(json.optString(StringHelper.decode("")));
				msg.setSource(json.optInt(StringHelper.decode("")));
				
				result.add(msg);

			}
		}
		return result;
	}
	
	/**
	 * Copies version, URL, description and the force flag, and a missing force flag reads as
	 * false.
	 */
	public static UpdateInfo parseUpdateInfo(JSONObject retJson){
		UpdateInfo info = new UpdateInfo();
		info.setVersion(retJson.optString(StringHelper.decode("")));
		info.setUrl(retJson.optString(StringHelper.decode("")));
		info.setDescription(retJson.optString(StringHelper.decode("")));
		info.setForce(Boolean.valueOf(retJson.optBoolean(StringHelper.decode(""))));
		// Side effect: when present, one response value is written to shared preferences under a
		// decoded key, so parsing an update response also changes stored state.
		if(!retJson.isNull(StringHelper.decode("")))
			SharedPrefs.setString(StringHelper.decode(""), retJson.optString(StringHelper.decode("")));
		return info;
	}

	/**
	 * Builds a detailed AppointmentMessage from a nested message object, its partner, the users
	 * who replied and two comment arrays. When the top-level key is missing, the message is
	 * returned with only its defaults and no partner attached.
	 */
	public static AppointmentMessage parseAppointmentMessage(JSONObject json) {
		AppointmentMessage message = new AppointmentMessage();
		User partner = new User();
		if (!json.isNull(StringHelper.decode(""))) {
			// The enabled flag is read from the top-level object, not from the nested message.
			message.setEnabled(json.optBoolean(StringHelper.decode("")));
			JSONObject messageobj = json.optJSONObject(StringHelper
					.decode(""));
			message.setCount(messageobj.optInt(StringHelper.decode("")));
			message.setContent(messageobj.optString(StringHelper.decode("")));
			message.setWeight(messageobj.optInt(StringHelper.decode("")));
			// A missing latitude takes the decoded fallback value.
			if (messageobj.isNull(StringHelper.decode("")))
				message.setLatitude(Double.valueOf(StringHelper.decode("")));
			else
				message.setLatitude(messageobj
						.optDouble(StringHelper.decode("")));
			message.setType(messageobj.optString(StringHelper.decode("")));
			message.setAddress(messageobj.optString(StringHelper.decode("")));
			message.setCreateTime((messageobj.optLong(StringHelper.decode(""))));
			message.setMessageId(messageobj.optLong(StringHelper.decode("")));
			message.setAge(messageobj.optInt(StringHelper.decode("")));
			message.setOccupation(messageobj.optString(StringHelper
					.decode("")));
			// Car status is written only when present.
			if (!messageobj.isNull(StringHelper.decode("")))
				message.setCarStatus(messageobj.optInt(StringHelper
						.decode("")));
			// A missing education value is stored as 0 explicitly.
			if (!messageobj.isNull(StringHelper.decode("")))
				message.setEducation(messageobj.optInt(StringHelper.decode("")));
			else {
				message.setEducation(0);
			}
			message.setMarriage(messageobj.optInt(StringHelper.decode("")));
			message.setCity(messageobj.optString(StringHelper.decode("")));
			message.setLevel(messageobj.optInt(StringHelper.decode("")));
			// Distance and longitude are written only when present and keep the message defaults
			// otherwise.
			if (!messageobj.isNull(StringHelper.decode("")))
				message.setDistance(messageobj.optDouble(StringHelper
						.decode("")));
			if (!messageobj.isNull(StringHelper.decode("")))
				message.setLongitude(messageobj.optDouble(StringHelper
						.decode("")));
			message.setDescription(messageobj.optString(StringHelper
					.decode("")));
			message.setTarget(messageobj.optInt(StringHelper.decode("")));
			message.setStartTime(messageobj.optLong(StringHelper
					.decode("")));
			message.setEndTime(messageobj.optLong(StringHelper
					.decode("")));
			// Quota is optional, and a missing one leaves the message default.
			if (!messageobj.isNull(StringHelper.decode("")))
				message.setQuota(messageobj.optInt(StringHelper.decode("")));
			message.setPrice(messageobj.optDouble(StringHelper.decode("")));
			// Extra, score and bonus all depend on one presence check, so they are written
			// together or not at all.
			if (!messageobj.isNull(StringHelper.decode(""))) {
				message.setExtra(messageobj.optString(StringHelper.decode("")));
				message.setScore(messageobj.optLong(StringHelper
						.decode("")));
				message.setBonus(messageobj.optLong(StringHelper
						.decode("")));
			}
			message.setIncome(messageobj.optInt(StringHelper.decode("")));
			
			// Height and minimum age are written only when present.
			if (!messageobj.isNull(StringHelper.decode("")))
				message.setHeight(messageobj.optInt(StringHelper.decode("")));
			if (!messageobj.isNull(StringHelper.decode("")))
				message.setMinAge(messageobj.optInt(StringHelper.decode("")));
			message.setDistrict(messageobj.optString(StringHelper.decode("")));
			message.setLocation(messageobj.optString(StringHelper.decode("")));
			message.setNote(messageobj.optString(StringHelper.decode("")));

			// partner

			JSONObject partnerobj = messageobj.optJSONObject(StringHelper
					.decode(""));
			// The partner object sits inside the message object, and its distance is taken from
			// the message rather than from the partner.
			partner.setUserId(Long.valueOf(partnerobj.optLong(StringHelper
					.decode(""))));
			partner.setNickname(partnerobj.optString(StringHelper.decode("")));
			partner.setLevel(partnerobj.optInt(StringHelper.decode("")));
			// A missing platform is stored as 1.
			if (!partnerobj.isNull(StringHelper.decode("")))
				partner.setPlatform(partnerobj.optInt(StringHelper
						.decode("")));
			else
				partner.setPlatform(Integer.valueOf(1));
			partner.setVipType(partnerobj.optInt(StringHelper.decode("")));
			partner.setAvatar(partnerobj.optString(StringHelper.decode("")));
			partner.setDistance(messageobj.optDouble(StringHelper
					.decode("")));
			partner.setDegree(partnerobj.optInt(StringHelper.decode("")));
			partner.setCoin(partnerobj.optInt(StringHelper.decode("")));
			partner.setCharm(partnerobj.optInt(StringHelper.decode("")));
			partner.setSignature(partnerobj.optString(StringHelper
					.decode("")));
			partner.setHometown(partnerobj.optString(StringHelper
					.decode("")));
			// A second, guarded read replaces the vip type set above whenever its key is present.
			if (!partnerobj.isNull(StringHelper.decode("")))
				partner.setVipType(partnerobj.optInt(StringHelper
						.decode("")));
			partner.setMarriage(partnerobj.optInt(StringHelper.decode("")));
			message.setPartner(partner);

			// Repliers are collected into a ReplyData that is always attached, with an empty user
			// list when the array is missing.
			ReplyData replyData = new ReplyData();
			List<User> replies = new ArrayList<User>();
			if (!json.isNull(StringHelper.decode(""))) {
				JSONArray jarray = json.optJSONArray(StringHelper.decode(""));
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject temp = jarray.optJSONObject(i);
					User user = new User();
					
					user.setUserId(Long.valueOf(temp.optLong(StringHelper.decode(""))));
					user.setNickname(temp.optString(StringHelper.decode("")));
					user.setLevel(temp.optInt(StringHelper.decode("")));
					user.setPlatform(temp.optInt(StringHelper.decode("")));
					user.setAvatar(temp.optString(StringHelper.decode("")));
					// A token is set only when present, so repliers without one keep the User
					// default.
					if (!temp.isNull(StringHelper.decode(""))) {
						user.setToken(temp.optString(StringHelper.decode("")));
					}
					// A missing longitude takes the decoded fallback value.
					if (temp.isNull(StringHelper.decode("")))
						user.setLng(Double.valueOf(StringHelper.decode("")));
					else {
						user.setLng(temp.optDouble(StringHelper.decode("")));
					}
					user.setCoin(temp.optInt(StringHelper.decode("")));
					user.setCharm(temp.optInt(StringHelper.decode("")));
					// The replier's vip type is written only when present.
					if (!temp.isNull(StringHelper.decode(""))) {
						user.setVipType(temp.optInt(StringHelper.decode("")));
					}
					user.setMarriage(temp.optInt(StringHelper.decode("")));
					replies.add(user);
				}
			}
			replyData.setUsers(replies);

			message.setReply(replyData);

			// Comments come from an array at the top level of the response, beside the message
			// object; a missing array gives an empty list.
			List<Comments> comments = new ArrayList<Comments>();

			JSONArray jarray = json.optJSONArray(StringHelper.decode(""));
			if (jarray != null)
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject temp = jarray.optJSONObject(i);
					Comments comment = new Comments();
					// Each comment's author User is built from fields of the comment object
					// itself, not from a nested user object.
					User tempuser = new User();
					comment.setUpdateTime(Long.valueOf(temp.optLong(StringHelper.decode(""))));
					comment.setCount(Integer.valueOf(temp.optInt(StringHelper.decode(""))));
					comment.setName(temp.optString(StringHelper.decode("")));
					comment.setContent(temp.optString(StringHelper.decode("")));
					comment.setTime(Long.valueOf(temp.optLong(StringHelper.decode(""))));
					comment.setAvatar(temp.optString(StringHelper.decode("")));
					comment.setStatus(temp.optInt(StringHelper.decode("")));
					comment.setType(Integer.valueOf(temp.optInt(StringHelper.decode(""))));
					tempuser.setUserId(Long.valueOf(temp.optLong(StringHelper.decode(""))));
					tempuser.setAvatar(temp.optString(StringHelper.decode("")));
					tempuser.setNickname(temp.optString(StringHelper.decode("")));
					comment.setUser(tempuser);
					comments.add(comment);
				}
			message.setComments(comments);

			// Comment replies share the comment layout, but their type is set only when present.
			List<Comments> commentReplies = new ArrayList<Comments>();

			JSONArray jArray = json
					.optJSONArray(StringHelper.decode(""));

			// A missing replies array leaves the list empty, and the empty list is still attached.
			if (jArray != null) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject temp = jArray.optJSONObject(i);
					Comments comment = new Comments();
					User tempuser = new User();
					
					comment.setUpdateTime(temp.optLong(StringHelper
							.decode("")));
					comment.setCount(temp.optInt(StringHelper.decode("")));
					comment.setName(temp.optString(StringHelper
							.decode("")));
					comment.setContent(temp.optString(StringHelper
							.decode("")));
					comment.setTime(temp.optLong(StringHelper
							.decode("")));
					comment.setAvatar(temp.optString(StringHelper
							.decode("")));
					comment.setStatus(temp.optInt(StringHelper
							.decode("")));
					if (!temp.isNull(StringHelper.decode(""))) {
						comment.setType(temp.optInt(StringHelper
								.decode("")));
					}
					tempuser.setUserId(temp.optLong(StringHelper
							.decode("")));
					tempuser.setAvatar(temp.optString(StringHelper
							.decode("")));
					tempuser.setNickname(temp.optString(StringHelper
							.decode("")));
					
					comment.setUser(tempuser);
					commentReplies.add(comment);
				}
			}
			message.setReplies(commentReplies);
		}

		return message;
	}

	/**
	 * Builds a message carrying only its enabled flag and the comments from a top-level array. The
	 * comment layout matches parseAppointmentMessage, except that the type is always read here, so
	 * a missing type becomes 0.
	 */
	public static AppointmentMessage parseAppointmentWithComments(
			JSONObject json) {
		AppointmentMessage message = new AppointmentMessage();

		List<Comments> comments = new ArrayList<Comments>();
		message.setEnabled(json.optBoolean(StringHelper.decode("")));

		JSONArray commentsArray = json.optJSONArray(StringHelper
				.decode(""));
		if (commentsArray != null) {
			for (int i = 0; i < commentsArray.length(); i++) {
				JSONObject obj = commentsArray.optJSONObject(i);
				Comments comment = new Comments();

				User tempuser = new User();
				comment.setUpdateTime(obj.optLong(StringHelper.decode("")));
				comment.setName(obj.optString(StringHelper.decode("")));
				comment.setContent(obj.optString(StringHelper.decode("")));
				comment.setCount(obj.optInt(StringHelper.decode("")));
				comment.setStatus(obj.optInt(StringHelper.decode("")));
				comment.setType(obj.optInt(StringHelper.decode("")));
				comment.setTime(obj.optLong(StringHelper.decode("")));
				comment.setAvatar(obj.optString(StringHelper.decode("")));
				tempuser.setUserId(obj.optLong(StringHelper.decode("")));
				tempuser.setAvatar(obj.optString(StringHelper.decode("")));
				tempuser.setNickname(obj.optString(StringHelper.decode("")));
				comment.setUser(tempuser);
				comments.add(comment);
			}
		}
		// The comments list is attached even when empty, so the getter does not see null after
		// this call.
		message.setComments(comments);
		return message;
	}


	/**
	 * The list is attached first, so both early exits, a missing key and an empty array, return an
	 * empty page with hasMore left at its default.
	 */
	public static PageList<Goods> parseGoodsPage(JSONObject json) {
		PageList<Goods> goodsPage = new PageList<Goods>();
		Vector<Goods> goodsList = new Vector<Goods>();
		goodsPage.setList(goodsList);

		if (json.isNull(StringHelper.decode("")))
			return goodsPage;

		JSONArray goodsArray = json.optJSONArray(StringHelper
				.decode(""));
		if (goodsArray != null)
			if (goodsArray.length() != 0) {
				for (int i = 0; i < goodsArray.length(); i++) {
					JSONObject obj = goodsArray.optJSONObject(i);
					Goods temp = new Goods();
					temp.setGoodsId(obj.optLong(StringHelper.decode("")));
					temp.setCategory((obj.optInt(StringHelper.decode(""))));
					temp.setName((obj.optString(StringHelper.decode(""))));
					temp.setImageUrl((obj.optString(StringHelper.decode(""))));
					// Missing prices take a number parsed from a decoded default string rather
					// than NaN.
					if (obj.isNull(StringHelper.decode("")))
						temp.setPrice(Double.valueOf(StringHelper.decode("")).doubleValue());
					else {
						temp.setPrice(obj.optDouble(StringHelper.decode("")));
					}
					if (obj.isNull(StringHelper.decode("")))
						temp.setOriginalPrice(Double.valueOf(StringHelper.decode("")).doubleValue());
					else {
						temp.setOriginalPrice(obj.optDouble(StringHelper.decode("")));
					}
					temp.setStock(obj.optInt(StringHelper.decode("")));
					temp.setSoldCount((obj.optInt(StringHelper.decode(""))));
					temp.setStatus((obj.optInt(StringHelper.decode(""))));
					temp.setType((obj.optInt(StringHelper.decode(""))));
					temp.setSortOrder((obj.optInt(StringHelper.decode(""))));
					// Discount is read as a whole number here, and only when present.
					if (!obj.isNull(StringHelper.decode(""))) {
						temp.setDiscount(Integer.valueOf(obj.optInt(StringHelper.decode(""))));
					}

					goodsList.add(temp);
				}
				// hasMore is set only after at least one item was parsed, from the flag with false
				// as its fallback.
				goodsPage.setHasMore(json.optBoolean(StringHelper.decode(""), false));
				// the page to request next follows the current one
				if (goodsPage.hasMore()) {
					// For example, page 4 with more data flagged gives a next page of 5.
					goodsPage.setNextPage(json.optInt(StringHelper.decode("")) + 1);
				}
			}
		return goodsPage;
	}

	/**
	 * Assembles a PersonalHome from several parts of one response: a user object, a goods array,
	 * an appointment object, an optional dynamic, an optional date theme, tags and follow state
	 * under a data object, and a photo array. The user, appointment and data objects are expected
	 * in every response, while the dynamic and theme are added only when their keys are present.
	 */
	public static PersonalHome parsePersonalHome(JSONObject jsonObject) {
		PersonalHome personalHome = new PersonalHome();
		// 解析用户数据
		JSONObject userObj = jsonObject.optJSONObject(StringHelper.decode(""));
		User user = new User();
		user.setUserId(Long.valueOf(userObj.optLong(StringHelper.decode(""))));
		// getStringOrNull keeps an absent head URL and nickname as null.
		user.setHeadUrl(getStringOrNull(userObj, StringHelper.decode("")));
		// Age is boxed and set only when present.
		if (!userObj.isNull(StringHelper.decode(""))) {
			user.setAge(Integer.valueOf(userObj.optInt(StringHelper.decode(""))));
		}
		user.setNickname(getStringOrNull(userObj, StringHelper.decode("")));
		user.setSignature(getStringOrNull(userObj, StringHelper.decode("")));
		// A missing longitude or latitude takes the decoded fallback number.
		if (userObj.isNull(StringHelper.decode(""))) {
			user.setLng(Double.valueOf(StringHelper.decode("")));
		} else {
			user.setLng(Double.valueOf(userObj
					.optDouble(StringHelper.decode(""))));
		}

		if (userObj.isNull(StringHelper.decode(""))) {
			user.setLat(Double.valueOf(StringHelper.decode("")));
		} else {
			user.setLat(Double.valueOf(userObj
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

		// The budget bounds are each written only when present, so one side can stay unset.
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
		// A missing distance takes the decoded fallback value.
		if (userObj.isNull(StringHelper.decode(""))) {
			user.setDistance(Double.valueOf(StringHelper.decode("")));
		} else {
			user.setDistance(Double.valueOf(userObj
					.optDouble(StringHelper.decode(""))));
		}
		// A missing online state is stored as 1.
		if (userObj.isNull(StringHelper.decode(""))) {
			user.setOnlineState(Integer.valueOf(1));
		} else {
			user.setOnlineState(Integer.valueOf(userObj
					.optInt(StringHelper.decode(""))));
		}

		// Visit and praise counts go on the PersonalHome rather than on the User.
		personalHome.setVisitCount(userObj.optLong(StringHelper.decode("")));
		personalHome
				.setPraiseCount(userObj.optLong(StringHelper.decode("")));
		// This expert level is replaced further down by the appointment object's value, clamped at
		// 0.
		personalHome.setExpertLevel(Integer.valueOf(userObj
				.optInt(StringHelper.decode(""))));
		personalHome.setRemark(userObj.optString(StringHelper.decode("")));

		// A missing score is stored as 0.0 rather than NaN.
		if (!userObj.isNull(StringHelper.decode(""))) {
			personalHome.setScore(userObj
					.optDouble(StringHelper.decode("")));
		} else {
			personalHome.setScore(0.0);
		}

		// Money and counter fields are read as longs and boxed, so missing values become 0.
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

		// Goods are keyed by getGroupId(), so entries sharing that key replace each other and the
		// last one wins.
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
				// A missing discount takes the decoded fallback number.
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
		// The appointment object's fields fill an AppointmentMessage that is attached to the home
		// further down.
		AppointmentMessage appointmentMessage = new AppointmentMessage();
		appointmentMessage.setTitle(appointJson.optString(StringHelper
				.decode("")));
		appointmentMessage.setContent(appointJson.optString(StringHelper
				.decode("")));
		appointmentMessage.setStatus(Integer.valueOf(appointJson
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
			// Content becomes an empty string when missing or null instead of optString's
			// fallback.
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
			// The theme is attached only inside this presence check, so without the key the home
			// keeps no theme.
			DateTheme dateTheme = new DateTheme();
			dateTheme.setId(info.optLong(StringHelper.decode("")));
			dateTheme
					.setName(info.optString(StringHelper.decode("")));
			dateTheme
					.setDescription(info.optString(StringHelper.decode("")));
			dateTheme
					.setImageUrl(info.optString(StringHelper.decode("")));
			personalHome.setDateTheme(dateTheme);
		}
		// Tags sit under a separate data object, which also supplies the follow state further
		// down.
		JSONObject dataJson = jsonObject.optJSONObject(StringHelper
				.decode(""));
		JSONArray tagJson = dataJson.optJSONArray(StringHelper
				.decode(""));
		// Tags are set only when the array has entries, so an empty array leaves the
		// PersonalHome's default.
		if (tagJson != null && tagJson.length() > 0) {
			String[] tags = new String[tagJson.length()];
			for (int i = 0; i < tagJson.length(); i++) {
				// optString(i) turns non-string entries into their text, such as the number 5 into
				// "5".
				tags[i] = tagJson.optString(i);
			}
			personalHome.setTags(tags);
		}
		// 解析照片
		JSONArray picJsonArray = jsonObject.optJSONArray(StringHelper
				.decode(""));
		// The photo list is always attached, and it is empty when the array is missing or empty.
		List<Pic> pics = new ArrayList<Pic>();
		if (picJsonArray != null && picJsonArray.length() > 0) {
			for (int i = 0; i < picJsonArray.length(); i++) {
				JSONObject picJson = picJsonArray.optJSONObject(i);
				Pic pic = new Pic();
				pic.setUrl(picJson.optString(StringHelper.decode("")));
				pic.setPrivacy(Integer.valueOf(picJson.optInt(StringHelper.decode(""))));
				pics.add(pic);
			}
		}
		personalHome.setPics(pics);
		// 设置用户信息
		personalHome.setUser(user);
		personalHome.setFollowState(Integer.valueOf(dataJson.optInt(StringHelper.decode(""))));
		personalHome.setAppointmentMessage(appointmentMessage);
		// 负值按 0 处理
		if (appointJson.optInt(StringHelper.decode("")) < 0) {
			// For example, -2 is stored as 0 and 3 is copied as 3; a missing value reads as 0 from
			// optInt.
			personalHome.setTalentLevel(Integer.valueOf(0));
		} else {
			personalHome.setTalentLevel(Integer.valueOf(appointJson.optInt(StringHelper
					.decode(""))));
		}
		// The same clamp replaces the expert level set earlier from the user object.
		if (appointJson.optInt(StringHelper.decode("")) < 0) {
			personalHome.setExpertLevel(Integer.valueOf(0));
		} else {
			personalHome.setExpertLevel(Integer.valueOf(appointJson.optInt(StringHelper
					.decode(""))));
		}
		// Gift, fan and follow counts come from the top level of the response and default to 0.
		personalHome.setGiftCount(Integer.valueOf(jsonObject.optInt(StringHelper
				.decode(""))));
		personalHome.setFansCount(Integer.valueOf(jsonObject.optInt(StringHelper
				.decode(""))));
		personalHome.setFollowCount(Integer.valueOf(jsonObject.optInt(StringHelper
				.decode(""))));
		return personalHome;
	}

	/**
	 * Returns an empty list for a missing key, a missing array or an empty array, and otherwise
	 * builds one Pic per element with its id, urls, owner, size, counters and state.
	 */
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
				// The id and owner id are boxed Longs, and missing ones become 0.
				pic.setId(Long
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

	/**
	 * Uses the same empty-result rules as parsePics, building Video items with id, urls, owner and
	 * duration.
	 */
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
				video.setId(Long.valueOf(videoItem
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

	/**
	 * Fills a page of users with profile summary fields. The list is attached before parsing, and
	 * paging data is set only when the more-flag is true.
	 */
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
					// A missing distance takes the decoded fallback value.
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
			// For example, page 1 with more data flagged gives a next page of 2 and hasMore true.
			if (more) {
				userPage.setNextPage(responeObj.optInt(StringHelper.decode("")) + 1);
				userPage.setHasMore(true);
			}
		}
		return userPage;
	}

	/**
	 * Reads the same per-user fields as parseUserPage without vip type, distance and member level,
	 * and returns a plain Vector; a missing array gives an empty Vector.
	 */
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

	/**
	 * Name, description and price use getStringOrNull, so an absent value stays null instead of
	 * becoming a string, and the price is kept as text.
	 */
	public static Vector<PayTag> parsePayTags(JSONObject responeObj) {
		Vector<PayTag> payTags = new Vector<PayTag>();
		JSONArray payTagArray = responeObj.optJSONArray(StringHelper
				.decode(""));
		if (payTagArray != null) {
			for (int i = 0; i < payTagArray.length(); i++) {
				JSONObject payTagJson = payTagArray.optJSONObject(i);
				PayTag payTag = new PayTag();
				payTag.setId(payTagJson.optLong(StringHelper.decode("")));
				payTag.setName(getStringOrNull(payTagJson, StringHelper.decode("")));
				payTag.setDescription(getStringOrNull(payTagJson, StringHelper.decode("")));
				payTag.setPrice(getStringOrNull(payTagJson, StringHelper.decode("")));
				payTags.add(payTag);
			}
		}
		return payTags;
	}

	/**
	 * Paging fields are set whether or not the goods key is present: the next page is always the
	 * response page plus one, so a missing page gives 1, and hasMore is the flag as sent.
	 */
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
				goods.setSortOrder(goodsJson.optInt(StringHelper.decode("")));
				goods.setLikeCount(goodsJson.optInt(StringHelper.decode("")));
				goods.setViewCount(goodsJson.optInt(StringHelper.decode("")));
				goods.setSoldCount(goodsJson.optInt(StringHelper.decode("")));
				goods.setCategory(goodsJson.optInt(StringHelper.decode("")));
				// A missing discount takes the decoded fallback number.
				if (goodsJson.isNull(StringHelper.decode(""))) {
					goods.setDiscount(Double.valueOf(StringHelper.decode("")));
				} else {
					goods.setDiscount(goodsJson.optDouble(StringHelper.decode("")));
				}

				// The owner is optional and carries only id and head URL.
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

    /**
     * Builds a page of Dynamic items, each with its publisher, disturb users, topics, comments and
     * pictures from nested arrays. Any missing nested array becomes an empty list rather than
     * null.
     */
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
                    temp.setType(jsonobject.optInt(StringHelper.decode("")));
                    temp.setDynamicId(Long.valueOf(jsonobject.optLong(StringHelper.decode(""))));
                    temp.setContent(jsonobject.optString(StringHelper.decode("")));
                    temp.setCreateTime(jsonobject.optString(StringHelper.decode("")));
                    temp.setCommentCount(Integer.valueOf(jsonobject.optInt(StringHelper.decode(""))));
                    temp.setImageUrl(jsonobject.optString(StringHelper.decode("")));
                    temp.setThumbUrl(jsonobject.optString(StringHelper.decode("")));
                    // Latitude and longitude are written only when present.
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
                    // The liked flag is boxed, and a missing one reads as false.
                    temp.setLiked(Boolean.valueOf(jsonobject.optBoolean(StringHelper.decode(""))));

                    User user = new User();
                    JSONObject pubuser_json = jsonobject
                            .optJSONObject(StringHelper.decode(""));
                    // Without a publisher object, the Dynamic still gets an empty User rather than
                    // null.
                    if (pubuser_json != null) {
                        user.setUserId(Long.valueOf(pubuser_json.optLong(StringHelper.decode(""))));
                        user.setNickname(pubuser_json.optString(StringHelper.decode("")));
                        user.setSex(Integer.valueOf(pubuser_json
                                .optInt(StringHelper.decode(""))));
                        user.setAvatar(pubuser_json.optString(StringHelper.decode("")));
                        user.setAge(Integer.valueOf(pubuser_json.optInt(StringHelper.decode(""))));
                        user.setVipLevel(Integer.valueOf(pubuser_json
                                .optInt(StringHelper.decode(""))));
                        // A missing distance takes the decoded fallback number.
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
                    temp.setUser(user);

                    // Disturb users carry only id and nickname.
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
                            // Reply user id and reply nickname depend on one presence check, so
                            // they are set together or not at all.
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
                            // Picture width and height are doubles, so a missing size reads as
                            // NaN.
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
                // getPageKey on the last parsed item supplies the cursor, turned into text, so a
                // key of 881 becomes "881".
                page.setCursor("" + data.get(data.size() - 1).getPageKey());
                page.setHasMore(true);
            }
        }
        return page;
    }

    /**
     * Parses one Dynamic from a wrapper holding a record id and collected flag, plus a nested
     * dynamic object that carries every other field. The nested parts follow parseDynamicPage2,
     * with avatars for disturb users, author ids on comments and optional long-content sections.
     */
    public static Dynamic parseDynamic(JSONObject json) {
        Dynamic temp = new Dynamic();
        temp.setRecordId(Long.valueOf(json.optLong(StringHelper.decode(""))));
        temp.setCollected(Boolean.valueOf(json.optBoolean(StringHelper.decode(""))));
        // Every field after the record id and collected flag is read from this nested object.
        JSONObject dynamic_json = json.optJSONObject(StringHelper.decode(""));
        temp.setType(dynamic_json.optInt(StringHelper.decode("")));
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
            // A missing distance takes the decoded fallback number.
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
        temp.setUser(user);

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
                // The comment author's id is kept as text, not as a number.
                temp_comment.setUserId(comment_jsonobject.optString(StringHelper.decode("")));
                temp_comment.setCreateTime(comment_jsonobject.optString(StringHelper.decode("")));
                // Every comment gets the same reply label, taken from a decoded constant.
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
        // Long-content sections are attached only when the array exists; otherwise the Dynamic
        // keeps its default for them.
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
                // Missing section sizes become 0 instead of NaN.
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

    /**
     * Each score is a boxed Double that stays null when missing or JSON null, so an unrated field
     * can be told apart from a score of 0.
     */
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

    /**
     * Builds one SignLog per element with day, points, growth points and signed flag; a missing
     * key gives an empty Vector.
     */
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

    /**
     * Accepts a null argument or a missing key and returns a Sign with defaults. Bonus and point
     * totals are kept as text, growth points as a double and signed days as an int.
     */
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

    /**
     * Paging fields are set even when the topics key is missing: the page is the response page
     * plus one, so a missing page gives 1, and hasMore is the flag as sent.
     */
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

    /**
     * Uses the same paging rule as parseTopicPage, but fills a TopicList of Topic items with id,
     * name and icon.
     */
    public static TopicList parseTopicList(JSONObject json) {
        TopicList topicList = new TopicList();
        List<Topic> topics = new ArrayList<Topic>();
        if (!json.isNull(StringHelper.decode(""))) {
            JSONArray array = json.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < array.length(); i++) {
                Topic topic = new Topic();
                JSONObject jsonobject = array.optJSONObject(i);
                topic.setId(Long.valueOf(jsonobject.optLong(StringHelper.decode(""))));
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

    /**
     * Similar to parseDynamicPage2 but with a different field set: liking users instead of disturb
     * users, reply content on comments, and page-number paging instead of a cursor.
     */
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
                        dynamic.setLatitude(dynamicObj.optDouble(StringHelper.decode("")));//纬度
                    if (!dynamicObj.isNull(StringHelper.decode("")))//经度
                        dynamic.setLongitude(dynamicObj.optDouble(StringHelper.decode("")));//经度
                    dynamic.setDesc(dynamicObj.optString(StringHelper.decode("")));
                    dynamic.setCommentCount(dynamicObj.optInt(StringHelper.decode("")));//解析评论数
                    dynamic.setLikeCount(dynamicObj.optInt(StringHelper.decode("")));//解析点赞数
                    dynamic.setShareCount(dynamicObj.optInt(StringHelper.decode("")));//解析转发数
                    dynamic.setUpdateTime(dynamicObj.optString(StringHelper.decode("")));//解析更新时间
                    dynamic.setLiked(dynamicObj.optBoolean(StringHelper.decode("")));//是否点赞了

                    User u = new User();
                    JSONObject userObj = dynamicObj.optJSONObject(StringHelper.decode(""));//解析用户信息
                    // Without a user object, the Dynamic still gets an empty User.
                    if (userObj != null) {
                        u.setUserId(userObj.optLong(StringHelper.decode("")));//用户的id
                        u.setNickname(userObj.optString(StringHelper.decode("")));//头像
                        u.setPlatform(userObj.optInt(StringHelper.decode("")));//平台
                        u.setLevel(userObj.optInt(StringHelper.decode("")));//用户的等级
                        u.setCharm(userObj.optInt(StringHelper.decode("")));//魅力值
                        u.setAvatar(userObj.optString(StringHelper.decode("")));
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
                            userLike.setNickname(likUserObj.optString(StringHelper.decode("")));//头像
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

                            // Reply target and reply content depend on one presence check.
                            if (!comObj.isNull(StringHelper.decode(""))) {
                                dynamicComment.setReplyUserId(comObj.optString(StringHelper.decode("")));//回复给谁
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
                            pictureBean.setThumbUrl(pictureObj.optString(StringHelper.decode("")));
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
            // For example, page 3 with the flag gives a page of 4; without the flag the page and
            // hasMore keep their defaults.
            if (hasMore) {
                pageList.setPage(data.optInt(StringHelper.decode("")) + 1);
                pageList.setHasMore(true);
            }
        }
        return pageList;
    }

    /**
     * Assembles the home screen from a title, hot topics, a notice, ads and a first page of
     * dynamics. The topics, notice, ads and dynamic list are always attached, and they are empty
     * when their keys are missing.
     */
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
        // A missing notice key leaves an empty Notice attached, not null.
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
                // The type is written only when present.
                if (!dynamicObj.isNull(StringHelper.decode("")))
                    dynamic.setType(dynamicObj.optInt(StringHelper.decode("")));
                //解析话题的list
                List<Topic> topicList = new ArrayList<>();
                // Topic lists are built per dynamic and always attached, and they are empty when
                // the key is missing.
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
                    dynamic.setLatitude(dynamicObj.optDouble(StringHelper.decode("")));
                if (!dynamicObj.isNull(StringHelper.decode("")))
                    dynamic.setLongitude(dynamicObj.optDouble(StringHelper.decode("")));
                // Latitude and longitude are read a second time, and this later pair decides the
                // stored values, falling back to 0 when its key is missing.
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
                // Distance here uses optDouble directly, so a missing value is NaN rather than the
                // decoded fallback used elsewhere.
                if (!dynamicObj.isNull(StringHelper.decode(""))) {
                    JSONObject userObj = dynamicObj.optJSONObject(StringHelper.decode(""));//解析用户信息
                    u.setUserId(userObj.optLong(StringHelper.decode("")));//用户的id
                    u.setNickname(userObj.optString(StringHelper.decode("")));//头像
                    u.setPlatform(userObj.optInt(StringHelper.decode("")));//平台
                    u.setLevel(userObj.optInt(StringHelper.decode("")));//用户的等级
                    u.setCharm(userObj.optInt(StringHelper.decode("")));//魅力值
                    u.setAvatar(userObj.optString(StringHelper.decode("")));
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
        // The page plus one and hasMore are set regardless of the flag; a missing page gives 1.
        dynamicList.setPage(obj.optInt(StringHelper.decode("")) + 1);
        dynamicList.setHasMore(obj.optBoolean(StringHelper.decode("")));
        // Logs the more-flag; the log call does not affect the result.
        Logger.log(StringHelper.decode(""),StringHelper.decode("")+obj.optBoolean(StringHelper.decode("")));
        home.setDynamicList(dynamicList);

        return home;
    }


    /**
     * 解析约会主题列表
     */
    public static PageList<DateTheme> parseDateThemePage(JSONObject obj) {
        // Paging fields are set even without the array: the page is the response page plus one,
        // and hasMore is the flag as sent.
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
                theme.setImageUrl(dateThemeObj.optString(StringHelper.decode("")));//约会主题图片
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
        // Follows the same layout and paging rule as parseDateThemePage, but fills a ThemeList.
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
                dateTheme.setImageUrl(themeObj.optString(StringHelper.decode("")));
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
        // The places go into their own PageList, which holds the paging data and is stored on the
        // theme.
        PageList<HotPlace> pageList = new PageList<>();
        Vector<HotPlace> hotPlaceVector = new Vector<>();
        if (!obj.isNull(StringHelper.decode("")))
        {
            JSONArray array = obj.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < array.length(); i++) {
                JSONObject placeObj = array.optJSONObject(i);
                HotPlace hotPlace = new HotPlace();
                // Each place's owner User is built from flat fields on the place object itself,
                // not from a nested object.
                User user = new User();
                hotPlace.setId(placeObj.optLong(StringHelper.decode("")));//id
                hotPlace.setName(placeObj.optString(StringHelper.decode("")));
                hotPlace.setAddress(placeObj.optString(StringHelper.decode("")));
                hotPlace.setCity(placeObj.optString(StringHelper.decode("")));
                hotPlace.setCover(placeObj.optString(StringHelper.decode("")));//封面
                user.setUserId(placeObj.optLong(StringHelper.decode("")));//id
                user.setNickname(placeObj.optString(StringHelper.decode("")));
                user.setAvatar(placeObj.optString(StringHelper.decode("")));
                user.setPlatform(placeObj.optInt(StringHelper.decode("")));
                user.setLevel(placeObj.optInt(StringHelper.decode("")));
                hotPlace.setMemberCount(placeObj.optInt(StringHelper.decode("")));
                hotPlace.setType(placeObj.optInt(StringHelper.decode("")));
                // Members are attached only when present, so a place without them keeps no member
                // list.
                if (!placeObj.isNull(StringHelper.decode(""))) {
                    List<User> users = new ArrayList<>();
                    JSONArray usersArray = placeObj.optJSONArray(StringHelper.decode(""));
                    for (int j = 0; j < usersArray.length(); j++) {
                        JSONObject userObj = usersArray.optJSONObject(j);
                        User user1 = new User();
                        user1.setUserId(userObj.optLong(StringHelper.decode("")));
                        user1.setNickname(userObj.optString(StringHelper.decode("")));
                        user1.setAvatar(userObj.optString(StringHelper.decode("")));
                        users.add(user1);
                    }
                    hotPlace.setMembers(users);
                }
                // Distance is written only when present.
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

// Turns JSON objects into beans for dates, interests, wish lists, appointments,
// places, greetings, message extras and goods.
	public static DateThemeDetail parseDateThemeDetail(JSONObject jsonMessage)
	{ 
		DateThemeDetail dateTheme=new DateThemeDetail();
		// A null argument returns an empty DateThemeDetail.
		if(jsonMessage!=null){
			//约会主题
			dateTheme.setTitle(jsonMessage.optString(StringHelper.decode("")));
			dateTheme.setSummary(jsonMessage.optString(StringHelper.decode("")));
			// Latitude and longitude are set to null when missing, so callers can tell an unknown
			// location apart from 0.
			if(!jsonMessage.isNull(StringHelper.decode("")))
				dateTheme.setLatitude(Double.valueOf(jsonMessage.optDouble(StringHelper.decode(""))));
			else
				dateTheme.setLatitude((Double)null);
			if(!jsonMessage.isNull(StringHelper.decode("")))
				dateTheme.setLongitude(Double.valueOf(jsonMessage.optDouble(StringHelper.decode(""))));
			else
				dateTheme.setLongitude((Double)null);
			dateTheme.setAddress(jsonMessage.optString(StringHelper.decode("")));
			dateTheme.setCoverUrl(jsonMessage.optString(StringHelper.decode("")));
			dateTheme.setThemeId(Long.valueOf(jsonMessage.optLong(StringHelper.decode(""))));
			dateTheme.setShareUrl(jsonMessage.optString(StringHelper.decode("")));
			dateTheme.setPriceText(jsonMessage.optString(StringHelper.decode("")));
			dateTheme.setJoinCount(jsonMessage.optInt(StringHelper.decode("")));
			dateTheme.setLikeCount(jsonMessage.optInt(StringHelper.decode("")));
			dateTheme.setExpired(jsonMessage.optBoolean(StringHelper.decode("")));
			dateTheme.setStartTime(jsonMessage.optLong(StringHelper.decode("")));
			// a missing, zero or non-numeric distance is stored as 0.0
			if((!jsonMessage.isNull(StringHelper.decode("")))&&(0.0!=jsonMessage.optDouble(StringHelper.decode(""))&&!Double.isNaN(jsonMessage.optDouble(StringHelper.decode(""))))){
				dateTheme.setDistance(jsonMessage.optDouble(StringHelper.decode("")));
			}else{
				dateTheme.setDistance(0.0);
			}
			dateTheme.setJoined(jsonMessage.optBoolean(StringHelper.decode("")));
			dateTheme.setLiked(jsonMessage.optBoolean(StringHelper.decode("")));
			dateTheme.setCollected(jsonMessage.optBoolean(StringHelper.decode("")));
			dateTheme.setEndTime(jsonMessage.optLong(StringHelper.decode("")));
			// Joined users are always attached, and the list is empty when the array key is
			// missing.
			List<User> users = new ArrayList<>();
			if(!jsonMessage.isNull(StringHelper.decode(""))){
				JSONArray jsonUsers = jsonMessage.optJSONArray(StringHelper.decode(""));
				for(int i=0;i<jsonUsers.length();++i){
					JSONObject jsonUser = jsonUsers.optJSONObject(i);
					User user = new User();
					user.setId(Long.valueOf(jsonUser.optLong(StringHelper.decode(""))));
					user.setNickname(jsonUser.optString(StringHelper.decode("")));
					user.setAvatarUrl(jsonUser.optString(StringHelper.decode("")));
					users.add(user);
				}
			}
			dateTheme.setJoinedUsers(users);

			// Content sections are attached only when the array exists.
			JSONArray jsonContent = jsonMessage.optJSONArray(StringHelper.decode(""));
			if(jsonContent!=null){
				ArrayList<LongContentSection> contentSectionList = new ArrayList<LongContentSection>();
				for(int i=0;i<jsonContent.length();++i){
					JSONObject jsonObject = jsonContent.optJSONObject(i);
					LongContentSection longContentSection = new LongContentSection();
					longContentSection.setText(jsonObject.optString(StringHelper.decode("")));
					longContentSection.setImageUrl(jsonObject.optString(StringHelper.decode("")));

					// Missing section sizes become 0.0.
					if(!jsonObject.isNull(StringHelper.decode("")))
						longContentSection.setWidth(Double.valueOf(jsonObject.optDouble(StringHelper.decode(""))));
					else
						longContentSection.setWidth(Double.valueOf(0.0));

					if(!jsonObject.isNull(StringHelper.decode("")))
						longContentSection.setHeight(Double.valueOf(jsonObject.optDouble(StringHelper.decode(""))));
					else
						longContentSection.setHeight(Double.valueOf(0.0));
					contentSectionList.add(longContentSection);
				}
				dateTheme.setContentSections(contentSectionList);
			}
		}

		return dateTheme;
	}

	/**
	 * Last id and last-page flag are read from the top level first, so they are set even when the
	 * interest array is missing.
	 */
	public static InterestList parseInterestList(JSONObject json){
		InterestList interestList = new InterestList();
		interestList.setLastId(json.optLong(StringHelper.decode("")));
		interestList.setLastPage(json.optBoolean(StringHelper.decode("")));
		List<Interest> interests = new ArrayList<>();
		if(!json.isNull(StringHelper.decode(""))){
			JSONArray jsonInterests = json.optJSONArray(StringHelper.decode(""));
			for(int index=0;index<jsonInterests.length();++index){
				JSONObject jsonObject = jsonInterests.optJSONObject(index);
				Interest interest = new Interest();
				User fromUser = new User();

				interest.setId(jsonObject.optLong(StringHelper.decode("")));
				// The sender's id is boxed and its age is an Integer; missing values become 0.
				fromUser.setId(Long.valueOf(jsonObject.optLong(StringHelper.decode(""))));
				fromUser.setNickname(jsonObject.optString(StringHelper.decode("")));
				fromUser.setAvatarUrl(jsonObject.optString(StringHelper.decode("")));
				fromUser.setAge(Integer.valueOf(jsonObject.optInt(StringHelper.decode(""))));

				interest.setUser(fromUser);
				interest.setTime(jsonObject.optLong(StringHelper.decode("")));
				interests.add(interest);
			}
		}
		interestList.setInterests(interests);
		return interestList;
	}

	/**
	 * Looks the array up once to test for it and again to read it; a missing or non-array value
	 * gives an empty Vector.
	 */
	public static Vector<WantGo> parseWantGoList(JSONObject jsonMessage){
		Vector<WantGo> wantGoList = new Vector<>();
		if(jsonMessage.optJSONArray(StringHelper.decode(""))!=null) {
			JSONArray jsonWantGoList = jsonMessage
					.optJSONArray(StringHelper.decode(""));
			for (int i = 0; i < jsonWantGoList.length(); i++) {
				JSONObject jsonWantGo = jsonWantGoList.optJSONObject(i);
				WantGo wantGo = new WantGo();
				wantGo.setId(jsonWantGo.optLong(StringHelper.decode("")));
				wantGo.setName(jsonWantGo.optString(StringHelper.decode("")));
				wantGo.setImageUrl(jsonWantGo.optString(StringHelper.decode("")));
				// Price and cost stay text, while the totals are ints that default to 0.
				wantGo.setPrice(jsonWantGo.optString(StringHelper.decode("")));
				wantGo.setDescription(jsonWantGo.optString(StringHelper.decode("")));
				wantGo.setCategoryId(jsonWantGo.optLong(StringHelper.decode("")));
				wantGo.setLinkUrl(jsonWantGo.optString(StringHelper.decode("")));
				wantGo.setCost(jsonWantGo.optString(StringHelper.decode("")));
				wantGo.setTotalCost(jsonWantGo.optInt(StringHelper.decode("")));
				wantGo.setTotalCount(jsonWantGo.optInt(StringHelper.decode("")));
				wantGoList.add(wantGo);
			}
		}
		return wantGoList;
	}

	/**
	 * Builds a page of appointment messages, each with status texts, contact counters and a sender
	 * User from a nested object.
	 */
	public static PageList<AppointmentMessage> parseAppointmentPage(JSONObject json){
		PageList<AppointmentMessage> appointPage=new PageList<AppointmentMessage>();
		Vector<AppointmentMessage> lsAppointmentMessage=new Vector<AppointmentMessage>();
		if(!json.isNull(StringHelper.decode(""))){
			JSONArray jsonMessageList=json.optJSONArray(StringHelper.decode(""));
			JSONObject jsonMessage=null;
			for(int i=0;i<jsonMessageList.length();i++)
			{
				jsonMessage=jsonMessageList.optJSONObject(i);
				AppointmentMessage message=new AppointmentMessage();
				User from_user=new User();
				message.setThemeTitle(jsonMessage.optString(StringHelper.decode("")));
				message.setStatus(Integer.valueOf(jsonMessage.optInt(StringHelper.decode(""))));
				// A missing distance takes the decoded fallback number.
				if(jsonMessage.isNull(StringHelper.decode("")))
					message.setDistance(Double.valueOf(StringHelper.decode("")));
				else
					message.setDistance(Double.valueOf(jsonMessage.optDouble(StringHelper.decode(""))));
				message.setInfo(jsonMessage.optString(StringHelper.decode("")));
				message.setHighlightText(jsonMessage.optString(StringHelper.decode("")));
				message.setMessageId(Long.valueOf(jsonMessage.optLong(StringHelper.decode(""))));
				message.setIconUrl(jsonMessage.optString(StringHelper.decode("")));
				message.setStatusText(jsonMessage.optString(StringHelper.decode("")));
				message.setMessageCount(jsonMessage.optInt(StringHelper.decode("")));
				message.setNewMessageCount(Integer.valueOf(jsonMessage.optInt(StringHelper.decode(""))));
				message.setOpenContactCount(Integer.valueOf(jsonMessage.optInt(StringHelper.decode(""))));
				message.setOpenContactNum(Integer.valueOf(jsonMessage.optInt(StringHelper.decode(""))));
				message.setContactStatus(Integer.valueOf(jsonMessage.optInt(StringHelper.decode(""))));
				message.setContact(jsonMessage.optString(StringHelper.decode("")));
				message.setGuideType(Integer.valueOf(jsonMessage.optInt(StringHelper.decode(""))));
				message.setMessageCount(jsonMessage.optInt(StringHelper.decode("")));
				message.setTime(jsonMessage.optLong(StringHelper.decode("")));
				message.setContact(jsonMessage.optString(StringHelper.decode("")));
				message.setIconId(jsonMessage.optInt(StringHelper.decode("")));
				// Remark is written only when present.
				if(!jsonMessage.isNull(StringHelper.decode(""))){
					message.setRemark(jsonMessage.optString(StringHelper.decode("")));
				}

				// Sender details come from the nested object, while the sender's distance is read
				// from the message object.
				JSONObject jsonFromUser=jsonMessage.optJSONObject(StringHelper.decode(""));
				if(jsonMessage.isNull(StringHelper.decode("")))
					from_user.setDistance(Double.valueOf(StringHelper.decode("")));
				else
					from_user.setDistance(Double.valueOf(jsonMessage.optDouble(StringHelper.decode(""))));
				from_user.setAvatarUrl(jsonFromUser.optString(StringHelper.decode("")));
				from_user.setNickname(jsonFromUser.optString(StringHelper.decode("")));
				from_user.setId(Long.valueOf(jsonFromUser.optLong(StringHelper.decode(""))));
				from_user.setHeight(Integer.valueOf(jsonFromUser.optInt(StringHelper.decode(""))));
				from_user.setWeight(Integer.valueOf(jsonFromUser.optInt(StringHelper.decode(""))));
				from_user.setConstellation(Integer.valueOf(jsonFromUser.optInt(StringHelper.decode(""))));
				from_user.setAge(Integer.valueOf(jsonFromUser.optInt(StringHelper.decode(""))));
				from_user.setCharmLevel(Integer.valueOf(jsonFromUser.optInt(StringHelper.decode(""))));
				from_user.setRichLevel(Integer.valueOf(jsonFromUser.optInt(StringHelper.decode(""))));
				message.setFromUser(from_user);
				lsAppointmentMessage.add(message);
			}
			appointPage.setList(lsAppointmentMessage);
			// The next page is the response page plus one, set together with hasMore only while
			// more data is flagged.
			if(json.optBoolean(StringHelper.decode(""),false)){
				appointPage.setNextPage(json.optInt(StringHelper.decode(""))+1);
				appointPage.setHasMore(true);
			}
		}
		return appointPage;
	}

	/**
	 * Builds places with ids, texts and a tag, and sets latitude and longitude to null when
	 * missing.
	 */
	public static List<RecommendPlace> parseRecommendPlaceList(JSONObject json){
		List<RecommendPlace> recommendPlaceList = new ArrayList<>();
		if(!json.isNull(StringHelper.decode(""))){
			JSONArray jsonRecommendPlaces = json.optJSONArray(StringHelper.decode(""));
			for(int i=0;i<jsonRecommendPlaces.length();++i){
				JSONObject jsonRecommendPlace = jsonRecommendPlaces.optJSONObject(i);
				RecommendPlace recommendPlace = new RecommendPlace();
				recommendPlace.setId(jsonRecommendPlace.optLong(StringHelper.decode("")));
				recommendPlace.setName(jsonRecommendPlace.optString(StringHelper.decode("")));
				recommendPlace.setImageUrl(jsonRecommendPlace.optString(StringHelper.decode("")));
				recommendPlace.setAddress(jsonRecommendPlace.optString(StringHelper.decode("")));
				recommendPlace.setDescription(jsonRecommendPlace.optString(StringHelper.decode("")));
				recommendPlace.setThemeId(jsonRecommendPlace.optLong(StringHelper.decode("")));
				if(jsonRecommendPlace.isNull(StringHelper.decode("")))
					recommendPlace.setLatitude((Double)null);
				else
					recommendPlace.setLatitude(Double.valueOf(jsonRecommendPlace.optDouble(StringHelper.decode(""))));
				if(jsonRecommendPlace.isNull(StringHelper.decode("")))
					recommendPlace.setLongitude((Double)null);
				else
					recommendPlace.setLongitude(Double.valueOf(jsonRecommendPlace.optDouble(StringHelper.decode(""))));
				recommendPlace.setTag(jsonRecommendPlace.optString(StringHelper.decode("")));
				recommendPlaceList.add(recommendPlace);
			}
		}
		return recommendPlaceList;
	}

	/**
	 * Reads four flat fields; missing numbers become 0.
	 */
	public static Greet parseGreet(JSONObject json){
		Greet greet = new Greet();
		greet.setType(Integer.valueOf(json.optInt(StringHelper.decode(""))));
		greet.setCount(Integer.valueOf(json.optInt(StringHelper.decode(""))));
		greet.setContent(json.optString(StringHelper.decode("")));
		greet.setTitle(json.optString(StringHelper.decode("")));
		return greet;
	}

	/**
	 * Reads the common title, content and image first, then an optional question type and option
	 * list, then type-specific fields chosen by comparing one text field with decoded constants.
	 */
	public static MessageExtra parseMessageExtra(JSONObject json){
		MessageExtra messageExtra = new MessageExtra();
		messageExtra.setTitle(json.optString(StringHelper.decode("")));
		messageExtra.setContent(json.optString(StringHelper.decode("")));
		messageExtra.setImageUrl(json.optString(StringHelper.decode("")));
		// The question type is null when missing, not 0.
		if(!json.isNull(StringHelper.decode("")))
			messageExtra.setQuestionType(Integer.valueOf(json.optInt(StringHelper.decode(""))));
		else
			messageExtra.setQuestionType((Integer)null);

		// Options are attached only when present, so the list otherwise keeps its default.
		if(!json.isNull(StringHelper.decode(""))){
			List<QuestionOption> questionOptions = new ArrayList<>();
			//调查问卷选项
			JSONArray jsonOptions = json.optJSONArray(StringHelper.decode(""));
			for(int i=0;i<jsonOptions.length();++i){
				JSONObject jsonQuestionOption = jsonOptions.optJSONObject(i);
				QuestionOption questionOption = new QuestionOption();
				questionOption.setId(Long.valueOf(jsonQuestionOption.optLong(StringHelper.decode(""))));
				questionOption.setText(jsonQuestionOption.optString(StringHelper.decode("")));
				questionOption.setValue(jsonQuestionOption.optString(StringHelper.decode("")));
				questionOptions.add(questionOption);
			}
			messageExtra.setOptions(questionOptions);
		}

		// the remaining fields depend on the message type
		if(TextUtils.equals(json.optString(StringHelper.decode("")),StringHelper.decode(""))){
			// optInt with a fallback of 2 stores 2 when the display type is missing or not a
			// number, so an absent value gives 2 and 5 stays 5.
			messageExtra.setDisplayType(json.optInt(StringHelper.decode(""),2));
			messageExtra.setActionCount(json.optInt(StringHelper.decode("")));
		}

		// The goods here are built from flat fields of the same object, alongside a link URL and
		// an ad id.
		if(TextUtils.equals(json.optString(StringHelper.decode("")),StringHelper.decode(""))){
			Goods goods=new Goods();
			goods.setId(json.optLong(StringHelper.decode("")));
			goods.setName(json.optString(StringHelper.decode("")));
			goods.setCount(json.optInt(StringHelper.decode("")));
			goods.setImageUrl(json.optString(StringHelper.decode("")));
			goods.setPrice(json.optDouble(StringHelper.decode("")));
			goods.setOriginalPrice(json.optDouble(StringHelper.decode("")));
			messageExtra.setGoods(goods);
			messageExtra.setLinkUrl(json.optString(StringHelper.decode("")));
			messageExtra.setAdId(json.optLong(StringHelper.decode("")));
		}

		// These checks are separate ifs rather than an else-if chain, so every block whose
		// comparison holds runs.
		if(TextUtils.equals(json.optString(StringHelper.decode("")),StringHelper.decode(""))){
			messageExtra.setTargetId(json.optLong(StringHelper.decode("")));
		}

		if(TextUtils.equals(json.optString(StringHelper.decode("")),StringHelper.decode(""))){
			messageExtra.setTargetId(json.optLong(StringHelper.decode("")));
			messageExtra.setDisplayType(json.optInt(StringHelper.decode(""),2));
		}

		if(TextUtils.equals(json.optString(StringHelper.decode("")),StringHelper.decode(""))){
			messageExtra.setTargetId(json.optLong(StringHelper.decode("")));
			messageExtra.setSenderId(json.optLong(StringHelper.decode("")));
			messageExtra.setReceiverId(json.optLong(StringHelper.decode("")));
		}

		if(TextUtils.equals(json.optString(StringHelper.decode("")),StringHelper.decode(""))){
			messageExtra.setRecordId(json.optLong(StringHelper.decode("")));
		}
		return messageExtra;
	}

	/**
	 * Returns null when the key is missing. Price and original price are written only when
	 * present.
	 */
	public static ArrayList<Goods> parseGoodsList(JSONObject json){
		ArrayList<Goods> goodsList=new ArrayList<Goods>();
		if(json.isNull(StringHelper.decode("")))
		{
			goodsList=null;
		}else{
			JSONArray goodsArray=json.optJSONArray(StringHelper.decode(""));
			JSONObject jsonGoodsObject=null;
			for(int i=0;i<goodsArray.length();i++){
				jsonGoodsObject=goodsArray.optJSONObject(i);
				Goods goods=new Goods();
				goods.setId(jsonGoodsObject.optLong(StringHelper.decode("")));
				goods.setName(jsonGoodsObject.optString(StringHelper.decode("")));
				goods.setCount(jsonGoodsObject.optInt(StringHelper.decode("")));
				goods.setImageUrl(jsonGoodsObject.optString(StringHelper.decode("")));
				goods.setType(jsonGoodsObject.optInt(StringHelper.decode("")));
				if(!jsonGoodsObject.isNull(StringHelper.decode("")))
					goods.setPrice(jsonGoodsObject.optDouble(StringHelper.decode("")));
				if(!jsonGoodsObject.isNull(StringHelper.decode("")))
					goods.setOriginalPrice(jsonGoodsObject.optDouble(StringHelper.decode("")));
				goodsList.add(goods);
			}
		}
		return goodsList;
	}

// Parses server JSON responses into bean objects: the VIP record with its tags,
// privileges, phone bill names and cash coupon, and a list of users.
    public static Vip parseVip(JSONObject jsonObject) {
        // Returns null when the first checked key is missing. Otherwise the tags are always
        // attached, while privileges, phone bill names and the cash coupon are each added only
        // when their own key is present.
        Vip vip = new Vip();
        if (jsonObject.isNull(StringHelper.decode(""))) {
            vip = null;
        } else {
            ArrayList<VipTag> tags = new ArrayList<VipTag>();
            JSONArray tagArray = jsonObject.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < tagArray.length(); i++) {
                JSONObject obj = tagArray.optJSONObject(i);
                VipTag tag =  new VipTag();
                tag.setId(obj.optLong(StringHelper.decode("")));
                tag.setDuration(obj.optInt(StringHelper.decode("")));
                tag.setPrice(obj.optDouble(StringHelper.decode("")));
                tag.setOriginalPrice(obj.optDouble(StringHelper.decode("")));
                tag.setName(obj.optString(StringHelper.decode("")));
                // Discount is an int, while price and original price are doubles.
                tag.setDiscount(obj.optInt(StringHelper.decode("")));
                tag.setTitle(obj.optString(StringHelper.decode("")));
                tag.setSubtitle(obj.optString(StringHelper.decode("")));
                tag.setDescription(obj.optString(StringHelper.decode("")));
                tag.setIconUrl(obj.optString(StringHelper.decode("")));
                tag.setLabel(obj.optString(StringHelper.decode("")));
                tag.setRemark(obj.optString(StringHelper.decode("")));
                tag.setType(obj.optInt(StringHelper.decode("")));
                tag.setStatus(obj.optInt(StringHelper.decode("")));
                tag.setSortOrder(obj.optInt(StringHelper.decode("")));
                tag.setProductId(obj.optString(StringHelper.decode("")));
                tags.add(tag);
            }
            vip.setVipTags(tags);
            if (!jsonObject.isNull(StringHelper.decode(""))) {
                ArrayList<Privileges> privilegeList = new ArrayList<Privileges>();
                JSONArray privilegeArray = jsonObject.optJSONArray(StringHelper.decode(""));
                for (int i = 0; i < privilegeArray.length(); i++) {
                    JSONObject obj = privilegeArray.optJSONObject(i);
                    Privileges privileges = new Privileges();
                    // Each privilege's rules are read as strings, with optString(i) turning other
                    // values into text.
                    ArrayList<String> rules = new ArrayList<String>();
                    JSONArray rulesArray = obj.optJSONArray(StringHelper.decode(""));
                    for (int j = 0; j < rulesArray.length(); j++) {
                        rules.add(rulesArray.optString(j));
                    }
                    privileges.setRules(rules);
                    privileges.setTitle(obj.optString(StringHelper.decode("")));
                    privileges.setIcon(obj.optString(StringHelper.decode("")));
                    privilegeList.add(privileges);
                }
                vip.setPrivileges(privilegeList);
            }
            if (!jsonObject.isNull(StringHelper.decode(""))) {
                ArrayList<PhoneBillName> phoneBillNameList = new ArrayList<PhoneBillName>();
                JSONArray phoneBillNameArray = jsonObject.optJSONArray(StringHelper.decode(""));
                for (int i = 0; i < phoneBillNameArray.length(); i++) {
                    JSONObject obj = phoneBillNameArray.optJSONObject(i);
                    PhoneBillName billName = new PhoneBillName();
                    billName.setAmount(obj.optInt(StringHelper.decode("")));
                    billName.setName(obj.optString(StringHelper.decode("")));
                    billName.setPhone(obj.optString(StringHelper.decode("")));
                    phoneBillNameList.add(billName);
                }
                vip.setPhoneBillNames(phoneBillNameList);
            }
            if (!jsonObject.isNull(StringHelper.decode(""))) {
                JSONObject obj = jsonObject.optJSONObject(StringHelper.decode(""));
                // The coupon's amount and minimum spend are ints and its expiry is a long.
                UserCashCoupon coupon = new UserCashCoupon();
                coupon.setId(obj.optLong(StringHelper.decode("")));
                coupon.setExpireTime(obj.optLong(StringHelper.decode("")));
                coupon.setAmount(obj.optInt(StringHelper.decode("")));
                coupon.setName(obj.optString(StringHelper.decode("")));
                coupon.setMinimumSpend(obj.optInt(StringHelper.decode("")));
                coupon.setStatus(obj.optInt(StringHelper.decode("")));
                coupon.setDescription(obj.optString(StringHelper.decode("")));
                coupon.setType(obj.optInt(StringHelper.decode("")));
                vip.setCashCoupon(coupon);
            }
        }
        return vip;
    }

    /**
     * Returns null when the key is missing. Distance uses optDouble directly, so a missing
     * distance is NaN.
     */
    public static List<User> parseUserList(JSONObject jsonObject) {
        List<User> userList = new ArrayList<User>();
        if (jsonObject.isNull(StringHelper.decode(""))) {
            userList = null;
        } else {
            JSONArray contactArray = jsonObject.optJSONArray(StringHelper.decode(""));
            for (int i = 0; i < contactArray.length(); i++) {
                JSONObject obj = contactArray.optJSONObject(i);
                User user =new User();
                user.setNickname(obj.optString(StringHelper.decode("")));
                user.setAvatarUrl(obj.optString(StringHelper.decode("")));
                user.setAge(obj.optInt(StringHelper.decode("")));
                user.setSignature(obj.optString(StringHelper.decode("")));
                user.setSex(obj.optInt(StringHelper.decode("")));
                user.setVipLevel(obj.optInt(StringHelper.decode("")));
                user.setOnlineState(obj.optInt(StringHelper.decode("")));
                user.setUserId(obj.optLong(StringHelper.decode("")));
                user.setHeight(obj.optInt(StringHelper.decode("")));
                user.setCharmLevel(obj.optInt(StringHelper.decode("")));
                user.setDistance(obj.optDouble(StringHelper.decode("")));
                userList.add(user);
            }
        }
        return userList;
    }

	/**
	 * Applies the server configuration to the current user and the user
	 * config, then saves the user data. When {@code inc} is set, the stored
	 * length is raised by one until it reaches 2.
	 */
	public static void applyConfig(JSONObject jso, boolean inc) {
		// Location block: longitude and latitude on MyApplication.currentUser are replaced only by
		// values that parse as numbers, so a missing or non-numeric value keeps the current
		// position.
		if (!jso.isNull(StringHelper.decode(""))) {
			JSONObject jsoAd = jso.optJSONObject(StringHelper
					.decode(""));
			if (!Double.isNaN(jsoAd.optDouble(StringHelper.decode("")))) {
				MyApplication.currentUser.setLng((jsoAd.optDouble(StringHelper
						.decode(""))));
			}
			if (!Double.isNaN(jsoAd.optDouble(StringHelper.decode("")))) {
				MyApplication.currentUser.setLat((jsoAd.optDouble(StringHelper
						.decode(""))));
			}
		}
		// Creates the shared user config on first use, stores a caption and sets the static
		// channel key used by EventTracker.
		if (!jso.isNull(StringHelper.decode(""))) {
			if (MyApplication.userConfig == null)
				MyApplication.userConfig = new UserDataConfig();
			MyApplication.userConfig.setCaption(jso.optString(StringHelper
					.decode("")));
			EventTracker.channelKey = jso.optString(StringHelper
					.decode(""));
		}
		// Each numeric setting in this block is written only when present, so earlier values
		// survive a partial response.
		if (!jso.isNull(StringHelper.decode(""))) {
			Logger.log(StringHelper.decode(""),
					StringHelper.decode(""));
			JSONObject jsoAd = jso.optJSONObject(StringHelper
					.decode(""));
			if (MyApplication.userConfig == null)
				MyApplication.userConfig = new UserDataConfig();
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				Logger.log(StringHelper.decode(""),
						StringHelper.decode(""));
				MyApplication.userConfig.setMaxRetry((jsoAd.optInt(StringHelper
						.decode(""))));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setOffset((jsoAd.optInt(StringHelper
						.decode(""))));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig
						.setThreshold((jsoAd.optDouble(StringHelper
								.decode(""))));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				Logger.log(StringHelper.decode(""),
						StringHelper.decode(""));
				MyApplication.userConfig
						.setSize((jsoAd.optInt(StringHelper
								.decode(""))));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setCount((jsoAd.optInt(StringHelper
						.decode(""))));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setDelay((jsoAd.optDouble(StringHelper
						.decode(""))));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig
						.setTimeout((jsoAd.optDouble(StringHelper
								.decode(""))));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setIndex((jsoAd.optInt(StringHelper
						.decode(""))));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setPage((jsoAd.optInt(StringHelper
						.decode(""))));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setCursor((jsoAd.optInt(StringHelper
						.decode(""))));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setTotal((jsoAd.optInt(StringHelper
						.decode(""))));
			}
		}
		// Unlike the block above, every setting here is reset to a default when missing, which is
		// 0 or false and 1 for concurrency, so the block always rewrites the whole group.
		if (!jso.isNull(StringHelper.decode(""))) {

			JSONObject jsoAd = jso.optJSONObject(StringHelper
					.decode(""));
			if (MyApplication.userConfig == null)
				MyApplication.userConfig = new UserDataConfig();
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setStep((jsoAd.optInt(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setStep((0));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setWindow((jsoAd.optInt(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setWindow((0));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setOpen((jsoAd.optBoolean(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setOpen((false));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setSafe((jsoAd.optBoolean(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setSafe((false));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setDebug((jsoAd.optBoolean(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setDebug((false));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setVerbose((jsoAd.optBoolean(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setVerbose((false));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setStrict((jsoAd.optBoolean(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setStrict((false));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setMaxSize((jsoAd.optInt(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setMaxSize((0));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setMinSize((jsoAd.optInt(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setMinSize((0));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig
						.setConcurrency((jsoAd.optInt(StringHelper
								.decode(""))));
			} else {
				// A missing concurrency is stored as 1, not 0.
				MyApplication.userConfig.setConcurrency((1));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setQueue((jsoAd.optInt(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setQueue((0));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setAsync((jsoAd.optBoolean(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setAsync((false));
			}
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setPoolSize((jsoAd.optInt(StringHelper
						.decode(""))));
			} else {
				MyApplication.userConfig.setPoolSize((0));
			}

			// The nested cache object turns cached on; without it cached is switched off and the
			// cache fields keep their previous values.
			if (!jsoAd.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setCached((true));
				JSONObject jsoCache = jsoAd.optJSONObject(StringHelper
						.decode(""));
				if (!jsoCache.isNull(StringHelper.decode(""))) {
					MyApplication.userConfig
							.setCacheSize((jsoCache.optInt(StringHelper
									.decode(""))));
				}

				if (!jsoCache.isNull(StringHelper.decode(""))) {
					// The codes list is rebuilt on each call; a non-array value gives an empty
					// list, and optInt turns non-numeric entries into 0.
					List<Integer> infos = new ArrayList<Integer>();
					JSONArray jsa = jsoCache.optJSONArray(StringHelper
							.decode(""));
					if (jsa != null)
						for (int i = 0; i < jsa.length(); i++) {
							infos.add(jsa.optInt(i));
						}
					MyApplication.userConfig.setCodes(infos);
				}

				if (!jsoCache.isNull(StringHelper.decode(""))) {
					MyApplication.userConfig
							.setPriority((jsoCache.optInt(StringHelper
									.decode(""))));
				}
			} else {
				MyApplication.userConfig.setCached((false));
			}
		}
		// Version, title and text are each updated only when present.
		if (!jso.isNull(StringHelper.decode(""))) {
			JSONObject jsoMessage = jso.optJSONObject(StringHelper
					.decode(""));
			if (MyApplication.userConfig == null)
				MyApplication.userConfig = new UserDataConfig();
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig
						.setVersion((jsoMessage.optInt(StringHelper
								.decode(""))));
			}
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setTitle(jsoMessage
						.optString(StringHelper.decode("")));
			}
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setText(jsoMessage
						.optString(StringHelper.decode("")));
			}
		}
		// Code, suffix and alias follow the same rule: only present values replace stored ones.
		if (!jso.isNull(StringHelper.decode(""))) {
			JSONObject jsoMessage = jso.optJSONObject(StringHelper
					.decode(""));
			if (MyApplication.userConfig == null)
				MyApplication.userConfig = new UserDataConfig();
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setCode(jsoMessage
						.optString(StringHelper.decode("")));
			}
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setSuffix(jsoMessage
						.optString(StringHelper.decode("")));
			}
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setAlias(jsoMessage
						.optString(StringHelper.decode("")));
			}
		}
		if (!jso.isNull(StringHelper.decode(""))) {
			JSONObject jsoMessage = jso.optJSONObject(StringHelper
					.decode(""));
			if (MyApplication.userConfig == null)
				MyApplication.userConfig = new UserDataConfig();
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setTag(jsoMessage
						.optString(StringHelper.decode("")));
			}
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setLabel(jsoMessage
						.optString(StringHelper.decode("")));
			}
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setHint(jsoMessage
						.optString(StringHelper.decode("")));
			}
		}
		// These values update the logged-in user directly, each only when present.
		if (!jso.isNull(StringHelper.decode(""))) {
			JSONObject jsoMessage = jso.optJSONObject(StringHelper
					.decode(""));
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.currentUser.setVipType(jsoMessage
						.optInt(StringHelper.decode("")));
			}
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.currentUser.setCoin(jsoMessage
						.optInt(StringHelper.decode("")));
			}
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				// Logs the city before it is stored; the log call has no other effect.
				Logger.log(StringHelper
						.decode(""),
						StringHelper.decode("")
								+ jsoMessage.optString(StringHelper.decode(""))
										);
				MyApplication.currentUser.setCity(jsoMessage
						.optString(StringHelper.decode("")));
			}
			if (!jsoMessage.isNull(StringHelper.decode(""))) {
				MyApplication.currentUser.setUpdateTime(jsoMessage
						.optLong(StringHelper.decode("")));
			}
		}
		// The enabled flag follows this nested object: present turns it on and copies whichever of
		// key, rate and limit are present, absent turns it off.
		if (!jso.isNull(StringHelper.decode(""))) {
			MyApplication.userConfig.setEnabled(true);
			JSONObject jsoScore = jso.optJSONObject(StringHelper
					.decode(""));

			if (!jsoScore.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setKey(jsoScore.optString(StringHelper
						.decode("")));
			}

			if (!jsoScore.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setRate(jsoScore.optDouble(StringHelper
						.decode("")));
			}

			if (!jsoScore.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setLimit(jsoScore
						.optInt(StringHelper.decode("")));
			}
		} else {
			MyApplication.userConfig.setEnabled(false);
		}

		// Backoff is written only when present, and the config is created first if needed.
		if (!jso.isNull(StringHelper.decode(""))) {
			JSONObject jsoWs = jso.optJSONObject(StringHelper
					.decode(""));

			if (MyApplication.userConfig == null)
				MyApplication.userConfig = new UserDataConfig();

			if (!jsoWs.isNull(StringHelper.decode(""))) {
				MyApplication.userConfig.setBackoff(jsoWs
						.optInt(StringHelper.decode("")));
			}
		}

		// With inc set, the stored length rises by one and stops at 2, so 0 becomes 1, 1 becomes 2
		// and 2 stays 2. Nothing changes when no config exists.
		if (inc) {
			if (MyApplication.userConfig != null
					&& MyApplication.userConfig.getLength() < 2)
				MyApplication.userConfig.setLength(MyApplication.userConfig
						.getLength() + 1);
		}

		// MyApplication.saveUserData is called once, after every block above has run.
		MyApplication.saveUserData();
	}


	/**
	 * A missing key gives an empty list, and non-string entries become their text form through
	 * optString(i).
	 */
	public static LinkedList<String> parseStringList(JSONObject jsonObject) {
		LinkedList<String> strings = new LinkedList<String>();
		if (!jsonObject.isNull(StringHelper.decode(""))) {
			JSONArray jsonArray = jsonObject.optJSONArray(StringHelper
					.decode(""));
			for (int i = 0; i < jsonArray.length(); i++) {
				strings.add(jsonArray.optString(i));
			}
		}
		return strings;
	}

	/**
	 * Channel key, channel name and app id are each set only when present; otherwise the Agora
	 * default stays.
	 */
	public static Agora parseAgora(JSONObject json) {
		Agora agora = new Agora();
		if (!json.isNull(StringHelper.decode(""))) {
			agora.setChannelKey(json.optString(StringHelper.decode("")));
		}
		if (!json.isNull(StringHelper.decode(""))) {
			agora.setChannelName(json.optString(StringHelper.decode("")));
		}
		if (!json.isNull(StringHelper.decode(""))) {
			agora.setAppId(json.optString(StringHelper.decode("")));
		}
		return agora;
	}

	/**
	 * Same as parseAgora, plus a uid read as an int when present.
	 */
	public static Agora parseAgoraWithId(JSONObject json) {
		Agora agora = new Agora();
		if (!json.isNull(StringHelper.decode(""))) {
			agora.setUid((json.optInt(StringHelper.decode(""))));
		}
		if (!json.isNull(StringHelper.decode(""))) {
			agora.setChannelKey(json.optString(StringHelper.decode("")));
		}
		if (!json.isNull(StringHelper.decode(""))) {
			agora.setChannelName(json.optString(StringHelper.decode("")));
		}
		if (!json.isNull(StringHelper.decode(""))) {
			agora.setAppId(json.optString(StringHelper.decode("")));
		}
		return agora;
	}

	/**
	 * Sets each field only when its key is present, so a partial object leaves the other fields at
	 * the User defaults.
	 */
	public static User parseUser(JSONObject json) {
		User user = new User();
		if (!json.isNull(StringHelper.decode(""))) {
			user.setStatus((json.optInt(StringHelper.decode(""))));
		}

		if (!json.isNull(StringHelper.decode(""))) {
			user.setUserId((json.optLong(StringHelper.decode(""))));
		}

		if (!json.isNull(StringHelper.decode(""))) {
			user.setNickname(json.optString(StringHelper.decode("")));
		}

		if (!json.isNull(StringHelper.decode(""))) {
			user.setPlatform((json.optInt(StringHelper.decode(""))));
		}

		if (!json.isNull(StringHelper.decode(""))) {
			user.setLevel((json.optInt(StringHelper.decode(""))));
		}

		if (!json.isNull(StringHelper.decode(""))) {
			user.setAvatar(json.optString(StringHelper.decode("")));
		}
		if (!json.isNull(StringHelper.decode(""))) {
			user.setDream(json.optString(StringHelper.decode("")));
		}
		return user;
	}

	/**
	 * Returns null when the key is missing, and otherwise a list that may be empty.
	 */
	public static List<Present> parsePresents(JSONObject jsonObject) {
		List<Present> presents = null;

		if (!jsonObject.isNull(StringHelper.decode(""))) {
			presents = new ArrayList<Present>();

			JSONArray presentJsa = jsonObject.optJSONArray(StringHelper
					.decode(""));
			for (int idx = 0; idx < presentJsa.length(); ++idx) {
				JSONObject presentJso = presentJsa.optJSONObject(idx);
				Present present = new Present();
				present.setId(presentJso.optInt(StringHelper.decode("")));
				present.setName(presentJso.optString(StringHelper
						.decode("")));
				present.setPrice(presentJso.optInt(StringHelper
						.decode("")));
				present.setImage(presentJso.optString(StringHelper
						.decode("")));
				present.setValue(presentJso.optInt(StringHelper
						.decode("")));

				presents.add(present);
			}
		}
		return presents;
	}
	
	/**
	 * Builds the IM library's UserInfo from a nested user object, with id, name and portrait
	 * passed in that constructor order. Any missing part stays an empty string, so the portrait is
	 * Uri.parse("") when no header is sent.
	 */
	public static UserInfo parseUserInfo(JSONObject jso) {
		String nickname = "", userId = "", header = "";
		if (!jso.isNull(StringHelper.decode(""))) {
			JSONObject jsoUser = jso.optJSONObject(StringHelper
					.decode(""));
			if (!jsoUser.isNull(StringHelper.decode(""))) {
				nickname = jsoUser.optString(StringHelper
						.decode(""));
			}
			if (!jsoUser.isNull(StringHelper.decode(""))) {
				userId = jsoUser
						.optString(StringHelper.decode(""));
			}
			if (!jsoUser.isNull(StringHelper.decode(""))) {
				header = jsoUser
						.optString(StringHelper.decode(""));
			}
		}
		UserInfo user = new UserInfo(userId, nickname, Uri.parse(header));
		return user;
	}

}
