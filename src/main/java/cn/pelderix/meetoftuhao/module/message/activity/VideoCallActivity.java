/*
 * Shows a full-screen incoming-call screen for a conversation target named in the launching
 * intent. It fills in the avatar and name and loops a ringing sound from the app's assets; for
 * call type 2 with a non-empty video path it switches to a background video after five seconds. A
 * one-second Timer posts message 444 to the main-thread handler, which hangs up once
 * timeoutSeconds have passed while no video is playing. The timeout, the refuse button, a paid
 * answer and a matching broadcast all end the call through hangUp, which plays a one-shot sound
 * whose completion finishes the activity and inserts a local call record into the conversation.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.message.view.CVideoView;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.Analytics;
import frame.listener.DebounceClickListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView headerImg;
    private SimpleDraweeView headerBgImg;
    private CVideoView headerBgVideo;
    private TextView headerTitle;
    private TextView videoTipsView;
    private TextView refuseView;
    private TextView receiveView;

    /**
     * The only player for asset sounds: playSound replaces it and stopSound releases it and sets
     * it to null, so at most one sound plays at a time.
     */
    private MediaPlayer ringPlayer;

    private String avatarUrl;
    private String displayName;
    private String targetId;
    /**
     * Defaults to 45 when the intent lacks the extra, and is compared with whole elapsed seconds.
     */
    private int timeoutSeconds;
    /**
     * Defaults to 1; only the value 2, together with a non-empty videoPath on API 14 or later,
     * turns on the video branch.
     */
    private int callType;
    private String extraData;
    private String videoPath;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * startTime is set once by startTimer; nowTime is refreshed on every tick.
     */
    private long startTime;
    private long nowTime;

    /**
     * Written in onPause and read in onResume; a pausedPosition of 0 means there is nothing to
     * restore.
     */
    private long pausedAt;
    private int pausedPosition;

    /**
     * Created while the activity is being built on the main thread, so it runs there; TimerTask
     * ticks arrive on the Timer's own thread and go through this handler so that hangUp touches
     * views on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 444:
                    // Hang up once the timeout has passed and no video is playing
                    nowTime = System.currentTimeMillis();
                    // Integer division rounds down: with startTime 0, nowTime 44999 gives 44 and
                    // the call keeps ringing, while 45000 gives 45 and it hangs up. The timeout is
                    // skipped while the background video plays.
                    if ((nowTime - startTime) / 1000 >= timeoutSeconds && !headerBgVideo.isPlaying())
                        hangUp(false, true);
                    break;
            }
        }
    };

    /**
     * Asset names that playSound opens through getAssets().openFd.
     */
    private static final String connectSound = StringHelper.decode("");
    private static final String hangUpSound = StringHelper.decode("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_conversation_video_call);
        // readIntent must run first because the later steps read its fields, and checkDateChanged
        // must bind the views before loadAvatars and startCall use them.
        readIntent(getIntent());
        checkDateChanged();
        loadAvatars();
        startCall(callType, videoPath);
        startTimer();
        registerHangUpReceiver();
    }

    private void readIntent(Intent intent) {
        avatarUrl = intent.getStringExtra(StringHelper.decode(""));
        displayName = intent.getStringExtra(StringHelper.decode(""));
        targetId = intent.getStringExtra(StringHelper.decode(""));
        timeoutSeconds = intent.getIntExtra(StringHelper.decode(""), 45);
        callType = intent.getIntExtra(StringHelper.decode(""), 1);
        extraData = intent.getStringExtra(StringHelper.decode(""));
        videoPath = intent.getStringExtra(StringHelper.decode(""));
    }

    /**
     * Binds every view field. The refuse view gets a DebounceClickListener built with this
     * activity and 1500, and the receive view calls onClick directly.
     */
    private void checkDateChanged() {
        headerImg = (SimpleDraweeView) findViewById(R.id.yh_message_video_call_header_img);
        headerBgImg = (SimpleDraweeView) findViewById(R.id.yh_message_video_call_header_bg_img);
        headerBgVideo = (CVideoView) findViewById(R.id.yh_message_video_call_header_bg_video);
        headerTitle = (TextView) findViewById(R.id.yh_message_video_call_header_title);

        videoTipsView = (TextView) findViewById(R.id.yh_message_video_call_video_tips_tv);

        refuseView = (TextView) findViewById(R.id.yh_conversation_video_call_refuse_tv);
        receiveView = (TextView) findViewById(R.id.yh_conversation_video_call_receive_tv);
        refuseView.setOnClickListener(new DebounceClickListener(this, 1500));
        receiveView.setOnClickListener(this);
    }

    private void loadAvatars() {
        // The same sanitized avatar URL fills both the foreground image and the background image.
        headerImg.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(avatarUrl)));
        headerBgImg.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(avatarUrl)));
        headerTitle.setText(displayName);
    }

    /**
     * Also used as the fallback after a video error, as startCall(1, null), which replays the
     * ringing sound and skips the video branch.
     */
    private void startCall(int callType, String videoPath) {
        Analytics.onCallShown();
        videoTipsView.setVisibility(View.GONE);
        // Loops until stopSound runs, which happens in playVideo or inside hangUp's playSound.
        playSound(connectSound, true, null);

        if (callType == 2
                && !TextUtils.isEmpty(videoPath)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Analytics.onVideoCallShown();
            // Posted through the handler so that hangUp's removeCallbacksAndMessages(null) drops
            // it if the call ends within the 5000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerBgVideo.setVisibility(View.VISIBLE);
                    videoTipsView.setVisibility(View.VISIBLE);
                    playVideo();
                }
            }, 5000);
        }
    }

    /**
     * Stops the ringing first so only the video is heard. On a playback error it stops the video
     * and falls back to the audio-only ring.
     */
    private void playVideo() {
        stopSound();
        headerBgVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopVideo();
                startCall(1, null);
                return false;
            }
        });
        headerBgVideo.setVideoPath(videoPath);
        headerBgVideo.requestFocus();
        headerBgVideo.start();
    }

    private void stopVideo() {
        // Stops and suspends only when the view reports that it is playing or can pause.
        if (headerBgVideo.isPlaying() || headerBgVideo.canPause()) {
            headerBgVideo.stopPlayback();
            headerBgVideo.suspend();
        }
    }

    /**
     * Opens the asset by file descriptor, start offset and length, because an asset is a slice of
     * the APK rather than a file of its own. The completion listener fires only when loop is
     * false; hangUp relies on this to finish the activity. An IOException is only printed.
     */
    private void playSound(String assetName, boolean loop, MediaPlayer.OnCompletionListener onCompletionListener) {
        stopSound();

        ringPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor descriptor = this.getAssets().openFd(assetName);
            ringPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            ringPlayer.setLooping(loop);
            ringPlayer.setOnCompletionListener(onCompletionListener);
            ringPlayer.prepare();
            ringPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopSound() {
        if (ringPlayer != null) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    /**
     * Delay 0 and period 1000, so the first timeout check runs at once and then every second.
     */
    private void startTimer() {
        startTime = System.currentTimeMillis();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(444);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels the task and the timer and sets both to null, so the second call from hangUp or
     * onDestroy does nothing.
     */
    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.yh_conversation_video_call_refuse_tv:
                // A user refusal both sends the hang-up request and records the call as refused.
                hangUp(true, true);
                Analytics.onCallRefused();
                if (callType == 2
                        && !TextUtils.isEmpty(videoPath)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Analytics.onVideoCallRefused();
                }
                break;

            case R.id.yh_conversation_video_call_receive_tv:
                // A paid user ends the screen without the request and with a non-refused record.
                // Otherwise VipActivity opens and this screen keeps ringing with its timer still
                // running.
                if (MyApplication.hasPaidPlan()) {
                    hangUp(false, false);
                } else {
                    openActivity(VipActivity.class);
                    Analytics.onCallAnswerNeedVip();
                    if (callType == 2
                            && !TextUtils.isEmpty(videoPath)
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        Analytics.onVideoCallAnswerNeedVip();
                    }
                    showToast(StringHelper.decode(""));
                }
                break;
        }
    }

    /**
     * userRefused picks the toast text and the call record; sendHangUp decides whether the request
     * is sent. Pending handler work is cleared first so that a delayed video start cannot fire
     * after the call ends, and playSound replaces the ring, so the activity finishes only when the
     * hang-up sound completes.
     */
    private void hangUp(boolean userRefused, boolean sendHangUp) {
        handler.removeCallbacksAndMessages(null);
        stopVideo();
        if (sendHangUp) {
            // Sends the request for targetId with this activity, 0 and a fixed string.
            ApiRequests.queryTag(targetId).send(this, 0, StringHelper.decode(""));
        }
        playSound(hangUpSound, false, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        cancelTimer();

        String str = userRefused ? StringHelper.decode("") : StringHelper.decode("");
        showToastCenter(str);
        insertCallRecord(userRefused);
    }

    /**
     * Builds a one-key JSON extra; on a JSONException extra stays null and the message is inserted
     * without it. Both branches insert a PRIVATE TextMessage with targetId as both target and
     * sender and differ only in text.
     */
    private void insertCallRecord(boolean userRefused) {
        String extra = null;
        try {
            JSONObject obj = new JSONObject().put(StringHelper.decode(""), StringHelper.decode(""));
            extra = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (userRefused) {
            TextMessage textMessage = TextMessage.obtain(StringHelper.decode(""));
            textMessage.setExtra(extra);
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, textMessage, null);
        } else {
            TextMessage textMessage = TextMessage.obtain(StringHelper.decode(""));
            textMessage.setExtra(extra);
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, textMessage, null);
        }
    }

    private BroadcastReceiver hangUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast ends the call with no request and a non-refused record.
            if (intent.getAction().equals(StringHelper.decode("")))
                hangUp(false, false);
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private void registerHangUpReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringHelper.decode(""));
        registerReceiver(hangUpReceiver, intentFilter);
    }

    /**
     * The back key is consumed by returning true, so the call screen cannot be left with back;
     * other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves a position only when the video is playing or can pause, so an audio-only call
        // leaves pausedPosition at 0.
        if (headerBgVideo.isPlaying() || headerBgVideo.canPause()) {
            pausedPosition = headerBgVideo.getCurrentPosition();
            pausedAt = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume the video where it would be now, as if it kept playing while paused
        if (pausedPosition > 0) {
            // Example: paused at position 10000 ms and away for 3000 ms, the seek goes to 10000 +
            // 3000 + 1000 = 14000. Playback restarts only after the seek completes, and that
            // listener is attached once the player is prepared.
            headerBgVideo.seekTo(pausedPosition + (int) (System.currentTimeMillis() - pausedAt) + 1000);
            headerBgVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            headerBgVideo.start();
                            pausedPosition = 0;
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the sound and the timer and removes the receiver registered in onCreate.
        stopSound();
        cancelTimer();
        unregisterReceiver(hangUpReceiver);
    }
}
