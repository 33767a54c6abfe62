/*
 * Binds each Dynamic in a list to a recycled row showing the author, an optional video or picture,
 * text, like and comment counts, and the inline comments. Rows are inflated once and their child
 * views are cached in a ViewHolder kept as the view tag. Taps are not handled here: each listener
 * posts a numbered message to the Handler given to the constructor, with the row position and,
 * where needed, a measured offset, a comment or the list. Fixed image width and height cap come
 * from MyApplication.deviceInfo at construction, and setDynamics swaps the backing list and
 * refreshes.
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserSpan;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.DraweeLoader;
import frame.storage.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态列表Adapter
 */
public class DynamicListAdapter extends BaseAdapter {

	/**
	 * Backing list read by getCount, getItem and getItemId; it is also the object sent with the
	 * like and comment-button messages, so receivers see this same list.
	 */
	public List<Dynamic> dynamics;
	private Handler handler;
	/**
	 * Reset to false on every getView call and set true only for type -2, where it prefixes the
	 * content with spaces.
	 */
	private boolean indented;// 文本是否缩进
	/**
	 * Overwritten on each image bind and set on that row's image at once, so it only ever holds
	 * the controller for the most recent bind.
	 */
	private com.facebook.drawee.interfaces.DraweeController controller;
	private ScreenInfo screen;
	/**
	 * Screen height minus 104 dp. At 1920 px high and density 3 that is 1920 - 312 = 1608 px.
	 */
	private int maxImageHeight; // 最大容许高度
	/**
	 * Screen width minus 24 dp. At 1080 px wide and density 3 that is 1080 - 72 = 1008 px. All
	 * image heights are scaled against this width.
	 */
	private int imageWidth;//设置固定宽度

	private Context context;

	/**
	 * The handler may be null for the like, comment and Enter-key listeners, which check for it,
	 * but the say-hello and row-click listeners call it without a check.
	 */
	public DynamicListAdapter(Context context, Handler handler, List<Dynamic> dynamics) {
		this.dynamics = dynamics;
		this.handler = handler;
		this.context = context;
		screen = MyApplication.deviceInfo;
		int h = screen.screenHeight - screen.dpToPx(104);// 图片高度上限
		maxImageHeight = h;
		imageWidth = screen.screenWidth - screen.dpToPx(24);// 设置固定图片宽度

	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the dynamic ids, not the positions.
		return dynamics.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and all its children are looked up once, then reused through the
		// tag whenever the list passes the view back.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infos_list, null);
			holder = new ViewHolder();
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.yh_home_dynamics_item_img);
			holder.themeText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_theme_tx);
			holder.themeImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_theme_img);
			holder.zanNumText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_zan_num_tx);
			holder.commentNumText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_comment_num_tx);
			holder.headImg = (SimpleDraweeView) convertView.findViewById(R.id.yh_home_dynamics_item_head_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_name_tx);
			holder.cityText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_city_tx);
			holder.videoImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_video_img);
			holder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.yh_home_dynamics_item_img_rl);
			holder.multiImgLayout = (RelativeLayout) convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_rl);
			holder.multiImgText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_tx);
			holder.vipImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_vipLevel_img);
			holder.sayHelloBtn = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_btn);
			holder.sayHelloText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_tv);
			holder.sayHelloImg = (ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_img);
			holder.womanLayout = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_woman_ly);
			holder.womanAgeText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_woman_age_tx);
			holder.manLayout = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_man_ly);
			holder.manAgeText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_man_age_tx);
			holder.temperamentText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_temperament_tx);

			holder.zanNoText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_zan_no_tx);
			holder.commentNoText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_comment_no_tx);
			holder.commentText = (TextView) convertView.findViewById(R.id.yh_home_dynamics_item_comment_tx);
			holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_zan_ly);
			holder.commentAllLayout = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_comment_qubu_ly);

			holder.editText = (EditText) convertView.findViewById(R.id.yh_home_dynamics_item_editText);
			
			// Puts the cursor at the end of whatever text the freshly inflated field holds.
			holder.editText.setSelection(holder.editText.getText().length());
			holder.commentBtnLayout = (LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_comment_btn_ly);
			holder.zanBtn = (Button) convertView.findViewById(R.id.yh_home_dynamics_item_zan_btn);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_item_comment_ly);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so no findViewById calls happen on this
			// path.
			holder = (ViewHolder) convertView.getTag();
		}
		final Dynamic dynamic = dynamics.get(position);
		final ViewHolder finalHolder = holder;
		final User user = dynamic.getUser();
		Logger.log(StringHelper.decode(""), StringHelper.decode("") + user.getCoupons());
		// Only a non-null zero count disables the say-hello button; a null count falls into the
		// enabled branch.
		if (user.getCoupons() != null && user.getCoupons() == 0) {
			holder.sayHelloImg.setVisibility(View.GONE);
			holder.sayHelloText.setText(StringHelper.decode(""));
			holder.sayHelloText.setTextColor(Color.parseColor(StringHelper.decode("")));
			holder.sayHelloBtn.setBackgroundResource(R.drawable.x_yh_home_find_white_bg);
			// A disabled view does not deliver clicks, so a listener left over from an earlier
			// binding cannot fire here.
			holder.sayHelloBtn.setEnabled(false);
		} else {
			holder.sayHelloImg.setVisibility(View.VISIBLE);
			holder.sayHelloText.setText(StringHelper.decode(""));
			holder.sayHelloText.setTextColor(Color.parseColor(StringHelper.decode("")));
			holder.sayHelloBtn.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
			holder.sayHelloBtn.setEnabled(true);
			// Posts message 703 with the row position as obj.
			holder.sayHelloBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handler.obtainMessage(703, position).sendToTarget();
				}
			});
		}

		ViewGroup.LayoutParams params;
		int w = 0;// 宽
		int h = 0;// 高度
		String u = "";// 图片

		// Must be reset before the switch, because a recycled row or an earlier call may have left
		// it true.
		indented = false;
		// Hidden by default; only the picture type with more than one image shows it again below.
		holder.multiImgLayout.setVisibility(View.GONE);
		if (dynamic.getType() != null) {
			switch (dynamic.getType()) {
			case 0:// 视频
				holder.imgLayout.setVisibility(View.VISIBLE);
				holder.videoImg.setVisibility(View.VISIBLE);
				holder.themeImg.setVisibility(View.GONE);
				// The preview URL wins, with its int dimensions. Otherwise the image URL is used,
				// with its dimensions truncated to int. If neither exists, u stays empty and w
				// stays 0.
				if (!TextUtils.isEmpty(dynamic.getPreviewUrl())) {
					w = dynamic.getPreviewWidth();
					h = dynamic.getPreviewHeight();
					u = dynamic.getPreviewUrl();
				} else if (!TextUtils.isEmpty(dynamic.getImageUrl())) {
					w = Double.valueOf(dynamic.getImageWidth()).intValue();
					h = Double.valueOf(dynamic.getImageHeight()).intValue();
					u = dynamic.getImageUrl();
				}

				// Height is scaled to imageWidth while keeping the source ratio. For example,
				// 800x600 with width 1008 gives 600*1008/800 = 756. A zero width falls back to two
				// thirds of the width, 672, and anything above maxImageHeight is clamped.
				int result = w > 0 ? h * imageWidth / w : imageWidth * 2 / 3;
				if (result > maxImageHeight) {
					result = maxImageHeight;// 大于最大限定，则只取最大限定值
				}

				params = new RelativeLayout.LayoutParams(MyApplication.deviceInfo.screenWidth, MyApplication.deviceInfo.screenWidth);
				holder.image.setLayoutParams(params);
				// The decode size passed to the loader is imageWidth by half the computed height,
				// so 756 becomes 378.
				controller = DraweeLoader.buildController(holder.image, Uri.parse(ViewUtils.sanitizeUrl(u)), imageWidth, result / 2);
				holder.image.setController(controller);
				break;
			case 1:// 图片
				holder.imgLayout.setVisibility(View.VISIBLE);
				holder.videoImg.setVisibility(View.GONE);
				holder.themeImg.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(dynamic.getPreviewUrl())) {
					w = dynamic.getPreviewWidth();
					h = dynamic.getPreviewHeight();
					u = dynamic.getPreviewUrl();
				} else if (!TextUtils.isEmpty(dynamic.getImageUrl())) {
					w = Double.valueOf(dynamic.getImageWidth()).intValue();
					h = Double.valueOf(dynamic.getImageHeight()).intValue();
					u = dynamic.getImageUrl();
				}

				int result1 = w > 0 ? h * imageWidth / w : imageWidth * 2 / 3;
				if (result1 > maxImageHeight) {
					result1 = maxImageHeight;// 大于最大限定，则只取最大限定值
				}
				Logger.log(StringHelper.decode(""), StringHelper.decode("") + w + StringHelper.decode("") + h + StringHelper.decode("") + result1 + StringHelper.decode("") + imageWidth);

				params = new RelativeLayout.LayoutParams(MyApplication.deviceInfo.screenWidth, MyApplication.deviceInfo.screenWidth);
				holder.image.setLayoutParams(params);
				controller = DraweeLoader.buildController(holder.image, Uri.parse(ViewUtils.sanitizeUrl(u)), imageWidth, result1 / 2);
				holder.image.setController(controller);

				Logger.log(StringHelper.decode(""), "" + u);
				// 动态的图片张数大于一张时显示张数
				if (dynamic.getImageCount() > 1) {
					holder.multiImgLayout.setVisibility(View.VISIBLE);
					holder.multiImgText.setText("" + dynamic.getImageCount());
				}
				
				break;
			case 2:// 文本
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				holder.imgLayout.setVisibility(View.GONE);
				holder.themeImg.setVisibility(View.GONE);
				break;
			case -2:// 文本配图
				// Only this type turns on the text indent and shows the theme icon over the image.
				indented = true;
				holder.imgLayout.setVisibility(View.VISIBLE);
				holder.videoImg.setVisibility(View.GONE);
				holder.themeImg.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(dynamic.getPreviewUrl())) {
					w = dynamic.getPreviewWidth();
					h = dynamic.getPreviewHeight();
					u = dynamic.getPreviewUrl();
				} else if (!TextUtils.isEmpty(dynamic.getImageUrl())) {
					w = Double.valueOf(dynamic.getImageWidth()).intValue();
					h = Double.valueOf(dynamic.getImageHeight()).intValue();
					u = dynamic.getImageUrl();
				}

				int result2 = w > 0 ? h * imageWidth / w : imageWidth * 2 / 3;
				if (result2 > maxImageHeight) {
					result2 = maxImageHeight;// 大于最大限定，则只取最大限定值
				}

				params = new RelativeLayout.LayoutParams(MyApplication.deviceInfo.screenWidth, MyApplication.deviceInfo.screenWidth);
				holder.image.setLayoutParams(params);
				controller = DraweeLoader.buildController(holder.image, Uri.parse(ViewUtils.sanitizeUrl(u)), imageWidth, result2 / 2);
				holder.image.setController(controller);
				break;
			default:
				break;
			}
		}

		// Empty or null content hides the text view; otherwise it is shown, indented by a run of
		// spaces when indented is true.
		String str = dynamic.getContent();

		if (TextUtils.isEmpty(str)) {
			holder.themeText.setVisibility(View.GONE);
		} else {
			holder.themeText.setVisibility(View.VISIBLE);
			// Null or empty insert text skips the pattern search and shows the content as is.
			if (dynamic.getInsertText() == null||dynamic.getInsertText().equals("")) {
				if (indented) {
					holder.themeText.setText("       " + str);
				} else {
					holder.themeText.setText(str);
				}
			} else {
				// The start offset of each match is collected, but only whether any match exists
				// is used.
				List<Integer> positions = new ArrayList<Integer>();// 标志符在字符串中的位置
				Pattern p = Pattern.compile(StringHelper.decode(""));
				Matcher m = p.matcher(str);
				while (m.find()) {
					positions.add(m.start());
				}

				// When the pattern matched, every literal occurrence of the decoded marker is
				// replaced with the insert text. With no match the content is shown unchanged.
				if (positions.size() > 0) {// 存在标志符，则替换为要插入的字符
					str = str.replace(StringHelper.decode(""), dynamic.getInsertText());

					if (indented) {
						holder.themeText.setText("       " + str);
					} else {
						holder.themeText.setText(str);
					}
				} else {
					if (indented) {
						holder.themeText.setText("       " + str);
					} else {
						holder.themeText.setText(str);
					}
				}
			}
		}

		holder.zanNumText.setText("" + dynamic.getZanCount());
		holder.commentNumText.setText("" + dynamic.getCommentCount());
		holder.headImg.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(user.getAvatar())));
		holder.nameText.setText(user.getNickname());

		// Platform 0 shows the woman badge and any other value the man badge; both show the user's
		// level.
		if (dynamic.getUser().getPlatform() == 0) {
			holder.womanLayout.setVisibility(View.VISIBLE);
			holder.manLayout.setVisibility(View.GONE);
			holder.womanAgeText.setText("" + dynamic.getUser().getLevel());
		} else {
			holder.womanLayout.setVisibility(View.GONE);
			holder.manLayout.setVisibility(View.VISIBLE);
			holder.manAgeText.setText("" + dynamic.getUser().getLevel());
		}

		// A null or zero charm shows nothing. Any other value is used directly as an index into
		// MyApplication.stringTableB.
		if (user.getCharm() == null || user.getCharm() == 0) {
			holder.temperamentText.setText("");
		} else {
			holder.temperamentText.setText(MyApplication.stringTableB[user.getCharm()]);
		}

		holder.zanNoText.setText("" + dynamic.getZanCount());

		// The summary line and its layout appear only when there is at least one comment.
		if (dynamic.getCommentCount() > 0) {
			holder.commentText.setText(dynamic.getCommentCount() + StringHelper.decode(""));

			holder.commentAllLayout.setVisibility(View.VISIBLE);
		} else {
			holder.commentAllLayout.setVisibility(View.GONE);
		}

		holder.commentNoText.setText("" + dynamic.getCommentCount());

		Integer coin = user.getCoin();
		// The VIP label is shown only for a non-null coin count above zero.
		if (coin != null && coin > 0) {
			holder.vipImg.setVisibility(View.VISIBLE);
			holder.vipImg.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			holder.vipImg.setVisibility(View.GONE);
		}

		String interest = user.getDream();
		String area = user.getInterest();
		// Note the mapping: interest holds the user's dream and area holds the user's interest.
		// When both equal the decoded value, values stored in MyApplication replace them, and the
		// city line is filled only if both results are non-null.
		if (TextUtils.equals(interest, StringHelper.decode("")) && TextUtils.equals(area, StringHelper.decode(""))) {
			interest = MyApplication.getStoredString4();// 区域
			area = MyApplication.getProvince();// 区域
		}

		if (interest != null && area != null)
			holder.cityText.setText(ViewUtils.formatPrefixedCode(area, interest));
		else
			holder.cityText.setText("");

		// 点击列表项
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Posts message 701 with the row position.
				handler.obtainMessage(701, position).sendToTarget();
			}
		});

		// The like icon follows the dynamic's liked flag on every bind, so recycled rows never
		// keep the wrong state.
		if (dynamic.isLiked()) {
			holder.zanBtn.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
		} else {
			holder.zanBtn.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
		}

		// 赞
		holder.zanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A logged-out viewer is sent to the login-gated launch for DynamicTopicActivity
				// instead. Otherwise message 705 carries the position, 0 and the whole list.
				if (MyApplication.currentUser == null) {
					ActivityLauncher.launchIfLoggedInWithFlag(context, DynamicTopicActivity.class, StringHelper.decode(""), true);
				} else {
					if (handler != null) {
						handler.obtainMessage(705, position, 0, dynamics).sendToTarget();
					}
				}
			}
		});

		// 评论按钮
		final View itemView = convertView;

		holder.commentBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (MyApplication.currentUser == null) {
					ActivityLauncher.launchIfLoggedInWithFlag(context, DynamicTopicActivity.class, StringHelper.decode(""), true);
				} else {
					if (handler != null) {
						// Commenting on someone else's dynamic without a paid plan posts 513. The
						// author, or any paid user, gets 510 with the position, the row's measured
						// height and the list.
						if (dynamic.getUser().getUserId().longValue() != MyApplication.currentUser.getUserId().longValue() && !MyApplication.hasPaidPlan()) {
							handler.obtainMessage(513).sendToTarget();
						} else {
							handler.obtainMessage(510, position, itemView.getMeasuredHeight(), dynamics).sendToTarget();
						}
					}
				}
			}
		});

		// 动态评论
		holder.commentLayout.removeAllViewsInLayout();
		// removeAllViewsInLayout above clears comment rows left by the previous binding. Each
		// comment then gets a freshly inflated row, so a list with none simply hides the
		// container.
		if (dynamic.getComments() != null && dynamic.getComments().size() > 0) {
			holder.commentLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < dynamic.getComments().size(); i++) {
				final DynamicComment dc = (DynamicComment) dynamic.getComments().get(i);
				View commentView = (View) LayoutInflater.from(context).inflate(R.layout.yh_dynamic_item_commently, null);

				final TextView infosCommently = (TextView) commentView.findViewById(R.id.circle_item_commentContentTx);
				// LinkMovementMethod is what lets the UserSpan ranges set below receive taps.
				infosCommently.setMovementMethod(LinkMovementMethod.getInstance());

				String atString = "";
				if (dc.getContent() == null) {
					atString = "";
				} else {
					atString = dc.getContent();
				}

				// Because && binds tighter than ||, the content is replaced for any logged-out
				// viewer, or when the viewer is neither the dynamic's owner, the commenter, nor
				// the comment's target.
				if (MyApplication.currentUser == null
						|| MyApplication.currentUser.getUserId().longValue() != dynamic.getUser().getUserId().longValue()// 登录用户和自己趟圈主人非同一人
						&& !TextUtils.equals("" + MyApplication.currentUser.getUserId().longValue(), dc.getCommentBy()) // commentBy不等于登录用户id
						&& !TextUtils.equals("" + MyApplication.currentUser.getUserId().longValue(), dc.getCommentFor())) { // commentFor不等于登录用户id
					atString = StringHelper.decode("");
				}

				// A commentFor equal to the decoded value is shown as a plain comment with only
				// the commenter name linked. Any other value is shown as a reply with both names
				// linked.
				if (StringHelper.decode("").equals(dc.getCommentFor())) {
					int start = 0;
					int end = 0 + dc.getCommentByName().length();
					SpannableString ss = new SpannableString(dc.getCommentByName() + StringHelper.decode("") + atString);
					ss.setSpan(new UserSpan(context, dc.getCommentBy(), dc.getCommentByName()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					infosCommently.setText(ss);
					holder.commentLayout.addView(commentView);
				} else {
					int mStart1 = 0;
					int mEnd1 = mStart1 + dc.getCommentByName().length();
					// The second name's span starts two characters after the first name ends, so
					// the decoded text joined between them must be two characters long. For
					// example, "Ann" spans 0 to 3, and "Bob" then spans 5 to 8.
					int mStart2 = mEnd1 + 2;
					int mEnd2 = mStart2 + dc.getCommentForName().length();

					SpannableString spanString = new SpannableString(dc.getCommentByName() + StringHelper.decode("") + dc.getCommentForName() + StringHelper.decode("") + atString);
					spanString.setSpan(new UserSpan(context, dc.getCommentBy(), dc.getCommentByName()), mStart1, mEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanString.setSpan(new UserSpan(context, dc.getCommentFor(), dc.getCommentForName()), mStart2, mEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					infosCommently.setText(spanString);
					holder.commentLayout.addView(commentView);
				}

				infosCommently.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 距上次点击不足500毫秒时不处理
						long currentTime = System.currentTimeMillis();
						// Taps on a comment do nothing while no user is logged in.
						if (MyApplication.currentUser == null) {
							return;
						}
						// Math.abs drops a tap within 500 ms on either side of
						// UserSpan.lastClickTime, the static time shared with the name spans.
						if (Math.abs(UserSpan.lastClickTime - currentTime) < 500) {
							return;
						}
						Logger.log(StringHelper.decode(""), StringHelper.decode(""));
						int[] xy = new int[2];// 列表项在屏幕上的坐标
						// The screen positions of the row and the tapped comment are both read so
						// that their difference gives the comment's offset within the row.
						itemView.getLocationOnScreen(xy);

						int[] xy2 = new int[2];
						v.getLocationOnScreen(xy2);
						Logger.log(StringHelper.decode(""), StringHelper.decode("") + xy[0] + "  " + xy[1] + " ");
						Logger.log(StringHelper.decode(""), StringHelper.decode("") + xy2[0] + "  " + xy2[1] + "  " + v.getMeasuredHeight());

						if (handler != null) {
							// Tapping your own comment posts 512 with the row's height, and only
							// when the comment has an id. Anyone else's comment posts 511 with
							// position plus one. For a row at y=400 and a comment at y=700 that is
							// 50 high, the offset is 700 - 400 + 50 + 10 = 360.
							if (dc.getCommentBy().equals(MyApplication.getCurrentUserId() + "")) {// 如果评论者是自己
								if (dc.getCommentId() != null) {
									handler.obtainMessage(512, position, itemView.getMeasuredHeight(), dc).sendToTarget();
								}
							} else {
								handler.obtainMessage(511, position + 1, xy2[1] - xy[1] + v.getMeasuredHeight() + 10, dc).sendToTarget();
							}
						}
					}
				});
			}
		} else {
			holder.commentLayout.setVisibility(View.GONE);
		}

		// 评论输入框回车键
		holder.editText.setTag(StringHelper.decode(""));
		// The tag is set on every bind, and the listener proceeds only while the tag still equals
		// that decoded value. After handling Enter, it is set to a decoded value again.
		holder.editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) { // 修改回车键功能
					if (handler != null && finalHolder.editText.getTag().equals(StringHelper.decode(""))) {
						// The same paid-plan rule as the comment button: commenting on another
						// user's dynamic without a paid plan posts 513.
						if (dynamic.getUser().getUserId().longValue() != MyApplication.currentUser.getUserId().longValue() && !MyApplication.hasPaidPlan()) {
							handler.obtainMessage(513).sendToTarget();

						} else {
							// The cleaned text is used only to reject blank input with a toast.
							// The untrimmed raw text is what is stored in the dynamic before
							// message 603 is posted.
							String contnet = cleanText(finalHolder.editText.getText().toString().trim());
							if (contnet.equals("")) {
								Toast.makeText(context, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
							} else {
								dynamic.setCommentText(finalHolder.editText.getText().toString());
								finalHolder.editText.setText("");
								// 发送动态评论
								handler.obtainMessage(603, position, 0, dynamic).sendToTarget();
							}
						}
						finalHolder.editText.setTag(StringHelper.decode(""));
					}
				}
				// Returning false leaves the key event to the EditText's own handling as well.
				return false;
			}
		});

		return convertView;
	}

	/**
	 * Newlines become spaces first; then every match of the decoded regex is also replaced by a
	 * space.
	 */
	protected String cleanText(String trim) {

		String str = trim.replace('\n', ' ');

		str = str.replaceAll(StringHelper.decode(""), " ");

		return str;
	}

	/**
	 * Holds the child views of one inflated row so that rebinding a recycled row needs no further
	 * lookups.
	 */
	class ViewHolder {
		SimpleDraweeView image;
		TextView themeText;
		TextView zanNumText;
		TextView commentNumText;
		SimpleDraweeView headImg;
		TextView nameText;
		TextView cityText;
		ImageView videoImg; // 视频时显示图标
		RelativeLayout imgLayout;
		ImageView themeImg;
		RelativeLayout multiImgLayout;
		TextView multiImgText;
		ImageView vipImg;
		TextView sayHelloText;
		ImageView sayHelloImg;
		LinearLayout sayHelloBtn;
		LinearLayout womanLayout;
		TextView womanAgeText;
		LinearLayout manLayout;
		TextView manAgeText;
		TextView temperamentText;// 性格
		TextView zanNoText;// 赞
		TextView commentNoText;// 评论
		TextView commentText;
		LinearLayout zanLayout;
		LinearLayout commentAllLayout;

		EditText editText;
		LinearLayout commentBtnLayout;
		Button zanBtn; // 赞按钮
		LinearLayout commentLayout;
	}

	/**
	 * Replaces the whole list rather than merging it, and notifyDataSetChanged makes the list
	 * rebind its visible rows from the new data.
	 */
	public void setDynamics(List<Dynamic> dynamics) {
		this.dynamics = dynamics;
		Logger.log(StringHelper.decode(""), StringHelper.decode(""));
		notifyDataSetChanged();
	}

}
