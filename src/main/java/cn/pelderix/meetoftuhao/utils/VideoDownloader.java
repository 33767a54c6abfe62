/*
 * download names the target file by hashing the url. A file already there goes to the callback at
 * once, on the caller's thread; otherwise a new thread runs fetch and posts the result through the
 * handler. fetch streams into a ".part" file beside the target and renames it into place only when
 * the whole body is read, so the final name only ever appears for a completed download. The
 * cancelled flag is checked after each read, after fetch returns, and again on the handler's
 * thread.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Handler;

import frame.base.FrameApplication;
import frame.storage.Hasher;
import frame.storage.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a date's video into {@link #downloadDir} so that it plays from the file. While it downloads,
 * the screen's handler gets message 124 with the percent done as text, and "" when it is done; the
 * callback gets the file's path (or "" when the download failed) on the handler's thread. A video already
 * downloaded is handed over at once.
 */
public class VideoDownloader {

	/**
	 * The app's external files folder, or its internal one when there is none, with "video" under
	 * it; worked out once, when the class loads.
	 */
	public static String downloadDir = defaultDir();

	/** Set by the screen when it is left: the download stops and nothing is reported. */
	public volatile boolean cancelled;

	private final Handler handler;

	public VideoDownloader(Handler handler) {
		this.handler = handler;
	}

	public interface DownloadCallback {
		void onResult(String result);
	}

	private static String defaultDir() {
		FrameApplication app = FrameApplication.getInstance();
		if (app == null) {
			return null;
		}
		File base = app.getExternalFilesDir(null);
		if (base == null) {
			base = app.getFilesDir();
		}
		return new File(base, "video").getPath();
	}

	public void download(final String url, final DownloadCallback callback) {
		// The same url always maps to the same file, so a second request finds the first download.
		final File file = new File(downloadDir, Hasher.hash(url) + ".mp4");
		// An empty file is not taken as downloaded. A cached file reaches the callback before
		// download returns, with no 124 messages.
		if (file.isFile() && file.length() > 0) {
			callback.onResult(file.getPath());
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A failed download reports "", not null.
				final String result = fetch(url, file) ? file.getPath() : "";
				// A cancelled download sends neither the final message nor the result.
				if (cancelled) {
					return;
				}
				// The empty text clears the percent shown while downloading.
				handler.obtainMessage(124, "").sendToTarget();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again because the screen may cancel between the post and its
						// run.
						if (!cancelled) {
							callback.onResult(result);
						}
					}
				});
			}
		}).start();
	}

	private boolean fetch(String url, File file) {
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any other code gives false, and no file is written.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			// Without a known length, no percent messages are sent, only the final "".
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[16 * 1024];
				long done = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					// A cancel stops the loop after the next read; the part file is then deleted
					// in the finally below.
					if (cancelled) {
						return false;
					}
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						// With 2,000,000 bytes in all, the first 16,384-byte read gives 0 %. A
						// message goes out only when the percent changes, so at most 101 are sent.
						int percent = (int) (done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							handler.obtainMessage(124, percent + "%").sendToTarget();
						}
					}
				}
			} finally {
				// The streams are closed on every way out, including a cancel.
				out.close();
				in.close();
			}
			// A failed rename counts as a failed download.
			return part.renameTo(file);
		} catch (Exception e) {
			Logger.error("VideoDownloader", url + ": " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Runs on every way out; after a successful rename the part file is gone, and this
			// does nothing.
			part.delete();
		}
	}
}
