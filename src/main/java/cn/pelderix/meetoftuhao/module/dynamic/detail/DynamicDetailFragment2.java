/*
 * Shows one post in a detail screen: a header with video or pictures, text, topics and likes, a
 * paged comment list, and a bottom panel for commenting, liking and greeting the author.
 * onCreateView builds the views and requests the full post with action 211, and handleResponse
 * then swaps in the parsed post and calls refreshView. Later responses, keyed by action code,
 * update comments, paging, greetings and deletion. A Handler with message codes (510, 511, 512,
 * 601, 602, 1, 513, 124) is given to the comment adapter and the message helper, so events raised
 * there come back through it. The shared Dynamic is edited in place for instant feedback and, for
 * type 1 posts, pushed back to the host activity through replaceDynamic.
 */
package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.TopicSpan;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.CommentAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.PictureAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicHeaderView;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import cn.pelderix.meetoftuhao.view.DetailListView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.Analytics;
import frame.base.BaseFragment;
import frame.image.BitmapUtils;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Allows the non-default constructor; a post passed this way is lost when the system recreates the
 * fragment, so onCreateView restores it from the saved state.
 */
@SuppressLint("ValidFragment")
public class DynamicDetailFragment2 extends BaseFragment {
	/**
	 * Index of this post in the host activity; passed to headerView.setVideo and replaceDynamic so
	 * the host updates the matching entry.
	 */
	private int position;
	/**
	 * Returned to the caller in the result intent after a type 0 post is deleted (action 115).
	 */
	private String resultExtra;

	private PhotoDetailDialog picturePreviewDialog;//图片预览对话框
	private Dynamic dynamic;
	private PictureAdapter pictureAdapter;//功能项动态显示图片适配器
	/**
	 * Side length in pixels of one thumbnail in the picture strip, computed once in the
	 * constructor.
	 */
	private int imageSize;
	/**
	 * Conversation state for the post's author, read in handler case 1 and created and saved there
	 * when none exists.
	 */
	private ConcurrentHashMap<String, Object> chatInfoCache;
	/**
	 * Parsed reply of the greeting request (action 118); handler case 1 returns early while it is
	 * null.
	 */
	private Greet greetInfo;

	private View rootView;
	private DetailButtomScrollView bottomScrollView;
	private TextView promptTopText;
	private LinearLayout backButtonLayout;
	private LinearLayout sayHelloLayout;// 打招呼按钮
	LinearLayout backLayout;//返回按钮
	LinearLayout backButtonLayoutSecondary;// 返回按钮
	LinearLayout topRightLayout;//右上角按钮
	private LinearLayout zanLayout;
	private DetailListView commentListView;//评论列表
	private ImageView sayHelloImage;
	private Button commentButton;
	private Button sendButton;
	private Button zanButton;
	private DynamicHeaderView headerView;
	private EditText commentEditText;
	/**
	 * Overlay with a progress bar that covers the screen while the full post loads; hidden only
	 * when action 211 succeeds.
	 */
	private RelativeLayout unclickLayout;
	/**
	 * Shown while the comment input is open; tapping it closes the keyboard through
	 * hideCommentInput.
	 */
	private RelativeLayout coverLayout;
	private TextView unclickText;
	private ProgressBar unclickProgress;
	private ListDialog deleteCommentDialog;
	/**
	 * Comment being answered, set by message 511; the send button reads it on the reply path, so
	 * it must be set before a reply is sent.
	 */
	DynamicComment replyTarget;
	/**
	 * Comment picked by message 512; the delete dialog's listener reads this field when confirmed,
	 * so it acts on whichever comment was picked last.
	 */
	DynamicComment pendingDeleteComment;
	
	private ScreenInfo screenMetrics;
	private DynamicVideoPicDetailActivity detailActivity;
	private CommentAdapter commentAdapter;
	/**
	 * Becomes true 100 ms after showCommentInput; becomes false in hideCommentInput or when the
	 * layout listener sees the keyboard gone.
	 */
	private boolean inputVisible;
	/**
	 * List position of the comment being answered (message 511 arg1); reset to 0 for a top-level
	 * comment.
	 */
	private int replyPosition;
	/**
	 * Pixel offset from message 511 arg2, used by scrollToReply to place the answered row.
	 */
	private int replyOffset;
	/**
	 * Top of the first visible list child, written by onScroll and read later by
	 * scrollCheckRunnable.
	 */
	private int scrollOffset;
	/**
	 * 动态作者的ID
	 * **/
	private Long dynamicOwnerId = SharedPrefs.getLong2(StringHelper.decode(""));

	/**
	 * Used when the system recreates the fragment; dynamic stays null until onCreateView reads it
	 * from savedInstanceState.
	 */
	public DynamicDetailFragment2() {
		this(null);
	}

	public DynamicDetailFragment2(Dynamic dynamic) {
		this.dynamic = dynamic;
		screenMetrics = MyApplication.deviceInfo;
		// Example at density 3 on a 1080 px screen: dp2px(78)=234 and dp2px(2)=6, so (1080-234)/4
		// + 6 = 211 + 6 = 217 px, with integer division dropping the half.
		imageSize = (screenMetrics.screenWidth - screenMetrics.dp2px(78)) / 4 + screenMetrics.dp2px(2);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes attaching to any other activity throw ClassCastException; detailActivity
		// is later used for checkDateChanged and replaceDynamic.
		detailActivity = (DynamicVideoPicDetailActivity) activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the current post so a fragment rebuilt through the no-arg constructor can restore
		// it in onCreateView.
		outState.putSerializable(StringHelper.decode(""), dynamic);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (dynamic == null) {
			// Reached only when no post was passed in; savedInstanceState must then be non-null,
			// or this throws NullPointerException.
			dynamic = (Dynamic) savedInstanceState.getSerializable(StringHelper.decode(""));
		}
		// marginDp is static, so this reset affects every DetailButtomScrollView instance, not
		// just this one.
		DetailButtomScrollView.marginDp=0;
		rootView = inflater.inflate(R.layout.yh_dynamic_detail_list, container, false);
		promptTopText=(TextView) rootView.findViewById(R.id.yh_prompt_top_tx);
		promptTopText.setText(StringHelper.decode(""));
		bottomScrollView = (DetailButtomScrollView) rootView.findViewById(R.id.ac_myscrollview);
		Logger.log(StringHelper.decode(""),StringHelper.decode("")+dynamicOwnerId+MyApplication.getCurrentUserId());
		// For another user's post, sliding is tied to the paid plan; for the user's own post
		// setSlide is not called and the view keeps its default.
		if(dynamicOwnerId.longValue()!=MyApplication.getCurrentUserId().longValue()){// 判断动态是否为自己发布
			bottomScrollView.setSlide(MyApplication.hasPaidPlan());
		}
		// Runs on the post passed in before the full post arrives; refreshView later changes only
		// the greeting icon, not the listener or visibility.
		bindSayHello();
		backLayout=(LinearLayout) rootView.findViewById(R.id.dynamic_detail_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 posts let the host activity check its data before the screen closes.
				if(dynamic.getType().intValue() == 1){
					detailActivity.checkDateChanged();
				}
				getActivity().finish();
			}
		});
		backButtonLayoutSecondary=(LinearLayout) rootView.findViewById(R.id.dynamic_detail_back11_ly);
		backButtonLayoutSecondary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		topRightLayout=(LinearLayout) rootView.findViewById(R.id.user_dynamic_detail_top_right_ly);
		topRightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dynamic.getUser() != null){
					// A new popup is built on each tap, keyed on the author's id, which decides
					// between the delete and the other action.
					buildMorePopup(dynamic.getUser().getId()).showAsDropDown(topRightLayout);
				}
			}
		});
		sendButton = (Button) rootView.findViewById(R.id.dynamic_detail_send_btn);
		zanButton = (Button) rootView.findViewById(R.id.dynamic_detail_zan_btn);
		zanLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_zan_ly);
		commentListView = (DetailListView) rootView.findViewById(R.id.listview);
		commentButton = (Button) rootView.findViewById(R.id.dynamic_item_comment_btn);
		backButtonLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_item_comment_btn_ly);
		commentEditText = (EditText) rootView.findViewById(R.id.dynamic_detail_editText);
		// The tag marks a top-level comment, and the field starts unfocusable, so a tap reaches
		// the click listener and opens the input through message 510 instead of focusing directly.
		commentEditText.setTag(StringHelper.decode(""));
		commentEditText.setFocusable(false);
		commentEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				if(!inputVisible){
					handler.obtainMessage(510).sendToTarget();
				}
			}
		});
		unclickLayout = (RelativeLayout) rootView.findViewById(R.id.unclick_rl);
		unclickText = (TextView) rootView.findViewById(R.id.unclick_tx);
		unclickProgress = (ProgressBar) rootView.findViewById(R.id.unclick_pb);
		// Setting even a null listener makes the overlay clickable, so while visible it swallows
		// taps meant for the views beneath it.
		unclickLayout.setOnClickListener(null);
		unclickLayout.setVisibility(View.GONE);
		coverLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_detail_cover_rl);
		coverLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCommentInput();
			}
		});
		headerView = new DynamicHeaderView(getActivity());
		// The header is added before any adapter is set, as older ListView versions require; the
		// real CommentAdapter is attached only after action 211 succeeds.
		commentListView.addHeaderView(headerView.rootLayout);
		commentListView.setAdapter(null);
		initCommentList();
		picturePreviewDialog = new PhotoDetailDialog(getActivity(), null, false);// 初始化图片预览器
		// bindMedia runs here with the initial post and again in refreshView with the full one;
		// the picture adapter is created once and afterwards only notified.
		bindMedia();
		backButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users without a paid plan get only a toast (513) on another user's post; the
				// author or a paid user opens the input (510).
				if(!MyApplication.hasPaidPlan()&&dynamicOwnerId.longValue()!=MyApplication.getCurrentUserId().longValue()){
					handler.obtainMessage(513).sendToTarget();
				}else{
					handler.obtainMessage(510).sendToTarget();
				}
			}
		});
		final View listRoot = rootView.findViewById(R.id.rl);
		// Detects the keyboard closing by comparing the root height with the visible window frame:
		// with root 1920 and a visible frame 1900 tall the difference is 20, below 100, so the
		// cover hides and inputVisible clears; with an 800 px keyboard the difference is 800 and
		// nothing changes.
		listRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(inputVisible){
					Rect r = new Rect();
					listRoot.getWindowVisibleDisplayFrame(r);
					int screenHeight =listRoot.getRootView().getHeight();
					int heightDifference = screenHeight - (r.bottom - r.top);
					if(heightDifference < 100){
						coverLayout.setVisibility(View.GONE);
						inputVisible=false;
					}
				}
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before sanitizing, and an empty result only shows a toast
				// with no request sent.
				String comment = sanitizeComment(commentEditText.getText().toString().trim());
				if(comment.equals("")){
					showToast(StringHelper.decode(""));
				}else {
					// The tag decides the path: the top-level marker set in onCreateView and by
					// 510, or the replied user's id set by 511.
					if(commentEditText.getTag().equals(StringHelper.decode(""))){// 动态
						// Sends action 111, then inserts a local copy at index 0 without waiting;
						// that copy has no id until handleResponse fills it from the reply.
						ApiRequests.updateRemark(dynamic.getId(), comment,(String) null).send(getSelf(), 111);
						DynamicComment dynamicComment = new DynamicComment();
						dynamicComment.setContent(comment);
						dynamicComment.setNickname(MyApplication.currentUser.getNickname());
						dynamicComment.setUserId(MyApplication.currentUser.getId()+"");
						dynamicComment.setAvatar(MyApplication.currentUser.getAvatar());
						// The time shown is a fixed decoded label, not a server timestamp.
						dynamicComment.setTime(StringHelper.decode(""));
						dynamic.getComments().add(0, dynamicComment);
						dynamic.setCommentCount(dynamic.getCommentCount() + 1);
						commentAdapter.notifyDataSetChanged();
						refreshCommentCount();
						hideCommentInput();
						commentEditText.setText("");
					}else {//评论回复
						// Sends action 112 addressed to the replied user; replyTarget must have
						// been set by message 511 or this throws.
						ApiRequests.updateRemark(dynamic.getId(), comment,replyTarget.getUserId()).send(getSelf(), 112);
						DynamicComment dynamicComment = new DynamicComment();
						dynamicComment.setContent(comment);
						dynamicComment.setNickname(MyApplication.currentUser.getNickname());
						dynamicComment.setUserId(MyApplication.currentUser.getId()+"");
						dynamicComment.setAvatar(MyApplication.currentUser.getAvatar());
						dynamicComment.setReplyUserId(replyTarget.getUserId());
						dynamicComment.setReplyNickname(replyTarget.getNickname());
						dynamicComment.setTime(StringHelper.decode(""));
						dynamic.getComments().add(0, dynamicComment);
						dynamic.setCommentCount(dynamic.getCommentCount() + 1);
						refreshCommentCount();
						commentAdapter.notifyDataSetChanged();
						hideCommentInput();
						commentEditText.setText("");
					}
				}
			}
		});
		zanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like is toggled locally first: unliking decrements the count and drops list
				// entries whose id matches the current user; liking increments it and prepends a
				// User built from the current user.
				if(dynamic.isLiked()){
					dynamic.setLiked(false);
					dynamic.setLikeCount(dynamic.getLikeCount() - 1);
					for (int i = 0; i< dynamic.getLikeUsers().size(); i++){
						if(dynamic.getLikeUsers().get(i).getId().longValue() == MyApplication.getCurrentUserId().longValue()){
							dynamic.getLikeUsers().remove(i);
						}
					}
				}else {
					dynamic.setLiked(true);
					dynamic.setLikeCount(dynamic.getLikeCount() + 1);
					User zanUser = new User();
					zanUser.setId(MyApplication.getCurrentUserId());
					zanUser.setNickname(MyApplication.currentUser.getNickname());
					zanUser.setAvatar(MyApplication.currentUser.getAvatar());
					dynamic.getLikeUsers().add(0, zanUser);
				}
				refreshLikesAndComments();
				commentListView.requestLayout();
				if(dynamic.isLiked()){
					zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
				}else {
					zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
				}
				// The server call is sent 100 ms later with flag 0 when the post is now liked and
				// 1 when not; handleResponse has no branch for action 113.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(dynamic.isLiked()){
							ApiRequests.queryLog(dynamic.getId(),0).send(getSelf(), 113);
							
						}else{
							ApiRequests.queryLog(dynamic.getId(),1).send(getSelf(), 113);
						}
					}
				}, 100L);
			}
		});
		// Shows the loading overlay and requests the full post as action 211 with no cursor,
		// unlike the paging request 212, which passes the cursor and false.
		unclickLayout.setVisibility(View.VISIBLE);
		ApiRequests.queryFilter(dynamic.getId(), null, true, dynamic.getSource(), dynamic.getSourceType()).send(getSelf(), 211);
		return rootView;
	}

	
	/**
	 * Hides the greeting button when there is no post or author, or when the author is the current
	 * user; otherwise it shows and wires the button.
	 */
	private void bindSayHello() {
		sayHelloImage=(ImageView) rootView.findViewById(R.id.detail_ac_buttom_sayhello_img);
		sayHelloLayout=(LinearLayout) rootView.findViewById(R.id.dynamic_detail_buttom_sayhello_ll);
		if(dynamic==null||dynamic.getUser()==null){
			sayHelloLayout.setVisibility(View.GONE);
		}else{
			if(dynamic.getUser().getId().longValue() == MyApplication.currentUser.getId()){
				sayHelloLayout.setVisibility(View.GONE);
			}else{
				sayHelloLayout.setVisibility(View.VISIBLE);
				
				sayHelloLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Acts only while the author's coupons are non-null and non-zero; action
						// 118 sets them to 0 on success, so later taps do nothing.
						if(dynamic.getUser().getCoupons() != null && dynamic.getUser().getCoupons() != 0){
							EventTracker.reportLaunchEvents();//通道事件
							sayHello();
						}
					}
				});
			}
		}
	}
	
	/**
	 * Sends the greeting as action 118 with the author's id, VIP type and coupons; the progress
	 * dialog shown here is dismissed in that branch.
	 */
	protected void sayHello() {
		if(dynamic.getUser() != null){
			showProgressDialog(null);
			ApiRequests.sendVerifyCode(dynamic.getUser().getId().longValue()+"", dynamic.getUser().getVipType().intValue()+"", dynamic.getUser().getCoupons().intValue()).sendWithTag(getSelf(), 118, StringHelper.decode(""));
		}
	}
	
	/**
	 * Lays out the header by post type: 0 is a video with a square cover, 1 is one or more
	 * pictures, 2 hides the picture area.
	 */
	private void bindMedia() {
		headerView.pictureLayout.setVisibility(View.VISIBLE);
		headerView.secondaryPicLayout.setVisibility(View.GONE);
		headerView.extraLayout1.setVisibility(View.GONE);
		headerView.extraLayout2.setVisibility(View.GONE);
		if (0 == dynamic.getType()) {
			// The video area is square, as tall as the screen is wide; the thumbnail loads as the
			// low-resolution image before the cover, and the old controller is reused.
			headerView.pictureLayout.getLayoutParams().height = MyApplication.deviceInfo.screenWidth;
			Uri uri1 = Uri.parse(ViewUtils.sanitizeUrl(dynamic.getThumbUrl()));
			Logger.log(StringHelper.decode(""), dynamic.getThumbUrl()+"");
			Uri uri2 = Uri.parse(ViewUtils.sanitizeUrl(dynamic.getCoverUrl()));
			com.facebook.drawee.controller.AbstractDraweeController info = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setLowResImageRequest(ImageRequest.fromUri(uri1)).setImageRequest(ImageRequest.fromUri(uri2)).setOldController(headerView.picView.getController()).build();
			headerView.picView.setController(info);
			headerView.setVideo(dynamic.getVideoUrl(), position);
		} else if(1 == dynamic.getType()) {
			final List<MultiPictureBean> list = dynamic.getPictures();
			if (list != null && !list.isEmpty()) {
				headerView.pictureLayout.setVisibility(View.VISIBLE);
				// Strip width example: 217 + 24 = 241 px per cell, so 5 pictures need 1205 px,
				// more than 1080, and are clamped with scrolling on; 4 pictures need 964 px and
				// fit.
				if(list.size() != 1){
					headerView.multiPicView.setVisibility(View.VISIBLE);
					int allViewWidth = (imageSize+screenMetrics.dp2px(8))*(list.size());
					if(allViewWidth > screenMetrics.screenWidth){
						allViewWidth = screenMetrics.screenWidth;
						headerView.multiPicView.setIsNeedScroll(true);
					}else{
						headerView.multiPicView.setIsNeedScroll(false);
					}
					headerView.multiPicView.getLayoutParams().width = allViewWidth;
					headerView.multiPicView.getLayoutParams().height = imageSize;
					int index = 0;
					// Takes the first selected picture, or index 0 if none is selected, and marks
					// it selected so the strip and the preview agree.
					for(int i=0;i<list.size();i++){
						if(list.get(i).isSelected() == true){
							index = i;
							break;
						}
					}
					list.get(index).setSelected(true);
					headerView.pictureLayout.getLayoutParams().height = screenMetrics.screenWidth;
					// The adapter is created once; when the selection is past index 3, the strip
					// is scrolled by index-2 cells, e.g. index 5 gives 3 * 241 = 723 px.
					if(pictureAdapter == null){
						pictureAdapter = new PictureAdapter(getActivity(),headerView.picView,list,imageSize);
						headerView.multiPicView.setAdapter(pictureAdapter);
						if(index > 3){
							headerView.multiPicView.scrollToOffset((imageSize+screenMetrics.dp2px(8))*(index-2));
						}
					}else{
						pictureAdapter.notifyDataSetChanged();
					}
				}else{// 一张图片情况
					// Height scales with the aspect ratio but never drops below the screen width:
					// 1000x1500 on a 1080 screen gives 1620, 1500x1000 gives 720 raised to 1080,
					// and a missing size gives 0 raised to 1080.
					int width = (int) list.get(0).getWidth();
					int height = (int) list.get(0).getHeight();
					int picHeight = 0;
					if (width > 0 && height > 0){
						picHeight = height * screenMetrics.screenWidth / width;
					}
					if(picHeight < screenMetrics.screenWidth){
						picHeight = screenMetrics.screenWidth;
					}
					
					headerView.pictureLayout.getLayoutParams().height = picHeight;
					headerView.pictureLayout.requestLayout();
					
					final Uri uri1 = Uri.parse(ViewUtils.sanitizeUrl(list.get(0).getThumbUrl()));
					Uri uri2 = Uri.parse(ViewUtils.sanitizeUrl(list.get(0).getUrl()));
					final int finalHeight = picHeight;
					com.facebook.imagepipeline.request.BasePostprocessor bitmapTransformation = new com.facebook.imagepipeline.request.BasePostprocessor() {
						
						@Override
						public void process(Bitmap dest) {
							//压缩图片
							if (dest.getWidth() > MyApplication.deviceInfo.maxImageSize || dest.getHeight() > MyApplication.deviceInfo.maxImageSize) {
								Logger.log(StringHelper.decode(""), StringHelper.decode(""));
								int calX = MyApplication.deviceInfo.screenWidth /2;
								int calY = MyApplication.deviceInfo.screenHeight / 2;
								dest = BitmapUtils.scaleBitmap(dest, dest.getWidth() > MyApplication.deviceInfo.maxImageSize ? MyApplication.deviceInfo.maxImageSize : calX, dest.getHeight() > MyApplication.deviceInfo.maxImageSize ? MyApplication.deviceInfo.maxImageSize : calY);
								if(dest != null){
									final Bitmap scaled = dest;
									// the pipeline processes on its own thread: the view is set on the main one
									headerView.picView.post(new Runnable() {
										public void run() {
											headerView.picView.setImageBitmap(scaled);
										}
									});
								}
							}
						}
						
						@Override
						public String getName() {
							return StringHelper.decode("");
						}
					};
					// Decoding is capped at half the screen width and half the computed height to
					// limit memory for the full image.
					ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri2).setPostprocessor(bitmapTransformation).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(screenMetrics.screenWidth / 2, finalHeight / 2)).build();
					com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> controllerListener = new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {

						// If the full image fails, the view falls back to the thumbnail URI.
						@Override
						public void onFailure(String id, Throwable throwable) {
							headerView.picView.setImageURI(uri1);
						}
					};
					com.facebook.drawee.controller.AbstractDraweeController info = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setLowResImageRequest(ImageRequest.fromUri(uri1)).setImageRequest(request).setOldController(
							headerView.picView.getController()).build();
					headerView.picView.setController(info);
				}
				// The selected index is looked up at tap time rather than captured, then the
				// preview opens on that picture of the list.
				headerView.picView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = 0;
						for(int i=0;i<list.size();i++){
							if(list.get(i).isSelected() == true){
								index = i;
								break;
							}
						}
						picturePreviewDialog.setPhotos(index, list);
						picturePreviewDialog.show();
					}
				});
			}
		} else if(2 == dynamic.getType()) {
			// Type 2 posts have no media, so the picture area is removed.
			headerView.pictureLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化评论列表
	 */
	private void initCommentList() {
		// When the post has more comments, requests the next page as action 212 with the stored
		// cursor; otherwise it resets the footer so loading stops.
		commentListView.setOnLoadListener(new DetailListView.LoadListener() {
			@Override
			public void onLoad() {
				if(dynamic.hasMore()){
					ApiRequests.queryFilter(dynamic.getId(), dynamic.getCursor(), false, null, null).send(getSelf(), 212);
				}else {
					commentListView.resetFooterState();
				}
			}
		});
		commentListView.setCanLoadMore(true);
		commentListView.setCanRefresh(false);
		commentListView.setOnRefreshListener(null);
		// Hands the list view the fragment's scroll listener, which drives the bottom panel.
		commentListView.userScrollListener = scrollListener;
	}

	/**
	 * Each branch reads a decoded status field from the JSON reply, where 0 means success, and
	 * otherwise shows the server's message.
	 */
	@Override
	public void handleResponse(HttpResponse response, int action) {
		super.handleResponse(response, action);
		final JSONObject data = response.getJson();
		switch (action) {
		case 111:
			if (data.optInt(StringHelper.decode("")) == 0) {
				showToast(StringHelper.decode(""));
				// The local comment was inserted at index 0, so an index 0 comment without an id
				// is taken as that copy; the id is needed later when deleting it through message
				// 512.
				if (dynamic.getComments().size() > 0 && dynamic.getComments().get(0).getId() == null) {
					dynamic.getComments().get(0).setId(data.optLong(StringHelper.decode("")));
				}
				
			} else {
				showToast(data.optString(StringHelper.decode("")));
			}
			break;
		case 112:
			if (data.optInt(StringHelper.decode("")) == 0) {
				showToast(StringHelper.decode(""));
				if (dynamic.getComments().size() > 0 && dynamic.getComments().get(0).getId() == null) {
					dynamic.getComments().get(0).setId(data.optLong(StringHelper.decode("")));
				}
				
			} else {
				showToast(data.optString(StringHelper.decode("")));
			}
			
			break;
		case 114:
			// Reply to the request from message 601, sent from the popup for another user's post.
			dismissProgress();
			if (data.optInt(StringHelper.decode("")) == 0) {
			    showToast(StringHelper.decode(""));
			} else {
			    showToast(data.optString(StringHelper.decode("")));
			}
			break;
		case 115:
			dismissProgress();
			if (data.optInt(StringHelper.decode("")) == 0) {
				showToast(StringHelper.decode(""));
				// A deleted type 0 post returns RESULT_OK with resultExtra to the caller; for any
				// type the screen then closes.
				if(dynamic.getType().intValue() == 0){
					Intent intent = new Intent();
					intent.putExtra(StringHelper.decode(""), getResultExtra());
					getActivity().setResult(Activity.RESULT_OK, intent);
				}
				getActivity().finish();//删除成功退出该界面
			} else {
			    showToast(data.optString(StringHelper.decode("")));
			}
			break;
		case 118:
			dismissProgress();
			if (data.optInt(StringHelper.decode("")) == 0) {
				// Setting coupons to 0 blocks further greetings and switches the icon; the chat
				// message is then sent with this handler and 1, the code of the handler's
				// conversation branch.
				dynamic.getUser().setCoupons(0);
				sayHelloImage.setImageResource(R.drawable.dynamic_btn_greeted);//改变图片
				greetInfo = JsonBeanParser.parseGreet(response.getJson());
				MessageHelper.sendTextMessage(greetInfo.getContent(), "" + dynamic.getUser().getId().longValue(), greetInfo.getExtra(), handler, 1);
				Analytics.trackGreet();
			} else {
				showToast(response.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 211:
			if(data.optInt(StringHelper.decode("")) == 0){
				unclickLayout.setVisibility(View.GONE);
				// The parsed post replaces the current one, keeping the cover URL from the initial
				// post and marking as selected the picture whose id matches the initial post's
				// first picture.
				Dynamic d = JsonBeanParser.parseDynamic(data);
				d.setCoverUrl(dynamic.getCoverUrl());
				if(d.getPictures() != null && !d.getPictures().isEmpty() && dynamic.getPictures() != null && !dynamic.getPictures().isEmpty()){
					int picId = dynamic.getPictures().get(0).getPicId();
					for(int i=0;i<d.getPictures().size();i++){
						MultiPictureBean bean = d.getPictures().get(i);
						if(bean.getPicId() == picId){
							bean.setSelected(true);
							break;
						}
					}
				}
				this.dynamic = d;
				// Rebuilds the header and a new comment adapter from the replaced post.
				refreshView();
			} else {
			    showToast(data.optString(StringHelper.decode("")));
			    // On failure the overlay stays and the second back button appears, so the user can
			    // only leave.
			    backButtonLayoutSecondary.setVisibility(View.VISIBLE);
			    unclickProgress.setVisibility(View.GONE);
			}
			break;
		case 212:
			// The footer is reset whatever the result, so the loading indicator always stops.
			commentListView.resetFooterState();
			if(data.optInt(StringHelper.decode("")) == 0){
				Dynamic d = JsonBeanParser.parseDynamic(data);
				// Appends the page and stores hasMore and the cursor for the next onLoad.
				dynamic.getComments().addAll(d.getComments());//设置评论集合
				dynamic.setHasMore(d.hasMore());//设置是否还有更多评论
				dynamic.setCursor(d.getCursor());//设置评论请求的游标字符串
				refreshComments();
			} else {
				showToast(data.optString(StringHelper.decode("")));
			}
		default:
			break;
		}
	}
	/**
	 * Needs a non-null author, since the adapter, avatar and greeting icon all read
	 * dynamic.getUser(); the adapter gets the handler so it can post 511 and 512.
	 */
	void refreshView(){
		bindMedia();
		refreshCommentCount();
		refreshLikesAndComments();
		commentAdapter = new CommentAdapter(getActivity(), dynamic, handler, dynamic.getUser().getId());
		commentListView.setAdapter(commentAdapter);
		if(dynamic.isLiked()){
			zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
		}else {
			zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
		}
		headerView.contentText.setText(dynamic.getContent());// 正文
		headerView.setUser(dynamic.getUser());
		// Topic text is hidden when null or empty; otherwise it shows, with spans only when a
		// topic list exists.
		if (dynamic.getTopicText() == null || dynamic.getTopicText().equals("")) {// 话题
			headerView.topicText.setVisibility(View.GONE);
			headerView.topicLayout.setVisibility(View.GONE);
		} else if(dynamic.getTopicText() != null && dynamic.getTopicText() != "") {
			headerView.topicText.setVisibility(View.VISIBLE);
			if(dynamic.getTopics() != null){
				// Every occurrence of each topic title gets its own TopicSpan: for text "#a# and
				// #a#" and title "#a#" the indexes are 0 and 8, giving spans [0,3) and [8,11),
				// after which indexOf returns -1 and the loop ends.
				SpannableString ss = new SpannableString(dynamic.getTopicText());
				for(Topics topic : dynamic.getTopics()){
					List<Integer> list = new ArrayList<Integer>();
					int startIndex = 0;
					while(dynamic.getTopicText().contains(topic.getTitle())){
						int index = dynamic.getTopicText().indexOf(topic.getTitle(), startIndex);
						if(index < 0){
							break;
						}else {
							list.add(index);
							startIndex = index + topic.getTitle().length();
						}
					}
					if(list.size() > 0){
						for(int i = 0;i<list.size();i++){
							ss.setSpan(new TopicSpan(getActivity(), dynamic, getResources().getColor(R.color.subject_color), topic), list.get(i), list.get(i)+topic.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				headerView.topicText.setText(ss);
			}else {
				headerView.topicText.setText(dynamic.getTopicText());
			}
		}
		headerView.avatarView.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(dynamic.getUser().getAvatar())));// 用户头像
		headerView.avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(MyApplication.currentUser != null){
					// Ids are compared as strings; the current user opens their own home, and
					// another author's id is first stored in preferences before OthersHomeActivity
					// starts.
					if((dynamic.getUser().getId() + "").equals(MyApplication.currentUser.getId().longValue()+"")){
						intent.setClass(getActivity(),MeHomeActivity.class);
						getActivity().startActivity(intent);
					}else{
						SharedPrefs.setLong(StringHelper.decode(""), Long.valueOf(dynamic.getUser().getId()));
						intent.setClass(getActivity(), OthersHomeActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		headerView.vipIcon.setVisibility(dynamic.getVipFlag() == 1 ? View.VISIBLE : View.GONE);
		// The icon shows as already greeted only when coupons is exactly 0; null or any other
		// value shows the greet icon.
		if(dynamic.getUser().getCoupons() != null && dynamic.getUser().getCoupons() == 0){
			sayHelloImage.setImageResource(R.drawable.dynamic_btn_greeted);
		}else {
			sayHelloImage.setImageResource(R.drawable.dynamic_btn_greet);
		}
	}
	void refreshComments(){
		// Relies on commentAdapter, which exists only after action 211 has succeeded and
		// refreshView has run.
		commentAdapter.setData(dynamic.getComments());
	}
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 601:
				// Replaces dynamic with the object passed by the popup and sends action 114.
				dynamic = (Dynamic) msg.obj;
				showProgressDialog(null);
				ApiRequests.deleteFriend(dynamic.getId()).send(getSelf(), 114);
				break;
			case 602://动态删除
				// The confirmation text depends on the post type; confirming sends updateFriend
				// with flag 2 as action 115, whose branch closes the screen.
				final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), R.style.Dialog);
				if(dynamic.getType().intValue() == 0){
					confirmDialog.setMessage(StringHelper.decode(""));
				} else {
					confirmDialog.setMessage(StringHelper.decode(""));
				}
				confirmDialog.leftButton.setText(StringHelper.decode(""));
				confirmDialog.rightButton.setText(StringHelper.decode(""));
				confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
					@Override
					public void onConfirm() {
						confirmDialog.dismiss();
						showProgressDialog(null);
						ApiRequests.updateFriend(dynamic.getId(), 2).send(getSelf(), 115);
					}
				});
				confirmDialog.leftButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});
				confirmDialog.show();
				break;
			case 510://评论
				// Opens a top-level comment: shows the cover, focuses the field, resets the tag to
				// the top-level marker and the reply position to 0; 500 ms later the bottom panel
				// opens if it is closed.
				coverLayout.setVisibility(View.VISIBLE);
				commentEditText.setFocusable(true);
				commentEditText.requestFocus();
				commentEditText.setHint(StringHelper.decode(""));
				commentEditText.setTag(StringHelper.decode(""));
				showCommentInput();
				replyPosition = 0;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!bottomScrollView.isOpen()){
							bottomScrollView.openMenu();
						}
					}
				}, 500);
				break;
			case 511://评论回复
				replyTarget = (DynamicComment) msg.obj;
				coverLayout.setVisibility(View.VISIBLE);
				commentEditText.setFocusable(true);
				commentEditText.requestFocus();
				// The tag is set to the marker and then overwritten with the replied user's id,
				// which sends the send button down its reply branch.
				commentEditText.setTag(StringHelper.decode(""));
				commentEditText.setHint(StringHelper.decode("") + replyTarget.getNickname()+StringHelper.decode(""));
				commentEditText.setTag(replyTarget.getUserId());
				showCommentInput();
				// The adapter's arg1 and arg2 give the row position and offset that scrollToReply
				// uses.
				replyPosition = msg.arg1;
				replyOffset = msg.arg2;
				scrollToReply();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!bottomScrollView.isOpen()){
							bottomScrollView.openMenu();
						}
					}
				}, 500);
				break;
			case 512://删除评论
				pendingDeleteComment = (DynamicComment) msg.obj;
				// The dialog is built once; later picks reuse it only while it is not showing, and
				// its listener is reset each time.
				if(deleteCommentDialog == null){
					deleteCommentDialog = new ListDialog(getActivity(), R.style.Dialog);
					deleteCommentDialog.setCustom1Text(StringHelper.decode(""));
					deleteCommentDialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
						@Override
						public void onClick2() {
							// Sends action 333 with the comment id, then removes the comment and
							// decrements the count locally without waiting; handleResponse has no
							// branch for 333.
							ApiRequests.dismissGroup(pendingDeleteComment.getId()).send(getSelf(), 333);
							dynamic.setCommentCount(dynamic.getCommentCount() - 1);
							dynamic.getComments().remove(pendingDeleteComment);
							commentAdapter.notifyDataSetChanged();
							refreshCommentCount();
						}
					});
					deleteCommentDialog.show();
				}else {
					if(!deleteCommentDialog.isShowing()){
						deleteCommentDialog.setCustom1Text(StringHelper.decode(""));
						deleteCommentDialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
							@Override
							public void onClick2() {
								ApiRequests.dismissGroup(pendingDeleteComment.getId()).send(getSelf(), 333);
								dynamic.setCommentCount(dynamic.getCommentCount() - 1);
								dynamic.getComments().remove(pendingDeleteComment);
								commentAdapter.notifyDataSetChanged();
								refreshCommentCount();
							}
						});
						deleteCommentDialog.show();
					}
				}
				break;
			case 1:
				// Runs after the greeting message is sent; it needs both the author and the
				// greeting reply.
				final User user = dynamic.getUser();
				if(user == null || greetInfo == null){
					return;
				}
				greetInfo.getCreateTime();
				Integer conversationId = greetInfo.getConversationId();
				// With no cached state, a new map holding sex, conversation id, a true flag and
				// VIP type is saved; otherwise the existing state is updated, with null values
				// replaced by a decoded default.
				chatInfoCache = MessageHelper.getConversationState("" + user.getId().longValue());
				// 先判断缓存是否空
				if(chatInfoCache == null){
					chatInfoCache = new ConcurrentHashMap<String, Object>();
					chatInfoCache.put(StringHelper.decode(""), user.getSex() == null ? StringHelper.decode("") : "" + user.getSex().intValue());
					chatInfoCache.put(StringHelper.decode(""), StringHelper.decode(""));
					chatInfoCache.put(StringHelper.decode(""), conversationId == null ? StringHelper.decode("") : "" + conversationId.intValue());
					chatInfoCache.put(StringHelper.decode(""), true);
					chatInfoCache.put(StringHelper.decode(""), user.getVipType() == null ? StringHelper.decode("") : "" + user.getVipType().intValue());
					MessageHelper.saveConversationMap("" + user.getId().longValue(), chatInfoCache);
				}else {
					MessageHelper.saveConversationState("" + user.getId().longValue(), null, conversationId == null ? StringHelper.decode("") : "" + conversationId.intValue(), true, user.getSex() == null ? StringHelper.decode("") : "" + user.getSex().intValue(), user.getVipType() == null ? StringHelper.decode("") : "" + user.getVipType().intValue(), null, null, null);
				}
				MessageHelper.initConversationValue("" + user.getId().longValue(), 1);
				// Fetches the two latest private messages with the author; if there is at most
				// one, the conversation is removed. Errors are ignored.
				RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "" + user.getId().longValue(), 2, new RongIMClient.ResultCallback() {
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						
					}
					@Override
					public void onSuccess(Object result) {
						handleLatestMessages((List<io.rong.imlib.model.Message>) result);
					}
					void handleLatestMessages(List<io.rong.imlib.model.Message> messages) {
						if(messages == null || messages.size() <= 1){// 如果只有一条，清除会话
							RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, "" + user.getId().longValue(), null);
						}
					}
				});
				break;
			case 513:
			    showToast(StringHelper.decode(""));
				break;
			case 124:
				// Shows the count text, hiding it when it equals one decoded value.
				headerView.countText.setText(String.valueOf(msg.obj));
				if(String.valueOf(msg.obj).equals(StringHelper.decode(""))){
					headerView.countText.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * toggleSoftInput toggles rather than hides, so the inputVisible guard keeps a call from
	 * opening a keyboard that is already closed.
	 */
	public void hideCommentInput() {
		if(inputVisible){
			coverLayout.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringHelper.decode(""));
			imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			inputVisible = false;
		}
	}
	/**
	 * Also enables focus in touch mode, since onCreateView left the field unfocusable.
	 */
	private void focusCommentInput() {
		commentEditText.setFocusable(true);
		commentEditText.setFocusableInTouchMode(true);
		commentEditText.requestFocus();
		commentEditText.requestFocusFromTouch();
	}
	/**
	 * Waits 100 ms before asking for the keyboard and only then sets inputVisible, so the layout
	 * listener ignores the frames before the keyboard appears.
	 */
	private void showCommentInput() {
		Logger.log("", StringHelper.decode(""));
		focusCommentInput();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringHelper.decode(""));
				imm.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				inputVisible = true;
			}
		}, 100);
	}
	/**
	 * After 400 ms, places the answered row so its top sits at list height minus the offset:
	 * height 1200 and offset 300 put it at 900 px.
	 */
	private void scrollToReply() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int height = commentListView.getMeasuredHeight();
				Logger.log(StringHelper.decode(""), StringHelper.decode("")+height+StringHelper.decode("")+replyOffset+"  "+replyPosition);
				commentListView.setSelectionFromTop(replyPosition, height - replyOffset);
			}
		}, 400);
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getResultExtra() {
		return resultExtra;
	}
	public void setResultExtra(String resultExtra) {
		this.resultExtra = resultExtra;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Removing every pending callback and message stops delayed panel openings, scroll checks
		// and keyboard requests from running while paused.
		rootView.requestFocus();
		handler.removeCallbacksAndMessages(null);
		if(headerView.videoView != null){
			headerView.videoView.stopPlayback();
			if(dynamic != null){
				// Only video posts get their play icon back after playback stops.
				if(dynamic.getType().intValue() == 0){
					headerView.playIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		hideCommentInput();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(headerView.videoView != null) {
			// Playback is stopped again when the views go away, even if onPause already did it.
			headerView.videoView.stopPlayback();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		if(headerView.playerView != null){
			// Flags the header's player as stopped once the fragment is no longer visible.
			headerView.playerView.stopped = true;
		}
	}
	// 换行及匹配到的字符替换为空格
	protected String sanitizeComment(String comment) {
		// Callers trim first, so only inner newlines reach this replacement.
		String sane = comment.replace('\n', ' ');
		sane = sane.replaceAll(StringHelper.decode(""), " ");
		return sane;
	}

	/**
	 * The popup's text and action depend on whether the author is the current user: the author
	 * gets delete (602), anyone else message 601.
	 */
	private PopupWindow buildMorePopup(final Long uid){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.yh_dynamic_pop, null, false);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.dynamic_pop_ll);
		TextView tx = (TextView) view.findViewById(R.id.dynamic_pop_tx);
		if(uid.longValue() == MyApplication.getCurrentUserId().longValue()){
			
			tx.setText(StringHelper.decode(""));
		}else {
			tx.setText(StringHelper.decode(""));
		}
		// A background drawable is set, which older platform versions need before a tap outside
		// dismisses a PopupWindow.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if(uid.longValue() == MyApplication.getCurrentUserId().longValue()){
					handler.obtainMessage(602,dynamic).sendToTarget();//删除动态
				}else {
					handler.obtainMessage(601,dynamic).sendToTarget();
				}
			}
		});
		return popupWindow;
	}
	@Override
	public void onRequestError(int action) {
		super.onRequestError(action);
		backButtonLayoutSecondary.setVisibility(View.VISIBLE);
		unclickProgress.setVisibility(View.GONE);
	}
	/**
	 * Redraws the like row; for type 1 posts it also hands the changed post to the host at this
	 * fragment's position.
	 */
	private void refreshLikesAndComments() {
		headerView.setLikeUsers(dynamic.getLikeUsers(), dynamic.getLikeCount(), dynamic.getId());
		if(dynamic.getType().intValue() == 1){
			detailActivity.replaceDynamic(position, dynamic);
		}
	}
	/**
	 * Updates the header's comment count and, for type 1 posts, syncs the host like
	 * refreshLikesAndComments does.
	 */
	public void refreshCommentCount() {
		headerView.setCommentCount(dynamic.getCommentCount());// 评论人数
		if(dynamic.getType().intValue() == 1){
			detailActivity.replaceDynamic(position, dynamic);
		}
	}
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Past the first row, the author or a paid user gets the bottom panel opened at once.
			if (firstVisibleItem > 0 && (MyApplication.hasPaidPlan() || dynamic != null&&dynamic.getUser()!=null&&dynamic.getUser().getId().longValue()== MyApplication.currentUser.getId().longValue())) {
				// 让菜单全滑下来
				if(!bottomScrollView.isOpen()){
					bottomScrollView.openMenu();
				}
				return;
			}
			// Other users never move the panel from here; for allowed users the first child's top
			// is recorded and a check is debounced by 150 ms.
			if(view.getChildAt(0) == null || (!MyApplication.hasPaidPlan() && !(dynamic != null&&dynamic.getUser()!=null&&dynamic.getUser().getId().longValue()== MyApplication.currentUser.getId().longValue()))){
				return;
			}
			Rect rect = new Rect();
			scrollOffset = view.getChildAt(0).getTop();
			handler.removeCallbacks(scrollCheckRunnable);
			handler.postDelayed(scrollCheckRunnable, 150);
		}
	};
	Runnable scrollCheckRunnable = new Runnable() {
		@Override
		public void run() {
			// Example with a header 800 px tall: an offset of -450 exceeds 400 and opens the
			// panel, while -300 settles an open panel unless the input is showing.
			if(Math.abs(scrollOffset )> (headerView.rootLayout.getMeasuredHeight()/2)){
				if(!bottomScrollView.isOpen()){
					bottomScrollView.openMenu();
				}
			} else {
				if(bottomScrollView.isOpen() && !inputVisible){
					bottomScrollView.settle();
				}
			}
		}
	};
}
