package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.PhoneBillName;
import cn.pelderix.meetoftuhao.bean.Privileges;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Parses server JSON responses into bean objects: the VIP record with its tags,
// privileges, phone bill names and cash coupon, and a list of users.
public class JsonBeanParser {

    public static Vip parseVip(JSONObject jsonObject) {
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
                user.setOnlineStatus(obj.optInt(StringHelper.decode("")));
                user.setUserId(obj.optLong(StringHelper.decode("")));
                user.setHeight(obj.optInt(StringHelper.decode("")));
                user.setCharmLevel(obj.optInt(StringHelper.decode("")));
                user.setDistance(obj.optDouble(StringHelper.decode("")));
                userList.add(user);
            }
        }
        return userList;
    }
}
