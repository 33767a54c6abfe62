/*
 * Shows the photos passed in by the launching intent as a swipeable pager, with a page counter and
 * the current photo's praise and comment counts. onCreate reads the photo list, the start index
 * and a delete flag, then builds the views, the listeners and the pager, and only then shows the
 * counts, which read pics and position. Each page shows the thumbnail first and then the main
 * image through Fresco; a postprocessor scales the bitmap and posts it to a main-thread handler,
 * which moves it into a zoomable PhotoView. Praise or comment taps open a detail screen whose
 * result updates the counts, and delete sends a request that removes the photo and finishes on
 * success. The back button, the back key and a successful delete all store the current list as the
 * activity result.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.image.BitmapUtils;
import frame.net.HttpResponse;
import frame.storage.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PhotoDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private LinearLayout backLayout;
	private TextView topText;
	private LinearLayout praiseLayout;
	private LinearLayout commentLayout;
	private TextView praiseNum;
	private TextView commentNum;
	private ImageView deleteButton;
	private HackyViewPager viewPager;
	/**
	 * One pre-inflated page per photo, in the same order as pics, so a pager index selects both
	 * the page and its photo.
	 */
	private List<View> pageViews;
	private PhotoPagerAdapter pagerAdapter;
	private List<Pic> pics;
	/**
	 * Index of the page on screen. It starts from the intent, is updated on page selection, and is
	 * read by the counter, the click handlers and the delete response.
	 */
	private int position;
	/**
	 * When false, initViews hides the delete button, so the delete branch of onClick cannot be
	 * reached.
	 */
	private boolean canDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_photo_detail_page);

		// The list must be present and non-empty, and the start index must be within it: initPager
		// and refreshCounts call pics.size() and pics.get(position) with no checks, and the index
		// defaults to 0.
		pics = (ArrayList<Pic>) getIntent().getSerializableExtra(
				StringHelper.decode(""));
		position = getIntent().getIntExtra(
				StringHelper.decode(""), 0);
		canDelete = getIntent().getBooleanExtra(
				StringHelper.decode(""), false);
		// Order matters: the views must be found before listeners are bound and the pager is
		// built, and refreshCounts needs position already applied.
		initViews();
		bindListeners();
		initPager();
		refreshCounts();
	}

	private void initViews() {
		backLayout = (LinearLayout) this
				.findViewById(R.id.yh_user_photo_detail_back_ly);
		topText = (TextView) this
				.findViewById(R.id.yh_user_photo_detail_top_tx);
		viewPager = (HackyViewPager) this
				.findViewById(R.id.yh_user_photo_detail_viewpager);
		praiseLayout = (LinearLayout) this
				.findViewById(R.id.yh_user_photo_detail_praise_ly);
		commentLayout = (LinearLayout) this
				.findViewById(R.id.yh_user_photo_detail_comment_ly);
		praiseNum = (TextView) this
				.findViewById(R.id.yh_user_photo_detail_praise_num);
		commentNum = (TextView) this
				.findViewById(R.id.yh_user_photo_detail_comment_num);
		deleteButton = (ImageView) this
				.findViewById(R.id.yh_user_photo_detail_del);

		if (!canDelete) {
			deleteButton.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		backLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void initPager() {
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Pages are inflated up front, not in instantiateItem. The adapter re-adds these same
		// views, so a page that was destroyed and then shown again reloads its image into the same
		// view objects.
		for (int i = 0; i < pics.size(); i++) {
			View view = inflater
					.inflate(R.layout.yh_user_photo_detail_page_item, null);
			pageViews.add(view);
		}
		// A limit of 1 keeps one neighbour alive on each side, so at most three pages hold loaded
		// images at once.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(1);
		pagerAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The listener is attached after the jump to the start page, so that jump does not reach
		// onPageSelected; onCreate calls refreshCounts itself instead.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(this);
	}

	private void refreshCounts() {
		// 刷新TOP信息点赞或评论操作时
		topText.setText((position + 1)
				+ StringHelper.decode("") + pics.size());
		praiseNum.setText(String.valueOf(pics.get(position).getPraiseNum()));
		commentNum.setText(String.valueOf(pics.get(position).getCommentNum()));
	}

	/**
	 * Pages are the pre-inflated views, matched to their keys by identity, and the count always
	 * equals the number of photos given at creation.
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.out.println(StringHelper.decode("")
					+ position);
			View view = pageViews.get(position);

			final ImageView loadingView = (ImageView) view
					.findViewById(R.id.yh_user_photo_detail_item_loading);
			final PhotoView photoView = (PhotoView) view
					.findViewById(R.id.yh_user_photo_detail_item_img);

			final SimpleDraweeView draweeView = (SimpleDraweeView) view
					.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
			// The handler hides the drawee once the full bitmap is in the PhotoView, so a page
			// that is instantiated again must show it so the thumbnail appears while loading.
			draweeView.setVisibility(View.VISIBLE);

			// 普通加载
			final Uri uri1 = Uri.parse(ViewUtils.sanitizeUrl(pics
					.get(position).getThumbUrl()));
			// 主图请求,尺寸限制为屏幕的一半
			final ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(ViewUtils.sanitizeUrl(pics.get(position)
							.getUrl())))
					.setResizeOptions(new ResizeOptions(
							MyApplication.deviceInfo.screenWidth / 2,
							MyApplication.deviceInfo.screenHeight / 2))
					.setPostprocessor(new PhotoBitmapCallback(photoView, draweeView, loadingView))
					.build();

			// The thumbnail is the low-res request shown first, and the same URI is the fallback
			// source in onFailure. The main request asks for half the screen in each dimension,
			// for example 540x960 on a 1080x1920 screen. Passing the old controller lets the view
			// reuse it.
			AbstractDraweeController draweeController = Fresco
					.newDraweeControllerBuilder()
					.setControllerListener(new ImageControllerListener(loadingView, draweeView,
							uri1, photoView)).setLowResImageRequest(ImageRequest.fromUri(uri1))
					.setImageRequest(imageRequest)
					.setOldController(draweeView.getController()).build();
			draweeView.setController(draweeController);

			container.addView(view);

			return view;
		}
		
		/**
		 * Drives the loading animation for one page and retries from the thumbnail when the main
		 * image fails.
		 */
		class ImageControllerListener extends BaseControllerListener<ImageInfo>{
			private ImageView loadingView;
			private SimpleDraweeView draweeView;
			private Uri uri;
			private PhotoView photoView;
			private AnimationDrawable animation;
			
			public ImageControllerListener(ImageView loadingView,
					SimpleDraweeView draweeView, Uri uri, PhotoView photoView) {
				this.loadingView = loadingView;
				this.draweeView = draweeView;
				this.uri = uri;
				this.photoView = photoView;
				
				// The cast requires the loading view's drawable to be an AnimationDrawable. The
				// animation starts only if the view is visible.
				animation = (AnimationDrawable) loadingView.getDrawable();
				if (loadingView.getVisibility() == View.VISIBLE) {
					animation.start();
				}
			}

			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo,
					Animatable anim) {
				animation.stop();
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String id, Throwable throwable) {
				animation.stop();
				loadingView.setVisibility(View.GONE);

				// 加载失败时改用uri重新加载
				ImageRequest imageRequest = ImageRequestBuilder
						.newBuilderWithSource(uri)
						.setResizeOptions(new ResizeOptions(
								MyApplication.deviceInfo.screenWidth / 2,
								MyApplication.deviceInfo.screenHeight / 2))
						.setPostprocessor(new PhotoBitmapCallback(photoView, draweeView, loadingView))
						.build();
				// The retry uses the thumbnail URI as the main source, with the same resize and
				// postprocessor. This controller has no listener, so a second failure causes no
				// further retry.
				AbstractDraweeController draweeController = Fresco
						.newDraweeControllerBuilder().setImageRequest(imageRequest)
						.setOldController(draweeView.getController()).build();
				draweeView.setController(draweeController);
			}
		}
		
		/**
		 * Fresco postprocessor that runs off the UI thread. It scales the decoded bitmap and hands
		 * it, with the page's views, to the handler below.
		 */
		class PhotoBitmapCallback extends BasePostprocessor {
			private PhotoView photoView;
			private SimpleDraweeView draweeView;
			private ImageView loadingView;

			public PhotoBitmapCallback(PhotoView photoView,
					SimpleDraweeView draweeView, ImageView loadingView) {
				this.photoView = photoView;
				this.draweeView = draweeView;
				this.loadingView = loadingView;
			}

			@Override
			public String getName() {
				return StringHelper.decode("");
			}

			@Override
			public void process(Bitmap bitmap) {
				// The target is two thirds of the screen, with division first: 1080x1920 gives
				// 720x1280. If either side exceeds maxBitmapSize, only the longer side's target
				// becomes maxBitmapSize. For example, 5000x3000 with a max of 4096 targets
				// 4096x1280.
				int width = MyApplication.deviceInfo.screenWidth / 3 * 2;
				int height = MyApplication.deviceInfo.screenHeight / 3 * 2;
				if (bitmap.getWidth() > MyApplication.deviceInfo.maxBitmapSize
						|| bitmap.getHeight() > MyApplication.deviceInfo.maxBitmapSize) {
					if (bitmap.getWidth() > bitmap.getHeight()) {
						width = MyApplication.deviceInfo.maxBitmapSize;
					} else {
						height = MyApplication.deviceInfo.maxBitmapSize;
					}
				}
				// Reassigning the parameter changes only the local; the scaled bitmap is the one
				// sent to the handler.
				bitmap = BitmapUtils.scaleBitmap(bitmap,
						width, height);

				// The handler reads these entries back with the same decoded keys.
				// ConcurrentHashMap rejects null values, so a null view or bitmap would throw
				// here.
				ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
				map.put(StringHelper.decode(""),
						photoView);
				map.put(StringHelper.decode(""),
						bitmap);
				map.put(StringHelper.decode(""),
						draweeView);
				map.put(StringHelper.decode(""),
						loadingView);
				// 交给主线程显示
				handler.obtainMessage(100,
						map).sendToTarget();
			}
		}

		/**
		 * Created while onCreate builds the adapter, so the no-argument Handler binds to the main
		 * looper. Message 100 is the only one handled.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					ConcurrentHashMap<String, Object> map = (ConcurrentHashMap<String, Object>) msg.obj;
					if (map != null) {
						PhotoView photoView = (PhotoView) map
								.get(StringHelper.decode(""));
						Bitmap bitmap = (Bitmap) map
								.get(StringHelper.decode(""));
						// The PhotoView gets the bitmap only when both entries exist; the drawee
						// is then cleared and hidden so the zoomable view shows. The loading
						// animation stops in either case.
						if (photoView != null && bitmap != null) {
							photoView.setImageBitmap(bitmap);
							SimpleDraweeView draweeView = (SimpleDraweeView) map
									.get(StringHelper
											.decode(""));
							if (draweeView != null) {
								draweeView.setImageBitmap(null);
								draweeView.setVisibility(View.GONE);
							}
						}
						ImageView loadingView = (ImageView) map
								.get(StringHelper
										.decode(""));
						if (loadingView != null) {
							AnimationDrawable animation = (AnimationDrawable) loadingView
									.getDrawable();
							animation.stop();
							loadingView.setVisibility(View.GONE);
						}
					}
					break;
				}
			};
		};
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		if (viewPager != null) {
			// Redraws the pager on every scroll callback so it repaints while the user drags.
			viewPager.invalidate();
		}
	}

	@Override
	public void onPageSelected(int index) {
		// A newly selected page becomes the current photo, and the counter and counts update.
		position = index;
		refreshCounts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_user_photo_detail_back_ly:
			// The list is stored as the result before finishing, so the caller sees count changes
			// and deletions.
			checkDateChanged();
			this.finish();
			break;
		case R.id.yh_user_photo_detail_praise_ly:
		case R.id.yh_user_photo_detail_comment_ly:
			// Builds a one-item list that describes only the current photo, with its counts and
			// URLs and a start index of 0. The result returns under request 551 to
			// onActivityResult.
			Pic pic = pics.get(position);
			List<Dynamic> dynamicList = new ArrayList<Dynamic>();
			Dynamic dynamic = new Dynamic();
			dynamic.setDynamicId(pic.getDynamicId());
			dynamic.setPicId(pic.getId());
			// 照片类型
			dynamic.setType(1);
			// 照片数量
			dynamic.setPicCount(1);
			dynamic.setPraiseNum(pic.getPraiseNum());
			dynamic.setCommentNum(pic.getCommentNum());
			ArrayList<MultiPictureBean> list = new ArrayList<MultiPictureBean>();
			MultiPictureBean mpb = new MultiPictureBean();
			mpb.setUrl(pic.getUrl());
			mpb.setThumbUrl(pic.getThumbUrl());
			mpb.setType(pic.getType());
			list.add(mpb);
			dynamic.setPictures(list);
			dynamicList.add(dynamic);
			Intent intent = new Intent(getSelf(),
					DynamicVideoPicDetailActivity.class);
			intent.putExtra(StringHelper.decode(""),
					(Serializable) dynamicList);
			// 图片位置
			intent.putExtra(StringHelper.decode(""), 0);
			startActivityForResult(intent, 551);
			break;
		case R.id.yh_user_photo_detail_del:
			// The add list stays empty, so the request only deletes the current photo's id, sent
			// as text.
			final List<String> addTmpPics = new ArrayList<String>();
			final List<String> delPicIds = new ArrayList<String>();
			delPicIds.add("" + pics.get(position).getId());

			ConfirmDialog dialog = new ConfirmDialog(getSelf(),
					R.style.Dialog);
			dialog.setMessage(StringHelper.decode(""));
			dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void onConfirm() {
					// The request is sent only after confirmation, and its response reaches
					// handleResponse as 223.
					showLoadingDialog(StringHelper
							.decode(""));
					// 223: 删除照片请求
					ApiRequests.uploadTags(addTmpPics, delPicIds).send(
							getSelf(), 223,
							StringHelper.decode(""));
				}
			});
			dialog.show();
			break;
		}
	}

	@Override
	public void handleResponse(HttpResponse resp, int whatMsg) {
		// The progress dialog closes before any parsing, for every response.
		dismissProgress();
		JSONObject json = resp.getJson();
		Logger.log(StringHelper.decode(""), json.toString());
		switch (whatMsg) {
		case 223:
			int optRet = json.optInt(StringHelper
					.decode(""));
			// A result field of 0 means success: the current photo is removed, the shorter list is
			// stored as the result, and the screen closes. Otherwise the server's message is shown
			// and the screen stays open.
			if (optRet == 0) {
				showToast2(StringHelper
						.decode(""));
				pics.remove(position);
				checkDateChanged();
				finish();
			} else {
				showToast2(json.optString(StringHelper
						.decode("")));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent date) {
		// Only RESULT_OK is handled. The returned data must hold a non-empty list, since its first
		// element is read without checks.
		if (resultCode == RESULT_OK) {
			switch (reqCode) {
			case 551:
				// 点赞评论属性
				ArrayList<Dynamic> dynamicList = (ArrayList<Dynamic>) date
						.getSerializableExtra(StringHelper
								.decode(""));
				Dynamic dynamic = dynamicList.get(0);
				// Updates every photo whose positive dynamic id equals the returned dynamic's id,
				// or whose id text equals its picture id text. The text comparison matches across
				// numeric types, and several photos of one dynamic can all be updated.
				for (Pic pic : pics) {
					if ((unboxLong(pic.getDynamicId()) > 0 && pic
							.getDynamicId().equals(dynamic.getId()))
							|| ("" + pic.getId()).equals("" + dynamic
									.getPicId())) {
						pic.setLikeCount(dynamic.getPraiseNum());
						pic.setCommentCount(dynamic.getCommentNum());
					}
				}
				refreshCounts();
				break;
			}
		}
	}

	@Override
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		// The back key stores the list as the result before the default handling runs.
		checkDateChanged();
		return super.handleBackKey(keyCode, event);
	}

	/**
	 * 将当前图片列表作为结果返回
	 */
	public void checkDateChanged() {
		// The result is RESULT_OK even when nothing changed, and it carries the whole list,
		// including any count updates and removals.
		Intent intent = new Intent();
		intent.putExtra(StringHelper.decode(""),
				(Serializable) pics);
		setResult(RESULT_OK, intent);
	}

	private long unboxLong(Long value) {
		// A null id becomes 0, so the positive check in onActivityResult keeps equals from being
		// called on a missing dynamic id.
		return value == null ? 0 : Long.valueOf(value);
	}
}
