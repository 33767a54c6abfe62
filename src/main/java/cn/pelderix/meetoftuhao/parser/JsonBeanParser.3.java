package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.bean.User;

import frame.base.bean.PageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBeanParser {
	
	public static AppointmentMessage parseAppointmentMessage(JSONObject json) {
		AppointmentMessage message = new AppointmentMessage();
		User partner = new User();
		if (!json.isNull(StringHelper.decode(""))) {
			message.setEnabled(json.optBoolean(StringHelper.decode("")));
			JSONObject messageobj = json.optJSONObject(StringHelper
					.decode(""));
			message.setCount(messageobj.optInt(StringHelper.decode("")));
			message.setContent(messageobj.optString(StringHelper.decode("")));
			message.setWeight(messageobj.optInt(StringHelper.decode("")));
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
			if (!messageobj.isNull(StringHelper.decode("")))
				message.setCarStatus(messageobj.optInt(StringHelper
						.decode("")));
			if (!messageobj.isNull(StringHelper.decode("")))
				message.setEducation(messageobj.optInt(StringHelper.decode("")));
			else {
				message.setEducation(0);
			}
			message.setMarriage(messageobj.optInt(StringHelper.decode("")));
			message.setCity(messageobj.optString(StringHelper.decode("")));
			message.setLevel(messageobj.optInt(StringHelper.decode("")));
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
			if (!messageobj.isNull(StringHelper.decode("")))
				message.setQuota(messageobj.optInt(StringHelper.decode("")));
			message.setPrice(messageobj.optDouble(StringHelper.decode("")));
			if (!messageobj.isNull(StringHelper.decode(""))) {
				message.setExtra(messageobj.optString(StringHelper.decode("")));
				message.setScore(messageobj.optLong(StringHelper
						.decode("")));
				message.setBonus(messageobj.optLong(StringHelper
						.decode("")));
			}
			message.setIncome(messageobj.optInt(StringHelper.decode("")));
			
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
			partner.setUserId(Long.valueOf(partnerobj.optLong(StringHelper
					.decode(""))));
			partner.setPhoto(partnerobj.optString(StringHelper.decode("")));
			partner.setLevel(partnerobj.optInt(StringHelper.decode("")));
			if (!partnerobj.isNull(StringHelper.decode("")))
				partner.setPlatform(partnerobj.optInt(StringHelper
						.decode("")));
			else
				partner.setPlatform(Integer.valueOf(1));
			partner.setVipType(partnerobj.optInt(StringHelper.decode("")));
			partner.setVideo(partnerobj.optString(StringHelper.decode("")));
			partner.setDistance(messageobj.optDouble(StringHelper
					.decode("")));
			partner.setDegree(partnerobj.optInt(StringHelper.decode("")));
			partner.setCoin(partnerobj.optInt(StringHelper.decode("")));
			partner.setCharm(partnerobj.optInt(StringHelper.decode("")));
			partner.setSignature(partnerobj.optString(StringHelper
					.decode("")));
			partner.setHometown(partnerobj.optString(StringHelper
					.decode("")));
			if (!partnerobj.isNull(StringHelper.decode("")))
				partner.setVipType(partnerobj.optInt(StringHelper
						.decode("")));
			partner.setMarriage(partnerobj.optInt(StringHelper.decode("")));
			message.setPartner(partner);

			ReplyData replyData = new ReplyData();
			List<User> replies = new ArrayList<User>();
			if (!json.isNull(StringHelper.decode(""))) {
				JSONArray jarray = json.optJSONArray(StringHelper.decode(""));
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject temp = jarray.optJSONObject(i);
					User user = new User();
					
					user.setUserId(Long.valueOf(temp.optLong(StringHelper.decode(""))));
					user.setPhoto(temp.optString(StringHelper.decode("")));
					user.setLevel(temp.optInt(StringHelper.decode("")));
					user.setPlatform(temp.optInt(StringHelper.decode("")));
					user.setVideo(temp.optString(StringHelper.decode("")));
					if (!temp.isNull(StringHelper.decode(""))) {
						user.setToken(temp.optString(StringHelper.decode("")));
					}
					if (temp.isNull(StringHelper.decode("")))
						user.setLng(Double.valueOf(StringHelper.decode("")));
					else {
						user.setLng(temp.optDouble(StringHelper.decode("")));
					}
					user.setCoin(temp.optInt(StringHelper.decode("")));
					user.setCharm(temp.optInt(StringHelper.decode("")));
					if (!temp.isNull(StringHelper.decode(""))) {
						user.setVipType(temp.optInt(StringHelper.decode("")));
					}
					user.setMarriage(temp.optInt(StringHelper.decode("")));
					replies.add(user);
				}
			}
			replyData.setUsers(replies);

			message.setReply(replyData);

			List<Comments> comments = new ArrayList<Comments>();

			JSONArray jarray = json.optJSONArray(StringHelper.decode(""));
			if (jarray != null)
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject temp = jarray.optJSONObject(i);
					Comments comment = new Comments();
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
					tempuser.setVideo(temp.optString(StringHelper.decode("")));
					tempuser.setPhoto(temp.optString(StringHelper.decode("")));
					comment.setUser(tempuser);
					comments.add(comment);
				}
			message.setComments(comments);

			List<Comments> commentReplies = new ArrayList<Comments>();

			JSONArray jArray = json
					.optJSONArray(StringHelper.decode(""));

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
					tempuser.setVideo(temp.optString(StringHelper
							.decode("")));
					tempuser.setPhoto(temp.optString(StringHelper
							.decode("")));
					
					comment.setUser(tempuser);
					commentReplies.add(comment);
				}
			}
			message.setReplies(commentReplies);
		}

		return message;
	}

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
				tempuser.setVideo(obj.optString(StringHelper.decode("")));
				tempuser.setPhoto(obj.optString(StringHelper.decode("")));
				comment.setUser(tempuser);
				comments.add(comment);
			}
		}
		message.setComments(comments);
		return message;
	}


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
					temp.setCategoryId((obj.optInt(StringHelper.decode(""))));
					temp.setName((obj.optString(StringHelper.decode(""))));
					temp.setImage((obj.optString(StringHelper.decode(""))));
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
					temp.setSales((obj.optInt(StringHelper.decode(""))));
					temp.setStatus((obj.optInt(StringHelper.decode(""))));
					temp.setType((obj.optInt(StringHelper.decode(""))));
					temp.setSort((obj.optInt(StringHelper.decode(""))));
					if (!obj.isNull(StringHelper.decode(""))) {
						temp.setDiscount(Integer.valueOf(obj.optInt(StringHelper.decode(""))));
					}

					goodsList.add(temp);
				}
				goodsPage.setHasMore(json.optBoolean(StringHelper.decode(""), false));
				// the page to request next follows the current one
				if (goodsPage.isHasMore()) {
					goodsPage.setNextPage(json.optInt(StringHelper.decode("")) + 1);
				}
			}
		return goodsPage;
	}
}
