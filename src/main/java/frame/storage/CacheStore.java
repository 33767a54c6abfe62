package frame.storage;

import frame.base.FrameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps answers and drafts under a key: in memory for this run and, for serializable values, in a file
 * of the app's cache folder so that they outlive it. Writes to disk happen in order on one background
 * thread; reads look in memory first, then on disk.
 */
public class CacheStore<T> {

	public static final Memory memory = new Memory();
	public static final Disk disk = new Disk();
	private static final ExecutorService writer = Executors.newSingleThreadExecutor();
	private static final ConcurrentHashMap<String, Object> removing = new ConcurrentHashMap<String, Object>();

	/** The value kept under key, or null. */
	@SuppressWarnings("unchecked")
	public T get(String key) {
		if (key == null) {
			return null;
		}
		Object value = memory.get(key);
		if (value == null && !removing.containsKey(key)) {
			value = disk.load(key);
			if (value != null) {
				memory.put(key, value);
			}
		}
		return (T) value;
	}

	public T load(String key) {
		return get(key);
	}

	/** Keeps value under key (a null value removes the key). */
	public static void put(String key, Object value) {
		if (key == null) {
			return;
		}
		if (value == null) {
			remove(key);
			return;
		}
		memory.put(key, value);
		writer.execute(new CacheWriteTask(key, value));
	}

	public static void save(String key, Object value) {
		put(key, value);
	}

	public static void remove(final String key) {
		if (key == null) {
			return;
		}
		final Object token = new Object();
		removing.put(key, token);
		memory.remove(key);
		writer.execute(new Runnable() {
			@Override
			public void run() {
				// in turn with the writes queued before it, which put the value back in memory
				memory.remove(key);
				disk.delete(key);
				removing.remove(key, token);
			}
		});
	}

	/** The values of this run. */
	public static class Memory {
		private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

		public void put(String key, Object value) {
			values.put(key, value);
		}

		public Object get(String key) {
			return values.get(key);
		}

		public void remove(String key) {
			values.remove(key);
		}
	}

	/** One file per key, named by the key's hash, in the cache folder. */
	public static class Disk {

		private File fileFor(String key) {
			FrameApplication app = FrameApplication.getInstance();
			if (app == null) {
				return null;
			}
			File dir = new File(app.getCacheDir(), "store");
			if (!dir.exists() && !dir.mkdirs()) {
				return null;
			}
			return new File(dir, Hasher.hash(key));
		}

		public void save(String key, Object value) {
			if (!(value instanceof Serializable)) {
				Logger.log("CacheStore", "kept in memory only: " + key);
				return;
			}
			File file = fileFor(key);
			if (file == null) {
				return;
			}
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(new FileOutputStream(file));
				out.writeObject(value);
			} catch (Exception e) {
				Logger.error("CacheStore", "cannot write " + key + ": " + e);
				file.delete();
			} finally {
				close(out);
			}
		}

		public Object load(String key) {
			File file = fileFor(key);
			if (file == null || !file.exists()) {
				return null;
			}
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(file));
				return in.readObject();
			} catch (Exception e) {
				Logger.error("CacheStore", "cannot read " + key + ": " + e);
				return null;
			} finally {
				close(in);
			}
		}

		public void delete(String key) {
			File file = fileFor(key);
			if (file != null) {
				file.delete();
			}
		}

		private static void close(java.io.Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
