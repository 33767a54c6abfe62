/*
 * Keeps at most one ChatListener, the open chat screen, and forwards three kinds of event to it;
 * while none is set, the events are dropped. The field is volatile, and each method copies it to a
 * local before the null check, so a screen that clears itself on another thread between the check
 * and the call cannot cause a NullPointerException.
 */
package cn.pelderix.meetoftuhao.manager;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.listener.ChatListener;

/**
 * Hands the events of a conversation (from the message helpers and message views) to the chat screen
 * that is open, if any.
 */
public class ChatSoundManager {

	private static final ChatSoundManager instance = new ChatSoundManager();

	private volatile ChatListener chatListener;

	public static ChatSoundManager getInstance() {
		return instance;
	}

	/** The open chat screen, or null when it closes. */
	public void setChatListener(ChatListener listener) {
		this.chatListener = listener;
	}

	/** The conversation's extra state under this key changed. */
	public void play(String sessionKey) {
		ChatListener listener = chatListener;
		if (listener != null) {
			listener.onMessageExtra(sessionKey);
		}
	}

	/** Shows marks in the chat's title (null: the chat's own title). */
	public void dispatch(String titleMarks) {
		ChatListener listener = chatListener;
		if (listener != null) {
			listener.onTitleChanged(titleMarks);
		}
	}

	/** The user asks to call back the user who called. */
	public void dialBack(User user) {
		ChatListener listener = chatListener;
		if (listener != null) {
			listener.onUserLoaded(user);
		}
	}
}
