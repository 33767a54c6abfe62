/*
 * Shows one incoming message as a notice, optionally over the lock screen, and offers to open the
 * private chat with its sender. The intent gives the message uuid, the sender id and whether the
 * screen is locked. The sender's name comes from RongIM's user info, and the text is found by
 * matching the uuid among the conversation's latest messages. Both buttons end the activity.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 新消息提醒（锁屏时显示在锁屏之上）：显示对方发来的这条消息，可直接进入与对方的会话
 * 由 CommandMessageHandler.showRecallNotice 打开，带消息的 uuid、对方 id 和是否锁屏
 */
public class RecallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only this many of the newest messages are searched; an older message leaves the text blank.
     */
    private static final int searchCount = 50;

    private String targetId;
    private TextView nameText;
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the extras as CommandMessageHandler puts them
        String uuid = getIntent().getStringExtra(StringHelper.decode(""));
        targetId = getIntent().getStringExtra(StringHelper.decode(""));
        boolean locked = getIntent().getBooleanExtra(StringHelper.decode(""), false);
        // On a locked screen the window shows over the lock screen and turns the screen on.
        if (locked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        setContentView(R.layout.recall_activity);
        nameText = (TextView) findViewById(R.id.recall_activity_name_tx);
        contentText = (TextView) findViewById(R.id.recall_activity_content_tx);
        Button openButton = (Button) findViewById(R.id.recall_activity_open_btn);
        Button closeButton = (Button) findViewById(R.id.recall_activity_close_btn);
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The name is set before any tap, since the open button reuses it as the chat title.
        nameText.setText(senderName());
        showNoticeMessage(uuid);
    }

    private String senderName() {
        UserInfo info = TextUtils.isEmpty(targetId) ? null : RongIM.getInstance().getUserInfo(targetId);
        // Prefers the cached name, then the id itself, then empty text when there is no id.
        return info != null && info.getName() != null ? info.getName() : (targetId == null ? "" : targetId);
    }

    /** Finds the message by its uuid among the latest of the conversation and shows it. */
    private void showNoticeMessage(final String uuid) {
        // Without a sender or uuid there is nothing to look up, and the notice shows the name
        // alone.
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(uuid)) {
            return;
        }
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, searchCount,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            // Matched by uuid, so the message's position among the newest ones
                            // does not matter; the first match wins, and a miss leaves the text
                            // empty.
                            if (TextUtils.equals(uuid, message.getUId())) {
                                contentText.setText(RongIM.summaryOf(message.getContent()));
                                return;
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // the notice shows the sender only
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recall_activity_open_btn:
                if (!TextUtils.isEmpty(targetId)) {
                    // Asks to dismiss the keyguard so the chat opens in front of it.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    RongIM.getInstance().startPrivateChat(this, targetId, nameText.getText().toString());
                }
                // Finishes even with no target id, so the button always leaves the notice.
                finish();
                break;
            case R.id.recall_activity_close_btn:
                finish();
                break;
        }
    }
}
