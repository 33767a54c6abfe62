/*
 * Deletes a folder's contents depth-first, emptying each subfolder before removing it. It sums the
 * lengths of the files actually deleted, though clean discards that sum.
 */
package frame.storage;

import java.io.File;

/**
 * Empties a folder of downloaded files.
 */
public class StorageCleaner {

	/** Deletes everything inside the folder at path; the folder itself stays. */
	public static void clean(String path) {
		if (path == null) {
			return;
		}
		deleteChildren(new File(path));
	}

	static long deleteChildren(File dir) {
		long freed = 0;
		File[] children = dir.listFiles();
		// listFiles gives null for a missing path or a plain file, so nothing is deleted and 0 is
		// returned.
		if (children == null) {
			return 0;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				freed += deleteChildren(child);
				child.delete();
			} else {
				// The length is read before delete, since a file that is already gone reports 0.
				long length = child.length();
				if (child.delete()) {
					freed += length;
				}
			}
		}
		return freed;
	}
}
