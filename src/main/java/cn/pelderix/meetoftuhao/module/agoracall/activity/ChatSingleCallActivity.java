/*
 * Runs the full-screen one-to-one voice call for both directions: callAction 1001 is an incoming
 * call and 1002 an outgoing or callback call. onCreate starts a looping ringtone and a one-second
 * ring timer (message 444), then reads the intent. Answering, or the peer accepting, creates the
 * RtcEngine, probes the microphone and joins a channel with a locally built key;
 * onJoinChannelSuccess then switches to the in-call layout and a per-second call timer (message
 * 555). RTC callbacks and CallEventDispatcher signaling events are posted to the UI thread. They
 * end in endCall or notifyCallEnd, and the flags joined, channelLeft, callCancelled,
 * cancelledByUser and finishHandled decide whether to leave the channel, report the state, show a
 * toast, and close through the delayed message 666.
 */
package cn.pelderix.meetoftuhao.module.agoracall.activity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.call.CallConfig;
import cn.pelderix.meetoftuhao.module.agoracall.call.CallEventDispatcher;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentsAdapter;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.NotificationHelper;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.Analytics;
import frame.listener.DebounceClickListener;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks are not handled inline: onClick turns each one into a callHandler message code. Button
 * actions and the timer ticks therefore all run through the same main-thread queue, in the order
 * they were posted.
 */
public class ChatSingleCallActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CallEventDispatcher.Listener {

    /**
     * Name of the asset file that onCreate plays on a loop until releaseCallResources stops it.
     */
    private final static String ringtoneAsset = StringHelper.decode("");
    private final static String dialToneAsset = StringHelper.decode("");
    /**
     * Intent extra key read by handleIntent. Its int value selects the flow: 1001 for incoming,
     * 1002 for outgoing or callback. A missing value gives -1, which matches no case, so nothing
     * is set up.
     */
    public final static String EXTRA_CALL_TYPE = StringHelper.decode("");

    private final static String TAG = ChatSingleCallActivity.class.getSimpleName();

    private Vibrator vibrator;
    private MediaPlayer ringtonePlayer;
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    private Timer callTimer;
    private TimerTask callTimerTask;
    /**
     * Reset by every startTimer call. Tick 444 measures ringTimeoutSeconds from it, so restarting
     * the ring timer also restarts the timeout.
     */
    private long startTime;
    private long currentTime;
    /**
     * callId and peerId are filled from the intent for incoming calls, and from agoraCall for
     * outgoing ones. They are the arguments of every refuse, accept and end signaling call.
     */
    private String callId;
    private String peerId;
    private User peerUser;
    /**
     * Call record; it is replaced whenever response 110 or 331 is parsed. notifyCallEnd and
     * hang-up only end an outgoing invite when it is non-null.
     */
    private Agora agoraCall;
    /**
     * Holds 1001, 1002 or -1. notifyCallEnd, the timeout in tick 444 and the query trigger in tick
     * 555 all branch on it.
     */
    private int callAction;
    /**
     * Set only by endCall. When a join or an acceptance arrives after it is set, the call is torn
     * down instead of connected.
     */
    private boolean callCancelled = false;
    /**
     * Set when a call that was already cancelled still connects. It makes the final reports send
     * zero duration and skips the local call record in onLeaveChannel.
     */
    private boolean cancelledByUser = false;
    /**
     * Set in onLeaveChannel. It stops onError from sending a second final report, and lets endCall
     * close directly instead of leaving again.
     */
    private boolean channelLeft = false;
    /**
     * True once the RTC join has succeeded. Hang-up and endCall choose between ending the invite
     * and leaving the channel on it.
     */
    private boolean joined = false;
    /**
     * One-shot guard read through markFinishHandled: only the first ending path shows its toast,
     * or sends its report where that is also guarded.
     */
    private boolean finishHandled = false;
    /**
     * Ringing gives up once (now - startTime) / 1000 reaches this many seconds, checked on each
     * 444 tick.
     */
    private int ringTimeoutSeconds = 30;
    /**
     * Copy of elapsedSeconds taken after each call tick. onError reports it as the duration, and
     * the gift check in message 108 bills against it.
     */
    private int callDurationSeconds;

    /**
     * Becomes true after 1 call tick on outgoing calls and 3 on incoming ones. From then on, each
     * onRtcStats also asks the signaling service to query the channel, and
     * onChannelQueryUserNumResult ends the invite unless the result is 2.
     */
    private boolean needQueryUsers = false;
    
    private SimpleDraweeView avatar;
    private TextView nickName;
    private TextView remindInfo;
    private TextView callTime;
    private TextView incomingTips;
    private ImageView muteIcon;
    private RelativeLayout muteLayout;
    private TextView hangUpView;
    private ImageView handsFreeIcon;
    private RelativeLayout handsFreeLayout;
    private RelativeLayout incomingLayout;
    private RelativeLayout connectedLayout;
    private TextView answerButton;
    private TextView refuseButton;
    private TextView connectedTips;
    private ImageView presentButton;
    private ListView presentListView;

    private RtcEngine rtcEngine;

    private PopupWindow presentPopup;
    /**
     * Zero until the popup is first shown. It is then measured once and used as a negative y
     * offset that lifts the popup above the present button.
     */
    private int presentPopupHeight;
    private PresentsAdapter presentGridAdapter;
    private Present selectedPresent;

    /**
     * Gifts sent during this call. Each map carries two keys bound to the text and image views of
     * a list row in presentListView, and sendCallMessage appends to it on success.
     */
    private List<Map<String, String>> presentRecords = new LinkedList<Map<String, String>>();
    private SimpleAdapter presentAdapter = new SimpleAdapter(MyApplication.getInstance2(), 
            presentRecords, R.layout.jm_conversation_present_list_item,
            new String[]{StringHelper.decode(""), StringHelper.decode("")},
            new int[]{R.id.jm_conversation_present_list_item_text, R.id.jm_conversation_present_list_item_img}
    );

    {
        // Text views get the raw string, and SimpleDraweeView gets it parsed as a Uri. Returning
        // true for every view tells SimpleAdapter to skip its default binding, which would
        // otherwise treat the image string as a resource or file.
        presentAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if(view instanceof TextView){
                    TextView tv = (TextView) view;
                    tv.setText(textRepresentation);
                }

                if(view instanceof SimpleDraweeView){
                    ((SimpleDraweeView)view).setImageURI(Uri.parse(textRepresentation));
                }

                return true;
            }
        });
    }

    private boolean muted = false;
    private boolean speakerOn = false;
    /**
     * Seconds shown on the call clock. It is incremented by tick 555 and reset to 0 by every
     * stopTimer.
     */
    private int elapsedSeconds;
    /**
     * Affordable talk time, compared directly with elapsedSeconds, so the value is in seconds. For
     * example, balance 250 and price 100 give (int)(2.5) = 2, times 60 = 120.
     */
    private int totalCallMinutes;
    /**
     * Countdown shown in the low-balance tip, decremented once per call tick. At 0 every later
     * tick calls notifyCallEnd, and onResume resets it to 60 after a recharge.
     */
    private int tipCountdown;
    /**
     * While an outgoing call rings, hang-up stays disabled for the first 10 ring ticks, counted
     * down here.
     */
    private int dialCountdown;
    /**
     * 1 for an answered callback and 0 otherwise. It is passed unchanged to every reportCallState
     * and reportCallStatus.
     */
    private int callMode;
    private boolean isRinging;
    /**
     * 1 when the current user is an anchor, and later overwritten by response 501. It is sent to
     * the peer inside the invite detail JSON.
     */
    private int giftMode;

    private Drawable dropDrawableNormal = null;
    private Drawable dropDrawable;

    /**
     * From the 1002 intent. When true, the screen rings locally, and the user must answer before
     * the peer is invited.
     */
    private boolean isAnswered = false;

    /**
     * Sets the ring-phase defaults before onCreate runs; giftMode is taken from the anchor flag at
     * construction time.
     */
    public ChatSingleCallActivity() {
        super();
        tipCountdown = 60;
        dialCountdown = 10;
        callMode = 0;
        isRinging = false;
        giftMode = (MyApplication.isAnchor()) ? 1 : 0;
    }


    /**
     * The engine invokes these callbacks off the main thread. Every one that touches state posts
     * to runOnUiThread and returns early once the activity is finishing, so a late callback cannot
     * act on a closed screen.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(final String channel, int uid, int elapsed) {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            runOnUiThread(new Runnable() {
                public void run() {
                    if(ChatSingleCallActivity.this.isFinishing()) return;

                    // mark joined, for canceling the call properly
                    joined = true;

                    // Tells the signaling service that the media channel is joined, before the
                    // cancel check below runs.
                    SignalingService.agoraSignal.channelJoin(channel);
                    // Applies whatever mute state the user chose before the join completed.
                    rtcEngine.muteLocalAudioStream(muted);
                    // endCall ran while the join was still in progress. Now that joined is true,
                    // calling it again leaves the channel instead of only closing.
                    if (callCancelled) {
                        // user hanged up the call
                        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                        cancelledByUser = true;
                        endCall(null);
                    } else {
                        if (callAction == 1001) {
                            Analytics.trackIncomingConnected();
                        } else if (callAction == 1002) {
                            if (isAnswered) Analytics.trackCallbackConnected();
                            else Analytics.trackOutgoingConnected();
                        }
                        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                        showOngoingLayout();
                        // The ring timer was stopped by releaseCallResources before joining. This
                        // starts a fresh timer that posts 555 every second and resets startTime.
                        startTimer(true);
                        reportCallState(2, 2, System.currentTimeMillis(), 0, callMode);
                    }
                }
            });
        }

        // 重连成功时回调
        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {

        }

        // 出现错误时回调
        @Override
        public void onError(final int error) {
            Logger.log(StringHelper.decode(""), StringHelper.decode("") + error);
            runOnUiThread(new Runnable() {
                public void run() {
                    if(ChatSingleCallActivity.this.isFinishing()) return;

                    // onLeaveChannel may already have sent the final report. This avoids a
                    // duplicate, and uses zero duration when the user had cancelled.
                    if (!channelLeft) {
                        reportCallState(2, 4, System.currentTimeMillis(), (cancelledByUser) ? 0 : callDurationSeconds, callMode);
                    }
                    hangUpView.setEnabled(true);
                    closeCallScreen();
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            runOnUiThread(new Runnable() {

                public void run() {
                    if(ChatSingleCallActivity.this.isFinishing()) return;

                    // Runs once the RTC leave completes, whichever path requested it; the final
                    // report and call record are produced only here.
                    SignalingService.agoraSignal.channelLeave(peerId);
                    channelLeft = true;
                    stopTimer();

                    // Only a call that really connected gets a local history message. For example,
                    // a totalDuration of 125 is formatted by formatDuration as 2 minutes 5
                    // seconds.
                    if (!cancelledByUser) {

                        int duration = (int) stats.totalDuration;

                        SharedPrefs.setBoolean(StringHelper.decode(""), true);
                        // Inserts the record into the private conversation with the peer, passing
                        // the peer's user id as both receiver and sender.
                        insertCallRecord(StringHelper.decode(""), TextMessage.obtain(
                                StringHelper.decode("") + formatDuration(duration)), 
                                peerUser.getUserNick() + "", 
                                peerUser.getUserNick() + "");
                        reportCallState(2, 4, System.currentTimeMillis(), stats.totalDuration, callMode);
                    } else
                        reportCallState(2, 4, System.currentTimeMillis(), 0, callMode);
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            runOnUiThread(new Runnable() {
                public void run() { // if peer ends the call, user should end it too
                   if(ChatSingleCallActivity.this.isFinishing()) return;
                    // Only reason 1 ends the invite; every other offline reason is ignored here.
                    if (reason == 1) notifyCallEnd();
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            runOnUiThread(new Runnable() {
                public void run() {
                    if(ChatSingleCallActivity.this.isFinishing()) return;
                }
            });
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            Logger.log(StringHelper.decode(""), StringHelper.decode("") + stats);
            runOnUiThread(new Runnable() {
                public void run() {
                    if(ChatSingleCallActivity.this.isFinishing()) return;
                    // onRtcStats fires repeatedly while in the channel, so this report is sent on
                    // each statistics callback, not once.
                    reportCallState(1, 2, System.currentTimeMillis(), 0, callMode);
                    if (needQueryUsers) {
                        SignalingService.agoraSignal.channelQueryUserNum(peerId);
                    }
                }           });
        }

        // 当音频设备状态改变时回调
        @Override
        public void onAudioRouteChanged(final int routing) {
            Logger.log(StringHelper.decode(""), StringHelper.decode("") + routing);
            runOnUiThread(new Runnable() {
                public void run() {
                    if(ChatSingleCallActivity.this.isFinishing()) return;
                }
            });
        }

        @Override
        public void onConnectionInterrupted() {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            runOnUiThread(new Runnable() {
                public void run() {
                    if(ChatSingleCallActivity.this.isFinishing()) return;
                    showToast2(StringHelper.decode(""));
                    // Only asks the signaling service to end the invite. The screen closes later,
                    // when the resulting end callback reaches endCall.
                    notifyCallEnd();
                }
            });
        }

        @Override
        public void onConnectionLost() {
            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
            runOnUiThread(new Runnable() {
                public void run() {
                    if(ChatSingleCallActivity.this.isFinishing()) return;
                    // Leaves the RTC channel directly; reporting and the call record then come
                    // from onLeaveChannel.
                    leaveChannel();
                }
            });
        }
    };

    /**
     * Splits seconds into days, hours within the day, minutes within the hour, and seconds. For
     * 3725: days 0, hours 3725/3600 - 0 = 1, r = 60, minutes 62 - 60 = 2, seconds 5. Because hours
     * is at least 1, the three-field format is used; 125 would use the minutes-and-seconds format
     * (2, 5).
     */
    public String formatDuration(long secs) {
        long r, days, hours, minutes, seconds;
        days 	= Math.round(secs) / (60 * 60 * 24);
        r 		= days * 24;
        hours 	= Math.round(secs) / 3600 - r;
        r 		= (r + hours) * 60;
        minutes = Math.round(secs) / 60 - r;
        r 		= (r + minutes) * 60;
        seconds = Math.round(secs) % 60;

        String rtn = "";
        // Days get a prefix, with separate formats for exactly one day and for more.
        if (days == 1)
            rtn += String.format(StringHelper.decode(""), days);
        if (days > 1)
            rtn += String.format(StringHelper.decode(""), days);
        if (hours < 1) {
            rtn += String.format(StringHelper.decode(""), minutes, seconds);
        } else {
            rtn += String.format(StringHelper.decode(""), hours, minutes, seconds);
        }
        return rtn;
    }

    /**
     * Sets up the screen from the launching intent. For incoming calls the peer comes from a JSON
     * extra; for outgoing calls it comes from a serialized User plus a serialized call record.
     */
    private void handleIntent(Intent intent) {
        callAction = intent.getIntExtra(EXTRA_CALL_TYPE, -1);
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        switch (callAction) {
            case 1001:
                peerId = intent.getStringExtra(StringHelper.decode(""));
                callId = intent.getStringExtra(StringHelper.decode(""));
                try {
                    // If the JSON is malformed, the exception is only printed and peerUser keeps
                    // its previous value.
                    JSONObject object = new JSONObject(intent.getStringExtra(StringHelper.decode("")));
                    peerUser = JsonBeanParser.parseUser(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Starts the repeating vibration before anything is shown; only cancelVibrator
                // stops it.
                vibrate();
                reportCallState(1, 2, System.currentTimeMillis(), 0, callMode);

                // Only peer status 1 shows the ringing UI; statuses 0 and 2 leave the layout
                // unchanged.
                int status = peerUser.getStatus();
                switch (status) {
                    case 0:
                        break;
                    case 1:
                        Analytics.trackIncomingRing();
                        showRingingLayout();
                        showPeerInfo(peerUser);
                        break;
                    case 2:
                        break;
                }
                break;
            case 1002:
                peerUser = (User) intent.getSerializableExtra(StringHelper.decode(""));
                isAnswered = intent.getBooleanExtra(StringHelper.decode(""), false);
                callMode= (isAnswered) ? 1 : 0;
                // Without a peer user, setup stops here, and the ring timer from onCreate keeps
                // running until the timeout closes the screen.
                if(peerUser==null) return;
                status = peerUser.getStatus();
                switch (status) {
                    case 0:
                        break;
                    case 1:
                        showPeerInfo(peerUser);
                        // A callback rings locally and waits for the answer button, which later
                        // reports through reportCallStatus.
                        if (isAnswered) {
                            Analytics.trackCallbackRing();
                            vibrate();
                            showRingingLayout();
                        } else {
                            // Plain outgoing call: shows the waiting layout, starts the hang-up
                            // lock countdown and asks for the peer's online status. The answer
                            // arrives in onQueryUserStatusResult, which sends the invite.
                            Analytics.trackOutgoingRing();
                            showConnectedLayout();
                            isRinging = true;	// 开始响铃计时
                            agoraCall = (Agora) intent.getSerializableExtra(StringHelper.decode(""));
                            peerId = agoraCall.getPeerId();
                            callId = agoraCall.getCallId();
                            reportCallState(2, 1, System.currentTimeMillis(), 0, callMode);
                            SignalingService.agoraSignal.queryUserStatus(agoraCall.getCallId());
                        }
                        break;
                    case 2:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Joins the RTC channel named after the caller-supplied id. The key is built from the current
     * time in seconds and a random int; uid 0 is passed to joinChannel.
     */
    private void joinChannel(final String channelName) {
        if (TextUtils.isEmpty(channelName)) return;
        String key = "";
        try {
            int ts = (int) (System.currentTimeMillis() / 1000);
            int r = (new Random()).nextInt();
            key = cn.pelderix.meetoftuhao.module.agoracall.key.ChannelKeyBuilder.build(StringHelper.decode(""), 
                    StringHelper.decode(""), 
                    channelName, ts, r, 0L, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the key throws or yields an empty string, the invite is ended instead of
        // joining.
        if (!TextUtils.isEmpty(key)) {
            rtcEngine.joinChannel(key, channelName, "", 0);
        } else notifyCallEnd();
    }

    private void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * Only sends an invite-end request and does not close anything itself. Closing follows when
     * the end callback reaches endCall. For a callAction other than 1001 or 1002 nothing is sent.
     */
    private void notifyCallEnd() {
        if (callAction == 1002 && agoraCall != null) {
            SignalingService.agoraSignal.channelInviteEnd(agoraCall.getPeerId(), agoraCall.getCallId(), 0);
        } else if (callAction == 1001) {
            SignalingService.agoraSignal.channelInviteEnd(peerId, callId, 0);
        }
    }

    /**
     * Probes the microphone by recording 640 bytes, which is 320 16-bit samples or 40 ms at 8 kHz
     * mono. It returns false when construction or start throws, when the recorder is not in the
     * recording state, or when the read returns 0 or a negative error. The recorder is released on
     * every path before the engine joins.
     */
    private boolean checkMicrophone() {
        int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        byte[] buffer = new byte[640];

        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            record.startRecording();
        } catch (Exception e) {
            if (record != null) record.release();
            return false;
        }

        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (record != null) {
                record.stop();
                record.release();
            }
            return false;
        }

        int bufferReadResult = record.read(buffer, 0, 640);
        if (bufferReadResult <= 0) {
            if (record != null) {
                record.stop();
                record.release();
            }
            return false;
        }

        if (record != null) {
            record.stop();
            record.release();
        }
        return true;
    }


    /**
     * 播放资源文件的声音，可设置是否需要监听播放完成
     * @param filename 待打开的文件名
     * @param looping 是否循环播放
     * @param onCompletionListener 监听播放完成的事件
     * @param onErrorListener 监听错误的事件
     */
    private void playAsset(String filename, boolean looping,
                           MediaPlayer.OnCompletionListener onCompletionListener,
                           MediaPlayer.OnErrorListener onErrorListener) {
        // Stops and releases any previous player first, so only one player is alive at a time. An
        // IOException is only printed.
        stopRingtone();
        ringtonePlayer = new MediaPlayer();
        try {
            AssetFileDescriptor assetFileDescriptor;
            assetFileDescriptor = getAssets().openFd(filename);
            ringtonePlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength()
            );
            ringtonePlayer.setLooping(looping);
            ringtonePlayer.setOnCompletionListener(onCompletionListener);
            ringtonePlayer.setOnErrorListener(onErrorListener);
            ringtonePlayer.prepare();
            ringtonePlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    /**
     * Calls finish first, whose override releases the wake lock and dismisses the popup; then it
     * stops the timer and vibration.
     */
    private void closeCallScreen() {
        finish();
        stopTimer();
        cancelVibrator();
    }

    /**
     * The pattern {0, 1000, 1000} with repeat index 0 vibrates for 1 s and pauses for 1 s, looping
     * until cancel. hasVibrator exists only from Honeycomb on, hence the version check.
     */
    private void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(vibrator.hasVibrator())
                vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        } else {
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
    }

    /**
     * Nulls the field, so repeated calls are no-ops.
     */
    private void cancelVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    // 计时器的定义
	private void startTimer(final boolean isCallTime) {
		// startTimer never cancels an earlier timer, so callers stop the previous one first:
		// releaseCallResources before joining, and stopTimer before the callback restart in
		// message 105.
		startTime = System.currentTimeMillis();
		callTimer = new Timer();
		// The task runs on the Timer's own thread and only posts 444 (ringing) or 555 (in call).
		// All UI work therefore happens in callHandler on the main thread.
		callTimerTask = new TimerTask() {
			@Override
			public void run() {
				if(!isCallTime){
					callHandler.sendEmptyMessage(444);
				}else{
					callHandler.sendEmptyMessage(555);
				}
			}
		};

		// The first tick fires immediately, then every 1000 ms.
		callTimer.schedule(callTimerTask, 0, 1000);
	}

    private void stopTimer() {
        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        // Resetting here means the call clock starts from zero whenever a new call timer is
        // started.
        elapsedSeconds = 0;
    }

    /**
     * Shared teardown of the ringing phase, used before connecting and when ending.
     */
    private void releaseCallResources() {
        stopRingtone();
        stopTimer();
        cancelVibrator();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without a logged-in user, the screen hands off to the login-aware launcher and closes;
        // without a network it shows a toast and closes.
        if(MyApplication.currentUser==null){
			ActivityLauncher.launchIfLoggedIn(getSelf(), ChatSingleCallActivity.class);
			finish();
        }else if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast2(StringHelper.decode(""));
            finish();
        }else{
            setContentView(R.layout.yh_voip_call_video_voice);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            vibrator = (Vibrator) getSystemService(StringHelper.decode(""));
            playAsset(ringtoneAsset, true, null, null);
            // The first tick is posted immediately from the timer thread. It is handled only after
            // onCreate returns on the main thread, so bindViews has run by then.
            startTimer(false);
            bindViews();
            // Registers for signaling events; onDestroy clears the listener again.
            CallEventDispatcher.getInstance().setListener(this);
            handleIntent(getIntent());

            if (CallConfig.isChargeEnabled()) {
                totalCallMinutes = (int) (MyApplication.currentUser.getBalance()
                        / MyApplication.userConfig.getPrice()) * 60;
            }
        }
    }

    /**
     * Request 332; a successful response sends the invite through sendCallInvite.
     */
    private void requestCallInfo() {
        if (agoraCall != null) {
            ApiRequests.queryFromCode(agoraCall.getCallId()).execute(getSelf(), 332, StringHelper.decode(""));
        }
    }

    /**
     * Every state report is request 110. Its response is handled in handleResponse, and a failed
     * request makes onRequestError end the invite.
     */
    private void reportCallState(int type, int status, long cur, int totalDuration, int callMode) {
        if (type==2 && status==4) {
            Logger.log(StringHelper.decode(""), StringHelper.decode("") + totalDuration);
        }
        ApiRequests.queryPayment(type, status, cur, totalDuration, callMode).execute(getSelf(), 
                110, StringHelper.decode(""));
    }

    /**
     * Sent only when calls are enabled and the signaling service reports online as 1. Its
     * response, request 331, starts the outgoing ringing.
     */
    private void reportCallStatus(int status, int mode) {
        if (CallConfig.isCallEnabled() && SignalingService.agoraSignal != null
                && SignalingService.agoraSignal.isOnline() == 1) {
            ApiRequests.queryPaged(peerUser.getUserNick(), status, mode)
                    .execute(getSelf(), 331, StringHelper.decode(""));
        }
    }

    /**
     * Creates the engine only once per activity, with this activity's event handler, in
     * communication profile.
     */
    private void initRtcEngine() {
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(getBaseContext(), StringHelper.decode(""), rtcEventHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        }
    }

    private void inviteUser(String userId, String channelId, String jsonDetail) {
        SignalingService.agoraSignal.channelInviteUser2(userId, channelId, jsonDetail);
    }

    /**
     * Used while this side must decide: it enables the answer and refuse buttons and hides the
     * call clock and the present button.
     */
    private void showRingingLayout() {
        incomingLayout.setVisibility(View.INVISIBLE);
        connectedLayout.setVisibility(View.VISIBLE);
        remindInfo.setText(StringHelper.decode(""));
        remindInfo.setVisibility(View.VISIBLE);
        callTime.setVisibility(View.INVISIBLE);
        presentButton.setVisibility(View.INVISIBLE);
        answerButton.setEnabled(true);
        refuseButton.setEnabled(true);
    }

    /**
     * Waiting state of an outgoing call: in-call controls are hidden and disabled, and hang-up is
     * disabled with its normal drawable until tick 444 unlocks it.
     */
    private void showConnectedLayout() {
        incomingLayout.setVisibility(View.VISIBLE);
        connectedLayout.setVisibility(View.INVISIBLE);
        muteLayout.setEnabled(false);
        handsFreeLayout.setEnabled(false);
        hangUpView.setEnabled(false);
        muteLayout.setVisibility(View.INVISIBLE);
        handsFreeLayout.setVisibility(View.INVISIBLE);
        remindInfo.setVisibility(View.VISIBLE);
        callTime.setVisibility(View.INVISIBLE);
        presentButton.setVisibility(View.INVISIBLE);
        hangUpView.setCompoundDrawables(null, dropDrawableNormal, null, null);
    }

    /**
     * In-call state: mute, speaker and hang-up are enabled and the clock is shown. The present
     * button appears only for anchors in direct-recharge mode.
     */
    private void showOngoingLayout() {
        incomingLayout.setVisibility(View.VISIBLE);
        connectedLayout.setVisibility(View.INVISIBLE);
        muteLayout.setEnabled(true);
        handsFreeLayout.setEnabled(true);
        hangUpView.setEnabled(true);
        muteLayout.setVisibility(View.VISIBLE);
        handsFreeLayout.setVisibility(View.VISIBLE);
        remindInfo.setVisibility(View.INVISIBLE);
        callTime.setVisibility(View.VISIBLE);
        presentButton.setVisibility((MyApplication.isDirectRecharge())&&MyApplication.isAnchor() ? View.VISIBLE: View.INVISIBLE);
        hangUpView.setCompoundDrawables(null, dropDrawable, null, null);
    }

    private void showPeerInfo(User peerUser) {
        avatar.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(peerUser.getAvatar())));
        nickName.setText(peerUser.getNickname());
    }

    private void bindViews() {
        avatar = (SimpleDraweeView) findViewById(R.id.yh_chat_video_voice_call_header_img);
        nickName = (TextView) findViewById(R.id.yh_chat_video_voice_call_header_nick_name);
        remindInfo = (TextView) findViewById(R.id.yh_chat_video_voice_call_remind_info);
        callTime = (TextView) findViewById(R.id.yh_chat_video_voice_call_time);
        incomingTips = (TextView) findViewById(R.id.yh_chat_voip_bottom_call_incoming_tips);
        muteIcon = (ImageView) findViewById(R.id.yh_chat_voip_call_mute_iv);
        muteLayout = (RelativeLayout) findViewById(R.id.yh_chat_voip_call_mute);
        hangUpView = (TextView) findViewById(R.id.yh_chat_voip_call_hang_up);
        handsFreeIcon = (ImageView) findViewById(R.id.yh_chat_voip_call_hand_free_iv);
        handsFreeLayout = (RelativeLayout) findViewById(R.id.yh_chat_voip_call_hand_free);
        incomingLayout = (RelativeLayout) findViewById(R.id.yh_chat_voip_bottom_call_incoming);
        connectedTips = (TextView) findViewById(R.id.yh_chat_voip_bottom_call_connected_tips);
        answerButton = (TextView) findViewById(R.id.yh_chat_voip_call_answer);
        refuseButton = (TextView) findViewById(R.id.yh_chat_voip_call_refuse);
        connectedLayout = (RelativeLayout) findViewById(R.id.yh_chat_voip_bottom_call_connected);
        presentButton = (ImageView) findViewById(R.id.yh_chat_voip_present);
        presentListView = (ListView) findViewById(R.id.yh_chat_voip_present_list);
        // region setListeners
        muteLayout.setOnClickListener(new DebounceClickListener(this,1000));// 1000ms-1s 麦克风
        hangUpView.setOnClickListener(new DebounceClickListener(this,2000));// 2000ms-2s 挂断
        handsFreeLayout.setOnClickListener(new DebounceClickListener(this,1000));// 1000ms-1s 扬声器
        answerButton.setOnClickListener(new DebounceClickListener(this,1000)); //1000ms-1s
        refuseButton.setOnClickListener(new DebounceClickListener(this,1000));
        incomingTips.setOnClickListener(new DebounceClickListener(this, 500));
        presentButton.setOnClickListener(new DebounceClickListener(this,1000));
        // endregion
        presentListView.setAdapter(presentAdapter);

        dropDrawable = this.getResources().getDrawable(R.drawable.btn_drop);
        dropDrawableNormal = this.getResources().getDrawable(R.drawable.btn_drop_normal);
        // setCompoundDrawables draws with the bounds already set on the drawable. Without these
        // setBounds calls the hang-up icons would have zero size.
        dropDrawable.setBounds(0, 0, dropDrawable.getMinimumWidth(),
                dropDrawable.getMinimumHeight());
        dropDrawableNormal.setBounds(0, 0, dropDrawableNormal.getMinimumWidth(),
                dropDrawableNormal.getMinimumHeight());

        presentButton.setVisibility((MyApplication.isDirectRecharge()) && (MyApplication.isAnchor()) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Besides the call screen buttons, this also receives the popup's give and recharge clicks,
     * which buildPresentPopup registers with this activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.yh_chat_voip_call_mute:
                callHandler.sendEmptyMessage(101);
                break;
            case R.id.yh_chat_voip_call_hang_up:
                callHandler.sendEmptyMessage(102);
                break;
            case R.id.yh_chat_voip_call_hand_free:
                callHandler.sendEmptyMessage(103);
                break;
            case R.id.yh_chat_voip_call_refuse:
                callHandler.sendEmptyMessage(104);
                break;
            case R.id.yh_chat_voip_call_answer:
                callHandler.sendEmptyMessage(105);
                break;
            case R.id.yh_chat_voip_bottom_call_incoming_tips:
                callHandler.sendEmptyMessage(106);
                break;
            case R.id.yh_chat_voip_present:
                callHandler.sendEmptyMessage(107);
                break;
            case R.id.jm_conversation_presents_give_btn:
                callHandler.sendEmptyMessage(108);
                break;
            case R.id.jm_conversation_presents_recharge_ll:
                startActivityWithExtra(RechargeVoiceActivity.class,
                        StringHelper.decode(""), ChatSingleCallActivity.class);
                break;

        }
    }

	/**
	 * For type 2, choosing to stay opens the voice recharge screen; the dialog is dismissed in
	 * both choices.
	 */
	private void showRechargeDialog(final int type) {
		final FcoinPromptDialog dialog = new FcoinPromptDialog(getSelf(), type);
		dialog.setListener(new  FcoinPromptDialog.ActionListener() {

			@Override
			public void onExit() {
				dialog.dismiss();
			}

			@Override
			public void onStay() {
				switch (type) {
					case 2:
						startActivityWithExtra(RechargeVoiceActivity.class, StringHelper.decode(""), 1);
						dialog.dismiss();
						break;
                    default:
                        break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Acquires on every resume; the null checks inside make repeated calls no-ops.
        acquireWakeLock();
        // When the stored flag is set and charging is enabled, talk time is recomputed from the
        // new balance, the tip countdown is reset to 60, and the flag is cleared.
        if (SharedPrefs.getBoolean3(StringHelper.decode(""), false)) {
            if (CallConfig.isChargeEnabled()) {
                totalCallMinutes = (int) (MyApplication.currentUser.getBalance()
                        / MyApplication.userConfig.getPrice()) * 60;
                tipCountdown = 60;
                SharedPrefs.setBoolean(StringHelper.decode(""), false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posts an ongoing-call notification whenever the screen is left; onDestroy cancels it.
        NotificationHelper.showNotification(this, null, StringHelper.decode(""), 
                NotificationHelper.primaryNotificationId, 1);
    }

    @Override
    public void finish() {
        // Releases the wake lock and dismisses the popup before finishing, so neither outlives the
        // window.
        releaseWakeLock();
        if (presentPopup != null) presentPopup.dismiss();
        super.finish();
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(StringHelper.decode(""));
            // ACQUIRE_CAUSES_WAKEUP turns the screen on for a ringing call, and SCREEN_DIM keeps
            // it on.
            wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                    getClass().getCanonicalName());

            wakeLock.acquire();
        }

        if (keyguardLock == null) {
            KeyguardManager km = (KeyguardManager) getSystemService(StringHelper.decode(""));
            // The keyguard is disabled only when the device is currently locked; releaseWakeLock
            // re-enables it.
            if (km.inKeyguardRestrictedInputMode()) {
                keyguardLock = km.newKeyguardLock(getClass().getCanonicalName());
                keyguardLock.disableKeyguard();
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so it does not reach the default key handling while a call is on
        // screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        finish();
    }

    @Override
    protected void onDestroy() {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        // Destroys the engine and clears the dispatcher listener, so no RTC or signaling callback
        // reaches this destroyed activity.
        RtcEngine.destroy();
        rtcEngine = null;
        CallEventDispatcher.getInstance().setListener((CallEventDispatcher.Listener) null);
        releaseCallResources();
        NotificationHelper.cancelNotification(this, NotificationHelper.primaryNotificationId);
        super.onDestroy();
    }


    @Override
    public void onRequestError(int errorCode) {
        // Only failures of the state report (request 110) end the invite; other request errors are
        // ignored.
        switch (errorCode) {
            case 110:
                notifyCallEnd();
                break;

            default:
                break;
        }
    }

    @Override
    public void handleResponse(HttpResponse r, int requestCode) {
        // Responses are routed by request code: 110 state report, 331 call start, 332 call info,
        // 120 wallet refresh, 501 present list, 502 present sent.
        JSONObject responseJson = r.getJson();
        switch (requestCode) {
            case 110:
                if (responseJson.optInt(StringHelper.decode("")) == 0) {
                    // The parsed call replaces agoraCall, so later end requests use the server's
                    // latest peer and call ids.
                    agoraCall = JsonBeanParser.parseAgoraWithId(r.getJson());
                    int status = agoraCall.getStatus();
                    // Statuses 3, 4 and 5 end the invite only if no other ending path has been
                    // handled. markFinishHandled also consumes the guard, so a later endCall shows
                    // no toast or report.
                    if ((status == 3 || status == 4 || status == 5) && !markFinishHandled())
                        notifyCallEnd();

                    // Statuses 1 and 5 trigger a wallet refresh through request 120.
                    if (status == 1 || status == 5) {
                        ApiRequests.queryRecommend().execute(getSelf(), 120, StringHelper.decode(""));
                    }
                } else {
                    notifyCallEnd();
                }
                break;
            case 331:
                int code = responseJson.optInt(StringHelper.decode(""));
                if (code == 0) {
                    if (responseJson.optInt(StringHelper.decode("")) == 1) {
                        agoraCall = JsonBeanParser.parseAgora(r.getJson());
                        // When the inviter id equals the call id, the screen shows a toast and
                        // closes after 1 s instead of ringing.
                        if (TextUtils.equals(agoraCall.getInviterId(), agoraCall.getCallId())) {
                            showToast2(StringHelper.decode(""));
                            callHandler.sendEmptyMessageDelayed(666, 1000);
                            break;
                        }
                        else {
                            // Same ringing start as the outgoing branch of handleIntent, but with
                            // the call record returned by the server.
                            Analytics.trackInviteSuccess();
                            // 开始响铃计时
                            showConnectedLayout();
                            isRinging = true;
                            // 询问目标用户状态
                            peerId = agoraCall.getPeerId();
                            callId = agoraCall.getCallId();
                            reportCallState(2, 1, System.currentTimeMillis(), 0, callMode);
                            SignalingService.agoraSignal.queryUserStatus(agoraCall.getCallId());
                        }
                    } else {
                        Analytics.trackInviteFailure();
                        isRinging = false;
                        showToast2(StringHelper.decode(""));
                        callHandler.sendEmptyMessageDelayed(666, 1000);                    }
                    // The wallet is updated only when the response carries that field.
                    if (!responseJson.isNull(StringHelper.decode(""))) {
                        MyApplication.updateWallet(null, Double.valueOf(
                                responseJson.optDouble(StringHelper.decode(""))));
                    }
                } else {
                    showToast2(StringHelper.decode(""));
                    reportCallState(2, 4, System.currentTimeMillis(), 0, callMode);
                    callHandler.sendEmptyMessageDelayed(666, 1000);
                }
                break;

            case 332:// 邀请
                if (responseJson.optInt(StringHelper.decode("")) == 0) {
                    if (peerUser != null && agoraCall != null)
                        sendCallInvite(peerUser, agoraCall);
                }
                break;

            case 120:
                // Updates both wallet values, then recomputes talk time from the new balance.
                if (responseJson.optInt(StringHelper.decode("")) == 0) {
                    MyApplication.updateWallet(Double.valueOf(
                            responseJson.optDouble(StringHelper.decode(""))),
                            Double.valueOf(responseJson.optDouble(StringHelper.decode(""))));
                    if (CallConfig.isChargeEnabled()) {
                        totalCallMinutes = (int) (MyApplication.currentUser.getBalance()
                                / MyApplication.userConfig.getPrice()) * 60;
                    }
                }
                break;
            case 501:
                // The response flag decides the gift feature. When true, gifts are enabled and the
                // popup is built and shown if the list is non-empty; when false, the present
                // button is hidden.
                dismissProgress();
                if (responseJson.optInt(StringHelper.decode("")) == 0) {
                    if(responseJson.optBoolean(StringHelper.decode(""))){
                        giftMode = 1;
                        List<Present> presentList = JsonBeanParser.parsePresents(responseJson);
                        if (presentList != null && presentList.size() > 0) {
                            buildPresentPopup(presentList);
                            showPresentPopup();
                        }
                    }else{
                        giftMode = 0;
                        presentButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    showToast2(r.getJson().optString(StringHelper.decode("")));
                }
                break;
            case 502:
                dismissProgress();
                // On success the peer gets the gift message and talk time is recomputed from the
                // reduced balance. On failure the selection is cleared.
                if (responseJson.optInt(StringHelper.decode("")) == 0) {
                    if (selectedPresent != null) {
                        sendCallMessage(
                                selectedPresent.getId(),
                                selectedPresent.getName(),
                                selectedPresent.getImageUrl(),
                                selectedPresent.getCount(),
                                selectedPresent.getTotalPrice());
                    }
                    MyApplication.updateWallet(null, Double.valueOf(
                            responseJson.optDouble(StringHelper.decode(""))));

					if (CallConfig.isChargeEnabled()) {
						totalCallMinutes = (int) (MyApplication.currentUser.getBalance()
								/ MyApplication.userConfig.getPrice()) * 60;
					}
                } else {
                    showToast2(r.getJson().optString(StringHelper.decode("")));
                    selectedPresent = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The detail JSON carries both parties' id, nickname, platform, level and avatar, plus
     * giftMode. It is sent to the call's peer id on the call's channel id.
     */
    private void sendCallInvite(User peerUser, Agora call) {
        String jsonDetail = JsonBuilder.buildDetailJson(
                peerUser.getStatus(),
                MyApplication.currentUser.getUserNick(),
                MyApplication.currentUser.getNickname(),
                MyApplication.currentUser.getPlatform(),
                MyApplication.currentUser.getLevel(),
                MyApplication.currentUser.getAvatar(),
                MyApplication.getStoredString4(),
                peerUser.getUserNick(),
                peerUser.getNickname(),
                peerUser.getPlatform(),
                peerUser.getLevel(),
                peerUser.getAvatar(),
                MyApplication.getStoredString4(), giftMode);
        inviteUser(call.getPeerId(), call.getCallId(), jsonDetail);
    }

    private void insertCallRecord(String action, TextMessage textMessage, String receiver, String sender) {
        // If building the JSON fails, the extra stays null and the message is still inserted.
        String rong = null;
        try {
            JSONObject infoJson = new JSONObject();
            infoJson.put(StringHelper.decode(""), action);
            rong = infoJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textMessage.setExtra(rong);
        RongIM.getInstance().insertMessage(
                Conversation.ConversationType.PRIVATE, receiver, sender, textMessage, null);
    }

    // return true if the status has been handled already
    private boolean markFinishHandled() {
        // The first call claims the guard and returns false, and every later call returns true.
        // Nothing resets it within one activity.
        if (!finishHandled) {
            finishHandled = true;
            return false;
        }
        return true;
    }

    // region call event callbacks

    @Override
    public void onLogout(int reason) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        runOnUiThread(new Runnable() {
            public void run() {
                // Logout, login failure and signaling errors all leave the RTC channel.
                // leaveChannel does nothing when the engine was never created.
                leaveChannel();
            }
        });
    }

    @Override
    public void onReconnecting(int errorCode) {
    }

    @Override
    public void onReconnected(int type, int errorCode) {
    }

    @Override
    public void onLoginFailed(int result) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        runOnUiThread(new Runnable() {
            public void run() {
                leaveChannel();
            }
        });
    }

    @Override
    public void onSignalingError(int reason) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        runOnUiThread(new Runnable() {
            public void run() {
                leaveChannel();
            }
        });
    }

    @Override
    public void onChannelJoined(String peerId) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
    }

    @Override
    public void onChannelJoinFailed(String peerId, int errorCode) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
    }

    @Override
    public void onChannelLeaved(String peerId, int reason) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        runOnUiThread(new Runnable() {
            public void run() {
                // The signaling channel has been left, so the screen closes immediately, with
                // hang-up disabled.
                if(ChatSingleCallActivity.this.isFinishing()) return;
                hangUpView.setEnabled(false);
                closeCallScreen();
            }
        });

    }

    @Override
    public void onChannelUserJoined(String peerId, int reason) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
    }

    @Override
    public void onChannelUserLeaved(String peerId, int reason) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
    }

    @Override
    public void onInviteReceived(String callId, String peerId, int disconnReason, String extra) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
    }

    @Override
    public void onInviteReceivedByPeer(String callId, String peerId, int errorCode) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
    }

    @Override
    public void onInviteAcceptedByPeer(String peerId, String callId, int errorCode, String extra) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        runOnUiThread(new Runnable() {
            public void run() {
                // Inside this runnable, peerId is the callback parameter, which shadows the field,
                // so the channel joined is the one named by the peer's acceptance.
                if (!callCancelled) {
                    releaseCallResources();
                    showToast2(StringHelper.decode(""));
                    initRtcEngine();

                    if (checkMicrophone()) {
                        joinChannel(peerId);
                    } else {
                        notifyCallEnd();
                        showToast2(StringHelper.decode(""));
                    }
                } else {
                    // The user cancelled while the acceptance was in flight. The call is marked as
                    // cancelled by the user and torn down without a call record.
                    Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                    cancelledByUser = true;
                    endCall(null);
                }
            }
        });
    }

    @Override
    public void onInviteRefusedByPeer(String peerId, String callId, int reason, String extra) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        runOnUiThread(new Runnable() {
            public void run() {
                // The toast appears only on the first ending path. The report and the 1 s close
                // are sent regardless.
                if (!markFinishHandled()) { // unhandled call
                    showToast2(StringHelper.decode(""));
                }
                reportCallState(2, 3, System.currentTimeMillis(), 0, callMode);
                callHandler.sendEmptyMessageDelayed(666, 1000);
            }
        });
    }

    @Override
    public void onInviteFailed(String callId, String peerId, int call_status, int errorCode, String extra) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        runOnUiThread(new Runnable() {
            public void run() {
                // Only reports. The screen stays until the ring timeout or another ending callback
                // closes it.
                reportCallState(2, 4, System.currentTimeMillis(), 0, callMode);
            }
        });
    }

    @Override
    public void onInviteEndByPeer(String peerId, String callId, int disconnReason, String extra) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        runOnUiThread(new Runnable() {
            public void run() {
                // Both end callbacks, from the peer and from this side, lead to endCall; this is
                // how notifyCallEnd requests actually close the screen.
                endCall(StringHelper.decode(""));
            }
        });
    }

    @Override
    public void onInviteEndByMyself(String callId, String peerId, int disconnReason) {
        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
        runOnUiThread(new Runnable() {
            public void run() {
                endCall(StringHelper.decode(""));
            }
        });
    }

    // endregion

    private void endCall(String text) {
        // Set first, so a join or acceptance arriving later sees the cancellation and tears down.
        callCancelled = true;
        releaseCallResources();
        // Before joining, there is no channel to leave: the final report is sent once and the
        // screen closes after 1 s.
        if (!joined) {
            if (!markFinishHandled()) {
                showToast2(text);
                reportCallState(2, 4, System.currentTimeMillis(), 0, callMode);
            }
            callHandler.sendEmptyMessageDelayed(666, 1000);
        } else {
            if (!markFinishHandled()) {
                showToast2(text);
            }

            // In the channel, leaving produces onLeaveChannel, which reports. Closing is left to
            // the leave callbacks; only an already-left channel closes here.
            if (!channelLeft) {
                leaveChannel();
            } else {
                callHandler.sendEmptyMessageDelayed(666, 1000);
            }
        }
    }

    @Override
    public void onMessageReceived(String userId, String str, int code, String fromId, String msgData, String fromTime) {

    }

    @Override
    public void onMessageSent(String s, int i) {

    }

    @Override
    public void onLog(String s) {

    }

    @Override
    public void onMessageSendError(String userId, int error, String Str) {

    }

    @Override
    public void onInviteMessage(String userId, String channelId, int errorCode, String extra) {

    }

    @Override
    public void onChannelMessage(String s) {

    }

    @Override
    public void onQueryUserStatusResult(String peerId, String userStatus) {
        Logger.log(StringHelper.decode(""), StringHelper.decode("") + userStatus);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A status matching the stored constant sends the invite at once. Any other value
                // first fetches call info (332), whose success sends the invite.
                if (TextUtils.equals(StringHelper.decode(""), userStatus)) {
                    if(peerUser!=null&&agoraCall!=null) sendCallInvite(peerUser, agoraCall);
                } else requestCallInfo();
            }
        });
    }

    @Override
    public void onChannelQueryUserNumResult(String peerId, int disconnReason, int status) {
        Logger.log(StringHelper.decode(""), StringHelper.decode("") + status);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any result other than 2 ends the invite.
                if (status != 2) notifyCallEnd();
            }
        });
    }

// region present

    private void showPresentPopup() {
        // The first call only requests the list (501); that response builds the popup and calls
        // this method again.
        if (presentPopup == null) {
            requestPresentList(2, 501);
        } else {
            refreshPresentPopup();
            if (presentPopupHeight == 0) {
                presentPopup.getContentView().measure(0, 0);
                // Height is the measured content plus the button height plus 12 dp. For example,
                // 300 + 120 + 36 px at density 3 gives 456, so the popup opens 456 px above the
                // button's bottom edge.
                presentPopupHeight = presentPopup.getContentView().getMeasuredHeight() + presentButton.getMeasuredHeight() + ViewUtils.dpToPx(this, 12);
            }

            if(!isFinishing())
                presentPopup.showAsDropDown(presentButton, 0, -presentPopupHeight);
        }
    }

    private void refreshPresentPopup() {
        updateCoinDisplay();
        // Each time the popup is shown, the selection resets to the first present.
        selectedPresent = presentGridAdapter.getPresent(0);
        presentGridAdapter.setSelectedPosition(0);
        presentGridAdapter.notifyDataSetChanged();
    }

    private void updateCoinDisplay() {
        // Subtracts every started minute at full price. For example, balance 50, price 2 and 61 s
        // elapsed give ceil(61/60.0) = 2, so 50 - 4 = 46. The coin text view was stored as the
        // content view's tag.
        double money = MyApplication.currentUser.getBalance() - Math.ceil(elapsedSeconds / 60.0) * MyApplication.userConfig.getPrice();
        String moneyFormatted = ViewUtils.formatNumber(money);
        ((TextView) presentPopup.getContentView().getTag()).setText(moneyFormatted);
    }

    private void requestPresentList(int type, int api_query_present_list) {
        // The progress dialog is dismissed by the 501 or 502 response.
        showProgressDialog(StringHelper.decode(""));
        ApiRequests.queryGrade(type).execute(getSelf(), api_query_present_list, StringHelper.decode(""));
    }

    private void buildPresentPopup(List<Present> presentList) {
        presentPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = LayoutInflater.from(this).inflate(R.layout.jm_conversation_presents, null);
        HorizontalListView presentList1 = (HorizontalListView)contentView.findViewById(R.id.jm_conversation_presents_hlv);
        TextView tvCoin = (TextView) contentView.findViewById(R.id.jm_conversation_presents_coin_tv);
        LinearLayout llRecharge = (LinearLayout) contentView.findViewById(R.id.jm_conversation_presents_recharge_ll);
        Button btnGive = (Button) contentView.findViewById(R.id.jm_conversation_presents_give_btn);

        // Preselects the first present, so give works without a tap.
        selectedPresent = presentList.get(0);
        selectedPresent.setSelected(true);
        presentGridAdapter = new PresentsAdapter(this, callHandler, presentList);
        presentList1.setAdapter(presentGridAdapter);
        presentList1.setDividerWidth(ViewUtils.dpToPx(this, 10));
        presentList1.setOnItemClickListener(this);
        llRecharge.setOnClickListener(this);
        btnGive.setOnClickListener(this);

        contentView.setTag(tvCoin);
        presentPopup.setContentView(contentView);
        // Focusable and outside-touchable with a background drawable, so a touch outside dismisses
        // the popup.
        presentPopup.setFocusable(true);
        presentPopup.setOutsideTouchable(true);
        presentPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    private void sendPresent(long userId, String connName, int giftId) {
        showProgressDialog(StringHelper.decode(""));
        ApiRequests.queryByTime(userId, connName, giftId).execute(getSelf(), 502, StringHelper.decode(""));
    }

    private void sendCallMessage(int giftId, String giftName, final String giftImg, int giftNumber, int totalPrice) {
        // The text body is empty; the gift details travel in the extra JSON.
        TextMessage text = TextMessage.obtain("");
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(String.valueOf(peerUser.getUserNick()),
                Conversation.ConversationType.PRIVATE, text);
        try {
            JSONObject json = new JSONObject();
            json.put(StringHelper.decode(""), StringHelper.decode(""))
                    .put(StringHelper.decode(""), giftId)
                    .put(StringHelper.decode(""), giftName)
                    .put(StringHelper.decode(""), giftImg)
                    .put(StringHelper.decode(""), giftNumber)
                    .put(StringHelper.decode(""), totalPrice);
            text.setExtra(json.toString());

            message.setContent(text);
            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {
                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            // Only a successful send adds a row to the sent-gift list on the call
                            // screen.
                            Map<String, String> formatString = new HashMap<String, String>();
                            formatString.put(StringHelper.decode(""), StringHelper.decode(""));
                            formatString.put(StringHelper.decode(""), giftImg);
                            presentRecords.add(formatString);
                            presentAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                        }
                    }
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // endregion

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Marks the tapped present as the one the give button will send.
        selectedPresent = presentGridAdapter.getPresent(position);
        presentGridAdapter.setSelectedPosition(position);
        presentGridAdapter.notifyDataSetChanged();
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, the
     * main thread, so every message below runs on the UI thread.
     */
    private Handler callHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // 麦克风
                    rtcEngine.muteLocalAudioStream(muted = !muted);
                    if (muted) muteIcon.setImageResource(R.drawable.btn_mute_pressed);
                    else muteIcon.setImageResource(R.drawable.btn_mute_normal);
                    break;

                case 102:
                    // 挂断
                    if (!joined) { // 还没进入Channel
                        // Before joining, an existing call gets its invite ended. Without a call
                        // record, the screen just closes after 1 s and hang-up is disabled.
                        if (agoraCall != null) {
                            SignalingService.agoraSignal.channelInviteEnd(agoraCall.getPeerId(), agoraCall.getCallId(), 0);
                        } else {
                            showToast2(StringHelper.decode(""));
                            callHandler.sendEmptyMessageDelayed(666, 1000);
                            hangUpView.setEnabled(false);
                        }
                    } else { // 已经进入Channel
                        notifyCallEnd();
                    }
                    // Without a network, no end callback can arrive, so the screen is closed after
                    // 1 s regardless.
                    if (!NetworkUtils.isNetworkAvailable(getSelf())) {
                        showToast2(StringHelper.decode(""));
                        callHandler.sendEmptyMessageDelayed(666, 1000);
                    }
                    break;

                case 103:
                    // 免提
                    rtcEngine.setEnableSpeakerphone(speakerOn = !speakerOn);
                    if (speakerOn) handsFreeIcon.setImageResource(R.drawable.btn_hf_pressed);
                    else handsFreeIcon.setImageResource(R.drawable.btn_hf_normal);
                    break;

                case 104:
                    // 拒绝接听
                    if (!NetworkUtils.isNetworkAvailable(getSelf())) {
                        showToast2(StringHelper.decode(""));
                        callHandler.sendEmptyMessageDelayed(666, 1000);
                    }
                    // A callback ends the invite. An incoming call is refused, reported and closed
                    // after 1 s, with the toast shown only if first. The refuse button is then
                    // disabled against repeats.
                    if (isAnswered) {
                        Analytics.trackCallbackRefuse();
                        if (agoraCall != null) {
                            SignalingService.agoraSignal.channelInviteEnd(agoraCall.getPeerId(), agoraCall.getCallId(), 0);
                        } else {
                            showToast2(StringHelper.decode(""));
                            callHandler.sendEmptyMessageDelayed(666, 1000);
                        }
                    } else {
                        SignalingService.agoraSignal.channelInviteRefuse(peerId, callId, 0, "");
                        reportCallState(2, 3, System.currentTimeMillis(), 0, callMode);
                        if(!markFinishHandled()) showToast2(StringHelper.decode(""));
                        callHandler.sendEmptyMessageDelayed(666, 1000);
                    }
                    refuseButton.setEnabled(false);
                    break;

                case 105:
                    // 接听
                    if (!NetworkUtils.isNetworkAvailable(getSelf())) {
                        showToast2(StringHelper.decode(""));
                        callHandler.sendEmptyMessageDelayed(666, 1000);
                    }
                    // When calls are disabled, the incoming invite is refused, reported and
                    // closed.
                    if (!CallConfig.isCallEnabled()) {
                        showToast2(StringHelper.decode(""));
                        if (SignalingService.agoraSignal != null)
                            SignalingService.agoraSignal.channelInviteRefuse(peerId, callId, 0, "");
                        reportCallState(2, 3, System.currentTimeMillis(), 0, callMode);
                        callHandler.sendEmptyMessageDelayed(666, 1000);
                        answerButton.setEnabled(false);
                    } else if (MyApplication.currentUser.getBalance() < MyApplication.userConfig.getPrice()) {
                        /* 充值 */
						answerButton.setEnabled(true);
						Analytics.trackRechargePrompt();
						// The recharge flow is chosen in order: the direct-recharge dialog, the
						// VIP screen depending on vipMode and a stored flag, the quick-pay screen,
						// and otherwise the dialog.
						if (MyApplication.isDirectRecharge() || MyApplication.userConfig == null) {
							showRechargeDialog(2);
						} else if ((MyApplication.userConfig.getVipMode() == 1 &&
								SharedPrefs.getBoolean2(StringHelper.decode("")))
								|| MyApplication.userConfig.getVipMode() == 2) {
							showToast2(StringHelper.decode(""));
							startActivity2(VipActivity.class);
						} else if (MyApplication.userConfig.getQuickPayMode() == 1) {
							startActivityWithExtra(QuickPayFcoinActivity.class, StringHelper.decode(""), 1);
						} else {
							showRechargeDialog(2);
						}
                    } else {
                        if (isAnswered) {
                            Analytics.trackCallbackAnswer();
                            // Restarting the ring timer also resets startTime, so the 30 s timeout
                            // counts from the moment of answering. The report (331) then starts
                            // ringing the peer.
                            stopTimer();
                            cancelVibrator();
                            startTimer(false);
                            reportCallStatus(peerUser.getStatus(), callMode);
                        } else if (callCancelled) {
                            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                            cancelledByUser = true;
                            SignalingService.agoraSignal.channelInviteRefuse(peerId, callId, 0, "");
                            reportCallState(2, 3, System.currentTimeMillis(), 0, callMode);
                            if (!markFinishHandled()) // unhandled call
                                showToast2(StringHelper.decode(""));
                            callHandler.sendEmptyMessageDelayed(666, 1000);
                        } else {
                            Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                            // Normal incoming answer: stop ringing, create the engine, probe the
                            // microphone, then join the channel and accept over signaling.
                            releaseCallResources();
                            initRtcEngine();
                            if (checkMicrophone()) {
                                joinChannel(peerId);
                                SignalingService.agoraSignal.channelInviteAccept(peerId, callId, 0);
                            } else {
                                notifyCallEnd();
                                showToast2(StringHelper.decode(""));
                            }
                        }
                        answerButton.setEnabled(false);
                    }
                    break;

                case 107:
                    showPresentPopup();
                    break;

                case 555:
                    // 通话中的计时
                    callTime.setText(formatDuration(elapsedSeconds++));

                    callDurationSeconds = elapsedSeconds;
                    if((callAction==1002&&callDurationSeconds==1)||
                            (callAction==1001&&callDurationSeconds==3)){
                        needQueryUsers = true;
                    }
                    // Remaining time is rounded down to a whole billing interval. For example,
                    // total 120, elapsed 50 and interval 60 give 70/60 = 1, so 60 > 1 and the tip
                    // is hidden. At elapsed 61, 59/60 = 0, so the tip is shown.
                    if (((totalCallMinutes - elapsedSeconds) / MyApplication.userConfig.getBillingInterval().intValue()) * MyApplication.userConfig.getBillingInterval().intValue() > 1) {
                        incomingTips.setVisibility(View.GONE);
                        if (presentPopup != null && presentPopup.isShowing()) {
                            updateCoinDisplay();
                        }
                    } else {
                        incomingTips.setVisibility(View.VISIBLE);
                        // The tip counts down once per tick. After 60 ticks, every further tick
                        // calls notifyCallEnd until the call closes.
                        if (tipCountdown > 0) {
                            incomingTips.setText(Html.fromHtml(
                                    StringHelper.decode("") + tipCountdown-- + StringHelper.decode("")));
                        } else {
                            notifyCallEnd();
                        }
                    }
                    break;

                case 444:
                    currentTime = System.currentTimeMillis();
                    // Only an outgoing call waiting for an answer keeps hang-up locked, during the
                    // first 10 ticks; otherwise hang-up is enabled with the active drawable.
                    if (isRinging && dialCountdown > 0) {
                        hangUpView.setEnabled(false);
                        remindInfo.setText(StringHelper.decode("") + dialCountdown-- + StringHelper.decode(""));
                        hangUpView.setCompoundDrawables(null, dropDrawableNormal, null, null);
                    } else {
                        hangUpView.setEnabled(true);
                        remindInfo.setText(StringHelper.decode(""));
                        hangUpView.setCompoundDrawables(null, dropDrawable, null, null);
                    }

                    // Checked on every tick after 30 s, so the end request repeats until the
                    // screen closes. Outgoing calls end the invite; incoming calls are refused,
                    // reported and closed; anything else just closes.
                    if ((currentTime - startTime) / 1000 >= ringTimeoutSeconds) {
                        if (callAction == 1002 && agoraCall != null) {
                            SignalingService.agoraSignal.channelInviteEnd(agoraCall.getPeerId(), agoraCall.getCallId(), 0);
                        } else if (callAction == 1001 && peerUser != null) {
                            SignalingService.agoraSignal.channelInviteRefuse(peerId, callId, 0, "");
                            reportCallState(2, 3, System.currentTimeMillis(), 0, callMode);
                            showToast2(StringHelper.decode(""));
                            callHandler.sendEmptyMessageDelayed(666, 1000);
                        } else {
                            showToast2(StringHelper.decode(""));
                            callHandler.sendEmptyMessageDelayed(666, 1000);
                        }
                    }
                    break;
				case 666:
                    closeCallScreen();
					break;

                case 108:
                    presentPopup.dismiss();
                    try {
                        // Affordable when no time has elapsed, or when balance minus started
                        // intervals times price covers the gift. For example, balance 100, 70 s,
                        // interval 60 and price 10 give ceil(1.17) = 2, so 100 - 20 = 80, which
                        // covers a gift of 50.
                        if (peerUser != null) {
                            // the started billing interval is charged in full
                            if (callDurationSeconds == 0 || MyApplication.currentUser.getBalance() -
                                    Math.ceil(callDurationSeconds / MyApplication.userConfig.getBillingInterval().doubleValue()) * MyApplication.userConfig.getPrice() >=
                                    selectedPresent.getTotalPrice()) {
                                sendPresent(peerUser.getUserNick(), callId, selectedPresent.getId());
                            } else {
                                showToast2(StringHelper.decode(""));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the check clears the selection and is only logged.
                        selectedPresent = null;
                        Logger.log(TAG, e.toString());
                    }
                    break;
                case 106:
                    // Tapping the low-balance tip runs the same recharge flow as answering with an
                    // insufficient balance.
                    Analytics.trackRechargePrompt();
                    if (MyApplication.isDirectRecharge() || MyApplication.userConfig == null) {
                        showRechargeDialog(2);
                    } else if ((MyApplication.userConfig.getVipMode() == 1 &&
                            SharedPrefs.getBoolean2(StringHelper.decode("")))
                            || MyApplication.userConfig.getVipMode() == 2) {
                        showToast2(StringHelper.decode(""));
                        startActivity2(VipActivity.class);
                    } else if (MyApplication.userConfig.getQuickPayMode() == 1) {
                        startActivityWithExtra(QuickPayFcoinActivity.class, StringHelper.decode(""), 1);
                    } else {
                        showRechargeDialog(2);
                    }
                    break;

            }
        }
    };


}
