/*
 * Turns a Uri into a file system path. File-scheme or scheme-less Uris give their path directly,
 * and any other Uri is asked of its content provider for the media DATA column. The Uri's own path
 * is the fallback when the query yields nothing or fails.
 */
package frame.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a file or media content Uri (e.g. a camera picture's).
 */
public class UriPathResolver {

	public static String resolvePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				// A column index of -1 means the provider has no DATA column; that and a null
				// value both fall through to the fallback path.
				if (column >= 0 && cursor.getString(column) != null) {
					return cursor.getString(column);
				}
			}
		} catch (Exception e) {
			// A failed query is only logged, and the finally block still closes the cursor.
			Logger.error("UriPathResolver", String.valueOf(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}
}
