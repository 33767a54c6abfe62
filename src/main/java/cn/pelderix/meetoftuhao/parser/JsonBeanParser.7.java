package cn.pelderix.meetoftuhao.parser;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.DateThemeDetail;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Interest;
import cn.pelderix.meetoftuhao.bean.InterestList;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.WantGo;

import frame.base.bean.PageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

// Turns JSON objects into beans for dates, interests, wish lists, appointments,
// places, greetings, message extras and goods.
public class JsonBeanParser {
	public static DateThemeDetail parseDateThemeDetail(JSONObject jsonMessage)
	{ 
		DateThemeDetail dateTheme=new DateThemeDetail();
		if(jsonMessage!=null){
			//约会主题
			dateTheme.setTitle(jsonMessage.optString(StringHelper.decode("")));
			dateTheme.setSummary(jsonMessage.optString(StringHelper.decode("")));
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

			JSONArray jsonContent = jsonMessage.optJSONArray(StringHelper.decode(""));
			if(jsonContent!=null){
				ArrayList<LongContentSection> contentSectionList = new ArrayList<LongContentSection>();
				for(int i=0;i<jsonContent.length();++i){
					JSONObject jsonObject = jsonContent.optJSONObject(i);
					LongContentSection longContentSection = new LongContentSection();
					longContentSection.setText(jsonObject.optString(StringHelper.decode("")));
					longContentSection.setImageUrl(jsonObject.optString(StringHelper.decode("")));

					if(!jsonObject.isNull(StringHelper.decode("")))
						longContentSection.setImageWidth(Double.valueOf(jsonObject.optDouble(StringHelper.decode(""))));
					else
						longContentSection.setImageWidth(Double.valueOf(0.0));

					if(!jsonObject.isNull(StringHelper.decode("")))
						longContentSection.setImageHeight(Double.valueOf(jsonObject.optDouble(StringHelper.decode(""))));
					else
						longContentSection.setImageHeight(Double.valueOf(0.0));
					contentSectionList.add(longContentSection);
				}
				dateTheme.setContentSections(contentSectionList);
			}
		}

		return dateTheme;
	}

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
				if(jsonMessage.isNull(StringHelper.decode("")))
					message.setDistance(Double.valueOf(StringHelper.decode("")));
				else
					message.setDistance(Double.valueOf(jsonMessage.optDouble(StringHelper.decode(""))));
				message.setInfo(jsonMessage.optString(StringHelper.decode("")));
				message.setHighlightText(jsonMessage.optString(StringHelper.decode("")));
				message.setId(Long.valueOf(jsonMessage.optLong(StringHelper.decode(""))));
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
				if(!jsonMessage.isNull(StringHelper.decode(""))){
					message.setRemark(jsonMessage.optString(StringHelper.decode("")));
				}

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
			appointPage.setItems(lsAppointmentMessage);
			if(json.optBoolean(StringHelper.decode(""),false)){
				appointPage.setNextPage(json.optInt(StringHelper.decode(""))+1);
				appointPage.setHasMore(true);
			}
		}
		return appointPage;
	}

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

	public static Greet parseGreet(JSONObject json){
		Greet greet = new Greet();
		greet.setType(Integer.valueOf(json.optInt(StringHelper.decode(""))));
		greet.setCount(Integer.valueOf(json.optInt(StringHelper.decode(""))));
		greet.setContent(json.optString(StringHelper.decode("")));
		greet.setTitle(json.optString(StringHelper.decode("")));
		return greet;
	}

	public static MessageExtra parseMessageExtra(JSONObject json){
		MessageExtra messageExtra = new MessageExtra();
		messageExtra.setTitle(json.optString(StringHelper.decode("")));
		messageExtra.setContent(json.optString(StringHelper.decode("")));
		messageExtra.setImageUrl(json.optString(StringHelper.decode("")));
		if(!json.isNull(StringHelper.decode("")))
			messageExtra.setQuestionType(Integer.valueOf(json.optInt(StringHelper.decode(""))));
		else
			messageExtra.setQuestionType((Integer)null);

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
			messageExtra.setDisplayType(json.optInt(StringHelper.decode(""),2));
			messageExtra.setActionCount(json.optInt(StringHelper.decode("")));
		}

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

}
