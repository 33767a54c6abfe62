/*
 * Shows a list of pictures in a swipeable pager inside a dialog, starting at a chosen index, and
 * can send a delete request back to the caller. setPhotos must be called after construction: it
 * inflates one page per picture and attaches a PhotoPagerAdapter. That adapter's instantiateItem
 * loads a local file through ImageLoader into a PhotoView, or loads a remote image through Fresco
 * into a SimpleDraweeView. For remote images a postprocessor rescales the decoded bitmap and posts
 * it, with the views, to the adapter's Handler. That handler shows the bitmap in the PhotoView and
 * hides the drawee and the loading spinner. The position field follows every page change, so a
 * delete reports the page on screen.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoViewAttacher;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.ImageLoader;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;
import frame.image.BitmapUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 照片查看对话框
 *
 * 		1.支持查看本地或网络照片查看(根据初始化参数确定)
 * 		2.支持删除(点击删除按钮回调到parent的handler中)
 */
public class PhotoDetailDialog extends Dialog implements ViewPager.OnPageChangeListener,View.OnClickListener{
	/**查看图片集合*/
	private List<MultiPictureBean> photos;
	/**初始位置*/
	private int position;
	
	
	private HackyViewPager viewPager;
	/**
	 * One inflated page view per picture, in the same order as photos; it is cleared and rebuilt
	 * by populatePages on every setPhotos call.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private LinearLayout cancelLayout;
	private Button deleteButton;
	/**
	 * Receives the delete message; when it is null the delete button is hidden and no message is
	 * ever sent.
	 */
	private Handler callbackHandler;
	private PhotoPagerAdapter adapter;
	/**
	 * Picks the loading path in instantiateItem: true treats getImageUrl as a local file path,
	 * false loads thumb and image URLs through Fresco.
	 */
	private boolean isLocal = true;

	public PhotoDetailDialog(Context context, Handler handler,boolean isLocal) {
		super(context, R.style.Dialog);
		setContentView(R.layout.yh_dynamic_photo_detail_dialog);
		Window win = this.getWindow();
		// The window fills the screen width, wraps its content height and uses its own enter and
		// exit animation.
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		win.setWindowAnimations(R.style.photo_detail_dialog_style);
		
		callbackHandler = handler;
		this.isLocal = isLocal;
		
		//绑定事件
		viewPager = (HackyViewPager)this.findViewById(R.id.photo_detail_viewpager);
		cancelLayout = (LinearLayout)this.findViewById(R.id.photo_detail_cancel);
		deleteButton = (Button)this.findViewById(R.id.photo_detail_del);
		viewPager.setOnPageChangeListener(this);
		cancelLayout.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		//如果没有传入回调对象则不显示删除按钮
		if(callbackHandler==null){
			deleteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置查看位置和数据源 
	 * 
	 * @param position
	 * @param photos
	 */
	public void setPhotos(int position, List<MultiPictureBean> photos) {
		// A null list becomes an empty one, so populatePages and getCount work with zero pages.
		if(photos==null){
			photos = new ArrayList<MultiPictureBean>();
		}
		this.photos = photos;
		// Starting index, and also the index sent with a delete until the user swipes to another
		// page.
		this.position = position;
		populatePages();
	} 
	
	/**
	 * viewpaper填充
	 */
	private void populatePages(){
		// Clearing first keeps pages from an earlier setPhotos call from piling up in the list.
		pageViews.clear();
        final LayoutInflater layoutInflater = getLayoutInflater();
        View pageView = null;  
        for (int i = 0; i < photos.size(); ++i) {  
        	// Inflated without a parent: instantiateItem adds it to the pager and destroyItem
        	// removes it, so the same view is reused when its page comes back.
        	pageView = layoutInflater.inflate(R.layout.yh_user_photo_detail_page_item, null);  
        	pageViews.add(pageView);
        }
        // Keeps one page on each side of the current one, so at most three pages hold images at a
        // time.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(1);
        adapter = new PhotoPagerAdapter(pageViews);
        // A new adapter is set on each call, so the pager reads the new page count.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photo_detail_cancel:
				this.dismiss();
				break;
			case R.id.photo_detail_del:
				if(callbackHandler!=null){
					// Sends what=115 to the caller's handler with the current page index in both
					// arg1 and arg2; the dialog then closes either way.
					callbackHandler.obtainMessage(115,position,position).sendToTarget();
				}
				this.dismiss();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if(viewPager!=null){
			viewPager.invalidate();
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// Follows the visible page, so the delete tap reports the picture on screen and not the
		// starting one.
		position = arg0;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after every close, whether from cancel, delete or a tap on the photo, and clears
		// ImageLoader's cache.
		ImageLoader.clearCache();
	}
	
	/**弹出框的分页适配器*/
	class PhotoPagerAdapter extends PagerAdapter {
		private List<View> views;
		/**
		 * Created while the adapter is built in populatePages, so it is bound to that thread's
		 * looper; process posts here instead of touching the views itself.
		 */
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
				{
					@SuppressWarnings("unchecked")
					ConcurrentHashMap<String, Object> cache = (ConcurrentHashMap<String, Object>)msg.obj;
					if(cache!=null){
						//PhotoView設置圖片
						PhotoView imgBitmapView = (PhotoView)cache.get(StringHelper.decode(""));
						Bitmap bitmap = (Bitmap)cache.get(StringHelper.decode(""));
						// The PhotoView takes over the page only when both the view and the bitmap
						// are present; the drawee is then emptied and hidden.
						if(imgBitmapView!=null&&bitmap!=null){
							imgBitmapView.setImageBitmap(bitmap);
							
							SimpleDraweeView imgUrlView = (SimpleDraweeView)cache.get(StringHelper.decode(""));
							if(imgUrlView!=null){
								imgUrlView.setImageBitmap(null);
								imgUrlView.setVisibility(View.GONE);
							}
						}
						//loading設置
						ImageView loadingView = (ImageView)cache.get(StringHelper.decode(""));
						if(loadingView!=null){
							((AnimationDrawable)loadingView.getDrawable()).stop();
							loadingView.setVisibility(View.GONE);
						}
					}
					break;
				}
				default:
					break;
				}
			};
		};

		public PhotoPagerAdapter(List<View> views) {
			this.views = views;
			// A null list is replaced by an empty one, so getCount returns 0.
			if (this.views == null) {  
				this.views = new ArrayList<View>();
			}
		}
		
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity because instantiateItem returns the page view itself
			// as the key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in views and is added again when the page is
			// instantiated.
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			System.out.println(StringHelper.decode("") + position);
			// Uses the view prepared in populatePages instead of inflating a new one.
			final View pageView = views.get(position);
			final ImageView loading = (ImageView)pageView.findViewById(R.id.yh_user_photo_detail_item_loading);
			final PhotoView iv = (PhotoView) pageView.findViewById(R.id.yh_user_photo_detail_item_img);
			final SimpleDraweeView sdv = (SimpleDraweeView) pageView.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
			//设置单击事件(点击后退出)
			iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// A single tap on the photo closes the whole dialog.
					PhotoDetailDialog.this.dismiss();
				}
			});
			
			if(isLocal){
				//加载本地图片
				int width = MyApplication.deviceInfo.screenWidth/3*2;
				int height = MyApplication.deviceInfo.screenHeight/3*2;
				BitmapFactory.Options options = BitmapUtils.decodeBounds(photos.get(position).getImageUrl());
				if(options!=null){
					// If the file exceeds maxImageSize on either side, the target for the longer
					// side becomes maxImageSize. With maxImageSize 2048, a 4000x3000 file gets
					// width 2048 and height 1280. A null result from decodeBounds keeps the
					// defaults.
					if(options.outWidth>MyApplication.deviceInfo.maxImageSize||options.outHeight>MyApplication.deviceInfo.maxImageSize){
						if(options.outWidth>options.outHeight){
							width = MyApplication.deviceInfo.maxImageSize;
						}else{
							height = MyApplication.deviceInfo.maxImageSize;
						}
					}					
				}
				// Decodes the file into the PhotoView at the computed size and passes the loading
				// view to the loader as well.
				new ImageLoader(photos.get(position).getImageUrl(),StringHelper.decode(""),loading)
				.load(iv, width, height);
			}else{
				//加载网络图片
				sdv.setVisibility(View.VISIBLE);
				// Thumbnail URI, used both as the low-resolution preview and as the fallback
				// source in onFailure.
				Uri uri = Uri.parse(ViewUtils.sanitizeUrl(photos.get(position).getThumbUrl()));
				//通过Resize处理，加载原文件
				ImageRequest reqest = ImageRequestBuilder
						.newBuilderWithSource(Uri.parse(ViewUtils.sanitizeUrl(photos.get(position).getImageUrl())))// 设置uri
						.setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2))// 设置解码大小，不设置为原图大小
						.setPostprocessor(new PhotoRequestListener(iv,sdv,loading))
						.build();
                // The thumbnail shows first while the full image loads; the listener runs the
                // spinner and retries with the thumbnail if the load fails.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                		.setControllerListener(new PhotoControllerListener(loading,sdv,uri,iv))// 设置请求监听
						.setLowResImageRequest(ImageRequest.fromUri(uri))// 设置加载低清晰度图uri，设置后，会先显示低清晰度图，再加载高清晰图
						.setImageRequest(reqest)// 设置请求request
						.setOldController(sdv.getController())// 重用之前的controller
						.build();
                //显示
                sdv.setController(controller);
			}
			// Adding the same view again works because destroyItem removed it from the container
			// earlier.
			container.addView(pageView);
			return pageView;
		}
		
		/**
		 * 监听器(用于解析原始文件并在界面上显示)
		 * 		1.在将原始文件解析成缩略图
		 * 		2.在页面上显示图片文件
		 */
		class PhotoRequestListener extends BasePostprocessor {

			private PhotoView photoView;
			private SimpleDraweeView thumbView;
			private ImageView loadingView;
			
			public PhotoRequestListener(PhotoView photoView,SimpleDraweeView thumbView,ImageView loadingView) {
				this.photoView = photoView;
				this.thumbView = thumbView;
				this.loadingView = loadingView;
			}
			
			@Override
			public String getName() {
				return StringHelper.decode("");
			}

			@Override
			public void process(Bitmap arg0) {
				// Same size rule as the local path: on a 1080x1920 screen with maxImageSize 2048,
				// a 1080x2400 bitmap gets height 2048 and width 720.
				int width = MyApplication.deviceInfo.screenWidth/3*2;
				int height = MyApplication.deviceInfo.screenHeight/3*2;
				if(arg0.getWidth()>MyApplication.deviceInfo.maxImageSize||arg0.getHeight()>MyApplication.deviceInfo.maxImageSize){
					if(arg0.getWidth()>arg0.getHeight()){
						width = MyApplication.deviceInfo.maxImageSize;
					}else{
						height = MyApplication.deviceInfo.maxImageSize;
					}
				}
				//根据实际显示尺寸重建bitmap
				Bitmap b = BitmapUtils.scaleBitmap(arg0, width, height);
				
				//设置图片
				ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();
				cache.put(StringHelper.decode(""), this.photoView);
				cache.put(StringHelper.decode(""), b);
				cache.put(StringHelper.decode(""), this.thumbView);
				cache.put(StringHelper.decode(""), this.loadingView);
				
				// what=100 is the only case the handler acts on; the view updates run on the
				// handler's thread, not in this postprocessor.
				handler.obtainMessage(100, cache).sendToTarget();
			}
			
		}
		
		/**
		 * 监听器(用于加载出错后加载备选方案)
		 */
		class PhotoControllerListener extends BaseControllerListener<ImageInfo>{
			private ImageView loadingView;
			private SimpleDraweeView imageView;
			private Uri uri;
			private PhotoView photoView;
			private AnimationDrawable animation;
			public PhotoControllerListener(ImageView loadingView,SimpleDraweeView imageView,Uri uri,PhotoView photoView) {
				this.loadingView = loadingView;
				this.imageView = imageView;
				this.uri = uri;
				this.photoView = photoView;
				// The loading view must hold an AnimationDrawable; it starts only if the spinner
				// is visible when the listener is created.
				this.animation = (AnimationDrawable)loadingView.getDrawable();
				if(loadingView.getVisibility()==View.VISIBLE){
					animation.start();
				}
			}
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
				// Stops and hides the spinner once the image is set; moving the bitmap into the
				// PhotoView happens in the adapter's handler.
				animation.stop();
				loadingView.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(String id, Throwable throwable) {
				// On failure the thumbnail URI is requested alone, still through
				// PhotoRequestListener so a success reaches the PhotoView. This controller has no
				// listener, so it makes no further retry.
				animation.stop();
				loadingView.setVisibility(View.GONE);
				//加载失败，改用低清晰度图uri加载图片
				ImageRequest reqest = ImageRequestBuilder
						.newBuilderWithSource(uri)// 设置uri
						.setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2))// 设置解码大小，不设置为原图大小
						.setPostprocessor(new PhotoRequestListener(this.photoView,imageView,loadingView))
						.build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(reqest)// 设置请求request
						.setOldController(imageView.getController())// 重用之前的controller
						.build();
                imageView.setController(controller);
			}
		}


	}

}
