/*
 * Shows one image full screen. The intent supplies a main Uri and a fallback Uri, and Fresco loads
 * the chosen one into the SimpleDraweeView as a preview. The postprocessor hands a rescaled copy
 * of each decoded bitmap through messageHandler to the PhotoView, which then replaces the preview.
 * The looping loading animation is stopped by LoadControllerListener or by messageHandler.
 * checkDateChanged must run before loadImage, because loadImage and every callback use the view
 * fields it binds.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoViewAttacher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.image.BitmapUtils;

public class ImageDetailActivity extends BaseActivity {
	
	
	private ImageView loadingView;
	private AnimationDrawable loadingAnimation;
	
	private PhotoView photoView;
	private SimpleDraweeView previewView;
	
	private String imageName;
	
	private Uri mainUri;
	private Uri fallbackUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail);
		
		// Stretches the window to fill the screen in both directions before its animation style is
		// set.
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// 设置窗口动画
		getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);
		
		// Either Uri may be absent, and loadImage chooses its path from which of the two are
		// non-null.
		mainUri = getIntent().getParcelableExtra(StringHelper.decode(""));
		fallbackUri = getIntent().getParcelableExtra(StringHelper.decode(""));
		
		imageName = getIntent().getStringExtra(StringHelper.decode(""));
		
		checkDateChanged();
		loadImage();
	}

	private void checkDateChanged() {
		// The preview view starts visible and is hidden only once messageHandler has a non-null
		// bitmap for the PhotoView.
		loadingView = (ImageView) findViewById(R.id.image_detail_loading);
		photoView = (PhotoView) findViewById(R.id.image_detail_img);
		previewView = (SimpleDraweeView) findViewById(R.id.image_detail_sdvimg);
		previewView.setVisibility(View.VISIBLE);

		// A tap anywhere on the photo closes the activity.
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}

	private void loadImage() {
		// The loading view's drawable must be an AnimationDrawable, or this cast throws. The field
		// is kept so the listener and the handler can stop the animation later.
		loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
		loadingAnimation.start();
		
		// With both Uris present, the main one loads with the fallback as its low-resolution
		// request. With one present, only that one loads. With neither, a toast is shown and the
		// screen closes without any request.
		if (mainUri != null && fallbackUri != null) {
			loadWithFallback();
		} else if (mainUri != null) {
			loadUri(mainUri);
		}else if (fallbackUri != null) {
			loadUri(fallbackUri);
		}else{
			showToast2(StringHelper.decode(""));
			finish();
		}
	}
	
	private void loadWithFallback(){
		// The resize options ask Fresco to decode at about half the screen size, e.g. 540 by 960
		// on a 1080 by 1920 screen. Every decoded bitmap then passes through BlurBitmapSubscriber.
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(mainUri).setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.width/2,MyApplication.deviceInfo.height/2)).setPostprocessor(new BlurBitmapSubscriber()).build();
		
		// The fallback Uri is the low-resolution request, so it can show while the main image
		// loads. Passing the old controller lets Fresco reuse it.
		com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
				.setControllerListener(new LoadControllerListener())
				.setLowResImageRequest(ImageRequest.fromUri(fallbackUri))
				.setImageRequest(imageRequest)
				.setOldController(previewView.getController())
				.build();
		previewView.setController(controller);
	}
	
	/**
	 * Loads one source without a listener. It is used when only one Uri exists and again from
	 * onFailure, so on this path only messageHandler stops the loading animation.
	 */
	private void loadUri(Uri uri){
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.width/2,MyApplication.deviceInfo.height/2)).setPostprocessor(new BlurBitmapSubscriber()).build();
		
		com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
				.setImageRequest(imageRequest)
				.setOldController(previewView.getController())
				.build();
		previewView.setController(controller);
	}
	
	
	/** 加载失败时改为加载备用地址 */
	class LoadControllerListener extends com.facebook.drawee.controller.BaseControllerListener<ImageInfo> {
		 @Override
		 public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
			 // The final image is now in the preview view, so the loading indicator is hidden.
			 loadingAnimation.stop();
			 loadingView.setVisibility(View.GONE);
		 }
		 @Override
		 public void onFailure(String id, Throwable throwable) {
			 loadingAnimation.stop();
			 loadingView.setVisibility(View.GONE);
			 // Retries with the fallback Uri through loadUri, which attaches no listener, so this
			 // retry happens at most once per loadWithFallback call.
			 loadUri(fallbackUri);
		 }
	 };
	 
	/** 缩放图片后交给 Handler 在 PhotoView 中显示 */
	class BlurBitmapSubscriber extends com.facebook.imagepipeline.request.BasePostprocessor {
		@Override
		public void process(Bitmap mapBitmap) {
			// Runs on Fresco's background thread, so it reaches the views only through
			// messageHandler. The targets divide before multiplying, e.g. a width of 1000 gives
			// 1000 / 3 = 333, times 2 = 666.
			Bitmap bitmap = BitmapUtils.scaleBitmap(mapBitmap, MyApplication.deviceInfo.width / 3 * 2, MyApplication.deviceInfo.height / 3 *2);
			messageHandler.obtainMessage(SHOW_IMAGE, bitmap).sendToTarget();
		}
		
		@Override
		public String getName() {
			return StringHelper.decode("");
		}
	}
	
	private static final int SHOW_IMAGE = 100;
	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may update views.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_IMAGE:
				Bitmap bitmap = (Bitmap) msg.obj;
				// A null bitmap leaves the preview in place, but the loading indicator is still
				// hidden below.
				if (bitmap != null) {
					photoView.setImageBitmap(bitmap);
					previewView.setImageBitmap(null);
					previewView.setVisibility(View.GONE);
				}
				loadingAnimation.stop();
				loadingView.setVisibility(View.GONE);
				break;
			}
		}

	};
	
}
