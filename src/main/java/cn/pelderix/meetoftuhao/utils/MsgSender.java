package cn.pelderix.meetoftuhao.utils;

/**
 * The payload of a date request sent in chat, under the name the city date list calls.
 */
public class MsgSender {

	/** See {@link JsonBuilder#buildRequestJson}. */
	public static String buildMessage(String type, long sid, long datingId, long tsid, String location) {
		return JsonBuilder.buildRequestJson(type, sid, datingId, tsid, location);
	}
}
