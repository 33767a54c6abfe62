package frame.image;

/**
 * The network picture loader ({@link ImageLoader}) under the name the comment list uses.
 */
public class ImageLoadTask extends ImageLoader {

	public ImageLoadTask(String url, Object tag, int cornerRadius) {
		super(url, tag, cornerRadius);
	}
}
