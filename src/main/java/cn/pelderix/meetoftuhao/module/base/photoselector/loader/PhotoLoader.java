/*
 * Runs the image scans off the main thread and posts the results back to it. Each load starts its
 * own thread; loads are neither cancelled nor ordered, so two loads in a row may deliver in either
 * order.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.pelderix.meetoftuhao.module.base.photoselector.data.ImageScanner;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.Album;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;

import java.util.List;

/**
 * Reads the device's photos and photo folders on a background thread and hands them to the callback on the
 * main thread.
 */
public class PhotoLoader {

	private final ImageScanner scanner;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread started the
	 * load.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public PhotoLoader(Context context) {
		scanner = new ImageScanner(context);
	}

	/** All photos. */
	public void loadPhotos(final PhotoSelectorActivity.PhotoCallback callback) {
		// The scan runs on a new thread per call, and the result is posted to the main thread by
		// deliver.
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliver(scanner.getAllPhotos(), callback);
			}
		}).start();
	}

	/** The photos of one folder. */
	public void loadPhotos(final String album, final PhotoSelectorActivity.PhotoCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliver(scanner.getPhotosInAlbum(album), callback);
			}
		}).start();
	}

	/** The folders, "all photos" first. */
	public void loadAlbums(final PhotoSelectorActivity.AlbumCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Read on the worker thread; final so the posted runnable can use it.
				final List<Album> albums = scanner.getAlbums();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onLoaded(albums);
					}
				});
			}
		}).start();
	}

	/**
	 * The list is handed on as the scanner returned it, without copying.
	 */
	private void deliver(final List<PhotoModel> photos, final PhotoSelectorActivity.PhotoCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoaded(photos);
			}
		});
	}
}
