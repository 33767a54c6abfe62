package frame.image;

/**
 * The network picture loader ({@link ImageLoader}) for a user's head picture, tagged with the user's id.
 */
public class AvatarLoader extends ImageLoader {

	public AvatarLoader(String url, Object userId, int cornerRadius) {
		super(url, userId, cornerRadius);
	}
}
