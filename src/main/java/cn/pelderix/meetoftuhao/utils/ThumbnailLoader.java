/*
 * load first builds a cache key from the id and the size asked for. It shows a cached bitmap
 * through ImageLoader.showCached and stops there; otherwise it shows the placeholder and queues
 * the work. The work makes a mini-kind frame, crops it when a size is given, stores it in the
 * cache and hands it to ImageLoader.post. The cache and the executor are static and shared by all
 * instances, so each key's thumbnail is made once while it stays cached.
 */
package cn.pelderix.meetoftuhao.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import frame.image.ImageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a frame of a local video in an ImageView: the thumbnail is made on a background thread and kept
 * in memory under the given id.
 */
public class ThumbnailLoader {

	/**
	 * LruCache counts entries by default, so at most 40 thumbnails are kept, whatever their size.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	/**
	 * One thread, so thumbnails are made one at a time, in the order asked.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	private final String videoPath;
	private final String id;

	public ThumbnailLoader(String videoPath, String id) {
		this.videoPath = videoPath;
		this.id = id;
	}

	/** Shows placeholder (a drawable id; -1 for none) and then the video's thumbnail. */
	public void load(ImageView view, int placeholder) {
		load(view, placeholder, 0, 0);
	}

	/** As load(view, placeholder), the thumbnail cut to width x height when both are positive. */
	public void load(final ImageView view, int placeholder, final int width, final int height) {
		// Id "7" at 200 x 100 gives "7#200x100" and a plain load gives "7#0x0", so each size is
		// cached on its own.
		final String key = id + "#" + width + "x" + height;
		if (ImageLoader.showCached(view, key, cache)) {
			return;
		}
		if (placeholder != -1) {
			view.setImageResource(placeholder);
		}
		// With no path only the placeholder is shown.
		if (videoPath == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
				// With no frame, nothing is cached and the placeholder stays, so a later load
				// tries again.
				if (thumb == null) {
					return;
				}
				if (width > 0 && height > 0) {
					// Scales and centre-crops the frame to the size; the recycle option frees the
					// full-size frame.
					thumb = ThumbnailUtils.extractThumbnail(thumb, width, height,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				}
				cache.put(key, thumb);
				ImageLoader.post(view, key, thumb);
			}
		});
	}
}
