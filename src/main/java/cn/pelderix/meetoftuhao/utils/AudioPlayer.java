/*
 * Each play call first stops whichever other player is current, then takes over the two static
 * fields and starts a VideoDownloader. The downloader's 124 messages reach the status text through
 * a main-thread handler, and its callback starts the video view once the file exists. stop cancels
 * the downloader through its volatile flag and stops the view. It clears the statics only while
 * they still refer to this player, so a late stop of an older player leaves a newer one alone.
 * isPlaying counts a pending, uncancelled download as playing.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.view.TextureVideoView;

import frame.storage.Logger;

/**
 * Plays a dynamic's video in a list item: downloads it (through {@link VideoDownloader}, showing the
 * percent done and a progress bar) and then plays the file in the item's video view. One video plays at a
 * time in the whole app: {@link #currentPlayer} is the player of the video now playing and
 * {@link #playingView} the view it plays in (its tag is its list position); screens stop them when they
 * are left or the item scrolls away.
 */
public class AudioPlayer {

	public static AudioPlayer currentPlayer;
	public static TextureVideoView playingView;

	private final String url;
	private final String key;
	private VideoDownloader downloader;
	private TextureVideoView videoView;

	public AudioPlayer(String url, String key) {
		this.url = url;
		this.key = key;
	}

	public void play(final TextView statusText, final TextureVideoView view, final ProgressBar progress) {
		// Stopping the previous player sets its downloader's cancelled flag, so that player's
		// callback never fires and its video cannot start over this one.
		if (currentPlayer != null && currentPlayer != this) {
			currentPlayer.stop();
		}
		// The statics are taken before the empty-URL check, so even a player with no URL or view
		// becomes current and has stopped the previous one.
		currentPlayer = this;
		playingView = view;
		videoView = view;
		if (TextUtils.isEmpty(url) || view == null) {
			return;
		}
		statusText.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		// The downloader sends from its own thread; binding the handler to the main looper makes
		// setText run on the UI thread. Only message 124 is handled: the percent text while
		// downloading, then "" at the end.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 124) {
					statusText.setText(String.valueOf(msg.obj));
				}
			}
		};
		downloader = new VideoDownloader(handler);
		downloader.download(url, new VideoDownloader.DownloadCallback() {
			@Override
			public void onResult(String result) {
				// Cleared first so that isPlaying no longer counts this download as pending once
				// its result is in.
				downloader = null;
				// The indicators are hidden before the current-player check, so they vanish even
				// when the result is no longer wanted.
				statusText.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				// A result that arrives after another player became current only hides the
				// indicators; this video is not started.
				if (currentPlayer != AudioPlayer.this) {
					return;
				}
				if (TextUtils.isEmpty(result)) {
					Logger.error("AudioPlayer", "video not downloaded: " + key);
					return;
				}
				view.setVisibility(View.VISIBLE);
				view.setDataSource(result);
				view.play();
			}
		});
	}

	/** Whether the video is being fetched or plays. */
	public boolean isPlaying() {
		// False for any player that is not current, even while its view still plays; true for the
		// current one while its view plays or its download runs uncancelled.
		return currentPlayer == this && videoView != null
				&& (videoView.isPlaying() || (downloader != null && !downloader.cancelled));
	}

	public void stop() {
		// The download is cancelled before anything else, so neither its percent messages nor its
		// callback reach the views after this call.
		if (downloader != null) {
			downloader.cancelled = true;
		}
		if (videoView != null) {
			videoView.stop();
		}
		if (currentPlayer == this) {
			currentPlayer = null;
		}
		// Views are compared instead of players, so a view already taken over by another player
		// keeps its place in playingView.
		if (playingView == videoView) {
			playingView = null;
		}
	}
}
