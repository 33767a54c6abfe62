/*
 * Shows one post with its header, comment list, like toggle, greet button and comment input, and
 * keeps the local post object in step with the server. onCreateView wires every view, binds
 * whatever post was passed in, and fetches the full post with request 211; handleResponse routes
 * each server reply by request code, and a 211 success replaces the field dynamic and calls
 * bindDynamic to rebuild the header and install the CommentAdapter. User actions change dynamic
 * first (comments, counts, like users), refresh the views, save a snapshot through cacheDynamic
 * and then send a request. The inner handler carries the UI messages: 510 and 511 open the input
 * for a new comment or a reply, 512 confirms a deletion, 601 and 602 come from the menu popup, and
 * 1 runs after a greet message is sent. insertPosition marks where real comments begin in the
 * comment list, after any rows bindHeader adds for sections.
 */
package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.TopicSpan;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DynamicDetailFragment extends BaseFragment {

	/**
	 * The post on screen. It comes from the constructor or the saved state, and is replaced by the
	 * parsed post of request 211 and by msg.obj in message 601.
	 */
	private Dynamic dynamic;
	/**
	 * Receives message 1 after a successful greet; it is null when the no-argument constructor was
	 * used, so every use checks for null.
	 */
	private Handler parentHandler;
	/**
	 * Read from the activity intent in onAttach. In the 211 reply it decides between marking the
	 * starting picture as selected in the fresh list and keeping the starting picture list.
	 */
	private boolean openPictureOnLoad;
	/**
	 * Read from the activity intent; when present, prepareReplyToUser opens the reply input for
	 * this user once the post has loaded.
	 */
	private User replyUser;
	/**
	 * Per-user conversation state, loaded from MessageHelper in message 1 or built there when none
	 * exists.
	 */
	private ConcurrentHashMap<String, Object> conversationCache;

	/**
	 * Needed when the framework recreates the fragment. It leaves dynamic null, so onCreateView
	 * restores it from the bundle written by onSaveInstanceState.
	 */
	public DynamicDetailFragment() {
		this(null, null);
	}

	/**
	 * pictureSize is the side of one thumbnail in the multi-picture strip. For example, if
	 * screenWidth is 1080, dpToPx(78) is 234 and dpToPx(2) is 6, it is (1080 - 234) / 4 + 6 = 211
	 * + 6 = 217 px, using integer division.
	 */
	public DynamicDetailFragment(Dynamic dynamic, Handler parentHandler) {
		super();
		this.dynamic = dynamic;
		this.parentHandler = parentHandler;
		// Screen metrics are captured here, before any view exists, because bindHeader sizes
		// images and the picture strip from them.
		screenMetrics = MyApplication.deviceInfo;
		pictureSize = (screenMetrics.screenWidth - screenMetrics.dpToPx(78)) / 4 + screenMetrics.dpToPx(2);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The extras are read in onAttach so that they are set before onCreateView runs and before
		// the 211 reply can arrive.
		openPictureOnLoad = activity.getIntent().getBooleanExtra(StringHelper.decode(""), false);
		replyUser = (User) activity.getIntent().getSerializableExtra(StringHelper.decode(""));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current post so that a recreated fragment, which has no constructor argument,
		// can restore it in onCreateView.
		outState.putSerializable(StringHelper.decode(""), dynamic);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (dynamic == null) {
			// Depends on the bundle written by onSaveInstanceState when the fragment has been
			// recreated with the no-argument constructor.
			dynamic = (Dynamic) savedInstanceState.getSerializable(StringHelper.decode(""));
		}
		// marginDp is static, so this resets it for every DetailButtomScrollView before the layout
		// that contains one is inflated.
		DetailButtomScrollView.marginDp = 0;
		rootView = inflater.inflate(R.layout.yh_dynamic_detail_list, container, false);

		bottomScrollView = (DetailButtomScrollView) rootView.findViewById(R.id.ac_myscrollview);
		// Must run after rootView is assigned, because initSayHello looks up its views there.
		initSayHello();
		backLayoutButton = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_back_ly);
		backLayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		backAltLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_back11_ly);
		backAltLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		topRightLayout = (LinearLayout) rootView.findViewById(R.id.user_dynamic_detail_top_right_ly);
		topRightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is built only when the post's user is known, because createMorePopup
				// compares that user's id with the current user's id to choose its text and its
				// action.
				if (dynamic.getUser() != null) {
					PopupWindow popupWindow = createMorePopup(dynamic.getUser().getUserId());
					popupWindow.showAsDropDown(topRightLayout);
				}
			}
		});

		sendButton = (Button) rootView.findViewById(R.id.dynamic_detail_send_btn);

		likeButton = (Button) rootView.findViewById(R.id.dynamic_detail_zan_btn);
		backLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_zan_ly);
		listView = (DetailListView) rootView.findViewById(R.id.listview);
		commentButton = (Button) rootView.findViewById(R.id.dynamic_item_comment_btn);
		commentButtonLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_item_comment_btn_ly);
		commentInput = (EditText) rootView.findViewById(R.id.dynamic_detail_editText);
		// The tag holds the input mode that the send listener compares against; messages 510 and
		// 511 and prepareReplyToUser overwrite it.
		commentInput.setTag(StringHelper.decode(""));
		// Left unfocusable so that a tap reaches the click listener, which posts 510 to focus the
		// field and raise the keyboard, rather than focusing the field directly.
		commentInput.setFocusable(false);
		commentInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.log(StringHelper.decode(""), "" + inputFocused);
				// Taps while the keyboard is already up are ignored, so the input is not reset in
				// the middle of typing.
				if (!inputFocused) {
					handler.obtainMessage(510).sendToTarget();
				}
			}
		});

		unclickLayout = (RelativeLayout) rootView.findViewById(R.id.unclick_rl);
		unclickText = (TextView) rootView.findViewById(R.id.unclick_tx);
		unclickProgress = (ProgressBar) rootView.findViewById(R.id.unclick_pb);
		// Setting even a null listener makes the view clickable, so when the overlay is visible it
		// absorbs taps meant for the views beneath it.
		unclickLayout.setOnClickListener(null);
		unclickLayout.setVisibility(View.GONE);
		// The cover is shown whenever the input opens; tapping it closes the input and the
		// keyboard.
		coverLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_detail_cover_rl);
		coverLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Logger.log(StringHelper.decode(""), StringHelper.decode("") + inputFocused);
				hideCommentInput();
			}
		});

		headerView = new DynamicHeaderView(getActivity());
		// The header is added before the first setAdapter call, which ListView requires on older
		// platform versions; the real adapter is set later in bindDynamic.
		listView.addHeaderView(headerView.rootLayout);

		listView.setAdapter(null);
		initListView();

		// Created once and reused by the main image click listener set in bindHeader.
		pictureDialog = new PhotoDetailDialog(getActivity(), null, false);

		// Binds the post passed in at once so the header has content before request 211 returns;
		// without a user, the header falls back to the plain content layout.
		if (dynamic != null && dynamic.getUser() != null) {
			bindHeader();
		} else {
			headerView.multiTextLayout.setVisibility(View.GONE);
			headerView.multiTextBody.setVisibility(View.GONE);
			headerView.imageLayout.setVisibility(View.GONE);
			headerView.pictureList.setVisibility(View.GONE);
			headerView.contentLayout.setVisibility(View.VISIBLE);
			headerView.linkLayout.setVisibility(View.GONE);
			headerView.linkTag.setVisibility(View.GONE);
		}

		commentButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// && binds tighter than ||, so the input opens on a paid plan, or when the post
				// belongs to the current user.
				if (MyApplication.hasPaidPlan() || dynamic != null && dynamic.getUser() != null
						&& dynamic.getUser().getUserId().longValue() == MyApplication.currentUser.getUserId().longValue()) {
					handler.obtainMessage(510).sendToTarget();
				} else {
					showToast(StringHelper.decode(""));
				}

			}
		});
		final View focusRootView = rootView.findViewById(R.id.rl);
		focusRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (inputFocused) {
					Rect r = new Rect();
					// A small gap between root height and visible frame means the keyboard is closed.
					focusRootView.getWindowVisibleDisplayFrame(r);
					// For example, a root height of 1920 and a visible frame of 1900 give a
					// difference of 20, which is below 100, so the cover is hidden and
					// inputFocused is cleared.
					int heightDiff = focusRootView.getRootView().getHeight() - (r.bottom - r.top);
					if (heightDiff < 100) {
						coverLayout.setVisibility(View.GONE);
						inputFocused = false;
					}
				}
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first and then normalised, so a message made only of
				// whitespace becomes empty and is rejected with a toast.
				String text = normalizeInput(commentInput.getText().toString().trim());
				if (text.equals("")) {
					showToast(StringHelper.decode(""));
					return;
				}
				Object tag = commentInput.getTag();
				// The tag picks between a new comment, sent with a null reply id under request
				// 111, and a reply to replyComment's user, sent under request 112.
				if (tag.equals(StringHelper.decode(""))) {
					// The request is sent before the local insert, but its reply fills in the
					// commentId of the comment at insertPosition, so the new comment must go
					// exactly there.
					ApiRequests.updateRemark(dynamic.getId(), text, (String) null).execute(getSelf(), 111);
					DynamicComment comment = new DynamicComment();
					comment.setType(StringHelper.decode(""));
					comment.setContent(text);
					comment.setUserName(MyApplication.currentUser.getNickname());
					comment.setUserId("" + MyApplication.currentUser.getUserId());
					comment.setAvatar(MyApplication.currentUser.getAvatar());
					comment.setTime(StringHelper.decode(""));

					// insertPosition is 0 unless bindHeader added section rows, so the new comment
					// becomes the first real comment.
					dynamic.getComments().add(insertPosition, comment);
					dynamic.setCommentCount(dynamic.getCommentCount() + 1);
					commentAdapter.notifyDataSetChanged();
					headerView.setCommentCount(dynamic.getCommentCount());
					hideCommentInput();
					commentInput.setText("");
					// Every local change to comments or likes ends with a call to cacheDynamic, so
					// the shared cache holds the latest counts.
					cacheDynamic();
				} else {
					ApiRequests.updateRemark(dynamic.getId(), text, replyComment.getUserId()).execute(getSelf(), 112);
					DynamicComment comment = new DynamicComment();
					comment.setType(StringHelper.decode(""));
					comment.setContent(text);
					comment.setUserName(MyApplication.currentUser.getNickname());
					comment.setUserId("" + MyApplication.currentUser.getUserId());
					comment.setAvatar(MyApplication.currentUser.getAvatar());
					comment.setReplyUserId(replyComment.getUserId());
					comment.setReplyNickname(replyComment.getUserName());
					comment.setTime(StringHelper.decode(""));

					dynamic.getComments().add(insertPosition, comment);
					dynamic.setCommentCount(dynamic.getCommentCount() + 1);
					headerView.setCommentCount(dynamic.getCommentCount());

					commentAdapter.notifyDataSetChanged();
					hideCommentInput();
					commentInput.setText("");
					cacheDynamic();
				}
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like state is flipped locally first; the request follows 100 ms later with 0
				// when the post is now liked and 1 when it is not.
				if (dynamic.isLiked()) {
					dynamic.setLiked(false);
					dynamic.setLikeCount(dynamic.getLikeCount() - 1);
					for (int i = 0; i < dynamic.getLikeUsers().size(); i++) {
						User u = (User) dynamic.getLikeUsers().get(i);
						if (u.getUserId().longValue() == MyApplication.getCurrentUserId().longValue())
							dynamic.getLikeUsers().remove(i);
					}
				} else {
					dynamic.setLiked(true);
					dynamic.setLikeCount(dynamic.getLikeCount() + 1);
					User u = new User();
					u.setUserId(MyApplication.getCurrentUserId());
					u.setNickname(MyApplication.currentUser.getNickname());
					u.setAvatar(MyApplication.currentUser.getAvatar());
					// The current user is put at the front, so the header shows them first in the
					// like list.
					dynamic.getLikeUsers().add(0, u);
				}
				headerView.setLikeUsers(dynamic.getLikeUsers(), dynamic.getLikeCount(), dynamic.getId());
				// For type -2 posts the comment adapter is refreshed as well.
				if (dynamic.getType().intValue() == -2)
					commentAdapter.notifyDataSetChanged();
				listView.requestLayout();
				if (dynamic.isLiked()) {
					likeButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
				} else {
					likeButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
				}
				cacheDynamic();
				// onPause clears every pending callback on handler, so the like request is not
				// sent if the fragment pauses within these 100 ms.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dynamic.isLiked())
							ApiRequests.queryLog(dynamic.getId(), 0).execute(getSelf(), 113);
						else
							ApiRequests.queryLog(dynamic.getId(), 1).execute(getSelf(), 113);
					}
				}, 100);

			}
		});

		// The overlay stays up until request 211 answers; on success it is hidden, and on failure
		// or request error the back button shows and the spinner hides.
		unclickLayout.setVisibility(View.VISIBLE);
		// The first page is requested with a null cursor and true; later pages go through the load
		// listener with the post's cursor and false, under request 212.
		ApiRequests.queryFilter(dynamic.getId(), null, true, null, null).execute(getSelf(), 211);

		switchImage = (ImageView) rootView.findViewById(R.id.detail_ac_buttom_switch_img);
		switchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.hasPaidPlan() || dynamic != null && dynamic.getUser() != null
						&& dynamic.getUser().getUserId().longValue() == MyApplication.currentUser.getUserId().longValue()) {
					// Uses the same gate as the comment button; the bottom panel toggles between
					// settled and open.
					if (bottomScrollView.isOpen()) {
						bottomScrollView.settle();
					} else {
						bottomScrollView.openMenu();
					}
				} else {
					showToast(StringHelper.decode(""));
				}
			}
		});

		return rootView;
	}

	private void initSayHello() {
		sayHelloIcon = (ImageView) rootView.findViewById(R.id.detail_ac_buttom_sayhello_img);
		sayHelloText = (TextView) rootView.findViewById(R.id.yh_home_dynamics_item_sayhello_tv);
		sayHelloLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_buttom_sayhello_ll);
		sayHelloButtonLayout = (LinearLayout) rootView.findViewById(R.id.yh_home_dynamics_item_sayhello_btn);

		// The say-hello bar is shown only on another user's post and is hidden on your own post or
		// when the user is unknown.
		if (dynamic != null && dynamic.getUser() != null
				&& dynamic.getUser().getUserId().longValue() != MyApplication.currentUser.getUserId().longValue()) {
			sayHelloLayout.setVisibility(View.VISIBLE);
			sayHelloLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A null or zero coupon count ignores the tap; markGreeted sets it to 0 after
					// a successful greet, so the same user cannot be greeted twice from this
					// screen.
					if (dynamic.getUser().getCoupons() == null || dynamic.getUser().getCoupons() == 0)
						return;
					EventTracker.reportLaunchEvents();
					sendGreet();
				}
			});
		} else {
			sayHelloLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows a progress dialog and sends request 118 with the user's id, platform and coupon count;
	 * the 118 reply closes the dialog.
	 */
	protected void sendGreet() {
		if (dynamic.getUser() != null) {

			showProgressDialog(StringHelper.decode(""));
			ApiRequests.sendVerifyCode("" + dynamic.getUser().getUserId(), "" + dynamic.getUser().getPlatform(),
					dynamic.getUser().getCoupons()).executeWithTag(getSelf(), 118, StringHelper.decode(""));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sets up paging at the list bottom: while the post has more comments the next page is fetched
	 * from the cursor, otherwise the footer is reset at once. Pull-to-refresh is turned off.
	 */
	private void initListView() {
		listView.setOnLoadListener(new DetailListView.LoadListener() {
			@Override
			public void onLoad() {
				if (dynamic.hasMore()) {
					ApiRequests.queryFilter(dynamic.getId(), dynamic.getCursor(), false, null, null).execute(getSelf(), 212);
				} else {
					listView.resetFooterState();
				}
			}
		});

		listView.setCanLoadMore(true);
		listView.setCanRefresh(false);
		listView.setOnRefreshListener(null);
		// scrollListener is a field initializer, so it is already built when onCreateView calls
		// this.
		listView.userScrollListener = scrollListener;
	}

	@Override
	public void handleResponse(HttpResponse resp, int requestCode) {
		super.handleResponse(resp, requestCode);
		// Each reply counts as a success when its result field is 0; any other value shows the
		// server's message as a toast.
		JSONObject json = resp.getJson();
		switch (requestCode) {
		case 111:
			if (json.optInt(StringHelper.decode("")) == 0) {
				showToast(StringHelper.decode(""));
				// Only a comment still without an id gets the server id, which is the comment just
				// inserted at insertPosition by the send listener.
				if (dynamic.getComments().size() > 0
						&& ((DynamicComment) dynamic.getComments().get(insertPosition)).getCommentId() == null)
					((DynamicComment) dynamic.getComments().get(insertPosition))
							.setCommentId(json.optLong(StringHelper.decode("")));
				// autoScrollEnabled is true while the header row is the first visible row, so the
				// list jumps to the first comment row, 50 dp from the top, only when the user has
				// not scrolled into the comments.
				if (autoScrollEnabled) {
					listView.setSelectionFromTop(1, MyApplication.deviceInfo.dpToPx(50));
				}
			} else {
				showToast(json.optString(StringHelper.decode("")));
			}
			break;
		case 112:
			if (json.optInt(StringHelper.decode("")) == 0) {
				showToast(StringHelper.decode(""));
				if (dynamic.getComments().size() > 0
						&& ((DynamicComment) dynamic.getComments().get(insertPosition)).getCommentId() == null)
					((DynamicComment) dynamic.getComments().get(insertPosition))
							.setCommentId(json.optLong(StringHelper.decode("")));
				if (autoScrollEnabled) {
					listView.setSelectionFromTop(1, MyApplication.deviceInfo.dpToPx(50));
				}
			} else {
				showToast(json.optString(StringHelper.decode("")));
			}
			break;
		// Reply to the menu action sent from message 601.
		case 114:
			dismissProgress();
			if (json.optInt(StringHelper.decode("")) == 0) {
				showToast(StringHelper.decode(""));
			} else {
				showToast(json.optString(StringHelper.decode("")));
			}
			break;
		// Reply to the confirm action sent from message 602; on success the post is left in
		// MyApplication.currentDynamic and the activity closes.
		case 115:
			dismissProgress();
			if (json.optInt(StringHelper.decode("")) == 0) {
				showToast(StringHelper.decode(""));
				MyApplication.currentDynamic = dynamic;
				getActivity().finish();
			} else {
				showToast(json.optString(StringHelper.decode("")));
			}
			break;
		// Greet reply: the parent is told, the button switches to its greeted look, and the parsed
		// greet is sent as a text message with this fragment's handler and code 1, the code that
		// case 1 of handler handles.
		case 118:
			dismissProgress();
			if (json.optInt(StringHelper.decode("")) == 0) {
				showToast(StringHelper.decode(""));
				if (parentHandler != null) {
					parentHandler.obtainMessage(1).sendToTarget();
				}
				markGreeted();
				greet = JsonBeanParser.parseGreet(resp.getJson());
				MessageHelper.sendTextMessage(greet.getContent(), "" + dynamic.getUser().getUserId(), greet.getExtra(),
						handler, 1);
				Analytics.trackGreet();
			} else {
				showToast(resp.getJson().optString(StringHelper.decode("")));
			}
			break;
		case 211:
			if (json.optInt(StringHelper.decode("")) == 0) {
				unclickLayout.setVisibility(View.GONE);
				Dynamic du = JsonBeanParser.parseDynamic(json);

				// When the screen opened on a picture, the fresh list keeps its own order and the
				// picture whose url matches the first starting picture is marked selected and
				// given the starting thumbnail. For example, a start of [A] and a fresh list of
				// [X, A, Y] selects A at index 1.
				if (openPictureOnLoad) {
					if (du.getPictures() != null && !du.getPictures().isEmpty() && dynamic.getPictures() != null
							&& !dynamic.getPictures().isEmpty()) {
						String url = ((MultiPictureBean) dynamic.getPictures().get(0)).getUrl();
						String smallUrl = ((MultiPictureBean) dynamic.getPictures().get(0)).getThumbUrl();
						if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(smallUrl)) {
							for (int i = 0; i < du.getPictures().size(); i++) {
								MultiPictureBean p = (MultiPictureBean) du.getPictures().get(i);
								if (url.equals(p.getUrl())) {
									p.setSelected(true);
									p.setThumbUrl(smallUrl);
									break;
								}
							}
						}
					}
				} else if (dynamic.getPictures() != null && !dynamic.getPictures().isEmpty()) {
					du.setPictures(dynamic.getPictures());
				}

				// From here on every listener reads the new object, because they all reach it
				// through the field.
				dynamic = du;

				bindDynamic();
				// Runs after binding, so the reply input opens over a filled-in screen.
				prepareReplyToUser();
			} else {
				showToast(json.optString(StringHelper.decode("")));
				backAltLayout.setVisibility(View.VISIBLE);
				unclickProgress.setVisibility(View.GONE);
			}
			break;
		case 212:
			// The footer is reset first, so the list can ask for another page whether or not this
			// one succeeded.
			listView.resetFooterState();
			if (json.optInt(StringHelper.decode("")) == 0) {
				Dynamic dynamicSupplement = JsonBeanParser.parseDynamic(json);
				// New comments are appended, and the cursor and hasMore flag come from the page
				// just loaded, so the next onLoad continues from there.
				dynamic.getComments().addAll(dynamicSupplement.getComments());
				dynamic.setHasMore(dynamicSupplement.hasMore());
				dynamic.setCursor(dynamicSupplement.getCursor());

				refreshCommentList();
			} else {
				showToast(json.optString(StringHelper.decode("")));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a DynamicComment that holds only the user's id and nickname and makes it
	 * replyComment, so the send listener's reply branch addresses that user.
	 */
	private void prepareReplyToUser() {
		if (replyUser != null) {
			DynamicComment comment = new DynamicComment();
			comment.setUserId("" + replyUser.getUserId());
			comment.setUserName(replyUser.getNickname());
			replyComment = comment;

			coverLayout.setVisibility(View.VISIBLE);
			commentInput.setFocusable(true);
			commentInput.requestFocus();
			commentInput.setTag(StringHelper.decode(""));
			commentInput.setHint(StringHelper.decode("") + replyUser.getNickname() + StringHelper.decode(""));
			// A Long tag never equals a String, so the send listener takes the reply branch for
			// this input.
			commentInput.setTag(Long.valueOf(replyUser.getUserId().longValue()));
			showKeyboard();
			// The panel opens 500 ms later, after showKeyboard's 100 ms delay has raised the
			// keyboard.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!bottomScrollView.isOpen()) {
						bottomScrollView.openMenu();
					}
				}
			}, 500);
		}
	}

	/**
	 * Fills the header from dynamic: sliding for others' posts, the content text with its spans,
	 * the avatar and the approve icon, and then the parts specific to the post type. It runs both
	 * on the starting post and again on the post loaded by request 211.
	 */
	void bindHeader() {
		if (dynamic.getUser().getUserId().longValue() != MyApplication.currentUser.getUserId().longValue()) {
			bottomScrollView.setSlide(MyApplication.hasPaidPlan());
		}

		headerView.setUser(dynamic.getUser());
		headerView.locationText.setText(dynamic.getLocation());
		if (dynamic.getContent() != null && !dynamic.getContent().equals("")) {
			headerView.contentText.setVisibility(View.VISIBLE);

			// With no subject and no topics, the content is shown as plain text with no spans.
			if ((dynamic.getSubject() == null || dynamic.getSubject().equals("")) && dynamic.getTopics() == null) {
				headerView.contentText.setText(dynamic.getContent());
			} else {
				String intro = dynamic.getContent();

				// Match positions are collected from the original content, before the subject is
				// substituted into it; each span then covers the subject's length from one of
				// those positions.
				List<Integer> indexList = new ArrayList<Integer>();
				Pattern mPattern = Pattern.compile(StringHelper.decode(""));
				Matcher subjectMatcher = mPattern.matcher(intro);
				while (subjectMatcher.find()) {
					indexList.add(subjectMatcher.start());
				}

				if (dynamic.getSubject() != null && dynamic.getSubject().length() > 0) {
					intro = dynamic.getContent().replace(StringHelper.decode(""), dynamic.getSubject());
				}

				SpannableString spannableString = new SpannableString(intro);
				if (indexList.size() > 0) {
					for (int i = 0; i < indexList.size(); i++)
						spannableString.setSpan(
								new TopicSpan(getActivity(), dynamic, Color.parseColor(StringHelper.decode("")), null),
								indexList.get(i), indexList.get(i) + dynamic.getSubject().length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				// Finds each occurrence of a topic name by moving startFrom past every match. For
				// example, in "ab cab" the name "ab" is found at 0, then at 4, and the next search
				// from 6 returns -1 and ends the loop.
				if (dynamic.getTopics() != null) for (Topics topic : dynamic.getTopics()) {
					List<Integer> subjectList = new ArrayList<Integer>();
					String subject = topic.getName();
					int startFrom = 0;
					while (intro.contains(subject)) {
						int subjectIndex = intro.indexOf(subject, startFrom);
						if (subjectIndex < 0)
							break;
						subjectList.add(subjectIndex);
						startFrom = subjectIndex + subject.length();
					}
					if (subjectList.size() > 0) {
						for (int i = 0; i < subjectList.size(); i++)
							spannableString.setSpan(
									new TopicSpan(getActivity(), dynamic, getResources().getColor(R.color.subject_color), topic),
									subjectList.get(i), subjectList.get(i) + subject.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				headerView.contentText.setText(spannableString);
			}
		} else {
			headerView.contentText.setVisibility(View.GONE);
		}
		// Every optional part is hidden first, so each type case below turns on only what it
		// needs.
		headerView.multiTextLayout.setVisibility(View.GONE);
		headerView.multiTextBody.setVisibility(View.GONE);
		headerView.imageLayout.setVisibility(View.GONE);
		headerView.pictureList.setVisibility(View.GONE);
		headerView.contentLayout.setVisibility(View.VISIBLE);
		headerView.linkLayout.setVisibility(View.GONE);
		headerView.linkTag.setVisibility(View.GONE);

		headerView.avatarImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(dynamic.getUser().getAvatar())));
		headerView.avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (MyApplication.currentUser != null) {
					// The ids are compared as strings, with "" + added to both sides.
					if (("" + dynamic.getUser().getUserId())
							.equals("" + MyApplication.currentUser.getUserId().longValue())) {
						intent.setClass(getActivity(), MeHomeActivity.class);
						getActivity().startActivity(intent);
					} else {
						// The other user's id is written to SharedPrefs before the activity
						// starts, and the activity starts for a result with request code 200.
						SharedPrefs.setLong(StringHelper.decode(""), dynamic.getUser().getUserId().longValue());
						intent.setClass(getActivity(), OthersHomeActivity.class);
						getActivity().startActivityForResult(intent, 200);
					}
				}
			}
		});

		// An audit status of 1 shows the approve icon; any other value hides it.
		if (dynamic.getAuditStatus() == 1) {
			headerView.approveIcon.setVisibility(View.VISIBLE);
		} else {
			headerView.approveIcon.setVisibility(View.GONE);
		}
		switch (dynamic.getType()) {
		// Type -2 inserts one row for each section at the top of the comment list and one more row
		// after them, so real comments start at size + 1. For example, 3 sections fill rows 0 to
		// 2, row 3 is the extra row, and insertPosition becomes 4.
		case -2:
			headerView.contentLayout.setVisibility(View.GONE);
			headerView.multiTextLayout.setVisibility(View.VISIBLE);
			headerView.multiTextBody.setVisibility(View.VISIBLE);
			headerView.multiTextCover.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(dynamic.getCoverUrl())));

			if (dynamic.getContent() != null)
				headerView.multiTextIntro.setText(dynamic.getContent());
			if (dynamic.getSections() != null && dynamic.getSections().size() > 0) {
				headerView.multiTextMore.setVisibility(View.GONE);
				int size = dynamic.getSections().size();
				for (int i = 0; i < size; i++) {
					LongContentSection section = (LongContentSection) dynamic.getSections().get(i);
					DynamicComment comment = new DynamicComment();
					comment.setType(StringHelper.decode(""));
					comment.setSection(section);
					dynamic.getComments().add(i, comment);
				}
				DynamicComment comment = new DynamicComment();
				comment.setType(StringHelper.decode(""));
				dynamic.getComments().add(size, comment);
				insertPosition = size + 1;
			}
			break;
		case 0:
			// Type 0 shows a square cover, as tall as the screen is wide, and passes position to
			// setAudio.
			headerView.imageLayout.setVisibility(View.VISIBLE);
			headerView.imageLayout.getLayoutParams().height = screenMetrics.screenWidth;
			headerView.mainImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(dynamic.getCoverUrl())));
			headerView.setAudio(dynamic.getExtraInfo(), position);

			headerView.locationText.setText(dynamic.getLocation());
			if (dynamic.getContent() == null || dynamic.getContent().equals("")) {
				headerView.contentLayout.setVisibility(View.GONE);
			}
			break;
		case 1:
			final List<MultiPictureBean> picData = dynamic.getPictures();

			if (picData != null && !picData.isEmpty()) {
				headerView.imageLayout.setVisibility(View.VISIBLE);
				// For several pictures the strip is as wide as the thumbnails but no wider than
				// the screen. For example, with 217 px thumbnails and 24 px gaps, 3 pictures need
				// 723 px and stay fixed, while 5 need 1205 px, are capped at the screen width of
				// 1080 px and scroll.
				if (picData.size() != 1) {
					headerView.pictureList.setVisibility(View.VISIBLE);
					int totalWidth = (pictureSize + screenMetrics.dpToPx(8)) * picData.size();
					if (totalWidth > screenMetrics.screenWidth) {
						totalWidth = screenMetrics.screenWidth;
						headerView.pictureList.setIsNeedScroll(true);
					} else {
						headerView.pictureList.setIsNeedScroll(false);
					}

					headerView.pictureList.getLayoutParams().width = totalWidth;
					headerView.pictureList.getLayoutParams().height = pictureSize;
					// The first picture already marked selected is chosen, or index 0 if none is,
					// and it is then marked so that one picture is always selected.
					int scrollToPosition = 0;
					for (int i = 0, size = picData.size(); i < size; i++) {
						MultiPictureBean p = picData.get(i);
						if (p.isSelected()) {
							scrollToPosition = i;
							break;
						}
					}
					picData.get(scrollToPosition).setSelected(true);

					headerView.imageLayout.getLayoutParams().height = screenMetrics.screenWidth;
					// The adapter is built once; later binds only notify it.
					if (pictureAdapter == null) {
						pictureAdapter = new PictureAdapter(getActivity(), headerView.mainImage, picData, pictureSize);
						headerView.pictureList.setAdapter(pictureAdapter);
						// A selection past index 3 scrolls the strip so it shows two slots from
						// the left edge. For example, index 5 scrolls by (217 + 24) * 3 = 723 px.
						if (scrollToPosition > 3) {
							headerView.pictureList.scrollToOffset(
									(pictureSize + screenMetrics.dpToPx(8)) * (scrollToPosition - 2));
						}
					} else {
						pictureAdapter.notifyDataSetChanged();
					}
				} else {
					// A single picture keeps its aspect ratio but is never shorter than the screen
					// width. For example, on a 1080 px screen an 800 x 1200 image gets 1620 px, a
					// 1200 x 800 image gets 720 px and is raised to 1080 px, and a zero size also
					// gives 1080 px.
					int x = (int) picData.get(0).getWidth();
					int y = (int) picData.get(0).getHeight();
					int height = 0;
					if (x > 0 && y > 0) {
						height = screenMetrics.screenWidth * y / x;
					}
					if (height < screenMetrics.screenWidth) {
						height = screenMetrics.screenWidth;
					}
					headerView.imageLayout.getLayoutParams().height = height;
					final Uri lowResLink = Uri.parse(ViewUtils.sanitizeUrl(picData.get(0).getThumbUrl()));
					Uri highResLink = Uri.parse(ViewUtils.sanitizeUrl(picData.get(0).getUrl()));

					// Bitmaps larger than maxImageSize in either dimension are scaled again, with
					// the oversized side capped at maxImageSize and the other side set to half the
					// screen. For example, on a 1080 x 1920 screen with a maximum of 4096, a 5000
					// x 3000 bitmap is scaled to 4096 x 960.
					BasePostprocessor bitmapListener = new BasePostprocessor() {
						@Override
						public void process(Bitmap b) {
							if (b.getWidth() > MyApplication.deviceInfo.maxImageSize
									|| b.getHeight() > MyApplication.deviceInfo.maxImageSize) {
								Logger.log(StringHelper.decode(""), StringHelper.decode(""));
								int w = MyApplication.deviceInfo.screenWidth / 2;
								int h = MyApplication.deviceInfo.screenHeight / 2;
								if (b.getWidth() > MyApplication.deviceInfo.maxImageSize) {
									w = MyApplication.deviceInfo.maxImageSize;
								}
								if (b.getHeight() > MyApplication.deviceInfo.maxImageSize) {
									h = MyApplication.deviceInfo.maxImageSize;
								}
								final Bitmap bitmap = BitmapUtils.scaleBitmap(b, w, h);
								if (bitmap != null) {
									// the pipeline processes on its own thread: the view is set on the main one
									headerView.mainImage.post(new Runnable() {
										public void run() {
											headerView.mainImage.setImageBitmap(bitmap);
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

					// The decode is sized down to the screen width and half the computed height
					// before the postprocessor sees it.
					ImageRequest request = ImageRequestBuilder.newBuilderWithSource(highResLink)
							.setPostprocessor(bitmapListener)
							.setResizeOptions(new ResizeOptions(screenMetrics.screenWidth, height / 2)).build();

					// If the full image fails to load, the view falls back to the thumbnail URI.
					BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
						@Override
						public void onFailure(String s, Throwable throwable) {
							headerView.mainImage.setImageURI(lowResLink);
						}
					};

					// The thumbnail is shown as the low-resolution image while the full one loads,
					// and passing the old controller lets Fresco reuse it on rebinding.
					AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
							.setControllerListener(controllerListener)
							.setLowResImageRequest(ImageRequest.fromUri(lowResLink)).setImageRequest(request)
							.setOldController(headerView.mainImage.getController()).build();
					headerView.mainImage.setController(controller);
				}
				headerView.mainImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// The selected picture is looked up again at click time rather than reused
						// from the bind, so the dialog opens on whatever picture is currently
						// selected.
						int scrollToPosition = 0;
						for (int i = 0, size = picData.size(); i < size; i++) {
							MultiPictureBean p = picData.get(i);
							if (p.isSelected()) {
								scrollToPosition = i;
								break;
							}
						}
						pictureDialog.setPhotos(scrollToPosition, picData);
						pictureDialog.show();
					}
				});

				if (dynamic.getContent() == null || dynamic.getContent().equals("")) {
					headerView.contentLayout.setVisibility(View.GONE);
				}
			}
			break;
		case 3:
			// Type 3 shows the link card only when there is a cover URL.
			if (dynamic.getCoverUrl() != null && !dynamic.getCoverUrl().equals("")) {
				headerView.contentLayout.setVisibility(View.VISIBLE);
				headerView.linkLayout.setVisibility(View.VISIBLE);
				headerView.linkImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(dynamic.getCoverUrl())));
			}
			break;
		case 4:
			// Type 4 shows the link card even without a cover check, and its click listener does
			// nothing.
			headerView.contentLayout.setVisibility(View.VISIBLE);
			headerView.linkLayout.setVisibility(View.VISIBLE);
			headerView.linkImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(dynamic.getCoverUrl())));
			headerView.linkImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			break;
		case 5:
			if (dynamic.getCoverUrl() != null && !dynamic.getCoverUrl().equals("")) {
				headerView.contentLayout.setVisibility(View.VISIBLE);
				headerView.linkLayout.setVisibility(View.VISIBLE);
				headerView.linkImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(dynamic.getCoverUrl())));
				headerView.linkImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// targetId is parsed with Long.valueOf, so it must be a decimal number or
						// the click throws NumberFormatException.
						SharedPrefs.setLong(StringHelper.decode(""), Long.valueOf(dynamic.getTargetId()).longValue());
						Intent intent = new Intent();
						intent.setClass(getActivity(), DetailTestActivitiy.class);
						getActivity().startActivity(intent);
					}
				});

				// The link tag is shown only when extraInfo is non-empty.
				if (dynamic.getExtraInfo() != null && !dynamic.getExtraInfo().equals("")) {
					headerView.linkTag.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 6:
			if (dynamic.getCoverUrl() != null && !dynamic.getCoverUrl().equals("")) {
				headerView.contentLayout.setVisibility(View.VISIBLE);
				headerView.linkLayout.setVisibility(View.VISIBLE);
				headerView.linkImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(dynamic.getCoverUrl())));
				headerView.linkImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			}
			break;
		default:
			break;
		}
	}

	void bindDynamic() {
		// bindHeader runs before the adapter is built, so for type -2 the section rows and
		// insertPosition are already in place when CommentAdapter reads the comments.
		bindHeader();

		headerView.setCommentCount(dynamic.getCommentCount());
		headerView.setLikeUsers(dynamic.getLikeUsers(), dynamic.getLikeCount(), dynamic.getId());

		commentAdapter = new CommentAdapter(getActivity(), dynamic, handler, dynamic.getUser().getUserId());
		listView.setAdapter(commentAdapter);

		if (dynamic.isLiked()) {
			likeButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
		} else {
			likeButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
		}
		// A coupon count of exactly 0 shows the greeted look; a null count keeps the yellow greet
		// icon.
		if (dynamic.getUser().getCoupons() != null && dynamic.getUser().getCoupons() == 0) {
			this.showGreetedState();
		} else {
			sayHelloIcon.setImageResource(R.drawable.icon_greet_yellow);
		}
	}

	void refreshCommentList() {
		// Hands the same comment list, now extended by the 212 page, back to the adapter.
		commentAdapter.setData(dynamic.getComments());
	}

	public void hideCommentInput() {
		// toggleSoftInput flips the keyboard state, so it runs only while inputFocused is set;
		// otherwise it could raise a hidden keyboard instead of closing one.
		if (inputFocused) {
			Logger.log(StringHelper.decode(""), StringHelper.decode(""));
			coverLayout.setVisibility(View.GONE);
			((InputMethodManager) getActivity().getSystemService(StringHelper.decode("")))
					.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			inputFocused = false;
		}
	}

	private DetailButtomScrollView bottomScrollView;
	private EditText commentInput;
	private DetailListView listView;
	private Button commentButton;
	private RelativeLayout unclickLayout;
	private RelativeLayout coverLayout;
	private TextView unclickText;
	private ProgressBar unclickProgress;
	private DynamicHeaderView headerView;
	private CommentAdapter commentAdapter;

	/**
	 * Created with the no-argument constructor during field initialisation, so it runs on the
	 * looper of the thread that builds the fragment. It also runs the delayed runnables that
	 * onPause clears.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 124:
				headerView.callTimeText.setText(String.valueOf(msg.obj));
				// The call time label is hidden when the text equals one decoded value.
				if (String.valueOf(msg.obj).equals(StringHelper.decode(""))) {
					headerView.callTimeText.setVisibility(View.GONE);
				}
				break;
			// Runs after the greet message has been handed to MessageHelper. It marks the greet as
			// sent, then either builds and saves a new conversation map for the user or updates
			// the stored one.
			case 1:
				User u = dynamic.getUser();
				if (u != null && greet != null) {
					greet.markSent();
					Integer greetCount = greet.getGreetCount();
					conversationCache = MessageHelper.getConversationState("" + u.getUserId());
					if (conversationCache == null) {
						conversationCache = new ConcurrentHashMap<String, Object>();
						conversationCache.put(StringHelper.decode(""),
								u.getMarriage() == null ? StringHelper.decode("") : "" + u.getMarriage());
						conversationCache.put(StringHelper.decode(""), StringHelper.decode(""));
						conversationCache.put(StringHelper.decode(""),
								greetCount == null ? StringHelper.decode("") : "" + greetCount);
						conversationCache.put(StringHelper.decode(""), true);
						conversationCache.put(StringHelper.decode(""),
								u.getPlatform() == null ? StringHelper.decode("") : "" + u.getPlatform());
						MessageHelper.saveConversationMap("" + u.getUserId(), conversationCache);
					} else {
						MessageHelper.saveConversationState("" + u.getUserId(), null,
								greetCount == null ? StringHelper.decode("") : "" + greetCount, true,
								u.getMarriage() == null ? StringHelper.decode("") : "" + u.getMarriage(),
								u.getPlatform() == null ? StringHelper.decode("") : "" + u.getPlatform(), null, null,
								null);
					}
					MessageHelper.initConversationValue("" + u.getUserId(), 1);

					// Asks for at most 2 recent messages; if there are none or only one, the
					// private conversation is removed from the list.
					RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, u.getUserId() + "", 2,
							new RongIMClient.ResultCallback() {
								@Override
								public void onSuccess(Object o) {
									handleLatestMessages((List<io.rong.imlib.model.Message>) o);
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {

								}

								public void handleLatestMessages(List<io.rong.imlib.model.Message> messageList) {
									if (messageList == null || messageList.size() <= 1) {
										RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,
												u.getUserId() + "", null);
									}
								}

							});
				}
				break;
			case 510:
				coverLayout.setVisibility(View.VISIBLE);
				commentInput.setFocusable(true);
				commentInput.requestFocus();
				commentInput.setHint(StringHelper.decode(""));
				commentInput.setTag(StringHelper.decode(""));
				showKeyboard();
				// listIndex 0 marks a new comment rather than a reply, and nothing scrolls to a
				// comment row in this case.
				listIndex = 0;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!bottomScrollView.isOpen()) {
							bottomScrollView.openMenu();
						}
					}
				}, 500);
				break;
			case 511:
				// The comment being answered comes in msg.obj, its row index in arg1 and the gap
				// to keep below it in arg2; scrollToComment uses the last two.
				replyComment = (DynamicComment) msg.obj;
				coverLayout.setVisibility(View.VISIBLE);
				commentInput.setFocusable(true);
				commentInput.requestFocus();
				commentInput.setTag(StringHelper.decode(""));
				commentInput.setHint(StringHelper.decode("") + replyComment.getUserName() + StringHelper.decode(""));
				commentInput.setTag(replyComment.getUserId());
				showKeyboard();
				listIndex = msg.arg1;
				listBottomGap = msg.arg2;
				scrollToComment();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!bottomScrollView.isOpen()) {
							bottomScrollView.openMenu();
						}
					}
				}, 500);
				break;
			case 512:
				deleteComment = (DynamicComment) msg.obj;
				// The dialog is made once and reused, but its listener is replaced on each request
				// so that it acts on the latest deleteComment.
				if (confirmDialog == null) {
					confirmDialog = new ListDialog(getActivity(), R.style.Dialog);
				}
				if (!confirmDialog.isShowing()) {
					confirmDialog.setCustom1Text(StringHelper.decode(""));
					confirmDialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
						@Override
						public void onClick2() {
							// The request goes out first, and the comment is then removed locally
							// by remove(Object), which uses equals on DynamicComment.
							ApiRequests.dismissGroup(deleteComment.getCommentId()).execute(getSelf(), 333);
							dynamic.setCommentCount(dynamic.getCommentCount() - 1);
							dynamic.getComments().remove(deleteComment);
							commentAdapter.notifyDataSetChanged();
							headerView.setCommentCount(dynamic.getCommentCount());
							cacheDynamic();
						}

					});
					confirmDialog.show();
				}
				break;
			case 601:
				// msg.obj is the post passed by createMorePopup; the request answers under code
				// 114.
				dynamic = (Dynamic) msg.obj;
				showProgressDialog(null);
				ApiRequests.deleteFriend(dynamic.getId()).execute(getSelf(), 114);
				break;
			case 602:
				final ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.style.Dialog);
				dialog.setMessage(StringHelper.decode(""));
				// The dialog text depends on whether the post has a targetId and, if so, on
				// whether its type is 0 or 1.
				if (dynamic.getTargetId() != null && dynamic.getTargetId().length() > 0) {
					if (dynamic.getType().intValue() == 0) {
						dialog.setMessage(StringHelper.decode(""));
					} else if (dynamic.getType().intValue() == 1) {
						dialog.setMessage(StringHelper.decode(""));
					}
				}
				dialog.leftButton.setText(StringHelper.decode(""));
				dialog.rightButton.setText(StringHelper.decode(""));
				dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onConfirm() {
						dialog.dismiss();
						showProgressDialog(null);
						// Sent only after the user confirms; the 115 reply closes the activity on
						// success.
						ApiRequests.updateFriend(dynamic.getId(), 1).execute(getSelf(), 115);
					}
				});
				dialog.leftButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	protected void markGreeted() {
		if (dynamic != null && dynamic.getUser() != null) {
			// Setting coupons to 0 makes the greeted check below pass and makes the say-hello
			// click guard ignore later taps.
			dynamic.getUser().setCoupons(0);
			if (dynamic.getUser().getCoupons() != null && dynamic.getUser().getCoupons() == 0) {
				showGreetedState();
			} else {
				sayHelloIcon.setImageResource(R.drawable.icon_greet_yellow);
			}
		}
	}

	public void showGreetedState() {
		// Hides the icon and restyles the text and background of the say-hello button.
		sayHelloIcon.setVisibility(View.GONE);
		sayHelloText.setText(StringHelper.decode(""));
		sayHelloText.setTextColor(Color.parseColor(StringHelper.decode("")));
		sayHelloButtonLayout.setBackgroundResource(R.drawable.x_yh_home_find_white_bg);
	}

	/**
	 * Set to true by showKeyboard 100 ms after it is called, and cleared by hideCommentInput or by
	 * the layout listener when the keyboard closes.
	 */
	private boolean inputFocused;
	/**
	 * Index of the comment row to scroll to for a reply; 0 for a new comment.
	 */
	private int listIndex;
	DynamicComment replyComment;
	/**
	 * Top of the first visible child, recorded by scrollListener for scrollRunnable.
	 */
	private int listTop;
	/**
	 * First index of real comments in the post's comment list, after any section rows added by
	 * bindHeader.
	 */
	private int insertPosition;
	private Button likeButton;
	private Button sendButton;
	private ImageView switchImage;
	/**
	 * Cleared while the user is scrolled past the header, so a posted comment does not move the
	 * list away from where they are reading.
	 */
	private boolean autoScrollEnabled = true;
	final private int startRequestCode = 200;
	private LinearLayout backLayout;
	private LinearLayout commentButtonLayout;
	LinearLayout backLayoutButton;
	/**
	 * Distance from the list bottom at which the replied-to row is placed, taken from arg2 of
	 * message 511.
	 */
	private int listBottomGap;
	private PhotoDetailDialog pictureDialog;
	private PictureAdapter pictureAdapter;
	private Greet greet;

	private ImageView sayHelloIcon;
	private TextView sayHelloText;
	private LinearLayout sayHelloLayout;
	private LinearLayout sayHelloButtonLayout;
	DynamicComment deleteComment;
	private ListDialog confirmDialog;
	LinearLayout backAltLayout;
	LinearLayout topRightLayout;
	/**
	 * Passed to headerView.setAudio for type 0 posts.
	 */
	private int position;
	private String label;
	private View rootView;
	private int pictureSize;
	private ScreenInfo screenMetrics;

	private void focusInput() {
		// Makes the field focusable both programmatically and by touch, which onCreateView had
		// turned off.
		commentInput.setFocusable(true);
		commentInput.setFocusableInTouchMode(true);
		commentInput.requestFocus();
		commentInput.requestFocusFromTouch();
	}

	private void showKeyboard() {
		Logger.log("", StringHelper.decode(""));
		focusInput();
		// The 100 ms delay lets focus settle before the keyboard is forced up, and inputFocused
		// turns true only then, so the layout listener does not see a closed keyboard too early.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(StringHelper.decode(""));
				imm.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				inputFocused = true;
			}
		}, 100);
	}

	private void scrollToComment() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Waits 400 ms for the keyboard to shrink the list, then places the row at
				// listBottomGap above the measured bottom.
				int height = listView.getMeasuredHeight();
				listView.setSelectionFromTop(listIndex, height - listBottomGap);
			}
		}, 400);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Once the header row has scrolled off, auto-scroll is turned off and the bottom panel
			// opens, for the same users the comment gate allows.
			if (firstVisibleItem > 0 && (MyApplication.hasPaidPlan() || dynamic != null && dynamic.getUser() != null
					&& dynamic.getUser().getUserId().longValue() == MyApplication.currentUser.getUserId().longValue())) {
				autoScrollEnabled = false;
				if (!bottomScrollView.isOpen()) {
					bottomScrollView.openMenu();
				}
			} else {
				autoScrollEnabled = true;
				if (view.getChildAt(0) != null && (MyApplication.hasPaidPlan() || dynamic != null
						&& dynamic.getUser() != null
						&& dynamic.getUser().getUserId().longValue() == MyApplication.currentUser.getUserId().longValue())) {
					new Rect();
					listTop = view.getChildAt(0).getTop();

					// Removing the pending runnable before posting it again debounces scrolling,
					// so it runs 150 ms after the last scroll event.
					handler.removeCallbacks(scrollRunnable);
					handler.postDelayed(scrollRunnable, 150);
				}
			}
		}
	};

	Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Opens the panel once the header is more than half scrolled away and settles it
			// otherwise, unless the input is open. For example, with a 600 px header the threshold
			// is 300, so a top of -350 opens the panel and -100 settles it.
			if (Math.abs(listTop) > headerView.rootLayout.getMeasuredHeight() / 2) {
				if (!bottomScrollView.isOpen()) {
					bottomScrollView.openMenu();
				}
			} else {
				if (bottomScrollView.isOpen() && !inputFocused) {
					bottomScrollView.settle();
				}
			}
		}
	};

	/**
	 * Read by the type 0 branch of bindHeader through setAudio.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.log(StringHelper.decode(""), StringHelper.decode(""));
		// Moves focus to the root view before the input is hidden.
		rootView.requestFocus();
		// Drops every pending message and runnable, including delayed keyboard, panel, like and
		// scroll work, so none of it runs while the fragment is paused.
		handler.removeCallbacksAndMessages(null);
		if (headerView.audioPlayer != null) {
			headerView.audioPlayer.stop();
			if (dynamic != null) {
				// For type 0 posts the play icon comes back after playback stops.
				if (dynamic.getType() != null && dynamic.getType() == 0) {
					headerView.playIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		hideCommentInput();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (headerView.audioPlayer != null) {
			headerView.audioPlayer.stop();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (headerView.countdown != null) {
			// Sets a flag on the header's countdown object when the fragment stops.
			headerView.countdown.cancelled = true;
		}
	}

	protected String normalizeInput(String string) {
		// Newlines become spaces before the decoded pattern is replaced, so a comment is kept on a
		// single line.
		return string.replace('\n', ' ').replaceAll(StringHelper.decode(""), " ");
	}

	private PopupWindow createMorePopup(final Long userId) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.yh_dynamic_pop, null, false);
		// The popup is focusable, and its empty BitmapDrawable background lets a touch outside it
		// dismiss it on older platform versions.
		final PopupWindow popupWindow = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		LinearLayout popout = (LinearLayout) v.findViewById(R.id.dynamic_pop_ll);
		TextView tx = (TextView) v.findViewById(R.id.dynamic_pop_tx);
		if (userId.longValue() == MyApplication.getCurrentUserId().longValue()) {
			tx.setText(StringHelper.decode(""));
		} else {
			tx.setText(StringHelper.decode(""));
		}
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		popout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// On your own post the tap leads to message 602, a confirm dialog; on another
				// user's post it leads to message 601, which sends a request at once.
				if (userId.longValue() == MyApplication.getCurrentUserId().longValue()) {
					handler.obtainMessage(602, dynamic).sendToTarget();
				} else {
					handler.obtainMessage(601, dynamic).sendToTarget();
				}

			}
		});
		return popupWindow;
	}

	/**
	 * Saves a trimmed copy of the post in the shared dynamicCache: its like data, comment count
	 * and up to 6 real comments from insertPosition. For example, with insertPosition 4 and 20
	 * comments, items 4 to 9 are kept.
	 */
	private void cacheDynamic() {
		if (MyApplication.dynamicCache == null) {
			MyApplication.dynamicCache = new ConcurrentHashMap<>();
		}
		Dynamic d = new Dynamic();
		List<DynamicComment> remarks = new ArrayList<DynamicComment>();
		int endIndex = dynamic.getComments().size();
		if (endIndex > insertPosition + 6) {
			endIndex = insertPosition + 6;
		}
		for (int i = insertPosition; i < endIndex; i++) {
			remarks.add((DynamicComment) dynamic.getComments().get(i));
		}
		d.setId(dynamic.getId());
		d.setLikeCount(dynamic.getLikeCount());
		d.setLikeUsers(dynamic.getLikeUsers());
		d.setLiked(dynamic.isLiked());
		d.setCommentCount(dynamic.getCommentCount());
		d.setComments(remarks);
		MyApplication.dynamicCache.put(dynamic.getId(), d);
	}

	@Override
	public void onRequestError(int requestCode) {
		super.onRequestError(requestCode);
		backAltLayout.setVisibility(View.VISIBLE);
		unclickProgress.setVisibility(View.GONE);
	}

}
