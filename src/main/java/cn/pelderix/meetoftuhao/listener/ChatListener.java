package cn.pelderix.meetoftuhao.listener;

import cn.pelderix.meetoftuhao.bean.User;

/**
 * The open chat screen, as told of events about its conversation by {@link
 * cn.pelderix.meetoftuhao.manager.ChatSoundManager}.
 */
public interface ChatListener {

	/** Sends again what failed to go out earlier. */
	void onResendPending();

	/** The conversation's extra state, kept under this key, changed. */
	void onMessageExtra(String extra);

	/** A new title for the screen (null: its own title). */
	void onTitleChanged(String title);

	/** The user to call back. */
	void onUserLoaded(User user);
}
