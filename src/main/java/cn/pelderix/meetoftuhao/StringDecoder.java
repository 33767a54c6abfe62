/*
 * Sends a commons-httpclient multipart body while counting the bytes that pass through, and
 * reports the running total to the callback after every write. writeRequest wraps the caller's
 * stream in a counting filter, so every part, boundary and header the library writes is counted.
 */
package cn.pelderix.meetoftuhao;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Hands back the app's string constants as they are given ({@link #decode(String)}), and is the
 * multipart request body that reports how many bytes it has written to its {@link ProgressCallback}.
 */
public class StringDecoder extends MultipartRequestEntity {

	public interface ProgressCallback {
		/**
		 * Gets the total for the whole request so far, not the size of the last write.
		 */
		void onTransferred(long transfered);
	}

	private final ProgressCallback callback;

	public StringDecoder(Part[] parts, HttpMethodParams params, ProgressCallback callback) {
		super(parts, params);
		this.callback = callback;
	}

	public static String decode(String text) {
		return text;
	}

	@Override
	public void writeRequest(OutputStream out) throws IOException {
		// Each call gets a new counter, so a resent request counts again from zero. The callback
		// must be non-null, or the first write throws NullPointerException.
		super.writeRequest(new FilterOutputStream(out) {
			private long transferred;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				transferred += len;
				callback.onTransferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				callback.onTransferred(transferred);
			}
		});
	}
}
