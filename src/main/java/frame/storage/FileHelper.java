/*
 * Copies one file's bytes to another path, creating the destination's missing parent folders first
 * and overwriting any file already there. Both streams are closed on every way out, including when
 * a read or write throws.
 */
package frame.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copying.
 */
public class FileHelper {

	/** Copies from's bytes into to, replacing it (its folder is made when missing). */
	public static void copyFile(File from, File to) throws IOException {
		File dir = to.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 only at end of stream, and just n bytes are written because the
				// last read may fill only part of the 8 KiB buffer.
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
