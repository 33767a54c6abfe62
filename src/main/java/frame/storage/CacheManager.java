package frame.storage;

import android.content.Context;
import android.text.format.Formatter;

import frame.base.FrameApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The size of the app's caches (internal and external cache folders, and the app's own external cache)
 * and their clearing, for the settings screen.
 */
public class CacheManager {

	private static List<File> cacheDirs(Context context) {
		List<File> dirs = new ArrayList<File>();
		dirs.add(context.getCacheDir());
		if (context.getExternalCacheDir() != null) {
			dirs.add(context.getExternalCacheDir());
		}
		if (FrameApplication.externalCacheDir != null) {
			dirs.add(new File(FrameApplication.externalCacheDir));
		}
		return dirs;
	}

	/** The total size of the caches, as short readable text (e.g. "1.2 MB"). */
	public static String getCacheSize(Context context) {
		long total = 0;
		for (File dir : cacheDirs(context)) {
			total += sizeOf(dir);
		}
		return Formatter.formatFileSize(context, total);
	}

	public static void clearCache(Context context) {
		for (File dir : cacheDirs(context)) {
			StorageCleaner.deleteChildren(dir);
		}
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}
}
