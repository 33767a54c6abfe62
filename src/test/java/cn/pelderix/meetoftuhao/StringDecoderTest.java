/*
 * Writes a two-part multipart body to memory while a listener collects every progress value it
 * reports. The test asserts that progress is reported more than once, that the bytes written match
 * the declared content length, and that the last reported value equals the full byte count
 * written.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.junit.Test;

public class StringDecoderTest {

	@Test
	public void multipartBodyReportsEveryByteItWrites() throws Exception {
		List<Long> progress = new ArrayList<>();
		StringDecoder entity = new StringDecoder(
				new Part[] { new StringPart("name", "value"), new StringPart("other", "text") },
				new HttpMethodParams(), progress::add);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeRequest(out);
		assertTrue(progress.size() > 1);
		assertEquals(entity.getContentLength(), out.size());
		assertEquals(out.size(), (long) progress.get(progress.size() - 1));
	}
}
