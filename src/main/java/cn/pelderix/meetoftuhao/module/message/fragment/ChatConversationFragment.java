/*
 * Shows the latest messages of one conversation through FilteredMessageAdapter and sends typed
 * text to it. setUri picks the conversation and may run before or after the view exists.
 * loadMessages does nothing until both a target id and the adapter are present. onResume and every
 * send reload the history, and each load also marks the conversation read.
 */
package cn.pelderix.meetoftuhao.module.message.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.adapter.FilteredMessageAdapter;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

/**
 * 聊天页的会话：显示与对方的消息（隐藏后台的指令消息），并可输入发送文字消息
 * 会话由 uri 给出：.../conversation/{type}?targetId={id}
 */
public class ChatConversationFragment extends Fragment {
	/**
	 * At most this many of the newest messages are loaded; older ones are not shown.
	 */
	private static final int historyCount = 100;

	/**
	 * PRIVATE until setUri gives a known type.
	 */
	private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
	private String targetId;
	private FilteredMessageAdapter messageAdapter;
	private ListView messageList;
	private EditText inputEdit;

	public void setUri(Uri uri) {
		// The type is the last path segment upper-cased with Locale.US, so "private" gives PRIVATE
		// in any device language. An unknown segment falls back to PRIVATE, and an empty one keeps
		// the current type.
		String type = uri.getLastPathSegment();
		if (!TextUtils.isEmpty(type)) {
			try {
				conversationType = Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
			} catch (IllegalArgumentException e) {
				conversationType = Conversation.ConversationType.PRIVATE;
			}
		}
		// null when the uri has no targetId, which stops both loading and sending.
		targetId = uri.getQueryParameter("targetId");
		// Before onCreateView the adapter is null, and onResume does the first load instead.
		if (messageAdapter != null) {
			loadMessages();
		}
	}

	/**
	 * Exposes the adapter typed as RongIM's MessageListAdapter.
	 */
	public MessageListAdapter getMessageAdapter() {
		return messageAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_conversation_fragment, container, false);
		messageList = (ListView) view.findViewById(R.id.chat_conversation_fragment_list_lv);
		inputEdit = (EditText) view.findViewById(R.id.chat_conversation_fragment_input_et);
		Button sendButton = (Button) view.findViewById(R.id.chat_conversation_fragment_send_btn);
		messageAdapter = new FilteredMessageAdapter(getActivity());
		messageList.setAdapter(messageAdapter);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadMessages();
	}

	/**
	 * 返回键：输入框在输入时先收起键盘
	 * @return 已处理返回键时为 true
	 */
	public boolean onBackPressed() {
		// Only a back press while the input has focus is used to hide the keyboard; otherwise it
		// returns false to the caller.
		if (inputEdit != null && inputEdit.hasFocus()) {
			hideKeyboard();
			inputEdit.clearFocus();
			return true;
		}
		return false;
	}

	private void loadMessages() {
		if (TextUtils.isEmpty(targetId) || messageAdapter == null) {
			return;
		}
		RongIM.getInstance().getLatestMessages(conversationType, targetId, historyCount,
				new RongIMClient.ResultCallback<List<Message>>() {
					@Override
					public void onSuccess(List<Message> messages) {
						if (messageAdapter == null) {
							return;
						}
						// Each load rebuilds the whole list rather than merging, so repeated loads
						// never duplicate messages.
						messageAdapter.clear();
						// newest first: the list shows them oldest first
						for (int i = messages.size() - 1; i >= 0; i--) {
							messageAdapter.add(UIMessage.obtain(messages.get(i)));
						}
						messageAdapter.notifyDataSetChanged();
						if (messageAdapter.getCount() > 0) {
							// Scrolls to the last row, which holds the newest message.
							messageList.setSelection(messageAdapter.getCount() - 1);
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						// the list keeps what it shows
					}
				});
		// Runs right after the request, without waiting for the messages to arrive.
		RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
	}

	private void sendText() {
		String text = inputEdit.getText().toString().trim();
		// Whitespace-only text trims to empty and is not sent.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(targetId)) {
			return;
		}
		// Cleared before sending, so a second tap during the send finds nothing to send.
		inputEdit.setText("");
		RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text), null, null,
				new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer messageId) {
						// Reloads so the sent message appears from the history rather than being
						// added by hand.
						loadMessages();
					}

					@Override
					public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
						// the failed message stays in the history with its failed status
						loadMessages();
					}
				});
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The token ties the request to the window that holds the input.
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		}
	}
}
