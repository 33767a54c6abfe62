package cn.pelderix.meetoftuhao.parser;

import android.net.Uri;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import frame.storage.Logger;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBeanParser {

	/**
	 * Applies the server configuration to the current user and the user
	 * config, then saves the user data. When {@code inc} is set, the stored
	 * length is raised by one until it reaches 2.
	 */
	public static void applyConfig(JSONObject jso, boolean inc) {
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
		if (!jso.isNull(StringHelper.decode(""))) {
			if (MyApplication.userConfig == null)
				MyApplication.userConfig = new UserDataConfig();
			MyApplication.userConfig.setCaption(jso.optString(StringHelper
					.decode("")));
			EventTracker.channelKey = jso.optString(StringHelper
					.decode(""));
		}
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

		if (inc) {
			if (MyApplication.userConfig != null
					&& MyApplication.userConfig.getLength() < 2)
				MyApplication.userConfig.setLength(MyApplication.userConfig
						.getLength() + 1);
		}

		MyApplication.saveUserData();
	}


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

	public static User parseUser(JSONObject json) {
		User user = new User();
		if (!json.isNull(StringHelper.decode(""))) {
			user.setStatus((json.optInt(StringHelper.decode(""))));
		}

		if (!json.isNull(StringHelper.decode(""))) {
			user.setUserId((json.optLong(StringHelper.decode(""))));
		}

		if (!json.isNull(StringHelper.decode(""))) {
			user.setPhoto(json.optString(StringHelper.decode("")));
		}

		if (!json.isNull(StringHelper.decode(""))) {
			user.setPlatform((json.optInt(StringHelper.decode(""))));
		}

		if (!json.isNull(StringHelper.decode(""))) {
			user.setLevel((json.optInt(StringHelper.decode(""))));
		}

		if (!json.isNull(StringHelper.decode(""))) {
			user.setVideo(json.optString(StringHelper.decode("")));
		}
		if (!json.isNull(StringHelper.decode(""))) {
			user.setDream(json.optString(StringHelper.decode("")));
		}
		return user;
	}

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
		UserInfo user = new UserInfo(nickname, userId, Uri.parse(header));
		return user;
	}
}
