package cn.pelderix.meetoftuhao.parser;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Region;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.Category;

import frame.base.bean.PageList;
import frame.storage.SharedPrefs;
import frame.storage.Logger;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

// Turns server JSON into user pages, regions, categories, reply messages and update information.
public class JsonBeanParser
{
	public static PageList<User> parseUserPageFull(JSONObject retJson)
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
					user.setPhoto(object.optString(StringHelper.decode("")));
					user.setLevel(object.optInt(StringHelper.decode("")));
					user.setPlatform(object.optInt(StringHelper.decode("")));
					user.setVideo(object.optString(StringHelper.decode("")));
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
			result.setNextCursor(retJson.optLong(StringHelper.decode("")) + "");
			result.setHasMore(retJson.optBoolean(StringHelper.decode("")));
			Logger.log(StringHelper.decode(""), retJson.optBoolean(StringHelper.decode("")) + "");
		}
		return result;
	}
	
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
					user.setPhoto(object.optString(StringHelper.decode("")));
					user.setLevel(object.optInt(StringHelper.decode("")));
					user.setPlatform(object.optInt(StringHelper.decode("")));
					user.setVideo(object.optString(StringHelper.decode("")));
					user.setCoin(object.optInt(StringHelper.decode("")));
					user.setCharm(object.optInt(StringHelper.decode("")));
					user.setVipType(object.optInt(StringHelper.decode("")));
					user.setMarriage(object.optInt(StringHelper.decode("")));
					user.setCompany(object.optString(StringHelper.decode("")));
					if(object.isNull(StringHelper.decode(""))){
						user.setDistance(Double.valueOf(StringHelper.decode("")));
					}else{
						user.setDistance(object.optDouble(StringHelper.decode("")));
					}
					data.add(user);
				}
			if (retJson.optBoolean(StringHelper.decode(""), false))
			{
				result.setNextCursor(retJson.optString(StringHelper.decode("")));
				result.setHasMore(true);
			}
		}
		return result;
	}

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
					user.setPhoto(object.optString(StringHelper.decode("")));
					user.setVideo(object.optString(StringHelper.decode("")));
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
				if (!json.isNull(StringHelper.decode("")))
				{
					JSONObject jude = json.optJSONObject(StringHelper.decode(""));
					User user = new User();
					user.setUserId(jude.optLong(StringHelper.decode("")));
					user.setPhoto(jude.optString(StringHelper.decode("")));
					user.setPlatform(jude.optInt(StringHelper.decode("")));
					user.setLevel(jude.optInt(StringHelper.decode("")));
					user.setVideo(jude.optString(StringHelper.decode("")));
					user.setCoin(jude.optInt(StringHelper.decode("")));
					user.setVipType(jude.optInt(StringHelper.decode("")));
					user.setCharm(jude.optInt(StringHelper.decode("")));
					if (!jude.isNull(StringHelper.decode("")))
						user.setDegree(jude.optInt(StringHelper.decode("")));
					user.setMarriage(jude.optInt(StringHelper.decode("")));
					msg.setUser(user);
				}
				if (!json.isNull(StringHelper.decode("")))
				{
					JSONObject jude = json.optJSONObject(StringHelper.decode(""));
					Goods good = new Goods();
					good.setId(jude.optLong(StringHelper.decode("")));
					good.setName(jude.optString(StringHelper.decode("")));
					good.setCount(jude.optInt(StringHelper.decode("")));
					good.setIcon(jude.optString(StringHelper.decode("")));
					good.setStatus(jude.optInt(StringHelper.decode("")));
					if(TextUtils.equals(jude.optString(StringHelper.decode("")), StringHelper.decode(""))){
						good.setType(1);
					}else if(TextUtils.equals(jude.optString(StringHelper.decode("")), StringHelper.decode(""))){
						good.setType(2);
					}
					good.setPrice( jude.optDouble(StringHelper.decode("")));
					msg.setGoods(good);
				}
				msg.setMessageId(json.optString(StringHelper.decode("")));
				msg.setContent(json.optString(StringHelper.decode("")));
				msg.setMessageType(Integer.valueOf(json.optInt(StringHelper.decode(""))));
				msg.setSendTime(json.optString(StringHelper.decode("")));
				msg.setStatus(Integer.valueOf(json.optInt(StringHelper.decode(""))));
				msg.setNickname(json.optString(StringHelper.decode("")));
				msg.setReadFlag(Integer.valueOf(json.optInt(StringHelper.decode(""))));
				msg.setAmount(Double.valueOf(json.optDouble(StringHelper.decode(""))));
				msg.setReplyType(json.optInt(StringHelper.decode("")));
				msg.setExtra(json.optString(StringHelper.decode("")));
				msg.setSource(json.optInt(StringHelper.decode("")));
				
				result.add(msg);

			}
		}
		return result;
	}
	
	public static UpdateInfo parseUpdateInfo(JSONObject retJson){
		UpdateInfo info = new UpdateInfo();
		info.setVersion(retJson.optString(StringHelper.decode("")));
		info.setUrl(retJson.optString(StringHelper.decode("")));
		info.setDescription(retJson.optString(StringHelper.decode("")));
		info.setForce(Boolean.valueOf(retJson.optBoolean(StringHelper.decode(""))));
		if(!retJson.isNull(StringHelper.decode("")))
			SharedPrefs.setString(StringHelper.decode(""), retJson.optString(StringHelper.decode("")));
		return info;
	}
	
}
