/*
 * Builds and fills one row of a dynamic feed. The constructor inflates the row layout and looks up
 * its child views, and the bind methods fill in the user's details, the like state and the comment
 * lines, and attach listeners. User actions are not handled here; they become Handler messages
 * carrying the row position, a height or offset, or a comment, so setHandler, setPosition and
 * setDynamic should be called before the row is shown. Taps made while no user is logged in go
 * through ActivityLauncher instead. On API 14 and above a TextureVideoView is created inside the
 * video container.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserSpan;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.storage.Logger;

import java.util.ArrayList;

public class DynamicItemHolder {

	/**
	 * Row index sent as arg1 in the Handler messages; messages 510 and 511 send position + 1
	 * instead.
	 */
	private int position;

	/**
	 * Stays null unless the API check in initViews passes and the TextureVideoView is built
	 * without error, so callers need a null check.
	 */
	public TextureVideoView videoView = null;

	// 要传入的参数
	public TextView ageText;// 年龄

	public TextView temperamentText;// 气质

	public RelativeLayout sexIcon;// 性别

	public ImageView sexImg;

	public TextView contentText;

	public TextView contentEllipsisText;

	public TextView commentCountText;

	public TextView zanCountText;

	public TextView commentText;

	public LinearLayout zanLayout;

	public LinearLayout commentButtonLayout;

	public EditText commentEditText;

	public TextView timeText;

	public TextView locationText;

	public TextView nameText;

	public SimpleDraweeView headImg;

	public SimpleDraweeView contentPicImg;

	public ImageView vipIcon;

	public TextView auditText;

	public ImageView contentVideoIcon;

	public SimpleDraweeView imgView;// 图片

	public Button zanButton;

	public Button commentButton;

	public RelativeLayout longTextLayout;

	public RelativeLayout topicPushLayout;

	public LinearLayout allLayout;

	public LinearLayout topicPushTipLayout;

	public SimpleDraweeView longTextPic;

	public SimpleDraweeView topicPushPic;

	public TextView longTextTitle;

	public TextView topicPushContent;

	public TextView topicPushDescription;

	public TextView topicPushCoin;

	public Button topicPushButton;

	public RelativeLayout contentPicLayout;

	public RelativeLayout imgLayout;

	public HorizontalListView imageList;

	public ImageView charmIcon;

	public RelativeLayout contentLayout;

	public RelativeLayout topLayout;

	public LinearLayout commentLayout;

	public LinearLayout commentAllLayout;

	public Button videoPlayButton;

	public TextView videoText;

	public ProgressBar videoProgress;

	public RelativeLayout videoContainer;

	public View rootView;

	/**
	 * Receives every action message from this row; most listeners check it for null before
	 * sending.
	 */
	private Handler handler;

	/**
	 * The post whose author id decides between messages 510/603 and 513, and which carries the
	 * typed comment text in message 603.
	 */
	private Dynamic currentDynamic;

	public Context context;

	/**
	 * Inflated with a null parent, so the layout params of the XML root take effect only once a
	 * parent adds rootView; context is assigned before initViews because initViews passes this
	 * field to TextureVideoView.
	 */
	public DynamicItemHolder(Context context) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.yh_dynamic_item, null);
		this.context = context;
		initViews();
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Keeps the reference, so the setCommentText call made on Enter writes into the same Dynamic
	 * object the caller holds.
	 */
	public void setDynamic(Dynamic dynamic) {
		this.currentDynamic = dynamic;
	}

	/**
	 * Every id looked up here must exist in yh_dynamic_item, because several of the results are
	 * used at once and a missing id gives a null view.
	 */
	private void initViews() {
		ageText = (TextView) rootView.findViewById(R.id.dynamic_item_age_tx);
		temperamentText = (TextView) rootView
				.findViewById(R.id.dynamic_item_temperament_tx);
		sexIcon = (RelativeLayout) rootView
				.findViewById(R.id.dynamic_item_sex_rl);
		sexImg = (ImageView) rootView
				.findViewById(R.id.dynamic_item_sex_img);
		contentText = (TextView) rootView
				.findViewById(R.id.dynamic_item_content_tx);
		contentEllipsisText = (TextView) rootView
				.findViewById(R.id.dynamic_item_content_ellipsis_tx);
		// LinkMovementMethod is what lets ClickableSpans inside this text receive taps; the
		// comment text and each comment line get the same setup.
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
		zanCountText = (TextView) rootView
				.findViewById(R.id.dynamic_item_zan_no_tx);
		commentCountText = (TextView) rootView
				.findViewById(R.id.dynamic_item_comment_no_tx);
		commentText = (TextView) rootView
				.findViewById(R.id.dynamic_item_comment_tx);
		headImg = (SimpleDraweeView) rootView
				.findViewById(R.id.dynamic_item_head_img);
		auditText = (TextView) rootView
				.findViewById(R.id.dynamic_item_audit_tv);
		zanButton = (Button) rootView.findViewById(R.id.dynamic_item_zan_btn);
		commentButton = (Button) rootView
				.findViewById(R.id.dynamic_item_comment_btn);
		zanLayout = (LinearLayout) rootView
				.findViewById(R.id.dynamic_item_zan_ly);
		commentButtonLayout = (LinearLayout) rootView
				.findViewById(R.id.dynamic_item_comment_btn_ly);
		longTextLayout = (RelativeLayout) rootView
				.findViewById(R.id.dynamic_item_longtext_rl);
		longTextPic = (SimpleDraweeView) rootView
				.findViewById(R.id.dynamic_item_longtext_pic);
		longTextTitle = (TextView) rootView
				.findViewById(R.id.dynamic_item_longtext_title);
		allLayout = (LinearLayout) rootView
				.findViewById(R.id.dynamic_item_all_ll);
		topicPushLayout = (RelativeLayout) rootView
				.findViewById(R.id.dynamic_item_topicpush_rl);
		topicPushTipLayout = (LinearLayout) rootView
				.findViewById(R.id.dynamic_item_topicpush_tip_ll);
		topicPushPic = (SimpleDraweeView) rootView
				.findViewById(R.id.dynamic_item_topicpush_pic);
		topicPushContent = (TextView) rootView
				.findViewById(R.id.dynamic_item_topicpush_content);
		topicPushDescription = (TextView) rootView
				.findViewById(R.id.dynamic_item_topicpush_description);
		topicPushCoin = (TextView) rootView
				.findViewById(R.id.dynamic_item_topicpush_coin);
		topicPushButton = (Button) rootView
				.findViewById(R.id.dynamic_item_topicpush_btn);
		contentPicLayout = (RelativeLayout) rootView
				.findViewById(R.id.dynamic_item_content_pic_rl);
		imgView = (SimpleDraweeView) rootView
				.findViewById(R.id.dynamic_item_img);
		imgLayout = (RelativeLayout) rootView
				.findViewById(R.id.dynamic_item_img_rl);
		imageList = (HorizontalListView) rootView
				.findViewById(R.id.dynamic_item_img_hlistview);
		charmIcon = (ImageView) rootView
				.findViewById(R.id.dynamic_item_charm_img);
		contentLayout = (RelativeLayout) rootView
				.findViewById(R.id.dynamic_item_content_rl);
		topLayout = (RelativeLayout) rootView
				.findViewById(R.id.dynamic_item_top_rl);
		commentLayout = (LinearLayout) rootView
				.findViewById(R.id.dynamic_item_comment_ly);
		commentAllLayout = (LinearLayout) rootView
				.findViewById(R.id.dynamic_item_comment_qubu_ly);
		vipIcon = (ImageView) rootView.findViewById(R.id.dynamic_item_vip_img);
		contentPicImg = (SimpleDraweeView) rootView
				.findViewById(R.id.dynamic_item_content_pic_img);
		contentVideoIcon = (ImageView) rootView
				.findViewById(R.id.dynamic_item_content_video_img);

		commentText.setMovementMethod(LinkMovementMethod.getInstance());

		locationText = (TextView) rootView
				.findViewById(R.id.dynamic_item_locCity_tx);
		timeText = (TextView) rootView.findViewById(R.id.dynamic_item_time_tx);
		nameText = (TextView) rootView.findViewById(R.id.dynamic_item_name_tx);
		videoPlayButton = (Button) rootView
				.findViewById(R.id.dynamic_detail_videoplay_btn);
		videoText = (TextView) rootView
				.findViewById(R.id.dynamic_detail_video_tx);
		videoProgress = (ProgressBar) rootView
				.findViewById(R.id.dynamic_detail_video_pb);
		videoContainer = (RelativeLayout) rootView
				.findViewById(R.id.dynamic_detail_video_sv_rl);
		// Hidden by default; only the API 14+ branch below makes it visible again.
		videoContainer.setVisibility(View.GONE);

		commentEditText = (EditText) rootView.findViewById(R.id.editText);
		// Puts the cursor after any existing text before the field takes focus.
		commentEditText.setSelection(commentEditText.getText().length());
		commentEditText.requestFocus();
		commentEditText.setFocusable(true);

		// Below API 14 no video view is created, so videoView stays null and the container stays
		// gone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 4.0以上的版本，使用视频播放的
			// If TextureVideoView cannot be loaded the error is swallowed; the container has
			// already been made visible, and videoView stays null if construction failed.
			try {
				videoContainer.setVisibility(View.VISIBLE);
				videoView = new TextureVideoView(context);
				videoContainer.addView(videoView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				videoView.setListener(new TextureVideoView.Listener() {

					@Override
					public void onVideoStarted() {
					}

					@Override
					public void onVideoEnded() {
						// When playback ends the play button is shown again and the video is
						// rewound to 0.
						videoPlayButton.setVisibility(View.VISIBLE);
						videoView.seekTo(0);
					}
				});
				videoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
			} catch (NoClassDefFoundError e) {
			}

		}
	}

	/**
	 * With no current user, a tap goes to ActivityLauncher; the post author or a user on a paid
	 * plan gets message 510 with arg1 position + 1 and arg2 the row height; anyone else gets 513.
	 * Example: position 2 in a row measured at 480 sends obtainMessage(510, 3, 480). Nothing is
	 * sent when handler is null.
	 */
	public void bindCommentButton() {
		commentButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.currentUser == null) {
					ActivityLauncher.launchIfLoggedInWithFlag(context, DynamicTopicActivity.class,
							StringHelper.decode(""), true);
				} else {
					if (handler != null) {
						{
							// The ids are unboxed with longValue because == on two Long objects
							// compares references, not values.
							if (currentDynamic.getUser().getId().longValue() == MyApplication.currentUser
									.getId().longValue()
									|| MyApplication.hasPaidPlan()) {
								handler.obtainMessage(510,
										position + 1, // 点击评论按钮
										rootView.getMeasuredHeight())
										.sendToTarget();
							} else {
								handler.obtainMessage(513)
										.sendToTarget();
							}
						}
					}
				}

			}
		});
	}

	/**
	 * The tag acts as a gate: it is set here, Enter does something only while the tag equals the
	 * same decoded string, and it is written again after each handled Enter.
	 */
	public void bindEditListener() {
		commentEditText.setTag(StringHelper.decode(""));
		commentEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// The event action is not checked, so this branch runs for every event whose key
				// code is Enter.
				if (keyCode == KeyEvent.KEYCODE_ENTER) { // 回车键
					if (handler != null
							&& commentEditText.getTag().equals(StringHelper.decode(""))) {
						if (currentDynamic.getUser().getId().longValue() == MyApplication.currentUser
								.getId().longValue()
								|| MyApplication.hasPaidPlan()) {
							// The normalized, trimmed text is used only for the emptiness test;
							// the raw field text is what gets stored in the Dynamic. Example: "
							// \n " trims to "", so a toast is shown and no message is sent.
							final String trim = normalizeText(
									commentEditText.getText().toString().trim());
							if (trim.equals("")) {
								Toast.makeText(context, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
							} else { // 发表评论
								currentDynamic.setCommentText(commentEditText.getText().toString());
								handler.obtainMessage(603, position, 0,
										currentDynamic).sendToTarget();
							}
						} else {
							handler.obtainMessage(513)
									.sendToTarget();
						}
						commentEditText.setTag(StringHelper.decode(""));
					}
				}
				// Returning false lets the EditText also run its default handling for the key.
				return false;
			}
		});
	}

	/**
	 * Newlines become spaces first, then every match of the decoded pattern also becomes a space;
	 * replaceAll reads its first argument as a regular expression.
	 */
	protected String normalizeText(String str) {
		return str.replace('\n', ' ').replaceAll(StringHelper.decode(""), " ");
	}

	/**
	 * getSex must be non-null since it is unboxed; 0 selects the woman drawables and any other
	 * value the man drawables, and the charm icon is hidden in both cases.
	 */
	public void bindUser(User user) {
		if (user.getSex().intValue() == 0) {
			charmIcon.setVisibility(View.GONE);
			sexIcon.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			sexImg.setImageResource(R.drawable.icon_sex_woman);
		} else {
			charmIcon.setVisibility(View.GONE);
			sexIcon.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			sexImg.setImageResource(R.drawable.icon_sex_man);
		}

		// A null or zero VIP level hides the icon.
		if (user.getVipLevel() != null && user.getVipLevel().intValue() > 0) {
			vipIcon.setVisibility(View.VISIBLE);
			vipIcon.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			vipIcon.setVisibility(View.GONE);
		}

		String locationA = user.getCity();
		String locationB = user.getProvince();
		// When both of the user's fields equal the decoded string, the application's own city and
		// province are used instead; TextUtils.equals also treats two nulls as equal.
		if (TextUtils.equals(locationA, StringHelper.decode("")) && TextUtils.equals(locationB, StringHelper.decode(""))) {
			locationA = MyApplication.getCity();
			locationB = MyApplication.getProvince();
		}
		// Text is set only when both parts are non-null, with the province passed first and the
		// city second.
		if (locationA != null && locationB != null) {
			locationText
					.setText(ViewUtils.formatPrefixedCode(locationB, locationA));
		} else {
			locationText.setText("");
		}

		// Concatenating with "" makes the age a CharSequence; passing an int to setText would be
		// read as a string resource id.
		ageText.setText(user.getAge() + "");
		// The temperament value is used directly as an index into stringTableB, so it must be
		// within that array's bounds; null and 0 show empty text.
		if (user.getTemperament() != null && user.getTemperament() != 0) {// 气质
			temperamentText.setText(MyApplication.stringTableB[user.getTemperament()]);
		} else {
			temperamentText.setText("");
		}
	}

	/**
	 * isZan is unboxed, so it must be non-null. Each call also replaces the layout's click
	 * listener, which sends message 600 with arg1 position.
	 */
	public void setZanState(Boolean isZan) {
		if (isZan) {
			zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
		} else {
			zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
		}

		zanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.currentUser == null) {
					ActivityLauncher.launchIfLoggedInWithFlag(context, DynamicTopicActivity.class,
							StringHelper.decode(""), true);

				} else {
					if (handler != null) {
						handler.obtainMessage(600, position)
								.sendToTarget();
					}
				}
			}
		});
	}

	/**
	 * A null memberId becomes pid 0. The span built over the decoded name sends message 411 with
	 * the position when tapped by a logged-in user; the comment rows are then rebuilt from
	 * comments.
	 */
	public void bindComments(ArrayList<DynamicComment> comments, int commentCount,
			Long memberId) {
		String name = StringHelper.decode("");
		SpannableStringBuilder builder = new SpannableStringBuilder(name);
		int namelength = name.length();
		long pid = 0;
		if (memberId != null) {
			pid = memberId.longValue();
		}
		builder.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				if (MyApplication.currentUser == null) {
					ActivityLauncher.launchIfLoggedInWithFlag(context, DynamicTopicActivity.class,
							StringHelper.decode(""), true);
				} else {
					handler.obtainMessage(411, position).sendToTarget();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Color.parseColor throws IllegalArgumentException if the decoded string is not a
				// colour it can parse.
				ds.setColor(Color.parseColor(StringHelper.decode("")));
				ds.setUnderlineText(false);
			}
		}, 0, namelength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		addCommentViews(comments, pid);
	}

	/**
	 * Old comment rows are cleared first so a reused row does not keep the previous post's
	 * comments; a null or empty list hides the layout and returns.
	 */
	private void addCommentViews(ArrayList<DynamicComment> comments, long pid) {
		commentLayout.removeAllViewsInLayout();
		if (comments != null && comments.size() > 0) {
			commentLayout.setVisibility(View.VISIBLE);
		} else {
			commentLayout.setVisibility(View.GONE);
			return;
		}
		for (int i = 0; i < comments.size(); i++) {
			final DynamicComment comment = comments.get(i);
			// 添加整个评论view
			View view = LayoutInflater.from(context).inflate(
					R.layout.yh_dynamic_item_commently, null);
			TextView commentContent = (TextView) view
					.findViewById(R.id.circle_item_commentContentTx);
			commentContent.setMovementMethod(LinkMovementMethod.getInstance());
			String adminStr = comment.getContent() == null ? "" : comment.getContent();
			// The real comment content is shown only to the owner given by pid, the comment's
			// author or its reply target; everyone else, including a visitor who is not logged in,
			// sees the decoded replacement text.
			if (MyApplication.currentUser == null || !(MyApplication.currentUser.getId().longValue() == pid
					|| MyApplication.currentUser.getId().toString().equals(comment.getUserId())
					|| MyApplication.currentUser.getId().toString().equals(comment.getReplyUserId()))) {
				adminStr = StringHelper.decode("");
			}

			// A reply user id equal to the decoded string marks a plain comment with a single name
			// span; any other value builds a reply line with two name spans.
			if ((StringHelper.decode("")).equals(comment.getReplyUserId())) {
				String builderStr = comment.getUserName();
				int index = 0;
				// The span covers just the author's name. Example: "Amy" gives a span over [0, 3).
				index += builderStr.length();
				String str = comment.getUserName() + StringHelper.decode("") + adminStr;

				SpannableString sb = new SpannableString(str);
				UserSpan clickSpan = new UserSpan(context, comment.getUserId(), comment.getUserName());
				sb.setSpan(clickSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				commentContent.setText(sb);
				commentLayout.addView(view);
			} else {
				String builderStr = comment.getUserName();
				int index = 0;
				// The offset 2 must equal the length of the text placed between the two names, or
				// the second span is misplaced. Example: "Amy" and "Bob" give spans over [0, 3)
				// and [5, 8).
				index += builderStr.length() + 2;
				String str = comment.getUserName() + StringHelper.decode("") + comment.getReplyUserName()
						+ StringHelper.decode("") + adminStr;
				SpannableString sb = new SpannableString(str);
				UserSpan clickSpan = new UserSpan(context, comment.getUserId(), comment.getUserName());
				sb.setSpan(clickSpan, 0, builderStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int newIndex = index;
				index += comment.getReplyUserName().length();
				UserSpan clickSpan1 = new UserSpan(context, comment.getReplyUserId(), comment.getReplyUserName());
				sb.setSpan(clickSpan1, newIndex, index,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				commentContent.setText(sb);

				commentLayout.addView(view);
			}
			// A tap on the line itself, rather than on a name span, asks the handler to open a
			// comment or reply action.
			commentContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MyApplication.currentUser == null) {
					} else {
						long nowTime = System.currentTimeMillis();
						// Taps within 500 ms of UserSpan.lastClickTime are ignored; Math.abs makes
						// the check work whichever of the two times is larger.
						if (Math.abs(UserSpan.lastClickTime - nowTime) >= 500) {
							// 虚拟坐标
							Logger.log(StringHelper.decode(""),
									StringHelper.decode(""));
							// The screen positions of the row and of the tapped line are used to
							// work out how far down the row the line sits.
							int[] xy = new int[2];
							rootView.getLocationOnScreen(xy);
							int[] cxy = new int[2];
							v.getLocationOnScreen(cxy);
							Logger.log(StringHelper.decode(""),
									StringHelper.decode("") + xy[0] + "  " + xy[1] + " ");
							Logger.log(StringHelper.decode(""),
									StringHelper.decode("") + cxy[0] + "  " + cxy[1] + "  "
											+ v.getMeasuredHeight());

							if (handler != null) {
								// The user id is compared as a string because the comment stores
								// it as one. The user's own comments send 512 with the position
								// and the row height, only if the comment has an id; other
								// comments send 511 with position + 1 and an offset. Example: row
								// top 200, line top 560 and line height 40 give 560 - 200 + 40 +
								// 10 = 410.
								if (comment.getUserId().equals(MyApplication.getCurrentUserId() + "")) {
									if (comment.getId() != null) {
										handler.obtainMessage(512,
												position, rootView.getMeasuredHeight(),
												comment).sendToTarget();
									}

								} else {
									handler.obtainMessage(511,
											position + 1,
											cxy[1] - xy[1] + v.getMeasuredHeight() + 10,
											comment).sendToTarget();
								}
							}
						}
					}
				}
			});
		}
	}

}
