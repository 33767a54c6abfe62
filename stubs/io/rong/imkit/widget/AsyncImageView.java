// Stand-in for the IM kit's image view that loads a picture from its address (io.rong.imkit.widget). Hands the
// loading on to Fresco (SimpleDraweeView), with the given resource shown until the picture is there or when
// there is none.
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class AsyncImageView extends SimpleDraweeView {

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResource(String url, int defaultResId) {
		if (defaultResId != 0) {
			getHierarchy().setPlaceholderImage(defaultResId);
		}
		setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
	}
}
