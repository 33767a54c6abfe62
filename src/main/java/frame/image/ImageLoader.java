package frame.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import frame.base.FrameApplication;
import frame.storage.Hasher;
import frame.storage.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture from the network in an ImageView: a placeholder first, then the picture decoded at the
 * width it is shown and, when a corner radius is given, with rounded corners (a radius of half the side or
 * more makes a circle). Pictures are kept in memory and their downloads in the app's cache folder.
 */
public class ImageLoader {

	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The address each view waits for, so that a reused view only shows its latest picture. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	private final String url;
	private final Object tag;
	private final int cornerRadius;

	public ImageLoader(String url, Object tag) {
		this(url, tag, 0);
	}

	public ImageLoader(String url, Object tag, int cornerRadius) {
		this.url = url;
		this.tag = tag;
		this.cornerRadius = cornerRadius;
	}

	public void load(ImageView view, int width) {
		load(view, 0, width);
	}

	/** Shows placeholder (a drawable id; 0 for none) and then the picture, width pixels wide. */
	public void load(final ImageView view, int placeholder, final int width) {
		if (view == null) {
			return;
		}
		final String key = url + "#" + width + "#" + cornerRadius;
		if (showCached(view, key, memory)) {
			return;
		}
		if (placeholder != 0) {
			view.setImageResource(placeholder);
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(width);
				if (bitmap == null) {
					return;
				}
				memory.put(key, bitmap);
				post(view, key, bitmap);
			}
		});
	}

	/** Marks the view as waiting for the picture under key, and shows it at once (returning true) when the cache holds it. */
	public static boolean showCached(ImageView view, String key, LruCache<String, Bitmap> cache) {
		synchronized (pending) {
			pending.put(view, key);
		}
		Bitmap cached = cache.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
		}
		return cached != null;
	}

	/** Shows the picture in the view on the main thread, unless the view waits for another picture than key by then. */
	public static void post(final ImageView view, final String key, final Bitmap bitmap) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (pending) {
					if (!key.equals(pending.get(view))) {
						return;
					}
					pending.remove(view);
				}
				view.setImageBitmap(bitmap);
			}
		});
	}

	public void loadWithPlaceholder(ImageView view, int placeholder, int width) {
		load(view, placeholder, width);
	}

	public void display(ImageView view, int width) {
		load(view, 0, width);
	}

	private Bitmap fetch(int width) {
		try {
			byte[] data = readCached();
			if (data == null) {
				return null;
			}
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (width > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap == null) {
				return null;
			}
			if (width > 0 && bitmap.getWidth() > width) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width,
						Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			return cornerRadius > 0 ? round(bitmap, cornerRadius) : bitmap;
		} catch (Exception e) {
			Logger.error("ImageLoader", url + " (" + tag + "): " + e);
			return null;
		}
	}

	/** The picture's bytes, from the cache folder or downloaded into it. */
	private byte[] readCached() throws Exception {
		File file = null;
		FrameApplication app = FrameApplication.getInstance();
		if (app != null) {
			File dir = new File(app.getCacheDir(), "images");
			dir.mkdirs();
			file = new File(dir, Hasher.hash(url));
			if (file.exists()) {
				return readAll(new FileInputStream(file));
			}
		}
		if (!url.startsWith("http")) {
			return readAll(new FileInputStream(url));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != 200) {
				return null;
			}
			byte[] data = readAll(conn.getInputStream());
			if (file != null) {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			return data;
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Bitmap round(Bitmap source, int radius) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float r = Math.min(radius, Math.min(source.getWidth(), source.getHeight()) / 2f);
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), r, r, paint);
		source.recycle();
		return result;
	}
}
