/*
 * Plays one video on a TextureView with a MediaPlayer that exists only while there is both a
 * source and a surface. setDataSource, play and the surface becoming available all lead into
 * prepare(), which builds the player and prepares it asynchronously. onPrepared marks the player
 * ready and starts it if play() asked meanwhile. Losing the surface releases the player, so a new
 * surface prepares it again.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import frame.storage.Logger;

/**
 * Plays a video (a file path or an address) with MediaPlayer on a TextureView, so that it can sit in lists
 * and scroll with them. The video is fitted into the view, or crops it when the scale type is CENTER_CROP.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

	public enum ScaleType {
		FIT_CENTER, CENTER_CROP
	}

	private MediaPlayer player;
	private Surface surface;
	private String dataSource;
	/**
	 * Set only in onPrepared for the current player and cleared by release(); play, pause, seekTo
	 * and isPlaying touch the player only while it holds.
	 */
	private boolean prepared;
	private boolean playWhenPrepared;
	private int videoWidth;
	private int videoHeight;
	private ScaleType scaleType = ScaleType.FIT_CENTER;
	private Listener listener;

	public TextureVideoView(Context context) {
		this(context, null);
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
		applyScale();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** The video to play next: a local path or an address. */
	public void setDataSource(String path) {
		// Releasing first lets prepare() build a new player, since it returns early while one
		// exists; it also drops a pending play(), so call play() after this.
		release();
		dataSource = path;
		prepare();
	}

	/** Starts (or resumes) the video; before it is ready it starts as soon as it is. */
	public void play() {
		if (player != null && prepared) {
			player.start();
			if (listener != null) {
				listener.onVideoStarted();
			}
		} else {
			// Without a source or a surface prepare() does nothing yet, and the request then waits
			// for onSurfaceTextureAvailable.
			playWhenPrepared = true;
			prepare();
		}
	}

	public void pause() {
		playWhenPrepared = false;
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	public void seekTo(int millis) {
		if (player != null && prepared) {
			player.seekTo(millis);
		}
	}

	/** Stops the video and goes back to its start; play() plays it again. */
	public void stop() {
		pause();
		seekTo(0);
	}

	/** Frees the player; a later play() prepares the same video again. */
	public void release() {
		playWhenPrepared = false;
		prepared = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void prepare() {
		if (player != null || dataSource == null || surface == null) {
			return;
		}
		final MediaPlayer mp = new MediaPlayer();
		// Assigned before the asynchronous prepare, so onPrepared can ignore a player that has
		// since been replaced.
		player = mp;
		mp.setSurface(surface);
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer p) {
				if (player != p) {
					return;
				}
				prepared = true;
				if (listener != null) {
					listener.onPrepared();
				}
				if (playWhenPrepared) {
					// Cleared first so the request is used once; play() now takes its started
					// branch because prepared is true.
					playWhenPrepared = false;
					play();
				}
			}
		});
		mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
				videoWidth = width;
				videoHeight = height;
				applyScale();
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer p) {
				if (listener != null) {
					listener.onCompletion();
					listener.onVideoEnded();
				}
			}
		});
		try {
			mp.setDataSource(dataSource);
			mp.prepareAsync();
		} catch (Exception e) {
			Logger.error("TextureVideoView", "cannot play " + dataSource + ": " + e);
			release();
		}
	}

	private void applyScale() {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// Until both the video size and a laid-out view size are known there is nothing to scale;
		// the next size callback tries again.
		if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		float sx = viewWidth / videoWidth;
		float sy = viewHeight / videoHeight;
		// For a 400 by 400 view and an 800 by 400 video, sx is 0.5 and sy is 1. FIT_CENTER uses
		// 0.5, giving matrix factors 1 and 0.5 and the whole frame centred. CENTER_CROP uses 1,
		// giving factors 2 and 1 with the sides cut off.
		float scale = scaleType == ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
		// the texture is stretched over the view: undo that, then scale the video evenly about the centre
		Matrix matrix = new Matrix();
		matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2, viewHeight / 2);
		setTransform(matrix);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyScale();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		surface = new Surface(texture);
		// A player that is still alive gets the new surface; usually it was released in
		// onSurfaceTextureDestroyed, so a fresh one is prepared.
		if (player != null) {
			player.setSurface(surface);
		} else {
			prepare();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
		applyScale();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		release();
		if (surface != null) {
			surface.release();
			surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}

	/**
	 * Hears the video's progress: ready, started, and at its end (told as both onCompletion and
	 * onVideoEnded). Implement only the steps you need.
	 */
	public interface Listener {
		default void onPrepared() {
		}

		default void onVideoStarted() {
		}

		default void onCompletion() {
		}

		default void onVideoEnded() {
		}
	}
}
