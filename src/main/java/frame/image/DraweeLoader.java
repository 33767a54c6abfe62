package frame.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco set-up and the controllers that load an image, decoded at the size it is shown, into a
 * SimpleDraweeView.
 */
public class DraweeLoader {

	/**
	 * The image pipeline's settings: images are downsampled to the requested size, and decoded by the
	 * platform's decoders rather than Fresco's native code (which is not there everywhere, e.g. on the
	 * JVM under Robolectric).
	 */
	public static ImagePipelineConfig createConfig(Context context) {
		return ImagePipelineConfig.newBuilder(context)
				.setDownsampleEnabled(true)
				.experiment().setNativeCodeDisabled(true)
				.build();
	}

	/**
	 * A controller for the view that loads uri resized to about width x height (no resizing when either
	 * is not positive), taking over from the view's current controller; animated images play.
	 */
	public static DraweeController buildController(SimpleDraweeView view, Uri uri, int width, int height) {
		ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri);
		if (width > 0 && height > 0) {
			request.setResizeOptions(new ResizeOptions(width, height));
		}
		ImageRequest imageRequest = request.build();
		return Fresco.newDraweeControllerBuilder()
				.setImageRequest(imageRequest)
				.setOldController(view.getController())
				.setAutoPlayAnimations(true)
				.build();
	}
}
