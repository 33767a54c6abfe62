/*
 * Shows one user's photos in a dialog-styled pager and offers close, profile, voice-call and
 * greeting actions for that user. The first page comes from the user passed in the launching
 * intent, and request 111 then appends more photos. Network results return through handleResponse
 * and onRequestError, keyed by the ids 110, 111, 118 and 331 given to each send call. onCreate's
 * order matters: views must exist before the counter text is set, and pageViews must be filled
 * before the adapter is built, because the adapter keeps that same list. Each page loads a
 * thumbnail and a full image through Fresco; a postprocessor scales the full bitmap and posts it
 * to a handler, which swaps it into a zoomable PhotoView.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.agoracall.util.CallState;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.Analytics;
import frame.image.BitmapUtils;
import frame.listener.DebounceClickListener;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 头像预览
 */
public class HeadImageDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private LinearLayout cancelLayout, voiceCallLayout, sayHelloLayout;
	private TextView topText, sayHelloText;
	private ImageView voiceCallIcon, sayHelloIcon;
	private HackyViewPager viewPager;
	private Button homeButton;

	private PhotoPagerAdapter adapter;
	private RelativeLayout progressLayout;
	private View progressView;

	/**
	 * Inflated page layouts, one per entry of pics at the same index; the adapter keeps this exact
	 * list object, so it is cleared and refilled in place, never replaced.
	 */
	private List<View> pageViews = new ArrayList<View>();

	/**
	 * The first entry is built from the intent's user; later entries are appended from the request
	 * 111 response.
	 */
	private List<Pic> pics; // 他/她的照片列表

	/**
	 * Zero-based, updated by onPageSelected; it starts at the default 0, so the pager opens on the
	 * first page.
	 */
	private int currentIndex; // 当前显示的图片索引
	private User user; // 他/她的个人信息
	/**
	 * Set only from a successful 331 response and handed to the call screen.
	 */
	private Agora agora;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_head_photo_detail);

		Window win = getWindow();
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window is full width and as tall as
		// its content.
		win.setLayout(-1, -2);
		win.setWindowAnimations(R.style.photo_detail_dialog_style);

		// Every later method dereferences user, so this extra must be present for the screen to
		// work.
		user = (User) getIntent().getSerializableExtra(
				StringHelper.decode(""));

		// initViews needs user for the button state, and setupPics needs topText, so this order
		// must hold.
		initViews();
		setupPics();
		setupViewPager();
		loadData();
	}

	private void initViews() {
		viewPager = (HackyViewPager) findViewById(R.id.photo_detail_viewpager);
		cancelLayout = (LinearLayout) findViewById(R.id.photo_detail_cancel);
		topText = (TextView) findViewById(R.id.photo_detail_top_tx);
		homeButton = (Button) findViewById(R.id.photo_detail_home);
		progressLayout = (RelativeLayout) findViewById(R.id.photo_detail_progress_rl);
		progressView = findViewById(R.id.photo_detail_progress);
		voiceCallLayout = (LinearLayout) findViewById(R.id.photo_detail_voice_call_ll);
		voiceCallIcon = (ImageView) findViewById(R.id.photo_detail_voice_call_iv);
		sayHelloLayout = (LinearLayout) findViewById(R.id.photo_detail_sayhello_ll);
		sayHelloIcon = (ImageView) findViewById(R.id.photo_detail_sayhello_iv);
		sayHelloText = (TextView) findViewById(R.id.photo_detail_sayhello_tv);

		viewPager.setOnPageChangeListener(this);
		cancelLayout.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		sayHelloLayout.setOnClickListener(this);
		// Only the call button is wrapped in DebounceClickListener, with this activity and 1000;
		// the other buttons reach onClick directly.
		voiceCallLayout.setOnClickListener(new DebounceClickListener(this, 1000));

		updateActionButtons();
	}

	private void updateActionButtons() {
		// The call row needs both calls to be enabled and a paid plan; otherwise the row and its
		// icon are removed from layout.
		if (CallState.isCallEnabled() && MyApplication.hasPaidPlan()) {
			voiceCallLayout.setVisibility(View.VISIBLE);
			voiceCallIcon.setVisibility(View.VISIBLE);
		} else {
			voiceCallLayout.setVisibility(View.GONE);
			voiceCallIcon.setVisibility(View.GONE);
		}

		// Greeting is enabled when wealth is negative, or when wealth is 0 and age is not 1; for
		// example, wealth -3 enables it, wealth 0 with age 1 disables it, and wealth 5 disables
		// it.
		if (user.getWealth() <= 0 && (user.getWealth() != 0 || user.getAge() != 1)) {
			sayHelloIcon.setVisibility(View.VISIBLE);
			sayHelloText.setText(StringHelper.decode(""));
			sayHelloLayout.setEnabled(true);
		} else {
			sayHelloIcon.setVisibility(View.GONE);
			sayHelloText.setText(StringHelper.decode(""));
			// Only this branch sets a text colour, so once grayed the text stays gray even if a
			// later call takes the enabled branch.
			sayHelloText.setTextColor(getResources().getColor(R.color.font_gray));
			sayHelloLayout.setEnabled(false);
		}
	}

	private void setupPics() {
		pics = new ArrayList<Pic>();
		// The first page uses the avatar as its thumbnail and getPhone as its full-image URL.
		Pic pic = new Pic();
		pic.setThumbUrl(user.getAvatar());
		pic.setUrl(user.getPhone());
		pics.add(pic);
		fillPageViews();
		updateTopText();
	}

	/**
	 * Discards the old views and inflates one fresh page per picture, so indexes match pics again
	 * after pictures are appended.
	 */
	private void fillPageViews() {
		pageViews.clear();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < pics.size(); i++) {
			View pageView = inflater.inflate(
					R.layout.yh_user_photo_detail_page_item, null);
			pageViews.add(pageView);
		}
	}

	private void updateTopText() {
		// Shows index plus one, a decoded separator, then the total; for example, index 0 with 3
		// pictures shows 1, the separator, and 3.
		topText.setText((currentIndex + 1) + StringHelper.decode("") + pics.size());
	}

	private void setupViewPager() {
		// Keeps one page attached on each side; pages further away pass through destroyItem and
		// are rebuilt by instantiateItem.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(1);

		adapter = new PhotoPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentIndex);
	}

	// 加载更多照片
	private void loadData() {
		// Id 111 sends the result to case 111 of handleResponse or of onRequestError, and both
		// stop the loading bar started below.
		ApiRequests
				.queryFriends(user.getUserId(), 0)
				.send(this, 111, StringHelper.decode(""));
		progressView.startAnimation(createLoadingAnimation());
	}

	/**
	 * Builds a bar that slides from 0 to the full parent width while its x-scale grows from 0 to
	 * 1, with y unchanged; both parts repeat forever on a 2000 ms cycle and share the accelerating
	 * interpolator.
	 */
	private Animation createLoadingAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
				0);
		translateAnim.setRepeatCount(TranslateAnimation.INFINITE);

		ScaleAnimation scaleAnim = new ScaleAnimation(0, 1f, 1f, 1f);
		scaleAnim.setRepeatCount(TranslateAnimation.INFINITE);

		animationSet.addAnimation(translateAnim);
		animationSet.addAnimation(scaleAnim);
		animationSet.setInterpolator(new AccelerateInterpolator());
		animationSet.setDuration(2000);

		return animationSet;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photo_detail_cancel:
				finish();
				break;
			case R.id.photo_detail_home:
				openUserHome(user.getUserId());
				finish();
				break;
			case R.id.photo_detail_voice_call_ll:
				// Call availability is checked again here, since it may have changed after
				// updateActionButtons showed the row.
				if (CallState.isCallEnabled()) {
					// A value at or above the configured minimum opens dialog type 1, and a lower
					// value opens type 2 after logging the low-balance event; for example, with a
					// minimum of 10, a value of 10 gives type 1.
					if (MyApplication.currentUser.getLat() >= MyApplication.userConfig.getMinCallBalance()) {
						showCallPayDialog(1, 1);
					} else {
						Analytics.onVoiceCallLowBalance();
						showCallPayDialog(2, 1);
					}
				} else {
					showToast2(StringHelper.decode(""));
				}
				break;
			case R.id.photo_detail_sayhello_ll:
				// The result arrives as request 118; the loading dialog is dismissed there.
				showLoadingDialog(null);
				ApiRequests
						.sendVerifyCode(user.getUserId().longValue() + "", user.getPlatform() == null ? StringHelper.decode("") : user.getPlatform() + "",1)
						.send(getSelf(), 118, StringHelper.decode(""));
				break;
		}
	}

	/**
	 * Type 1 confirms into requestVoiceCall and type 2 opens the recharge screen; onExit only
	 * closes the dialog.
	 */
	private void showCallPayDialog(final int type, final int duration) {
		final FcoinPromptDialog dialog = new FcoinPromptDialog(getSelf(), type);
		dialog.setListener(new FcoinPromptDialog.ActionListener() {

			@Override
			public void onExit() {
				dialog.dismiss();
			}

			@Override
			public void onStay() {
				switch (type) {
					case 1:
						requestVoiceCall(duration, 0);
						dialog.dismiss();
						break;
					case 2:
						startActivityWithExtra(RechargeVoiceActivity.class, StringHelper.decode(""), Integer.valueOf(1));
						dialog.dismiss();
						break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 发起通话
	private void requestVoiceCall(int type, int normal) {
		// The request goes out only when calls are enabled, the signaling client exists and
		// isOnline returns 1; otherwise nothing happens and no loading dialog appears.
		if (CallState.isCallEnabled() && SignalingService.agoraSignal != null
				&& SignalingService.agoraSignal.isOnline() == 1) {
			// 向服务端发起语音通话请求
			showLoadingDialog(StringHelper
					.decode(""));
			// Id 331 routes the reply to the call branch of handleResponse.
			ApiRequests
					.queryPaged(user.getUserId(), type, normal)
					.send(getSelf(), 331, StringHelper.decode(""));
		}
	}

	/**
	 * Your own id opens MeHomeActivity; any other id is stored in shared preferences before
	 * OthersHomeActivity starts. With no logged-in user, the launch goes through ActivityLauncher
	 * instead.
	 */
	private void openUserHome(long userId) {
		if (MyApplication.currentUser != null) {
			if (userId == MyApplication.getCurrentUserId()) {
				startActivity2(MeHomeActivity.class);
			} else {
				SharedPrefs.setLong(StringHelper.decode(""), userId);
				startActivity2(OthersHomeActivity.class);
			}
		} else {
			ActivityLauncher.launchIfLoggedInWithFlag(this,
					HeadImageDetailActivity.class, StringHelper.decode(""), true);
		}
		// The slide transition is applied in all three branches.
		overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
	}

	@Override
	public void onRequestError(int requestCode) {
		super.onRequestError(requestCode);
		switch (requestCode) {
			case 111:
				progressView.clearAnimation();
				progressLayout.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void handleResponse(HttpResponse response, int requestId) {
		super.handleResponse(response, requestId);
		JSONObject json = response.getJson();
		switch (requestId) {
			// The reply to the queryPayment request sent when a 331 call request fails; its parsed
			// code is only logged.
			case 110:
				if (json.optInt(StringHelper.decode("")) == 0) {
					int ss = JsonBeanParser.parseAgoraWithId(response
							.getJson()).getCode();
					Logger.log(StringHelper.decode(""),
							StringHelper.decode("") + ss);
				}
				break;
			case 111:
				// The progress bar is hidden whatever the response status is.
				progressView.clearAnimation();
				progressLayout.setVisibility(View.GONE);
				if (json.optInt(StringHelper.decode("")) == 0) {
					List<Pic> morePics = JsonBeanParser.parsePics(json);
					// An empty result leaves only the intent's single page.
					if (!morePics.isEmpty()) {
						pics.addAll(morePics);
						fillPageViews(); // 处理完成后需要重新构建pageView，否则越界
						// The adapter holds the same pageViews list, so this refresh sees the new
						// count.
						adapter.notifyDataSetChanged();
						updateTopText();
					}
				}
				break;
			case 331:
				dismissProgress();
				if (json.optInt(StringHelper.decode("")) == 0) {
					int uStatus = json.optInt(StringHelper.decode(""));
					if (uStatus == 1) {
						// 用户主动发起一次通话请求且成功
						Analytics.onCallRequestSuccess();

						agora = JsonBeanParser.parseAgora(response.getJson());
						// When caller and callee ids match, a toast is shown and break leaves the
						// switch, which also skips the location update below.
						if (TextUtils.equals(agora.getCallerId(), agora.getCalleeId())) {
							showToast2(StringHelper
									.decode(""));
							break;
						} else {
							// The user is marked with status 1 before it is passed to the call
							// screen together with agora, false and 1002.
							user.setStatus(1);
							startActivityWithExtras4(ChatSingleCallActivity.class,
									StringHelper.decode(""), user,
									StringHelper.decode(""), agora,
									StringHelper.decode(""), false,
									StringHelper.decode(""),
									Integer.valueOf(1002));
						}
					} else {
						// 用户主动发起一次通话请求但失败
						Analytics.onCallRequestFailed();
						showToast2(StringHelper
								.decode(""));
					}
					// Location is updated only when the field exists and is not JSON null.
					if (!json.isNull(StringHelper.decode(""))) {
						MyApplication.updateLocation(
								null,
								json.optDouble(StringHelper.decode("")));
					}
				} else {
					// A non-zero status shows a toast and sends the follow-up request 110, which
					// is handled above.
					showToast2(StringHelper.decode(""));
					ApiRequests
							.queryPayment(2, 4, System.currentTimeMillis(), 0, 0)
							.send(getSelf(), 110, StringHelper.decode(""));
				}
				break;
			case 118: {
				dismissProgress();
				if (json.optInt(StringHelper.decode("")) == 0) {
					showToast2(StringHelper.decode(""));
					// Setting age to 1 and rerunning the button check disables greeting for a user
					// with wealth 0; with negative wealth the condition stays true and the button
					// stays enabled.
					user.setAge(1);
					updateActionButtons();
					Greet greet = JsonBeanParser.parseGreet(response.getJson());
					sendGreetMessage(greet);
					Analytics.onSayHello();
				} else {
					showToast2(json.optString(StringHelper.decode("")));
				}
				break;
			}
		}
	}

	/**
	 * Sends the greeting as a private text message only while the client is connected. On success
	 * it records conversation state and removes the conversation again if the greeting is its only
	 * message; send errors are ignored.
	 */
	protected void sendGreetMessage(Greet greet) {
		final Integer fromType = greet.getFromType();
		TextMessage content = TextMessage.obtain(greet.getContent());
		content.setExtra(greet.getExtra());
		if (RongIM.getInstance().getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
					user.getUserId().longValue() + "", content, null, null,
					new RongIMClient.SendMessageCallback() {

						@Override
						public void onSuccess(Integer arg0) {
							// This flag is set to true after each successful send.
							SharedPrefs.setBoolean(StringHelper.decode(""), true);
							if (MessageHelper
									.getConversationState(user.getUserId().longValue() + "") == null) {
								ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
								hashMap.put(
										StringHelper
												.decode(""),
										user.getMarriage() == null ? StringHelper
												.decode("")
												: user.getMarriage() + "");
								hashMap.put(
										StringHelper
												.decode(""),
										StringHelper.decode(""));
								hashMap.put(StringHelper
												.decode(""),
										fromType == null ? StringHelper
												.decode("")
												: fromType.intValue() + "");
								hashMap.put(StringHelper
												.decode(""),
										Boolean.valueOf(true));
								hashMap.put(StringHelper
												.decode(""),
										user.getPlatform() == null ? StringHelper
												.decode("")
												: user.getPlatform() + "");
								MessageHelper.saveConversationMap(
										user.getUserId().longValue() + "", hashMap);
							} else {
								MessageHelper
										.saveConversationState(
												user.getUserId().longValue() + "",
												null,
												fromType == null ? StringHelper
														.decode("")
														: fromType.intValue() + "",
												true,
												user.getMarriage() == null ? StringHelper
														.decode("")
														: user.getMarriage() + "",
												user.getPlatform() == null ? StringHelper
														.decode("")
														: user.getPlatform() + "",
												null, null, null);
							}
							MessageHelper.initConversationValue(user.getUserId().longValue()+"", 1);
							// Fetches at most 2 recent messages; 0 or 1 means the greeting stands
							// alone, so the conversation is removed, with the removal posted to
							// the UI thread.
							RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, user.getUserId().longValue()+"", 2, new RongIMClient.ResultCallback() {

								@Override
								public void onSuccess(Object arg0) {
									List<Message> messages = (List<Message>) arg0;
									// 只有这条招呼消息时移除会话
									if (messages == null || messages.size() <= 1) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, user.getUserId().longValue() + "", null);
											}
										});
									}
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
								}
							});
						}

						@Override
						public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
						}
					}, null);
		} else {
			// At this point request 118 has already succeeded, so only the chat message is
			// skipped.
			showToast2(StringHelper.decode(""));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (viewPager != null) {
			// Redraws the pager on every scroll callback while a swipe is in progress.
			viewPager.invalidate();
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		currentIndex = arg0;
		updateTopText();
	}

	/**
	 * viewpager适配器
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		private List<View> views;

		public PhotoPagerAdapter(List<View> views) {
			// A null list becomes an empty one, so getCount returns 0 instead of throwing.
			this.views = views == null ? new ArrayList<View>() : views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are identified by the view itself, which instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in pageViews and is added back the next time this position is
			// instantiated.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.out.println(StringHelper.decode("") + position);

			// Reads the outer pageViews rather than the views field; here both refer to the same
			// list.
			View view = pageViews.get(position);
			final ImageView loadingView = (ImageView) view
					.findViewById(R.id.yh_user_photo_detail_item_loading);
			final PhotoView photoView = (PhotoView) view
					.findViewById(R.id.yh_user_photo_detail_item_img);
			SimpleDraweeView draweeView = (SimpleDraweeView) view
					.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
			// Made visible again because the handler hides the drawee once the full image is
			// shown, so a rebuilt page starts from the thumbnail.
			draweeView.setVisibility(View.VISIBLE);
			Uri uri = Uri.parse(ViewUtils.sanitizeUrl(pics.get(position)
					.getThumbUrl()));

			// The full image is decoded toward half the screen size, for example 540x960 on a
			// 1080x1920 screen, and is then passed through BitmapCallback.
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(ViewUtils.sanitizeUrl(pics
							.get(position).getUrl())))
					.setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2))
					.setPostprocessor(new BitmapCallback(photoView, draweeView, loadingView)).build();

			ImageControllerListener listener = new ImageControllerListener(loadingView, draweeView, uri, photoView);
			PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
			PipelineDraweeControllerBuilder controller1 = controller.setControllerListener(listener);
			// The thumbnail is shown as the low-resolution image until the full request finishes.
			controller1 = controller1.setLowResImageRequest(ImageRequest.fromUri(uri));
			PipelineDraweeControllerBuilder controller2 = controller1.setImageRequest(request);
			// Passing the old controller lets Fresco reuse it for the new request.
			PipelineDraweeControllerBuilder controller3 = controller2.setOldController(draweeView.getController());
			AbstractDraweeController build = controller3.build();
			draweeView.setController(build);

			container.addView(view);
			return view;
		}

		/**
		 * Stops the spinner when the final image is set. On failure it rebuilds the controller
		 * with the thumbnail URI as the main request, through the same postprocessor and with no
		 * listener attached.
		 */
		class ImageControllerListener extends BaseControllerListener<ImageInfo> {

			private Uri uri;
			private ImageView loadingView;
			private AnimationDrawable loadingAnim;
			private PhotoView photoView;
			private SimpleDraweeView draweeView;

			public ImageControllerListener(ImageView loadingView, SimpleDraweeView draweeView, Uri uri, PhotoView photoView) {
				this.loadingView = loadingView;
				this.draweeView = draweeView;
				this.uri = uri;
				this.photoView = photoView;
				// The loading ImageView's drawable must be an AnimationDrawable, or this cast
				// throws.
				loadingAnim = (AnimationDrawable) loadingView
						.getDrawable();
				if (loadingView.getVisibility() == View.VISIBLE) {
					loadingAnim.start();
				}
			}

			@Override
			public void onFinalImageSet(String s, ImageInfo o, Animatable animatable) {
				loadingAnim.stop();
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String s, Throwable throwable) {
				loadingAnim.stop();
				loadingView.setVisibility(View.GONE);

				ImageRequest request2 = ImageRequestBuilder
						.newBuilderWithSource(uri)
						.setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2))
						.setPostprocessor(new BitmapCallback(photoView, draweeView, loadingView)).build();
				PipelineDraweeControllerBuilder controller21 = Fresco.newDraweeControllerBuilder();
				PipelineDraweeControllerBuilder controller22 = controller21.setImageRequest(request2);
				PipelineDraweeControllerBuilder controller23 = controller22.setOldController(draweeView.getController());
				AbstractDraweeController build2 = controller23.build();
				draweeView.setController(build2);
			}
		}

		/**
		 * Scales the decoded bitmap and posts it, along with the page's views, to the handler,
		 * which updates the views.
		 */
		class BitmapCallback extends BasePostprocessor {

			private ImageView loadingView;
			private PhotoView photoView;
			private SimpleDraweeView draweeView;

			public BitmapCallback(PhotoView photoView, SimpleDraweeView draweeView, ImageView loadingView) {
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
				// Integer division comes first, so a 1080x1920 screen gives maxW 720 and maxH
				// 1280. A bitmap over maxImageSize on either side raises the bound on its longer
				// side; for example, a 3000x2000 bitmap with a limit of 2048 gives maxW 2048 and
				// maxH 1280.
				int maxW = MyApplication.deviceInfo.screenWidth/3*2;
				int maxH = MyApplication.deviceInfo.screenHeight/3*2;
				if(bitmap.getWidth() > MyApplication.deviceInfo.maxImageSize ||
						bitmap.getHeight() > MyApplication.deviceInfo.maxImageSize) {
					if(bitmap.getWidth() > bitmap.getHeight()) {
						maxW = MyApplication.deviceInfo.maxImageSize;
					}else {
						maxH = MyApplication.deviceInfo.maxImageSize;
					}
				}
				// Reassigning the parameter only changes which bitmap is posted below; the drawee
				// keeps showing its own image until the handler hides it.
				bitmap = BitmapUtils.scaleBitmap(bitmap, maxW, maxH);
				ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
				hashMap.put(StringHelper.decode(""), photoView);
				hashMap.put(StringHelper.decode(""), bitmap);
				hashMap.put(StringHelper.decode(""), draweeView);
				hashMap.put(StringHelper.decode(""), loadingView);
				handler.obtainMessage(100, hashMap).sendToTarget();
			}
		}

		/**
		 * The no-argument Handler binds to the looper of the thread that creates the adapter,
		 * which is onCreate's main thread, so handleMessage can touch views.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 100:
						ConcurrentHashMap<String, Object> map = (ConcurrentHashMap<String, Object>)msg.obj;
						if(map != null) {
							PhotoView photoView = (PhotoView)map.get(StringHelper.decode(""));
							Bitmap bitmap = (Bitmap)map.get(StringHelper.decode(""));
							// The drawee is cleared and hidden only when both a PhotoView and a
							// bitmap arrived, leaving the scaled bitmap in the zoomable view.
							if (photoView != null && bitmap != null) {
								photoView.setImageBitmap(bitmap);
								SimpleDraweeView draweeView = (SimpleDraweeView)map.get(StringHelper.decode(""));
								if(draweeView != null){
									draweeView.setImageBitmap(null);
									draweeView.setVisibility(View.GONE);
								}
							}
							// The spinner is stopped and hidden even when no bitmap was posted.
							ImageView loadingView = (ImageView)map.get(StringHelper.decode(""));
							if(loadingView != null) {
								((AnimationDrawable)loadingView
										.getDrawable()).stop();
								loadingView.setVisibility(View.GONE);
							}
						}
						break;
				}
			}
		};
	}

}
