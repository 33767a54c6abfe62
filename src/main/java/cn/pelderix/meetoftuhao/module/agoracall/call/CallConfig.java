/*
 * Answers from static state whether calls can be made (MyApplication.userConfig and
 * SignalingService.agoraSignal both set) and whether they are charged (a configured price above
 * 0).
 */
package cn.pelderix.meetoftuhao.module.agoracall.call;

import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * Whether voice calls are on for this user, and whether they are charged.
 */
public class CallConfig {

    /** Calls are on once the server's configuration (with the call price) is in and the call signalling is set up. */
    public static boolean isCallEnabled() {
        return MyApplication.userConfig != null && SignalingService.agoraSignal != null;
    }

    /** Calls are charged when the call price is above nothing; the call time is then worked out from the balance. */
    public static boolean isChargeEnabled() {
        // For example, a price of 0.5 charges, 0 or a negative price does not, and without a
        // configuration calls are not charged.
        return MyApplication.userConfig != null && MyApplication.userConfig.getPrice() > 0;
    }
}
