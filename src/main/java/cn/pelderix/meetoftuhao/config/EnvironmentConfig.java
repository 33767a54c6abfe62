/*
 * Works out the server address once, when the class loads, and builds every backend URL from it by
 * reflection. Static initializers run in text order: detectionResult calls loadServer, which takes
 * an address UrlUpdater stored or else EnvironmentKeys.pathOne (the system property or the
 * default), and only then does instance build its URLs. instance must therefore stay declared
 * after detectionResult. Assigning a new detectionResult later leaves instance's URLs as they were
 * until a new EnvironmentConfig is built.
 */
package cn.pelderix.meetoftuhao.config;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.utils.UrlUpdater;

import frame.base.FrameApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Settings of the app: the channel, the version code, the server address and
 * every backend URL, which {@link #instance} builds from the server address.
 * <p>
 * The default server address is the setting {@value #SERVER_SETTING} (a Java system
 * property), {@value #DEFAULT_SERVER} when it is not set. A server address that
 * {@link UrlUpdater} found and stored earlier takes its place.
 */
public class EnvironmentConfig {

	/** Name of the setting that holds the server address. */
	public static final String SERVER_SETTING = "meetoftuhao.server";
	/** Server address when the setting is not set: this machine. */
	public static final String DEFAULT_SERVER = "http://127.0.0.1:18080/";

	/** The app's channel. */
	public static String channelId = "1";
	/** The app's version code, set from the installed package when the app starts. */
	public static String appVersionCode = "1";
	/** Channels that take the probe path at registration. */
	public static String[] probePaths = {};

	/** The addresses and keys that {@link UrlUpdater} works with. */
	public static class EnvironmentKeys {
		/** The default server address. */
		public static String pathOne = System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
		/** First endpoint asked for the server address. */
		public static String pathTwo = pathOne + "lookup/first";
		/** Second endpoint asked for the server address. */
		public static String pathThree = pathOne + "lookup/second";
		/** Last endpoint asked for the server address. */
		public static String pathFour = pathOne + "lookup/fallback";
		/** Key under which the endpoints answer the server address. */
		public static String detectionFlag = "server";
	}

	/** The server address in use. */
	public static String detectionResult = loadServer();

	/** The URLs built from the server address in use. */
	public static EnvironmentConfig instance = new EnvironmentConfig();

	public String accountUrl, addBankCardUrl, addressUrl, avatarUploadUrl, balanceUrl, betweenUrl,
			bindAccountUrl, bindPhoneUrl, blockUrl, byNameUrl, bySourceUrl, byTimeUrl, byTypeUrl,
			cancelOrderUrl, channelUrl, chatUrl, checkoutUrl, codeUrl, commentsUrl, configUrl, countUrl,
			couponsUrl, dateRecordUrl, deleteDynamicUrl, deleteFriendUrl, deleteRecordUrl, detailByNameUrl,
			dismissGroupUrl, dynamicListUrl, eventsUrl, fansUrl, fileUploadUrl, filterResultUrl, filterUrl,
			friendsUrl, giftUrl, goodsTradeUrl, gradeUrl, historyUrl, hotUrl, imageUploadUrl, inviteUrl,
			joinGroupUrl, keywordUrl, limitUrl, liveUrl, localUrl, locationUrl, logUrl, loginUrl, logoutUrl,
			markReadUrl, menuUrl, messageQueryUrl, messagesUrl, modeUrl, myInfoUrl, namedUrl, nearbyPageUrl,
			nearbyUrl, noAuthUrl, notifyUrl, offsetUrl, orderListUrl, pageAscUrl, pageUrl, pagedUrl, pairUrl,
			payDetailUrl, payOrderUrl, paymentUrl, pendingUrl, photoUploadUrl, placeOrderUrl, plainUrl,
			postsUrl, privacyUrl, profileUrl, publishDateUrl, publishDynamicUrl, rangeUrl, rankUrl,
			rankingsUrl, recommendUrl, registerDeviceUrl, remarkUrl, reportLocationUrl, reportUrl, reviewUrl,
			rewardUrl, scoreUrl, searchUserUrl, statisticsUrl, statusUrl, submitProfileUrl, tagUrl, taggedUrl,
			tagsUrl, tokenUrl, topicUrl, tradeUrl, transfersUrl, tripleUrl, updateBankCardUrl,
			updateFriendUrl, updateOrderUrl, updateProfileUrl, updateUserUrl, verifyCodeUrl, versionUrl,
			vipUrl, visibilityUrl;

	/** Builds every URL from the server address in use: the address and the field's name without "Url". */
	public EnvironmentConfig() {
		String base = detectionResult.endsWith("/") ? detectionResult : detectionResult + "/";
		// getFields returns the public fields, static ones included, in no fixed order; the order
		// does not matter because each field is set on its own.
		for (Field field : EnvironmentConfig.class.getFields()) {
			String name = field.getName();
			// The static check keeps a static String field whose name ends in Url from being
			// overwritten each time an instance is built.
			if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class && name.endsWith("Url")) {
				try {
					// Cuts the three letters of "Url", so payOrderUrl gets base + "payOrder".
					field.set(this, base + name.substring(0, name.length() - 3));
				} catch (IllegalAccessException e) {
					// A public field declared final would land here, because Field.set refuses it;
					// the exception is wrapped as unchecked so the constructor needs no throws
					// clause.
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The server address that UrlUpdater stored, else the default one. */
	private static String loadServer() {
		// Before the application object exists, the stored value is not read at all, so loading
		// the class early falls back to the default address.
		String stored = FrameApplication.getInstance() == null ? null : UrlUpdater.getStoredValueA();
		// TextUtils.isEmpty treats both null and an empty string as nothing stored.
		return TextUtils.isEmpty(stored) ? EnvironmentKeys.pathOne : stored;
	}
}
