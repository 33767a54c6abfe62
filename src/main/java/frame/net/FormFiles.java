/*
 * Collects multipart file parts, each built as a FilePart with a decoded content type, so that
 * callers can take them as one list of parts.
 */
package frame.net;

import cn.pelderix.meetoftuhao.StringHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FormFiles {
	private ArrayList<org.apache.commons.httpclient.methods.multipart.Part> files;

	public FormFiles() {
		files = new ArrayList<org.apache.commons.httpclient.methods.multipart.Part>();
	}

	public void addFile(String type, File f) throws FileNotFoundException {
		String contentType = StringHelper.decode("");
		FilePart part = new FilePart(type, f, contentType);
		files.add(part);
	}

	/**
	 * Returns the field itself rather than a copy, so parts added later appear in a list a caller
	 * already holds.
	 */
	public List<org.apache.commons.httpclient.methods.multipart.Part> getFiles() {
		return files;
	}

	public static org.apache.commons.httpclient.methods.multipart.Part createPart(String fileItem, File f, String contentType)
			throws FileNotFoundException {
		return new FilePart(fileItem, f, contentType);
	}

}
