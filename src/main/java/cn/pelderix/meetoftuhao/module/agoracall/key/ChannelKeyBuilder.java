/*
 * Builds a channel key string from fixed-width hex fields and a SHA-1 hex digest, using a single
 * static method with no state.
 */
package cn.pelderix.meetoftuhao.module.agoracall.key;

import java.security.MessageDigest;

/**
 * Builds the key that lets this user join a call channel: the channel, the time, the salt, the user and the expiry
 * signed (SHA-1) together with the app certificate, followed by the app id and the signed values.
 */
public class ChannelKeyBuilder {

    public static String build(String appId, String appCertificate, String channelName, int unixTs, int salt,
                               long uid, int expiredTs) throws Exception {
        // The timestamp, salt and expiry are zero-padded to 8 hex digits each, and the uid is
        // written in decimal. For example, unixTs 1, salt 2, uid 3 and expiredTs 0 give
        // "00000001000000023:00000000".
        String values = String.format("%08x%08x%d:%08x", unixTs, salt, uid, expiredTs);
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // The order certificate, app id, channel, values is part of the signed input; changing it
        // changes every key.
        digest.update((appCertificate + appId + channelName + values).getBytes("UTF-8"));
        // The result is 40 hex characters of digest, then the app id, then the same values string
        // that was signed.
        return toHex(digest.digest()) + appId + values;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes from sign-extending, so byte -1 becomes "ff"
            // and every byte yields exactly two characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
