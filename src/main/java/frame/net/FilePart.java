/*
 * Wraps the commons-httpclient multipart file part so that getContentType reports the content type
 * given to the constructor, or a decoded default when that argument is null or empty.
 */
package frame.net;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;

import java.io.File;
import java.io.FileNotFoundException;

public class FilePart extends org.apache.commons.httpclient.methods.multipart.FilePart {
    String contentType = StringHelper.decode("");
	public FilePart(String fileItem, File f, String contentType) throws FileNotFoundException {
		super(fileItem, f);
        if (TextUtils.isEmpty(contentType)) {
            contentType = StringHelper.decode("");
        }
		this.contentType = contentType;
        setContentType(contentType);
	}

    @Override
    public String getContentType() {
        return contentType;
    }

}
