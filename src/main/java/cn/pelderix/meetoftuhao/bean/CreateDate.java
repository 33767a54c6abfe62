/*
 * Gathers what the create screens fill in for a new date, as public fields written and read
 * directly with no accessors. Numeric fields start at 0 or 0.0 and text fields at null, so a field
 * the screens never fill keeps that default.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * A date the user is creating: what the create screens fill in and the create request sends.
 */
public class CreateDate implements Serializable {
	private static final long serialVersionUID = 1L;
	public String address;
	/**
	 * Amounts are doubles, so sums of money can carry binary rounding.
	 */
	public double amount;
	public int byCar;
	public String cityId;
	public String content;
	public String dateTime;
	public int dateType;
	public String dateTypeName;
	public double deductCoin;
	public String districtId;
	public String imageId;
	public String key;
	/**
	 * Coordinates are held as text here, not as Double as in AppointmentMessage.
	 */
	public String latitude;
	public String longitude;
	public double payMoney;
	public int payType;
	public String photo;
	public String place;
	public String placeDesc;
	public long placeId;
	public double priceHigh;
	public double priceLow;
	public int receiveCount;
	public int receiveType;
	public String remark;
	public int sendType;
	public long targetId;
	public String theme;
	public String time;
	public int timeType;
	public String token;
	public int type;
}
