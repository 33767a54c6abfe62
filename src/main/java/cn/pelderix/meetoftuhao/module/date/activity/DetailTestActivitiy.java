/*
 * Shows one date appointment in full. The header holds the publisher's profile, the date details,
 * a cover image or video, the replyer avatars and the hot comments. Below it is a paged comment
 * list, and a bottom bar offers replying, cancelling, gifting and commenting. onCreate wires the
 * views and, unless the stored source string matches a fixed value, requests the appointment.
 * handleResponse routes each server reply by the integer type given at execute time and updates
 * the shared `appointment`, `comments` and `hotComments` state. The Handler takes messages from
 * the adapters, the downloader and the gift list, and commentEdit's tag decides whether a send
 * posts a comment or a reply.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.adapter.AdditionalGiftsAdapter;
import cn.pelderix.meetoftuhao.module.date.adapter.DateCommentAdapter;
import cn.pelderix.meetoftuhao.module.date.adapter.HotCommentAdapter;
import cn.pelderix.meetoftuhao.module.date.view.DateOptionDialog;
import cn.pelderix.meetoftuhao.module.date.view.GiftsDialog;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.BlurHelper;
import cn.pelderix.meetoftuhao.utils.DateFormatter;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.VideoDownloader;
import cn.pelderix.meetoftuhao.utils.ViewUtils;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import cn.pelderix.meetoftuhao.view.DetailListView;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.Analytics;
import frame.image.ImageLoader;
import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnClickListener only for the gift dialog's two buttons and the desire
 * layout. Every other view in this screen goes through the clickListener field instead.
 */
@SuppressLint("NewApi")
public class DetailTestActivitiy extends BaseActivity implements View.OnClickListener {
	private TextView browseCountText;
	private TextView dateTimeText;
	private ImageView dateTimeIcon;
	private TextView addressText;
	private TextView mapText;
	private ImageView mapIcon;
	private LinearLayout mapLayout;
	private TextView dateTypeText;
	private LinearLayout replyMessageLayout;
	private SimpleDraweeView replyerFirstImage;
	private SimpleDraweeView replyerSecondImage;
	private SimpleDraweeView replyerThirdImage;
	private SimpleDraweeView replyerFourthImage;
	private SimpleDraweeView replyerFifthImage;
	private SimpleDraweeView replyerSixthImage;
	private RelativeLayout sketchBackgroundLayout;
	private RelativeLayout defaultLayout;
	/**
	 * Null until the type-222 response parses it. The click, bind and response code below reads it
	 * as already set.
	 */
	private AppointmentMessage appointment;
	private View bigDividerView;
	private TextView replyCountText;
	/**
	 * The six avatar slots in header order, filled by findViews. bindReplyers indexes them, so its
	 * loop bound must never exceed six.
	 */
	private List<SimpleDraweeView> replyerImages;
	private List<User> replyerUsers;
	private List<Comments> comments;
	private Button videoDownloadButton;
	private Button videoPlayButton;
	private ProgressBar videoProgressBar;
	private TextureVideoView videoView;
	private View videoViewAlt;
	private RelativeLayout videoUpLayout;
	private RelativeLayout videoBelowLayout;
	private ImageView videoCoverImage;
	private TextView videoStatusText;
	/**
	 * Taken from arg2 of handler message 100. updateCommentFlags later writes it into the target
	 * comment as its type.
	 */
	private int commentPosition;
	/**
	 * Taken from the bundle int of handler message 100. updateCommentFlags later writes it into
	 * the target comment as its status.
	 */
	private int commentOffset;
	private int lastScrollLimit;
	private VideoDownloader videoDownloader;
	/**
	 * Comment object carried by message 100. After the state query succeeds, it replaces the entry
	 * with the same number in the other list.
	 */
	private Comments pendingComment;
	/**
	 * Top offset of the list's first child, sampled in onScroll. scrollCheckRunnable reads it 150
	 * ms later to decide whether the bottom bar opens.
	 */
	private int scrollOffsetTop;
	private GiftsDialog giftDialog;
	/**
	 * Set by refreshGiftDialog. It is false when the balance for the chosen payment type is too
	 * low, which turns the give button into a recharge link.
	 */
	private boolean canGiveGift;
	/**
	 * Marks coin or silver payment for the selected gift. The give button turns it into payType 1
	 * for the coin value and 0 otherwise.
	 */
	private String giftType;
	private Goods selectedGoods;
	private DateOptionDialog dateOptionDialog;
	private User selectedFriend;
	private DateCommentAdapter commentAdapter;
	private TextView commentCountText;
	private RelativeLayout rootLayout;
	private RelativeLayout commentCoverLayout;
	private View headerView;
	private DetailButtomScrollView bottomScrollView;
	private LinearLayout commentSwitchLayout;
	private Button sendButton;
	private EditText commentEdit;
	private String commentText;
	/**
	 * Index, from arg1 of message 100, of the comment that gets its type and status updated in
	 * either the hot list or the normal list.
	 */
	private Integer targetCommentIndex;
	private String replyToName;
	private Long replyCommentId;
	/**
	 * Recipient of the reply that sendReply posts. It is also stamped on the locally built reply
	 * comment in response type 666.
	 */
	private long replyToUserId;
	/**
	 * Starts at the server's comment count and is incremented locally after each accepted comment
	 * or reply, without refetching.
	 */
	private int commentTotal;
	private TextView checkAllText;
	private LinearLayoutForListView hotCommentList;
	private List<Comments> hotComments;
	/**
	 * Bundle string from message 100. It selects which branch of refreshCommentList applies the
	 * pending state change.
	 */
	private String pendingAction;
	private HotCommentAdapter hotCommentAdapterView;
	private LinearLayout hotCommentLayout;
	private ListDialog confirmDialog;
	private LinearLayout appointmentButtonLayout;
	private TextView appointmentText;
	private String popupOptionTwo;
	private LinearLayout desireOkLayout;
	private RelativeLayout bottomLayout;
	private LinearLayout topLeftLayout;
	private LinearLayout topRightLayout;
	private ImageView topRightIcon;
	private LinearLayout replyLayout;
	private String[] dateOptions;
	private String[] dateOptionValues;
	private List<String> dateList;
	private List<String> dateValueList;
	private LinearLayout replyerLayout;
	/**
	 * Copy of the last list passed to bindReplyers, cleared and refilled on every bind rather than
	 * reallocated.
	 */
	private List<User> cachedReplyers;
	private RatingBar lowCreditBar;
	private LinearLayout commentTextLayout;
	private TextView commentPromptText;
	private ImageView addressIcon;
	private TextView cityText;
	private LinearLayout messageLayout;
	private HashMap<Integer, Integer> dateTypeColors;
	/**
	 * User passed in the launch intent. When present, the comment box opens as a reply to them 500
	 * ms after the detail binds.
	 */
	private User initialUser;
	private LinearLayout cancelGiveLayout;
	private Button cancelNoGiftButton;
	private Button addGiftButton;
	private Button cancelHasGiftButton;
	private String pricingKey;
	private String popupOptionOne;
	protected Rect scrollRect;
	private DetailListView listView;
	private TextView nameText;
	private TextView distanceText;
	private ImageView headImage;
	private ImageView onlineIcon;
	private ImageView vipIcon;
	private ImageView sexIcon;
	private TextView ageText;
	private TextView temperamentText;
	private RatingBar creditBar;
	private TextView consumptionText;
	private TextView auditText;
	private TextView themeText;
	private LinearLayout byCarLayout;
	private ImageView paobaIcon;
	private TextView paobaText;
	private LinearLayout dateDescriptionLayout;
	private TextView dateDescriptionText;
	private TextView publishDateText;
	private LoadMoreListener loadMoreListener = new LoadMoreListener();
	private boolean isFirstVisit = false;
	private boolean noReplyFlag = false;
	/**
	 * Starts true so that the first global layout with no keyboard on screen runs the reset branch
	 * and clears it. scrollCheckRunnable also reads this flag to avoid settling the bar while
	 * typing.
	 */
	private boolean keyboardOpen = true;
	private String[] placeholderTexts = { StringHelper.decode(""), StringHelper.decode("") };
	private String videoUrl = "";
	/**
	 * Formats each day entry in the date choice list and the seven-days-ahead fallback in
	 * submitDateChoice.
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat(StringHelper.decode(""));
	private SimpleDateFormat secondaryDateFormat = new SimpleDateFormat(StringHelper.decode(""));
	private SimpleDateFormat tertiaryDateFormat = new SimpleDateFormat(StringHelper.decode(""));
	/**
	 * 0 leaves the activity result untouched, 1 follows a reply made through
	 * FreeReplyDateActivity, and -1 follows a cancelled reply. finish maps 1 to RESULT_OK and -1
	 * to result 507.
	 */
	private int resultCode = 0;

	/**
	 * Main-thread dispatcher handed to the comment adapters, the gifts adapter, VideoDownloader
	 * and MessageHelper. Each msg.what value below is a code one of those senders uses.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1 is the code passed with the forwarded-appointment message in
			// onActivityResult. On it, the chosen friend's conversation flags and value are
			// initialised as well as the toast shown.
			case 1:
				showToast2(StringHelper.decode(""));
				EventTracker.reportGroupEvents();
				if (selectedFriend != null) {
					MessageHelper.saveConversationFlags("" + selectedFriend.getUserId().longValue(), null,
							false, false, null);
					MessageHelper.initConversationValue("" + selectedFriend.getUserId().longValue(), 1);
				}
				break;
			// Code 2 is the code passed with the gift notification message sent after a paid gift
			// order.
			case 2:
				showToast2(StringHelper.decode(""));
				break;
			// The gifts adapter reports the tapped gift here. The dialog then re-evaluates the
			// price type, balance and give button.
			case 12:
				selectedGoods = (Goods) msg.obj;
				refreshGiftDialog();
				break;
			// An adapter changed a comment's state. The target index, the type and status to
			// write, and the action string are stored before the server is asked to confirm.
			case 100:
				targetCommentIndex = msg.arg1;
				commentPosition = msg.arg2;
				pendingComment = (Comments) msg.obj;
				pendingAction = msg.getData().getString(StringHelper.decode(""));
				commentOffset = msg.getData().getInt(StringHelper.decode(""));
				// Copied into a final local because the delayed Runnable captures it, while
				// pendingComment may be overwritten by a later message.
				final long commentId = pendingComment.getCommentId();

				// After 1.5 s the comment's state is queried. The reply arrives as type 999, and
				// only on success does refreshCommentList apply the stored change.
				handler.postDelayed(new Runnable() {
					public void run() {
						Logger.debug(StringHelper.decode(""), StringHelper.decode(""));
						ApiRequests.queryCommentState(Long.valueOf(commentId)).execute(getSelf(), 999);
					}
				}, 1500);
				break;
			// Plays the path the last successful download stored in videoUrl.
			case 112:
				playVideo(videoUrl);
				break;
			// Progress text from the downloader. The label hides itself when the text equals one
			// fixed string.
			case 124:
				videoStatusText.setText(String.valueOf(msg.obj));
				if (String.valueOf(msg.obj).equals(StringHelper.decode(""))) {
					videoStatusText.setVisibility(View.GONE);
				}
				break;
			// Reply request from an adapter. arg1 is the item's index in comments and is shifted
			// by one for the list header; replyToComment shifts it back. Example: arg1 3 gives
			// list position 4, which reads comments.get(3).
			case 125:
				int position = msg.arg1;
				replyToComment(position + 1, msg.arg2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles this screen's own views. Each case that needs the appointment assumes it has already
	 * loaded.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_top_main_left_ll:
				// Stops an unfinished download before leaving, the same as the back key and onStop
				// do.
				if (videoDownloader != null) {
					videoDownloader.cancelled = true;
				}
				hideKeyboard();
				finish();
				break;

			case R.id.detail_top_main_right_ll:
				// Only the publisher gets the owner menu
				if (!isLoggedIn() || MyApplication.currentUser.getUserId().longValue() != appointment.getPartner().getUserId()
						.longValue()) {
					// isLoggedIn is checked first, so currentUser is never read while it is null.
					createOptionsPopup(false).showAsDropDown(topRightLayout);
				} else {
					createOptionsPopup(true).showAsDropDown(topRightLayout);
				}
				break;

			case R.id.detail_buttom_switch_ll:
				// Opening the bottom menu needs a paid plan or a logged-in user who is the
				// publisher. Everyone else only gets a toast, and the bar stays as it is.
				if (!MyApplication.hasPaidPlan()
						&& (appointment == null || appointment.getPartner() == null || !isLoggedIn() || appointment.getPartner()
								.getUserId().longValue() != MyApplication.currentUser.getUserId().longValue())) {
					showToast2(StringHelper.decode(""));
					break;
				}
				// Toggles the bar: settle closes it, and openMenu slides it open.
				if (bottomScrollView.isOpen()) {
					bottomScrollView.settle();
				} else {
					bottomScrollView.openMenu();
				}
				break;

			case R.id.detail_buttom_yueta_btn:
				if (!isLoggedIn()) {
					goToLogin();
					break;
				}
				// The tag set by updateBottomBar picks the branch. One value starts the reply flow
				// through onAppointmentClicked, and the other opens the publisher's reply list.
				if (StringHelper.decode("").equals(appointmentButtonLayout.getTag())) {
					onAppointmentClicked();
				} else if (StringHelper.decode("").equals(appointmentButtonLayout.getTag())) {
					// ReplyListActivity is given the message id, the publisher id, a source string
					// and the date status through SharedPrefs, not intent extras. The same four
					// writes appear at every place that opens it.
					SharedPrefs.setLong(StringHelper.decode(""), appointment.getMessageId().longValue());
					SharedPrefs.setLong(StringHelper.decode(""), appointment.getPartner().getUserId().longValue());
					SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
					SharedPrefs.setInt(StringHelper.decode(""), appointment.getDateStatus().intValue());
					startActivityByClass(ReplyListActivity.class);
				}
				break;

			case R.id.detail_buttom_cancle_hasgift_reply_btn:
				cancelReply();
				break;
			case R.id.jm_am_detail_cancle_nogift_reply_btn:
				cancelReply();
				break;
			case R.id.jm_am_detail_add_gift_btn:
				EventTracker.reportLoginEvents();
				addGift();
				break;

			// commentEdit's tag, set by focusCommentBox, scrollToComment or the keyboard reset,
			// decides between a reply and a new comment. Both paths normalise the trimmed text,
			// clear the box and hide the keyboard before sending.
			case R.id.detail_buttom_send_btn:
				if (isLoggedIn()) {
					if (StringHelper.decode("").equals(commentEdit.getTag())) {
						commentText = normalizeText(commentEdit.getText().toString().trim());
						commentEdit.setText("");
						commentEdit.setHint(StringHelper.decode(""));
						hideKeyboard();
						// The switch listener was removed when the box entered typing mode and is
						// restored here, so the bar toggles on tap again.
						commentSwitchLayout.setOnClickListener(clickListener);
						sendReply();
					} else if (StringHelper.decode("").equals(commentEdit.getTag())) {
						commentText = normalizeText(commentEdit.getText().toString().trim());
						commentEdit.setText("");
						commentEdit.setHint(StringHelper.decode(""));
						hideKeyboard();
						commentSwitchLayout.setOnClickListener(clickListener);
						sendComment(commentText);
					}
				} else {
					// A logged-out user is sent to login, and the typed text stays in the box.
					hideKeyboard();
					commentSwitchLayout.setOnClickListener(clickListener);
					goToLogin();
				}
				break;
			case R.id.detail_header_videoup_rl:
			case R.id.detail_header_videoplay_btn:
				// Without a TextureVideoView (see findViews) the video tap does nothing. Otherwise
				// it toggles between pause and play and shows the play button only while paused.
				if (videoView != null) {
					if (videoView.isPlaying()) {
						videoView.pause();
						videoPlayButton.setVisibility(View.VISIBLE);
					} else {
						videoPlayButton.setVisibility(View.GONE);
						videoView.play();
					}
				}
				break;
			case R.id.detail_header_videodwon_btn:
				// Below API 14 downloads are refused with a version dialog; initHeaderView also
				// inflates a different header for those versions.
				if (Build.VERSION.SDK_INT < 14) {
					showVersionDialog();
					break;
				}
				if (appointment == null) {
					showToast2(StringHelper.decode(""));
					break;
				}
				if (appointment.getVideoUrl() != null && !"".equals(appointment.getVideoUrl())) {
					videoProgressBar.setVisibility(View.VISIBLE);
					videoStatusText.setVisibility(View.VISIBLE);
					videoDownloadButton.setVisibility(View.GONE);

					// Each tap creates a new downloader. Its public cancelled flag is raised on
					// back, in onStop and when leaving through the top-left button.
					videoDownloader = new VideoDownloader(handler);
					videoDownloader.download(appointment.getVideoUrl(), new VideoDownloader.DownloadCallback() {
						public void onResult(String result) {
							// An empty result marks failure. The progress views hide and the
							// download button returns so the user can retry.
							if ("".equals(result)) {
								videoProgressBar.setVisibility(View.GONE);
								videoStatusText.setVisibility(View.GONE);
								videoDownloadButton.setVisibility(View.VISIBLE);
								showToast2(StringHelper.decode(""));
							} else {
								videoProgressBar.setVisibility(View.GONE);
								videoStatusText.setVisibility(View.GONE);
								// The local path is kept so that message 112 can play it again
								// later.
								videoUrl = result;
								if (videoView != null) {
									videoView.setDataSource(result);
									videoView.play();
									videoView.setVisibility(View.VISIBLE);
								}
							}
						}
					});
					break;
				}
				showToast2(StringHelper.decode(""));
				break;
			case R.id.detail_header_head_img:
				// Opens the publisher's home. openUserHome handles logged-out users and the user's
				// own profile.
				openUserHome(appointment.getPartner().getUserId().longValue());
				break;

			case R.id.detail_header_msg_ll:
				// The theme id goes out as a string extra. bindHeaderInfo attaches this listener
				// only when the theme id is non-zero.
				startActivityWithExtra(DateThemeDetailActivity.class, StringHelper.decode(""),
						"" + appointment.getThemeId());
				break;
			case R.id.detail_header_map_ll:
				// The map opens only when both coordinates exist. The address and one fixed extra
				// travel with them.
				if (appointment.getLatitude() != null && appointment.getLongitude() != null) {
					Intent intent = new Intent(DetailTestActivitiy.this, DateMapActivity.class);
					intent.putExtra(StringHelper.decode(""), appointment.getLatitude());
					intent.putExtra(StringHelper.decode(""), appointment.getLongitude());
					intent.putExtra(StringHelper.decode(""), appointment.getAddress());
					intent.putExtra(StringHelper.decode(""), StringHelper.decode(""));
					startActivity(intent);
				}
				break;

			case R.id.detail_header_replyer_img_ll:
				// Only the publisher can open the reply list from here
				boolean isPublisher = MyApplication.currentUser != null
						&& MyApplication.currentUser.getUserId().longValue() == appointment.getPartner().getUserId()
								.longValue();
				if (isPublisher) {
					// Reached only by the publisher, as the existing check above guards. The same
					// SharedPrefs handoff is used as for the bottom button.
					SharedPrefs.setLong(StringHelper.decode(""), appointment.getMessageId().longValue());
					SharedPrefs.setLong(StringHelper.decode(""), appointment.getPartner().getUserId().longValue());
					SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
					SharedPrefs.setInt(StringHelper.decode(""), appointment.getDateStatus().intValue());
					startActivityByClass(ReplyListActivity.class);
				}
				break;

			case R.id.detail_header_check_all_tx:
				// checkAllText is visible only to the publisher (see bindReplyers). Login is still
				// checked because currentUser is read right after.
				if (!isLoggedIn()) {
					goToLogin();
					break;
				}
				SharedPrefs.setLong(StringHelper.decode(""), appointment.getMessageId().longValue());
				SharedPrefs.setLong(StringHelper.decode(""), appointment.getPartner().getUserId().longValue());
				SharedPrefs.setString(StringHelper.decode(""), StringHelper.decode(""));
				SharedPrefs.setInt(StringHelper.decode(""), appointment.getDateStatus().intValue());
				startActivityByClass(ReplyListActivity.class);
				break;

			case R.id.detail_header_commentText_ll:
				// Same gate as the switch layout: a paid plan or being the logged-in publisher.
				if (!MyApplication.hasPaidPlan()
						&& (appointment == null || appointment.getPartner() == null || !isLoggedIn() || appointment.getPartner()
								.getUserId().longValue() != MyApplication.currentUser.getUserId().longValue())) {
					showToast2(StringHelper.decode(""));
					break;
				}
				if (bottomScrollView.isOpen()) {
					bottomScrollView.settle();
				} else {
					bottomScrollView.openMenu();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Opens the bottom bar by itself once the header scrolls away, but only for paid users or the
	 * publisher, the same condition used by the switch button.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			Logger.debug(StringHelper.decode(""), StringHelper.decode(""));

			// firstVisibleItem above 0 means the header, at position 0, is completely off screen,
			// so the bar opens at once.
			if (firstVisibleItem > 0 && (MyApplication.hasPaidPlan() || (appointment != null
					&& appointment.getPartner() != null && isLoggedIn() && appointment.getPartner().getUserId()
							.longValue() == MyApplication.currentUser.getUserId().longValue()))) {
				if (!bottomScrollView.isOpen()) {
					bottomScrollView.openMenu();
					Logger.debug(StringHelper.decode(""), "" + firstVisibleItem);
				}
			} else if (view.getChildAt(0) != null && (MyApplication.hasPaidPlan() || (appointment != null
					&& appointment.getPartner() != null && isLoggedIn() && appointment.getPartner().getUserId()
							.longValue() == MyApplication.currentUser.getUserId().longValue()))) {
				// While the header is still the first child, its top offset is sampled. Removing
				// the pending check before posting a new one means only the last scroll event
				// within 150 ms is judged.
				scrollRect = new Rect();
				scrollOffsetTop = view.getChildAt(0).getTop();
				Logger.debug(StringHelper.decode(""), StringHelper.decode("") + scrollOffsetTop);
				handler.removeCallbacks(scrollCheckRunnable);
				handler.postDelayed(scrollCheckRunnable, 150);
			}
		}
	};

	/**
	 * Opens the bar once more than half the header has scrolled out. Example: for an 800 px
	 * header, a top of -450 gives 450 > 400 and opens it. A top of -300 settles it, unless the
	 * keyboard is open.
	 */
	Runnable scrollCheckRunnable = new Runnable() {
		public void run() {
			Logger.debug(StringHelper.decode(""), scrollOffsetTop + "  " + Math.abs(scrollOffsetTop)
					+ StringHelper.decode("") + headerView.getMeasuredHeight() / 2);
			if (Math.abs(scrollOffsetTop) > headerView.getMeasuredHeight() / 2) {
				if (!bottomScrollView.isOpen()) {
					Logger.debug(StringHelper.decode(""), "" + lastScrollLimit);
					bottomScrollView.openMenu();
				}
			} else if (bottomScrollView.isOpen() && !keyboardOpen) {
				bottomScrollView.settle();
			}
		}
	};

	/**
	 * initHeaderView must run before findViews, which reads some views from headerView. The source
	 * check comes last, because its network reply binds into views that must already exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// marginDp is static, so this value is shared by every DetailButtomScrollView, not only
		// this screen's.
		DetailButtomScrollView.marginDp = 36;
		setContentView(R.layout.yh_activity_detail);
		initialUser = (User) getIntent().getSerializableExtra(StringHelper.decode(""));
		findTopViews();
		listView = (DetailListView) findViewById(R.id.listview);
		initHeaderView();
		findViews();
		initListView();
		// A stored source string decides whether the detail is requested at all.
		handleSourceType(SharedPrefs.getString(StringHelper.decode("")));
		initDateTypeColors();
		Analytics.recordVisit();
	}

	/**
	 * bindHeaderInfo unboxes the colour it looks up here, so every category it displays needs an
	 * entry in this map.
	 */
	private void initDateTypeColors() {
		dateTypeColors = new HashMap<Integer, Integer>();
		dateTypeColors.put(0, R.color.date_type_custom);
		dateTypeColors.put(1, R.color.date_type_dining);
		dateTypeColors.put(2, R.color.date_type_movice);
		dateTypeColors.put(3, R.color.date_type_ktv);
		dateTypeColors.put(4, R.color.date_type_sport);
		dateTypeColors.put(5, R.color.date_type_game);
		dateTypeColors.put(6, R.color.date_type_bar);
		dateTypeColors.put(7, R.color.date_type_travel);
		dateTypeColors.put(8, R.color.date_type_savor);
		dateTypeColors.put(9, R.color.date_type_show);
		dateTypeColors.put(10, R.color.date_type_study);
		dateTypeColors.put(11, R.color.date_type_skill);
		dateTypeColors.put(13, R.color.date_type_shopping);
		dateTypeColors.put(14, R.color.date_type_play);
		dateTypeColors.put(15, R.color.date_type_holiday);
		dateTypeColors.put(16, R.color.date_type_beauty_health);
		dateTypeColors.put(17, R.color.date_type_adventure);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * If the source equals a fixed string, the detail is not requested and only isFirstVisit is
	 * set. Any other value triggers loadDetail.
	 */
	private void handleSourceType(String str) {
		if (str.equals(StringHelper.decode(""))) {
			isFirstVisit = true;
		} else {
			isFirstVisit = false;
			loadDetail();
		}
	}

	/**
	 * The message id comes from SharedPrefs, and 0 means none was stored. In that case no request
	 * is sent and defaultLayout stays hidden. Otherwise the reply arrives as type 222 with the
	 * current coordinates sent along.
	 */
	private void loadDetail() {
		if (SharedPrefs.getLong2(StringHelper.decode("")) != 0L) {
			showLoadingDialog(StringHelper.decode(""));
			ApiRequests.saveAddress(SharedPrefs.getLong2(StringHelper.decode("")), MyApplication.getLatitude(),
					MyApplication.getLongitude(), 5, true).executeWithTag(getSelf(), 222, StringHelper.decode(""));
		} else {
			defaultLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The list only pages forward: load-more is enabled up front and pull-to-refresh is off. The
	 * scroll listener is attached through DetailListView's public field rather than a setter.
	 */
	private void initListView() {
		listView.setOnLoadListener(loadMoreListener);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(false);
		listView.setOnRefreshListener(null);
		listView.userScrollListener = scrollListener;
	}

	/**
	 * Devices below API 14 get a second header layout. The header is added before any adapter, and
	 * the real adapter is set later by setupCommentAdapter.
	 */
	private void initHeaderView() {
		if (Build.VERSION.SDK_INT >= 14) {
			headerView = getLayoutInflater().inflate(R.layout.yh_detail_header, null);
		} else {
			headerView = getLayoutInflater().inflate(R.layout.yh_detail_header2, null);
		}
		listView.addHeaderView(headerView);
		listView.setAdapter(null);
	}

	private void findTopViews() {
		topLeftLayout = (LinearLayout) findViewById(R.id.detail_top_main_left_ll);
		topRightIcon = (ImageView) findViewById(R.id.detail_top_main_right_img);
		// The menu icon stays hidden until updateMoreButton finds a logged-in user.
		topRightIcon.setVisibility(View.GONE);
		topRightLayout = (LinearLayout) findViewById(R.id.detail_top_main_right_ll);
		topLeftLayout.setOnClickListener(clickListener);
	}

	/**
	 * Dispatches each server reply by the type given to execute. Each branch reads a result code
	 * from the JSON, treats 0 as success and otherwise toasts the server's message string.
	 */
	@Override
	public void handleResponse(HttpResponse response, int type) {
		switch (type) {
		// Reply cancelled. Reply state, reply id and gift id reset to 0, and resultCode -1 makes
		// finish report 507. The replyer list is recomputed through updateSelfInReplyers and
		// rebound with start 0, and the bottom bar is rebuilt.
		case 113:
			dismissProgress();
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				showToast2(StringHelper.decode(""));
				resultCode = -1;
				appointment.setReplyState(Integer.valueOf(0));
				appointment.setReplyId(Long.valueOf(0L));
				appointment.setGiftId(Long.valueOf(0L));
				Logger.debug(StringHelper.decode(""), StringHelper.decode("")
						+ updateSelfInReplyers(appointment.getReply().getUsers(), StringHelper.decode("")).size());
				bindReplyers(updateSelfInReplyers(appointment.getReply().getUsers(), StringHelper.decode("")), 0);
				updateBottomBar();
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;

		// Result of the date choice sent by submitDateChoice. Only a toast follows, with no local
		// state change.
		case 118:
			dismissProgress();
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				showToast2(StringHelper.decode(""));
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;

		case 119:
			dismissProgress();
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				showToast2(StringHelper.decode(""));
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;

		// Gift catalogue requested by addGift. A null or empty parsed list opens no dialog, and no
		// message is shown either.
		case 201:
			dismissProgress();
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				ArrayList<Goods> goodsList = JsonBeanParser.parseGoodsList(response.getJson());
				if (goodsList != null && goodsList.size() > 0) {
					showGiftDialog(goodsList);
				}
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;

		// Gift order paid. The VIP type and both balances update, and the returned gift id goes
		// onto the selected goods and the appointment. The dialog closes and the bottom bar is
		// rebuilt. With a non-zero gift id, the publisher is sent a rich message whose outcome
		// arrives as handler message 2.
		case 203: {
			dismissProgress();
			JSONObject jsonObject = response.getJson();
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				showToast2(StringHelper.decode(""));
				if (!jsonObject.isNull(StringHelper.decode(""))) {
					int vipType = jsonObject.optInt(StringHelper.decode(""));
					MyApplication.currentUser.setVipType(Integer.valueOf(vipType));
				}
				if (!jsonObject.isNull(StringHelper.decode(""))) {
					jsonObject.optLong(StringHelper.decode(""));
				}
				if (!jsonObject.isNull(StringHelper.decode(""))) {
					selectedGoods.setGiftId(jsonObject.optLong(StringHelper.decode("")));
					appointment.setGiftId(Long.valueOf(selectedGoods.getGiftId()));
				}
				MyApplication.updateBalance(Double.valueOf(jsonObject.optDouble(StringHelper.decode(""))),
						Double.valueOf(jsonObject.optDouble(StringHelper.decode(""))));

				if (giftDialog != null) {
					giftDialog.dismiss();
				}
				updateBottomBar();

				if (selectedGoods != null && selectedGoods.getGiftId() != 0L) {
					MessageHelper.sendRichContentMessage(getSelf(), StringHelper.decode(""),
							selectedGoods.getName(), selectedGoods.getDescription(), appointment.getPartner(),
							buildGiftExtra(), false, handler, 2);
				}
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;
		}

		// Detail loaded. A date status of 0 sets noReplyFlag, bindData fills every view, and
		// defaultLayout appears. A server error toasts and closes the screen. A null response only
		// hides the progress.
		case 222:
			dismissProgress();
			if (response != null) {
				if (response.getJson().optInt(StringHelper.decode("")) == 0) {
					appointment = JsonBeanParser.parseAppointmentMessage(response.getJson());
					if (appointment.getDateStatus().intValue() == 0) {
						noReplyFlag = true;
					}
					bindData();
					defaultLayout.setVisibility(View.VISIBLE);
					listView.userScrollListener = scrollListener;
					break;
				}
				showToast2(response.getString(StringHelper.decode("")));
				finish();
			}
			break;

		// New comment accepted. It is built locally from the typed text plus the server's time and
		// number, inserted first, and counted. After 500 ms, position 1 is selected, the first row
		// below the header.
		case 333:
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				showToast2(StringHelper.decode(""));
				Comments comment = createComment(MyApplication.currentUser, commentText,
						Long.valueOf(response.getJson().optLong(StringHelper.decode(""))),
						Integer.valueOf(response.getJson().optInt(StringHelper.decode(""))));
				comments.add(0, comment);
				commentTotal++;
				commentCountText.setText("" + commentTotal);
				commentAdapter.setComments(comments);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						listView.setSelection(1);
					}
				}, 500);
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;

		// Next page of comments. It is appended and the footer reset, and loading stays enabled
		// only while the response says more comments exist.
		case 444:
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				AppointmentMessage message = JsonBeanParser.parseAppointmentWithComments(response.getJson());
				List<Comments> moreComments = message.getComments();
				comments.addAll(moreComments);
				commentAdapter.setComments(comments);
				listView.resetFooterState();
				if (message.hasMoreComments()) {
					listView.setOnLoadListener(loadMoreListener);
					listView.setCanLoadMore(true);
				} else {
					listView.setCanLoadMore(false);
				}
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;

		case 555:
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				showToast2(StringHelper.decode(""));
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;

		// Reply accepted. It is handled like type 333, but the local comment carries the reply
		// target's name and id through buildLocalComment.
		case 666:
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				showToast2(StringHelper.decode(""));
				comments.add(0, buildLocalComment(new Comments(MyApplication.currentUser, commentText, replyToName,
						Long.valueOf(replyToUserId),
						Long.valueOf(response.getJson().optLong(StringHelper.decode(""))),
						Integer.valueOf(response.getJson().optInt(StringHelper.decode(""))))));
				commentTotal++;
				commentCountText.setText("" + commentTotal);
				commentAdapter.setComments(comments);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						listView.setSelection(1);
					}
				}, 500);
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;

		case 777:
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				showToast2(StringHelper.decode(""));
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;

		// The comment's state is confirmed, so the change stored from message 100 can be applied
		// locally.
		case 999:
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				refreshCommentList();
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * JSON extra for the gift message: one fixed field, the message id and the current user id,
	 * all as strings. A JSONException keeps whatever fields were already written.
	 */
	private String buildGiftExtra() {
		JSONObject json = new JSONObject();
		try {
			json.put(StringHelper.decode(""), StringHelper.decode(""));
			json.put(StringHelper.decode(""), "" + appointment.getMessageId().longValue());
			json.put(StringHelper.decode(""), "" + MyApplication.getCurrentUserId().longValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * A new dialog is built each time. Dismissing it clears selectedGoods, so the next one starts
	 * with nothing chosen. Its buttons route to this activity's onClick, and the adapter reports
	 * picks as handler message 12.
	 */
	private void showGiftDialog(ArrayList<Goods> goods) {
		giftDialog = new GiftsDialog(getSelf(), R.style.Dialog, goods);
		giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				selectedGoods = null;
			}
		});

		giftDialog.cancelButton.setOnClickListener(this);
		giftDialog.giveButton.setOnClickListener(this);
		AdditionalGiftsAdapter adapter = new AdditionalGiftsAdapter(this, handler, goods);
		giftDialog.giftsList.setAdapter(adapter);

		refreshGiftDialog();
		giftDialog.show();
	}

	/**
	 * A non-zero coin price selects coin payment; otherwise silver is used. Example: a coin price
	 * of 10 shows the coin balance, and if isCoinInsufficient(10) holds, the recharge text shows
	 * and canGiveGift becomes false. With nothing selected, only the silver balance is shown.
	 */
	private void refreshGiftDialog() {
		if (selectedGoods != null) {
			if (hasValidPrice(selectedGoods.getCoinPrice(), selectedGoods.getSilverPrice())) {
				giftDialog.balanceText.setText(StringHelper.decode("")
						+ ViewUtils.formatNumber(MyApplication.currentUser.getCoin().doubleValue())
						+ StringHelper.decode(""));
				giftType = StringHelper.decode("");
				if (ViewUtils.isCoinInsufficient(selectedGoods.getCoinPrice())) {
					giftDialog.rechargeText.setVisibility(View.VISIBLE);
					canGiveGift = false;
					giftDialog.giveButton.setText(StringHelper.decode(""));
				} else {
					giftDialog.rechargeText.setVisibility(View.GONE);
					canGiveGift = true;
					giftDialog.giveButton.setText(StringHelper.decode(""));
				}
			} else {
				giftDialog.balanceText.setText(StringHelper.decode("")
						+ ViewUtils.formatNumber(MyApplication.currentUser.getSilver().doubleValue())
						+ StringHelper.decode(""));
				giftType = StringHelper.decode("");
				if (ViewUtils.isSilverInsufficient(selectedGoods.getSilverPrice())) {
					giftDialog.rechargeText.setVisibility(View.VISIBLE);
					canGiveGift = false;
					giftDialog.giveButton.setText(StringHelper.decode(""));
				} else {
					giftDialog.rechargeText.setVisibility(View.GONE);
					canGiveGift = true;
					giftDialog.giveButton.setText(StringHelper.decode(""));
				}
			}
		} else {
			giftDialog.balanceText.setText(StringHelper.decode("")
					+ ViewUtils.formatNumber(MyApplication.currentUser.getSilver().doubleValue())
					+ StringHelper.decode(""));
		}
	}

	/**
	 * Applies the change stored from message 100. In the first mode, the hot list gets the flags
	 * and a new adapter, then the normal-list entry with the same number is replaced. In the
	 * second, the normal list gets the flags and the matching hot entry is replaced and
	 * re-adapted.
	 */
	private void refreshCommentList() {
		if (StringHelper.decode("").equals(pendingAction)) {
			Logger.debug(StringHelper.decode(""), StringHelper.decode(""));
			hotCommentAdapterView = new HotCommentAdapter(getSelf(), DetailTestActivitiy.class,
					updateCommentFlags(hotComments, commentPosition, commentOffset), handler);
			hotCommentList.setAdapter(hotCommentAdapterView);

			// Matching is by comment number. Only the first match is replaced, and the method
			// returns right after.
			int num = pendingComment.getNumber();
			for (int i = 0; i < comments.size(); i++) {
				if (num == comments.get(i).getNumber().intValue()) {
					comments.set(i, pendingComment);
					commentAdapter.notifyDataSetChanged();
					return;
				}
			}
			return;
		}
		// In this mode an empty hot list means only the normal list changes.
		if (StringHelper.decode("").equals(pendingAction)) {
			updateCommentFlags(comments, commentPosition, commentOffset);
			if (hotComments.size() != 0) {
				int num = pendingComment.getNumber();
				for (int i = 0; i < hotComments.size(); i++) {
					Logger.debug(StringHelper.decode(""), "" + hotComments.get(i).getNumber());
					if (num == hotComments.get(i).getNumber().intValue()) {
						Logger.debug(StringHelper.decode(""),
								hotComments.get(i).getNumber() + StringHelper.decode("") + num);
						hotComments.set(i, pendingComment);
						hotCommentAdapterView = new HotCommentAdapter(getSelf(), DetailTestActivitiy.class,
								hotComments, handler);
						hotCommentList.setAdapter(hotCommentAdapterView);
						return;
					}
				}
				Logger.debug(StringHelper.decode(""), num + StringHelper.decode("") + "");
			}
		}
	}

	/**
	 * Writes status and type into the entry at targetCommentIndex and returns the same list. The
	 * index must be valid for whichever list is passed.
	 */
	private List<Comments> updateCommentFlags(List<Comments> comment, int type, int status) {
		comment.get(targetCommentIndex).setStatus(Integer.valueOf(status));
		comment.get(targetCommentIndex).setType(Integer.valueOf(type));
		return comment;
	}

	/**
	 * Copies the author into a new User with only id, nickname and avatar. The reply target comes
	 * from the fields, type and status reset to 0, and the edit box is cleared.
	 */
	private Comments buildLocalComment(Comments comment) {
		User user = new User();
		user.setUserId(comment.getUser().getUserId());
		user.setNickname(comment.getUser().getNickname());
		user.setAvatar(comment.getUser().getAvatar());
		comment.setUser(user);
		comment.setNumber(comment.getNumber());
		comment.setContent(comment.getContent());
		comment.setReplyToUserId(Long.valueOf(replyToUserId));
		comment.setReplyToName(replyToName);
		comment.setType(Integer.valueOf(0));
		comment.setStatus(Integer.valueOf(0));
		comment.setExtra(StringHelper.decode(""));
		commentEdit.setText("");
		return comment;
	}

	/**
	 * Builds a top-level comment. A reply target of -1 and an empty name mark it as no reply,
	 * which is what replyToComment tests for.
	 */
	private Comments createComment(User from, String content, Long time, Integer number) {
		Comments comment = new Comments();
		User partner = new User();
		partner.setUserId(from.getUserId());
		partner.setNickname(from.getNickname());
		partner.setAvatar(from.getAvatar());
		comment.setUser(partner);
		comment.setContent(content);
		comment.setTime(time);
		comment.setNumber(number);
		comment.setReplyToUserId(Long.valueOf(-1L));
		comment.setReplyToName("");
		comment.setExtra(StringHelper.decode(""));
		comment.setType(Integer.valueOf(0));
		comment.setStatus(Integer.valueOf(0));
		return comment;
	}

	/**
	 * Menu, bottom bar, header, comments and cover bind in that order. The delayed reply prompt
	 * comes last so the bar and box it opens already exist.
	 */
	private void bindData() {
		updateMoreButton();
		updateBottomBar();
		bindHeaderInfo();
		bindComments();
		bindCover();
		scheduleUserComment();
	}

	/**
	 * 500 ms after binding, the intent's user becomes the reply target. The box opens only when
	 * that user is someone other than the current user, but the target fields are set either way.
	 */
	private void scheduleUserComment() {
		if (initialUser != null) {
			handler.postDelayed(new Runnable() {
				public void run() {
					replyToName = initialUser.getNickname();
					replyToUserId = initialUser.getUserId();
					if (replyToUserId != MyApplication.getCurrentUserId().longValue()) {
						focusCommentBox(initialUser);
					}
				}
			}, 500);
		}
	}

	/**
	 * Enters reply mode. The bar opens, the hint names the target, the box is tagged and focused,
	 * and the keyboard shows. The switch listener stays off until the keyboard is closed, and the
	 * cover layout appears, which hides the keyboard when tapped.
	 */
	private void focusCommentBox(User user) {
		if (!bottomScrollView.isOpen()) {
			bottomScrollView.openMenu();
		}
		commentEdit.setHint(StringHelper.decode("") + user.getNickname() + StringHelper.decode(""));
		commentEdit.setTag(StringHelper.decode(""));
		commentEdit.requestFocus();
		showKeyboard();
		commentSwitchLayout.setOnClickListener(null);
		commentCoverLayout.setVisibility(View.VISIBLE);
		Logger.debug(StringHelper.decode(""), StringHelper.decode(""));
	}

	/**
	 * The menu is only offered to logged-in users, and the listener is attached at the same time.
	 */
	private void updateMoreButton() {
		if (isLoggedIn()) {
			topRightIcon.setImageResource(R.drawable.detail_button_more);
			topRightIcon.setVisibility(View.VISIBLE);
			topRightLayout.setOnClickListener(clickListener);
		} else {
			topRightIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the bottom controls from mode, date status and reply state. Modes 1 and 8 swap the
	 * bar for the desire layout. The publisher always sees the main button, tagged by whether
	 * anyone has replied. For other users, modes 3 and 9 get the cancel style. Reply state 0 shows
	 * the main button, in the cancel style when status is 3. Reply state 1 shows the cancel
	 * controls for modes 0 and 5, or the cancel-styled main button for mode 4.
	 */
	private void updateBottomBar() {
		int mode;
		if (appointment.getMode() != null) {
			mode = appointment.getMode();
		} else {
			mode = 0;
		}

		// A missing status becomes -1, which matches none of the status checks below.
		int status = appointment.getDateStatus() != null ? appointment.getDateStatus().intValue() : -1;
		if (mode != 1 && mode != 8) {
			desireOkLayout.setVisibility(View.GONE);
			bottomScrollView.setVisibility(View.VISIBLE);

			// For a logged-in user who is not the publisher, sliding the bar is allowed only on a
			// paid plan.
			if (appointment != null && appointment.getPartner() != null && isLoggedIn() && appointment.getPartner().getUserId()
					.longValue() != MyApplication.currentUser.getUserId().longValue()) {
				bottomScrollView.setSlide(MyApplication.hasPaidPlan());
			}

			appointment.getUpdateTime().longValue();
			if (isLoggedIn() && appointment.getPartner().getUserId().longValue() == MyApplication
					.getCurrentUserId().longValue()) {
				appointmentButtonLayout.setVisibility(View.VISIBLE);
				appointmentText.setText(StringHelper.decode(""));

				if (appointment.getReply() != null && appointment.getReply().getUsers() != null
						&& appointment.getReply().getUsers().size() > 0) {
					appointmentButtonLayout.setTag(StringHelper.decode(""));
					appointmentButtonLayout.setBackgroundResource(R.drawable.additional_gift);
				} else {
					appointmentButtonLayout.setTag(StringHelper.decode(""));
					appointmentButtonLayout.setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
				}
			} else if (mode != 3 && mode != 9) {
				// Reply state 0 means this user has not replied. Reply states other than 0 and 1
				// leave the controls unchanged.
				if (appointment.getReplyState().intValue() == 0) {
					if (status == 3) {
						appointmentButtonLayout.setTag(StringHelper.decode(""));
						appointmentText.setText(StringHelper.decode(""));
						appointmentButtonLayout.setBackgroundResource(R.drawable.cancle_reply);
						appointmentButtonLayout.setVisibility(View.VISIBLE);
					} else {
						appointmentButtonLayout.setTag(StringHelper.decode(""));
						appointmentText.setText(StringHelper.decode(""));
						cancelGiveLayout.setVisibility(View.GONE);
						cancelHasGiftButton.setVisibility(View.GONE);
						appointmentButtonLayout.setBackgroundColor(Color.parseColor(StringHelper.decode("")));
						appointmentButtonLayout.setVisibility(View.VISIBLE);
					}
				} else if (appointment.getReplyState().intValue() == 1) {
					switch (mode) {
					case 0:
					case 5:
						// With a gift already attached, only the single cancel button shows.
						// Without one, the pair of cancel and add-gift buttons shows.
						if (appointment.getGiftId() > 0L) {
							appointmentButtonLayout.setVisibility(View.GONE);
							cancelGiveLayout.setVisibility(View.GONE);
							cancelHasGiftButton.setVisibility(View.VISIBLE);
						} else {
							appointmentButtonLayout.setVisibility(View.GONE);
							cancelHasGiftButton.setVisibility(View.GONE);
							cancelGiveLayout.setVisibility(View.VISIBLE);
						}
						break;
					case 4:
						appointmentButtonLayout.setVisibility(View.VISIBLE);
						appointmentButtonLayout.setTag(StringHelper.decode(""));
						appointmentText.setText(StringHelper.decode(""));
						appointmentButtonLayout.setBackgroundResource(R.drawable.cancle_reply);
						break;
					default:
						break;
					}
				}
			} else {
				// Modes 3 and 9 for non-publishers always show the main button in the cancel
				// style, whatever the reply state.
				appointmentButtonLayout.setVisibility(View.VISIBLE);
				appointmentButtonLayout.setTag(StringHelper.decode(""));
				appointmentText.setText(StringHelper.decode(""));
				appointmentButtonLayout.setBackgroundResource(R.drawable.cancle_reply);
			}
		} else {
			desireOkLayout.setVisibility(View.VISIBLE);
			bottomScrollView.setVisibility(View.GONE);
		}
	}

	private void bindComments() {
		setupCommentAdapter();
	}

	/**
	 * Reuses the appointment's comment list and the publisher id, which the adapter receives.
	 */
	private void setupCommentAdapter() {
		comments = appointment.getComments();
		commentTotal = appointment.getCommentCount();
		commentCountText.setText("" + commentTotal);
		commentAdapter = new DateCommentAdapter(this, DetailTestActivitiy.class, comments, handler,
				appointment.getPartner().getUserId());
		listView.setAdapter(commentAdapter);
		// An empty first page turns loading off. LoadMoreListener reads the last element, so it
		// must not run on an empty list.
		if (comments.size() == 0) {
			listView.setCanLoadMore(false);
		} else {
			commentAdapter.setComments(comments);
		}
	}

	/**
	 * Fills the header from the appointment and its publisher. Several fields are unboxed or
	 * indexed directly, so the parsed appointment must carry them.
	 */
	private void bindHeaderInfo() {
		User user = appointment.getPartner();

		// Online states 1 and 2 both show the online icon. Other states leave the icon as the
		// layout defines it.
		if (user.getOnlineState().intValue() == 1 || user.getOnlineState().intValue() == 2) {
			onlineIcon.setImageResource(R.drawable.icon_online);
		}
		nameText.setText(user.getNickname());
		String url = appointment.getPartner().getAvatar();
		new ImageLoader(url, appointment.getPartner().getUserId(), 100).load(headImage,
				R.drawable.login_avatar_default, 100);

		if (user.getVipLevel().intValue() > 0) {
			vipIcon.setBackgroundResource(R.drawable.vip_label_vip);
			vipIcon.setVisibility(View.VISIBLE);
		}

		// Distance is divided by 1000 before formatting, so 2500 becomes 2.5. A null or NaN
		// distance shows 0.0 instead.
		String distance = String.format(getResources().getString(R.string.sponor_distance),
				user.getDistance() != null && !Double.isNaN(user.getDistance().doubleValue())
						? ViewUtils.formatNumber(user.getDistance().doubleValue() / 1000.0)
						: Double.valueOf(0.0));
		distanceText.setText(distance);

		String province = user.getProvince();
		String city = user.getCity();
		// When both province and city equal fixed strings, the app's own province and city are
		// shown instead.
		if (TextUtils.equals(province, StringHelper.decode("")) && TextUtils.equals(city, StringHelper.decode(""))) {
			province = MyApplication.getProvince();
			city = MyApplication.getCity();
		}

		if (province != null && city != null) {
			cityText.setText(ViewUtils.formatPrefixedCode(province, city));
		} else {
			cityText.setText("");
		}

		if (user.getSex().intValue() == 0) {
			sketchBackgroundLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			sexIcon.setImageResource(R.drawable.icon_sex_woman);
		} else {
			sketchBackgroundLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			sexIcon.setImageResource(R.drawable.icon_sex_man);
		}

		ageText.setText(user.getAge().toString());
		if (user.getTemperament().intValue() != 0) {
			temperamentText.setVisibility(View.VISIBLE);
			// A non-zero temperament value indexes the app's string table directly.
			temperamentText.setText(MyApplication.stringTableB[user.getTemperament().intValue()]);
		} else {
			temperamentText.setVisibility(View.GONE);
		}

		// Positive credit fills stars out of five. Negative credit switches to the low bar with
		// |credit| stars, so -2 shows two stars rated 2. Zero shows one star out of five.
		int credit = user.getCredit();

		if (credit > 0) {
			creditBar.setVisibility(View.VISIBLE);
			lowCreditBar.setVisibility(View.GONE);
			creditBar.setNumStars(5);
			creditBar.setRating(credit);
		} else if (credit < 0) {
			Logger.debug(StringHelper.decode(""), "" + credit);
			creditBar.setVisibility(View.GONE);
			lowCreditBar.setVisibility(View.VISIBLE);
			lowCreditBar.setNumStars(Math.abs(credit));
			lowCreditBar.setRating(Math.abs(credit));
		} else {
			creditBar.setVisibility(View.VISIBLE);
			lowCreditBar.setVisibility(View.GONE);
			creditBar.setNumStars(5);
			creditBar.setRating(1.0F);
		}

		// Pay type 0, pay type 1 and any other value each get their own label.
		if (appointment.getPayType().intValue() == 0) {
			consumptionText.setText(StringHelper.decode(""));
		} else if (appointment.getPayType().intValue() == 1) {
			consumptionText.setText(StringHelper.decode(""));
		} else {
			consumptionText.setText(StringHelper.decode(""));
		}

		// The audit label is shown only for audit state 1.
		auditText.setVisibility(appointment.getAuditState() == 1 ? View.VISIBLE : View.GONE);

		String theme = appointment.getTheme();
		if (!TextUtils.isEmpty(appointment.getThemeDetail())) {
			themeText.setText(theme + " " + appointment.getThemeDetail());
		} else {
			themeText.setText(theme);
		}

		int category;
		// A null category counts as 0. The value indexes the icon map, the name array and the
		// colour map, so it must be a valid key for all three.
		if (appointment.getCategory() == null) {
			category = 0;
		} else {
			category = appointment.getCategory();
		}
		paobaIcon.setImageResource(MyApplication.categoryIcons.get(category).intValue());
		String categoryName = MyApplication.categoryNames[category];

		// Names longer than two characters are split onto two lines
		String categoryText;
		if (2 < categoryName.length()) {
			// Example: a four-character name ABCD becomes AB, a newline, then CD.
			categoryText = new StringBuilder(categoryName.substring(0, 2))
					.append("\n" + categoryName.substring(2, categoryName.length())).toString();
		} else {
			categoryText = categoryName;
		}
		paobaText.setText(categoryText);
		paobaText.setTextColor(getResources().getColor(dateTypeColors.get(Integer.valueOf(category)).intValue()));

		if (1 == appointment.getByCar().intValue()) {
			byCarLayout.setVisibility(View.VISIBLE);
		} else {
			byCarLayout.setVisibility(View.GONE);
		}
		String browseNumText = String.format(getResources().getString(R.string.browse_num),
				appointment.getBrowseCount());
		browseCountText.setText(browseNumText);

		String publishDate = String.format(getResources().getString(R.string.publish_date),
				DateFormatter.format(appointment.getPublishTime(), StringHelper.decode("")));
		publishDateText.setText(publishDate);

		// Slots 1 to 5 append a suffix to the formatted date. Slot 0 formats with a different
		// pattern instead. Any other slot leaves the text unchanged.
		String dateShowTime = DateFormatter.format(appointment.getDateTime(), StringHelper.decode(""), null);
		if (appointment.getTimeSlot() == 1) {
			dateTimeText.setText(dateShowTime + StringHelper.decode(""));
		} else if (appointment.getTimeSlot() == 2) {
			dateTimeText.setText(dateShowTime + StringHelper.decode(""));
		} else if (appointment.getTimeSlot() == 3) {
			dateTimeText.setText(dateShowTime + StringHelper.decode(""));
		} else if (appointment.getTimeSlot() == 4) {
			dateTimeText.setText(dateShowTime + StringHelper.decode(""));
		} else if (appointment.getTimeSlot() == 5) {
			dateTimeText.setText(dateShowTime + StringHelper.decode(""));
		} else if (appointment.getTimeSlot() == 0) {
			// Slot 0 passes a second pattern argument that the other slots leave null.
			dateTimeText.setText(DateFormatter.format(appointment.getDateTime(), StringHelper.decode(""),
					StringHelper.decode("")));
		}

		// The disabled location icon marks a date without coordinates, and the map click then does
		// nothing.
		if (appointment.getLongitude() == null || appointment.getLatitude() == null) {
			mapIcon.setImageResource(R.drawable.btn_content_icon_location_disabled);
		}

		// Address width is the screen width minus the map and icon widths minus 78 dp. Example:
		// 1080 - 200 - 40 - 234 (78 dp at 3x) = 606 px. getWidth is 0 for views not yet laid out,
		// which widens the limit.
		int maxTextWidth = MyApplication.deviceInfo.width - mapLayout.getWidth() - addressIcon.getWidth()
				- MyApplication.deviceInfo.dpToPx(78);
		addressText.setMaxWidth(maxTextWidth);

		// A non-zero theme id styles the address as a link and makes the message row open the
		// theme detail. Otherwise the listener is removed.
		if (appointment.getThemeId() != 0L) {
			addressText.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			addressText.setTextColor(Color.parseColor(StringHelper.decode("")));
			messageLayout.setOnClickListener(clickListener);
		} else {
			addressText.setBackgroundResource(0);
			addressText.setTextColor(Color.parseColor(StringHelper.decode("")));
			messageLayout.setOnClickListener(null);
		}
		addressText.setText(appointment.getAddress());
		addressText.setVisibility(View.VISIBLE);
		dateTypeText.setText(appointment.getTitle());

		// Start 0 here because the server's reply count already covers every listed replyer.
		replyerUsers = appointment.getReply().getUsers();
		bindReplyers(replyerUsers, 0);

		// The hot comment section appears only when the list is non-empty, with its own adapter
		// bound to the shared handler.
		hotComments = appointment.getHotComments();
		System.out.println(StringHelper.decode("") + hotComments.size());
		if (hotComments.size() != 0) {
			hotCommentLayout.setVisibility(View.VISIBLE);
			hotCommentAdapterView = new HotCommentAdapter(getSelf(), DetailTestActivitiy.class, hotComments, handler);
			hotCommentList.setAdapter(hotCommentAdapterView);
		}
	}

	/**
	 * Shows up to six replyer avatars. start is added to the server's reply count, with 1 after
	 * the current user's own reply and 0 otherwise. The publisher sees sharp avatars while others
	 * see blurred ones, and the current user is moved to the front first.
	 */
	private void bindReplyers(List<User> user, int start) {
		int maxReplyers = 6;
		if (MyApplication.currentUser != null
				&& MyApplication.currentUser.getUserId().longValue() == appointment.getPartner().getUserId()
						.longValue()) {
			checkAllText.setVisibility(View.VISIBLE);
		} else {
			checkAllText.setVisibility(View.GONE);
		}

		if (user.size() == 0) {
			bigDividerView.setVisibility(View.GONE);
			replyLayout.setVisibility(View.GONE);
			replyMessageLayout.setVisibility(View.GONE);
		} else {
			replyLayout.setVisibility(View.VISIBLE);
			replyMessageLayout.setVisibility(View.VISIBLE);
			// Example: a reply count of 9 with start 1 gives 10, which still shows as the number.
			int replyerNum = appointment.getReplyCount().intValue() + start;
			// Above 10 a fixed string replaces the number, so a count of 10 with start 1 shows the
			// text.
			replyCountText.setText(replyerNum > 10 ? StringHelper.decode("") : "" + replyerNum);
			replyCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);

			// The cache is cleared and refilled rather than reassigned, so any holder of the old
			// reference sees the new contents.
			if (cachedReplyers != null) {
				cachedReplyers.clear();
			} else {
				cachedReplyers = new ArrayList<User>();
			}
			cachedReplyers.addAll(user);

			// Reordering needs a current user id. Logged-out viewers see the server order.
			if (MyApplication.getCurrentUserId() != null) {
				user = moveSelfToFront(user);
			}
			Logger.debug(StringHelper.decode(""), user.size() + StringHelper.decode(""));

			int count = user.size();
			// maxReplyers becomes min(count, 6): 9 users fill six slots and 4 users fill four.
			if (count <= 6) {
				maxReplyers = count;
			}
			for (int i = 0; i < maxReplyers; i++) {
				String avatar = user.get(i).getAvatar();
				Logger.debug(StringHelper.decode(""), avatar + StringHelper.decode(""));

				replyerImages.get(i).setVisibility(View.VISIBLE);

				// Only the publisher sees avatars unblurred. Other viewers get the 16-radius blur
				// from loadBlurImage.
				if (MyApplication.currentUser != null
						&& MyApplication.currentUser.getUserId().longValue() == appointment.getPartner().getUserId()
								.longValue()) {
					replyerImages.get(i).setImageURI(Uri.parse(ViewUtils.sanitizeUrl(avatar)));
				} else {
					loadBlurImage(replyerImages.get(i), Uri.parse(ViewUtils.sanitizeUrl(avatar)));
				}
			}

			// Slots past maxReplyers are hidden, clearing avatars left from an earlier, longer
			// bind.
			for (int i = 0; i < replyerImages.size(); i++) {
				if (i < maxReplyers)
					replyerImages.get(i).setVisibility(View.VISIBLE);
				else
					replyerImages.get(i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Moves the current user's entry to index 0. If the user appears twice, the last match is
	 * moved. If absent and the reply state is 1, the current user object is inserted first. The
	 * list passed in is edited and returned.
	 */
	private List<User> moveSelfToFront(List<User> list) {
		new User();
		int selfIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
				selfIndex = i;
			}
		}
		if (selfIndex >= 0) {
			User selfUser = list.get(selfIndex);
			list.remove(selfIndex);
			list.add(0, selfUser);
		} else if (appointment.getReplyState().intValue() == 1) {
			// The current user has replied but the server list lacks them, so they are shown first
			// anyway.
			list.add(0, MyApplication.currentUser);
		}
		return list;
	}

	/**
	 * Looks up all views and sets their initial tags and listeners. Must run after initHeaderView,
	 * because some lookups go through headerView.
	 */
	private void findViews() {
		bottomLayout = (RelativeLayout) findViewById(R.id.detail_buttom_rl);
		desireOkLayout = (LinearLayout) findViewById(R.id.detail_buttom_desire_ok_ll);
		cancelHasGiftButton = (Button) findViewById(R.id.detail_buttom_cancle_hasgift_reply_btn);
		cancelNoGiftButton = (Button) findViewById(R.id.jm_am_detail_cancle_nogift_reply_btn);
		addGiftButton = (Button) findViewById(R.id.jm_am_detail_add_gift_btn);
		cancelGiveLayout = (LinearLayout) findViewById(R.id.jm_am_detail_cancle_give_ll);
		messageLayout = (LinearLayout) headerView.findViewById(R.id.detail_header_msg_ll);
		defaultLayout = (RelativeLayout) findViewById(R.id.detail_default_rl);
		commentCoverLayout = (RelativeLayout) findViewById(R.id.detail_cover_layout);
		commentPromptText = (TextView) findViewById(R.id.detail_header_comments_promt_tx);
		commentPromptText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		commentTextLayout = (LinearLayout) findViewById(R.id.detail_header_commentText_ll);
		appointmentButtonLayout = (LinearLayout) findViewById(R.id.detail_buttom_yueta_btn);
		appointmentText = (TextView) findViewById(R.id.dateList_item_date_text_new);
		// Initial tag for the main bottom button, before updateBottomBar chooses the real one.
		appointmentButtonLayout.setTag(StringHelper.decode(""));

		addressIcon = (ImageView) findViewById(R.id.detail_header_adress_img);

		replyerLayout = (LinearLayout) findViewById(R.id.detail_header_replyer_img_ll);
		hotCommentLayout = (LinearLayout) findViewById(R.id.detail_header_hot_comment_ll);
		hotCommentList = (LinearLayoutForListView) findViewById(R.id.detail_header_hotCommnet_lv);

		checkAllText = (TextView) findViewById(R.id.detail_header_check_all_tx);

		sendButton = (Button) findViewById(R.id.detail_buttom_send_btn);
		commentEdit = (EditText) findViewById(R.id.detail_buttom_comment_et);
		// Initial tag for the comment box, which the send button reads to choose comment or reply.
		commentEdit.setTag(StringHelper.decode(""));
		bottomScrollView = (DetailButtomScrollView) findViewById(R.id.myscrollview);
		commentSwitchLayout = (LinearLayout) findViewById(R.id.detail_buttom_switch_ll);
		commentCountText = (TextView) findViewById(R.id.detail_header_commentsNum_tx);
		replyCountText = (TextView) findViewById(R.id.detail_header_replyNum_tx);
		bigDividerView = findViewById(R.id.detail_header_bigDivider_one_view);

		nameText = (TextView) findViewById(R.id.detail_header_name_tx);
		distanceText = (TextView) findViewById(R.id.detail_header_distance_tx);
		cityText = (TextView) findViewById(R.id.detail_header_city_tx);
		headImage = (ImageView) findViewById(R.id.detail_header_head_img);
		onlineIcon = (ImageView) findViewById(R.id.detail_header_onlineState_img);
		vipIcon = (ImageView) findViewById(R.id.detail_header_vipLevel_img);
		sketchBackgroundLayout = (RelativeLayout) findViewById(R.id.detail_header_sketch_bg_rl);

		sexIcon = (ImageView) findViewById(R.id.detail_header_sex_img);
		ageText = (TextView) findViewById(R.id.dateList_item_age_tx);
		temperamentText = (TextView) findViewById(R.id.detail_header_temperament_tx);
		cityText = (TextView) findViewById(R.id.detail_header_city_tx);
		creditBar = (RatingBar) findViewById(R.id.detail_header_credit_rb);
		lowCreditBar = (RatingBar) findViewById(R.id.detail_header_credit_low_rb);
		consumptionText = (TextView) findViewById(R.id.detail_header_consumptionPatterns_tx);

		auditText = (TextView) findViewById(R.id.detail_header_audit_tv);

		themeText = (TextView) findViewById(R.id.detail_header_theme_tx);
		paobaIcon = (ImageView) findViewById(R.id.detail_header_paoba_img);
		paobaText = (TextView) findViewById(R.id.detail_header_paoba_tx);
		byCarLayout = (LinearLayout) headerView.findViewById(R.id.detail_header_byCar_tx_ll);

		dateDescriptionLayout = (LinearLayout) findViewById(R.id.detail_header_dateDescription_ll);
		dateDescriptionText = (TextView) findViewById(R.id.detail_header_dateDescription_tx);
		publishDateText = (TextView) findViewById(R.id.detail_header_publishDate_tx);
		browseCountText = (TextView) findViewById(R.id.detail_header_browseNum_tx);
		dateTimeText = (TextView) findViewById(R.id.detail_header_dateTime_tx);
		dateTimeIcon = (ImageView) findViewById(R.id.detail_header_dateTime_img);
		addressText = (TextView) findViewById(R.id.detail_header_adress_tx);
		mapText = (TextView) findViewById(R.id.detail_header_map_tx);
		mapIcon = (ImageView) findViewById(R.id.detail_header_map_img);
		mapLayout = (LinearLayout) findViewById(R.id.detail_header_map_ll);
		dateTypeText = (TextView) findViewById(R.id.detail_header_dateType_tx);

		replyLayout = (LinearLayout) findViewById(R.id.detail_header_reply_ll);
		replyMessageLayout = (LinearLayout) findViewById(R.id.detail_header_replyMsg_ll);

		replyerImages = new ArrayList<SimpleDraweeView>();

		replyerFirstImage = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_first_img);
		replyerSecondImage = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_second_img);
		replyerThirdImage = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_third_img);
		replyerFourthImage = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_fourth_img);
		replyerFifthImage = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_fifth_img);
		replyerSixthImage = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_sixth_img);
		replyerImages.add(replyerFirstImage);
		replyerImages.add(replyerSecondImage);
		replyerImages.add(replyerThirdImage);
		replyerImages.add(replyerFourthImage);
		replyerImages.add(replyerFifthImage);
		replyerImages.add(replyerSixthImage);

		videoUpLayout = (RelativeLayout) findViewById(R.id.detail_header_videoup_rl);
		videoUpLayout.setOnClickListener(clickListener);
		videoCoverImage = (ImageView) findViewById(R.id.detail_header_videobg_img);
		videoBelowLayout = (RelativeLayout) findViewById(R.id.detail_header_videobelow_rl);
		// NoClassDefFoundError is caught so videoView stays null where TextureVideoView cannot
		// load. Every video path below checks for null.
		try {
			videoView = (TextureVideoView) findViewById(R.id.detail_header_video_sv);
			videoViewAlt = findViewById(R.id.detail_header_video_sv2);
		} catch (NoClassDefFoundError e) {
		}
		videoDownloadButton = (Button) findViewById(R.id.detail_header_videodwon_btn);
		videoDownloadButton.setOnClickListener(clickListener);
		videoPlayButton = (Button) findViewById(R.id.detail_header_videoplay_btn);
		videoPlayButton.setOnClickListener(clickListener);
		videoStatusText = (TextView) findViewById(R.id.detail_header_video_tx);
		videoProgressBar = (ProgressBar) findViewById(R.id.detail_header_video_pb);
		if (videoView != null) {
			videoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
			videoView.setListener(new TextureVideoView.Listener() {
				public void onPrepared() {
				}

				// When playback ends, the play button comes back and the video rewinds to the
				// start for the next tap.
				public void onCompletion() {
					videoPlayButton.setVisibility(View.VISIBLE);
					videoView.seekTo(0);
				}
			});
		}
		bindClickListeners();

		// Tapping the box while the keyboard is down shows it again, retags the box and shows the
		// cover. The switch listener stays off while typing.
		commentEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!keyboardOpen) {
					showKeyboard();
					commentSwitchLayout.setOnClickListener(null);
					commentEdit.setTag(StringHelper.decode(""));
					commentCoverLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Tapping outside the box hides the keyboard, restores the switch listener and resets the
		// hint and tag, but keeps the typed text.
		commentCoverLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard();
				commentSwitchLayout.setOnClickListener(clickListener);
				commentEdit.setHint(StringHelper.decode(""));
				commentEdit.setTag(StringHelper.decode(""));
			}
		});
		rootLayout = (RelativeLayout) findViewById(R.id.dateDetail_whole_rl);

		// Detects the soft keyboard closing from the visible window height
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if (keyboardOpen) {
					// A gap under 100 px between the root view and the visible frame counts as no
					// keyboard. Example: root 1920 and visible 1850 give 70, so the box resets and
					// keyboardOpen becomes false. Only runs while keyboardOpen is true.
					final int softInputHeight = 100;
					final Rect visibleFrame = new Rect();
					rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
					int visibleHeight = visibleFrame.bottom - visibleFrame.top;
					int rootHeight = rootLayout.getRootView().getHeight();
					int heightDifference = rootHeight - visibleHeight;
					if (heightDifference < softInputHeight) {
						commentCoverLayout.setVisibility(View.GONE);
						commentSwitchLayout.setOnClickListener(clickListener);
						commentEdit.setText("");
						commentEdit.setHint(StringHelper.decode(""));
						commentEdit.setTag(StringHelper.decode(""));
						keyboardOpen = false;
						Logger.debug(StringHelper.decode(""), StringHelper.decode(""));
					}
				}
			}
		});

		// The add-gift button only shows when the app is not in its default configuration.
		addGiftButton.setVisibility(!MyApplication.isDefaultConfig() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Attaches the shared click listener to the header and bottom views. Only the desire layout
	 * goes to the activity's own onClick.
	 */
	private void bindClickListeners() {
		commentTextLayout.setOnClickListener(clickListener);
		checkAllText.setOnClickListener(clickListener);
		appointmentButtonLayout.setOnClickListener(clickListener);
		commentSwitchLayout.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		headImage.setOnClickListener(clickListener);
		replyerLayout.setOnClickListener(clickListener);
		mapLayout.setOnClickListener(clickListener);
		cancelHasGiftButton.setOnClickListener(clickListener);
		cancelNoGiftButton.setOnClickListener(clickListener);
		addGiftButton.setOnClickListener(clickListener);
		// The desire layout uses the activity's onClick, which opens the IM private chat.
		desireOkLayout.setOnClickListener(this);
	}

	/**
	 * Builds a Fresco request whose postprocessor blurs the decoded bitmap in place with radius
	 * 16. Passing the old controller lets Fresco reuse it for the same view.
	 */
	public void loadBlurImage(SimpleDraweeView draweeView, Uri uri) {
		BasePostprocessor postprocessor = new BasePostprocessor() {
			@Override
			public String getName() {
				return StringHelper.decode("");
			}

			@Override
			public void process(Bitmap bitmap) {
				Logger.debug(StringHelper.decode(""), StringHelper.decode(""));
				BlurHelper.blur(bitmap, 16, true);
			}
		};
		// The postprocessor is attached per request, so only avatars routed here are blurred.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(postprocessor).build();
		draweeView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request)
				.setOldController(draweeView.getController()).build());
	}

	/**
	 * position is the list position, the index in comments plus one. Reply mode opens only toward
	 * someone else: a top-level comment (target -1) can be answered only by the publisher, and a
	 * reply only by its addressee. The target fields are set even when nothing opens.
	 */
	protected void replyToComment(int position, final int commentOffset) {
		Logger.debug(StringHelper.decode(""), position + StringHelper.decode(""));
		final int listPosition = position - 1;
		Logger.debug(StringHelper.decode(""), StringHelper.decode("") + commentOffset);

		// Reads the target from comments by index, so the position must come from the same list
		// the adapter shows.
		replyToName = comments.get(listPosition).getUser().getNickname();
		replyCommentId = comments.get(listPosition).getCommentId();
		long targetUserId = comments.get(listPosition).getReplyToUserId();
		replyToUserId = comments.get(listPosition).getUser().getUserId();
		boolean userIsAuthor = MyApplication.getCurrentUserId().longValue() == appointment.getPartner().getUserId()
				.longValue();
		boolean replyIsToMe = comments.get(listPosition).getReplyToUserId().longValue() == MyApplication
				.getCurrentUserId().longValue();
		// A target of -1 marks a top-level comment
		if (targetUserId == -1L) {
			if (replyToUserId != MyApplication.getCurrentUserId().longValue() && userIsAuthor) {
				scrollToComment(position, commentOffset);
			}
		} else if (replyToUserId != MyApplication.getCurrentUserId().longValue() && replyIsToMe) {
			scrollToComment(position, commentOffset);
		}
	}

	/**
	 * Enters reply mode for a list item. After 500 ms it passes the list height minus the item's
	 * offset to setSelectionOffset; with height 1200 and offset 300 that is 900.
	 */
	private void scrollToComment(final int position, final int commentOffset) {
		commentEdit.setHint(StringHelper.decode("") + replyToName + StringHelper.decode(""));
		commentEdit.setTag(StringHelper.decode(""));
		commentEdit.requestFocus();
		showKeyboard();
		commentSwitchLayout.setOnClickListener(null);
		// The delay lets the keyboard request take effect before the list height is read.
		handler.postDelayed(new Runnable() {
			public void run() {
				int visibleHeight = listView.getHeight();
				listView.setSelectionOffset(position, visibleHeight - commentOffset);
			}
		}, 500);
		commentCoverLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the gift catalogue. The reply arrives as type 201 and opens the dialog.
	 */
	private void addGift() {
		showLoadingDialog(StringHelper.decode(""));
		ApiRequests.queryPrivacy(appointment.getPartner().getUserId().longValue()).executeWithTag(getSelf(), 201,
				StringHelper.decode(""));
	}

	/**
	 * Places the gift order, with its reply arriving as type 203. targetUserId is parsed to a
	 * long, so it must be a numeric string.
	 */
	private void submitGiftOrder(int count, long giftId, int payType, String targetUserId, int extra, long replyId) {
		showLoadingDialog(StringHelper.decode(""));
		ApiRequests.payOrder(giftId, payType, extra, Long.parseLong(targetUserId), count, replyId)
				.executeWithTag(getSelf(), 203, StringHelper.decode(""));
	}

	/**
	 * Replies to replyToUserId under this appointment, with the result arriving as type 666. Empty
	 * text only toasts.
	 */
	protected void sendReply() {
		if (!"".equals(commentText)) {
			ApiRequests.replyComment(appointment.getMessageId().longValue(), replyToUserId, commentText)
					.executeWithTag(getSelf(), 666, StringHelper.decode(""));
		} else {
			showToast2(StringHelper.decode(""));
		}
	}

	/**
	 * Cancels the current user's reply using its reply id and the message id with flag 1. The
	 * result arrives as type 113.
	 */
	protected void cancelReply() {
		showLoadingDialog(StringHelper.decode(""));
		ApiRequests.submitReview("" + appointment.getReplyId(), "" + appointment.getMessageId(), 1)
				.executeWithTag(getSelf(), 113, StringHelper.decode(""));
	}

	/**
	 * Newlines become spaces first. Then every match of a fixed regular expression is also
	 * replaced by a space.
	 */
	protected String normalizeText(String text) {
		new StringBuilder();
		return text.replace('\n', ' ').replaceAll(StringHelper.decode(""), " ");
	}

	/**
	 * Posts a top-level comment with -1 as the third argument, the result arriving as type 333.
	 * Empty text only toasts.
	 */
	private void sendComment(String text) {
		if (!"".equals(text)) {
			ApiRequests.sendComment(appointment.getMessageId().longValue(), text, -1).executeWithTag(getSelf(), 333,
					StringHelper.decode(""));
		} else {
			showToast2(StringHelper.decode(""));
		}
	}

	/**
	 * Acts only on RESULT_OK once the appointment has loaded. Code 100 returns from
	 * FreeReplyDateActivity, and code 101 returns a friend chosen in ChoiceFollowActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && appointment != null) {
			// A reply was made. The state is marked replied, the reply and gift ids stored, and
			// the replyers rebound with start 1. The price drops to 0 and resultCode becomes 1 for
			// finish.
			if (requestCode == 100) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Logger.debug(StringHelper.decode(""), StringHelper.decode(""));
					this.resultCode = 1;

					ReplyData replyData = (ReplyData) bundle.getSerializable(StringHelper.decode(""));
					appointment.setReplyState(Integer.valueOf(1));
					appointment.setReplyId(Long.valueOf(Long.parseLong(replyData.getMessage().getReplyId())));
					// Goods are optional in the reply, and without them the gift id is 0.
					appointment.setGiftId(Long.valueOf(replyData.getMessage().getGoods() == null ? 0L
							: replyData.getMessage().getGoods().getGiftId()));
					appointment.getReply().setUsers(updateSelfInReplyers(replyData.getUsers(), StringHelper.decode("")));
					Logger.debug(StringHelper.decode(""), replyData.getUsers().size() + StringHelper.decode(""));
					appointment.setPrice(Double.valueOf(0.0));

					bindReplyers(appointment.getReply().getUsers(), 1);
					updateBottomBar();

					Logger.debug(StringHelper.decode(""),
							((User) replyData.getUsers().get(0)).getAvatar() + StringHelper.decode(""));
				}
			} else if (requestCode == 101) {
				// Forwards the appointment to the chosen friend as a rich message. Pay type and
				// by-car labels are joined into one line, and a null category counts as 0. The
				// result arrives as handler message 1.
				selectedFriend = (User) data.getSerializableExtra(StringHelper.decode(""));
				String payText = appointment.getPayType().intValue() == 0 ? StringHelper.decode("")
						: appointment.getPayType().intValue() == 1 ? StringHelper.decode("") : StringHelper.decode("");
				String carText = appointment.getByCar().intValue() == 1 ? StringHelper.decode("") : "";
				String recordJson = JsonBuilder.buildRecordJson(StringHelper.decode(""),
						appointment.getMessageId().longValue(), appointment.getPartner().getCredit().intValue(),
						DateFormatter.format(appointment.getDateTime(), StringHelper.decode("")), payText + carText,
						appointment.getCategory() == null ? 0 : appointment.getCategory().intValue());

				MessageHelper.sendRichContentMessage(getSelf(), appointment.getTitle(), appointment.getTheme(),
						appointment.getImageUrl(), selectedFriend, recordJson, false, handler, 1);
			}
		}
	}

	/**
	 * A null list becomes a new empty one. When action equals the first fixed string and the
	 * current user is absent, the user is appended. When it equals the second and the user is
	 * present, the first matching entry is removed. The list is edited and returned.
	 */
	private List<User> updateSelfInReplyers(List<User> featured, String action) {
		if (featured == null) {
			featured = new ArrayList<User>();
		}

		int selfIndex = -1;
		for (int i = 0; i < featured.size(); i++) {
			if (featured.get(i).getUserId().longValue() == MyApplication.currentUser.getUserId().longValue()) {
				selfIndex = i;
				break;
			}
		}
		// selfIndex stops at the first match, so only one entry is ever removed.
		if (TextUtils.equals(action, StringHelper.decode("")) && selfIndex == -1) {
			featured.add(MyApplication.currentUser);
		} else if (TextUtils.equals(action, StringHelper.decode("")) && selfIndex != -1) {
			featured.remove(selfIndex);
		}

		return featured;
	}

	/**
	 * Passes theme, publisher id, message id and publisher sex to the next screen through
	 * SharedPrefs. It then opens FreeReplyDateActivity for result 100 when the user is paid, the
	 * date costs 0, or a stored per-message value matches a fixed string. Otherwise VipActivity
	 * opens.
	 */
	protected void openReplyActivity() {
		Double price = appointment.getPrice();

		SharedPrefs.setString(StringHelper.decode(""), appointment.getTheme());
		SharedPrefs.setLong(StringHelper.decode(""), appointment.getPartner().getUserId().longValue());
		SharedPrefs.setLong(StringHelper.decode(""), appointment.getMessageId().longValue());
		SharedPrefs.setLong(StringHelper.decode(""), (long) appointment.getPartner().getSex().intValue());

		int windowHeight = MyApplication.userConfig.getScreenHeight();
		int windowWidth = MyApplication.userConfig.getScreenWidth();
		Logger.debug(StringHelper.decode(""),
				StringHelper.decode("") + windowWidth + StringHelper.decode("") + windowHeight);

		EventTracker.reportOptionCountEvents(3);

		// The per-message key is a fixed prefix joined with the message id.
		pricingKey = SharedPrefs.getString(StringHelper.decode("") + appointment.getMessageId());

		// CLEAR_TOP is set on the reply intent, and its result comes back to onActivityResult with
		// request code 100.
		if (MyApplication.isPaidUser() || price.doubleValue() == 0.0
				|| TextUtils.equals(pricingKey, StringHelper.decode(""))) {
			Intent replyIntent = new Intent(this, FreeReplyDateActivity.class);
			replyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(replyIntent, 100);
		} else {
			startActivityWithClassExtra(VipActivity.class, StringHelper.decode(""), DetailTestActivitiy.class);
		}
	}

	/**
	 * The publisher's two labels depend on whether the date status is 3, and other users get a
	 * fixed pair. The shown labels are copied into fields so that onOptionSelected dispatches by
	 * the text on screen.
	 */
	private PopupWindow createOptionsPopup(boolean isSelf) {
		View contentView = LayoutInflater.from(getSelf()).inflate(R.layout.yh_detail_options_pop, null, false);

		// -2 is WRAP_CONTENT for both sizes. The true flag makes the popup focusable.
		final PopupWindow popup = new PopupWindow(contentView, -2, -2, true);
		LinearLayout optionOneLayout = (LinearLayout) contentView.findViewById(R.id.detail_options_option_one_ll);
		LinearLayout optionTwoLayout = (LinearLayout) contentView.findViewById(R.id.detail_options_option_two_ll);
		TextView optionOne = (TextView) contentView.findViewById(R.id.detail_options_option_one_tx);
		TextView optionTwo = (TextView) contentView.findViewById(R.id.detail_options_option_two_tx);

		popupOptionOne = null;
		popupOptionTwo = null;

		if (isSelf) {
			if (appointment.getDateStatus() != null && appointment.getDateStatus().intValue() == 3) {
				optionOne.setText(StringHelper.decode(""));
				optionTwo.setText(StringHelper.decode(""));
			} else {
				optionOne.setText(StringHelper.decode(""));
				optionTwo.setText(StringHelper.decode(""));
			}
		} else {
			optionOne.setText(StringHelper.decode(""));
			optionTwo.setText(StringHelper.decode(""));
		}
		popupOptionOne = optionOne.getText().toString();
		popupOptionTwo = optionTwo.getText().toString();

		// A background drawable lets the popup close on outside touches and the back key.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});

		optionOneLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
				onOptionSelected(popupOptionOne);
			}
		});

		optionTwoLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
				onOptionSelected(popupOptionTwo);
			}
		});

		return popup;
	}

	/**
	 * Dispatches by label text. Options lead to ChoiceFollowActivity for result 101, the date
	 * choice dialog, a confirm dialog that sends type 119, a recommendation request of type 555,
	 * or a confirm dialog that sends type 777. The last opens only when no confirm is already
	 * showing.
	 */
	protected void onOptionSelected(String option) {
		if (TextUtils.isEmpty(option)) {
			return;
		}
		if (TextUtils.equals(option, StringHelper.decode(""))) {
			Intent forwardIntent = new Intent(getSelf(), ChoiceFollowActivity.class);
			forwardIntent.putExtra(StringHelper.decode(""), StringHelper.decode(""));
			startActivityForResult(forwardIntent, 101);
		} else if (TextUtils.equals(option, StringHelper.decode(""))) {
			prepareDateOptions();
			// The dialog is built once and reused, so its options come from the first
			// prepareDateOptions call.
			if (dateOptionDialog == null) {
				dateOptionDialog = DateOptionDialog.create(getSelf(), R.style.Dialog, dateOptions[1], dateOptions,
						dateOptionValues);
				dateOptionDialog.setOnOptionClickListener(new DateOptionDialog.OnOptionClickListener() {
					public void onOptionClick(String option, int position) {
						submitDateChoice(option, position, appointment.getMessageId().longValue());
					}
				});
			}
			dateOptionDialog.show();
		} else if (TextUtils.equals(option, StringHelper.decode(""))) {
			// Confirming sends submitReview with a null reply id, the message id and flag 0, with
			// the result arriving as type 119.
			confirmDialog = new ListDialog(getSelf(), R.style.Dialog);
			confirmDialog.setCustom1Text(StringHelper.decode(""));
			confirmDialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
				public void onClick2() {
					showLoadingDialog(null);
					ApiRequests.submitReview(null, "" + appointment.getMessageId(), 0).execute(getSelf(), 119);
				}
			});
			confirmDialog.show();
		} else if (TextUtils.equals(option, StringHelper.decode(""))) {
			ApiRequests.recommendDate(appointment.getMessageId()).executeWithTag(getSelf(), 555,
					StringHelper.decode(""));
		} else if (TextUtils.equals(option, StringHelper.decode(""))
				&& (confirmDialog == null || !confirmDialog.isShowing())) {
			// A logged-out user who confirms goes to login instead of sending the request.
			confirmDialog = new ListDialog(getSelf(), R.style.Dialog);
			confirmDialog.setCustom1Text(StringHelper.decode(""));
			confirmDialog.setOnCustomClickListener(new ListDialog.OnCustomClickListener() {
				public void onClick2() {
					if (MyApplication.currentUser == null) {
						ActivityLauncher.launchLoginWithFlag(getSelf(), DetailTestActivitiy.class);
					} else {
						ApiRequests.queryOrders(appointment.getMessageId().longValue(), 0).executeWithTag(getSelf(),
								777, StringHelper.decode(""));
					}
				}
			});
			confirmDialog.show();
		}
	}

	/**
	 * Slot positions 0 to 3 map to ranges 1, 3, 4 and 5 with a slot text each. If the chosen date
	 * contains a fixed string, range 2 and the date seven days from today with a default slot are
	 * sent instead. Example: position 1 with date D sends D plus that slot text, range 3, as type
	 * 118.
	 */
	private void submitDateChoice(String target, int type, long messageId) {
		int range = -1;
		String slotText = null;
		switch (type) {
		case 0:
			range = 1;
			slotText = StringHelper.decode("");
			break;
		case 1:
			range = 3;
			slotText = StringHelper.decode("");
			break;
		case 2:
			range = 4;
			slotText = StringHelper.decode("");
			break;
		case 3:
			slotText = StringHelper.decode("");
			range = 5;
			break;
		default:
			break;
		}
		String dateText;
		// This check runs after the slot switch and overrides whatever range it chose.
		if (target.contains(StringHelper.decode(""))) {
			range = 2;
			String defaultSlot = StringHelper.decode("");
			Calendar calendar = Calendar.getInstance();
			// Field 5 is DAY_OF_MONTH. Calendar is lenient by default, so day 28 + 7 = 35 in a
			// 31-day month rolls to the 4th of the next month.
			calendar.set(5, calendar.get(5) + 7);
			dateText = dayFormat.format(calendar.getTime()) + defaultSlot;
		} else {
			dateText = target + slotText;
		}
		showLoadingDialog(StringHelper.decode(""));
		ApiRequests.queryScore(dateText, range, messageId).executeWithTag(getSelf(), 118,
				StringHelper.decode(""));
	}

	/**
	 * Builds the labels: a fixed first entry, today, then 13 following days, which is 15 entries
	 * on the first call. The four slot values are built once and kept.
	 */
	protected void prepareDateOptions() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		if (dateList == null) {
			dateList = new ArrayList<String>();
		}
		dateList.add(StringHelper.decode(""));
		dateList.add(dayFormat.format(calendar.getTime()));
		// Each step adds one day through the same lenient DAY_OF_MONTH roll, so month ends carry
		// into the next month.
		for (int i = 0; i < 13; i++) {
			calendar.set(5, calendar.get(5) + 1);
			dateList.add(dayFormat.format(calendar.getTime()));
		}
		int length = dateList.size();
		dateOptions = (String[]) dateList.toArray(new String[length]);

		// Slot values never change once built, so later calls stop here.
		if (dateOptionValues != null) {
			return;
		}

		if (dateValueList == null) {
			dateValueList = new ArrayList<String>();
			dateValueList.add(StringHelper.decode(""));
			dateValueList.add(StringHelper.decode(""));
			dateValueList.add(StringHelper.decode(""));
			dateValueList.add(StringHelper.decode(""));
		}

		length = dateValueList.size();
		dateOptionValues = (String[]) dateValueList.toArray(new String[length]);
	}

	private boolean isLoggedIn() {
		return MyApplication.currentUser != null;
	}

	private void goToLogin() {
		ActivityLauncher.launchLoginWithFlag(getSelf(), DetailTestActivitiy.class);
	}

	/**
	 * The user's own id opens MeHomeActivity. Any other id is stored in SharedPrefs and opens
	 * OthersHomeActivity. Logged-out users go to login.
	 */
	private void openUserHome(long userId) {
		if (isLoggedIn()) {
			if (userId == MyApplication.getCurrentUserId().longValue()) {
				startActivityByClass(MeHomeActivity.class);
			} else {
				SharedPrefs.setLong(StringHelper.decode(""), userId);
				startActivityByClass(OthersHomeActivity.class);
			}
		} else {
			goToLogin();
		}
	}

	/**
	 * Only a non-publisher, on a date whose closed state is not 1, with status 0 and reply state
	 * 0, reaches openReplyActivity. Other combinations toast, and statuses outside 0 to 6 do
	 * nothing.
	 */
	private void onAppointmentClicked() {
		int status = appointment.getDateStatus();
		int closedState = appointment.getClosedState();
		// The publisher is stopped before the closed state or status is considered.
		if (appointment.getPartner().getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
			showToast2(StringHelper.decode(""));
		} else if (closedState == 1) {
			showToast2(StringHelper.decode(""));
		} else {
			switch (status) {
			case 0:
				if (appointment.getReplyState().intValue() == 0) {
					openReplyActivity();
				} else if (appointment.getReplyState().intValue() == 1) {
					showToast2(StringHelper.decode(""));
				}
				break;
			case 1:
				showToast2(StringHelper.decode(""));
				break;
			case 2:
				showToast2(StringHelper.decode(""));
				break;
			case 3:
				showToast2(StringHelper.decode(""));
				break;
			case 4:
			case 5:
			case 6:
				showToast2(StringHelper.decode(""));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Picks the cover. A video URL shows the download button and a square area as tall as the
	 * display width. An image URL shows the image full width and opens it in PhotoDetailDialog on
	 * tap. Otherwise a built-in picture is used.
	 */
	@SuppressWarnings("deprecation")
	void bindCover() {
		if (appointment.getVideoUrl() != null && !"".equals(appointment.getVideoUrl())) {
			videoDownloadButton.setVisibility(View.VISIBLE);
			// The height is set to the display width, so the video area is square.
			videoBelowLayout.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth();
			new ImageLoader(appointment.getVideoCover(), appointment.getVideoCover() + StringHelper.decode(""))
					.display(videoCoverImage, getWindowManager().getDefaultDisplay().getWidth());
		} else if (!TextUtils.isEmpty(appointment.getImageUrl())) {
			// The viewer dialog and its one-picture list are built once here and reused on every
			// tap.
			ScreenInfo info = MyApplication.deviceInfo;
			int width = info.width;
			int oriWidth = (int) appointment.getImageWidth();
			int oriHeight = (int) appointment.getImageHeight();
			if (oriWidth > 0 && oriHeight > 0 && oriWidth > oriHeight) {
				int scaledHeight = oriHeight * info.width / oriWidth;
			}
			final String url = appointment.getImageUrl();
			new ImageLoader(url, appointment.getImageUrl()).display(videoCoverImage, info.width);
			final PhotoDetailDialog dialog = new PhotoDetailDialog(this, null, false);
			final List<MultiPictureBean> pictures = new ArrayList<MultiPictureBean>();
			MultiPictureBean bean = new MultiPictureBean();
			bean.setUrl(url);
			pictures.add(bean);
			videoCoverImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.setPhotos(0, pictures);
					dialog.show();
				}
			});
		} else {
			int height = MyApplication.deviceInfo.width * 192 / 720;
			if (appointment.getCategory() != null && appointment.getCategory().intValue() != 0) {
				videoCoverImage.setImageResource(MyApplication.categoryPicIcons.get(appointment.getCategory())
						.intValue());
			} else if (appointment.getCategory() == null || appointment.getCategory().intValue() == 0) {
				// For category 0 or none, one of three pictures is picked by publisher id mod 3,
				// so id 10 picks index 1.
				int picIndex = (int) (appointment.getPartner().getUserId() % 3L);
				videoCoverImage.setImageResource(MyApplication.customPicIcons.get(picIndex).intValue());
			}
		}
	}

	/**
	 * Hides the cover and plays the given path. Any exception from the data source or playback is
	 * caught, and the screen stays as it was set.
	 */
	public void playVideo(String videoUrl) {
		if (videoView != null) {
			try {
				videoCoverImage.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				videoView.setDataSource(videoUrl);
				videoView.play();
			} catch (Exception e) {
			}
		}
	}

	protected void hideKeyboard() {
		if (keyboardOpen) {
			// toggleSoftInput flips the keyboard rather than hiding it outright, so this relies on
			// keyboardOpen matching the real keyboard state.
			commentCoverLayout.setVisibility(View.GONE);
			((InputMethodManager) getSystemService(StringHelper.decode(""))).toggleSoftInput(2, 0);
			keyboardOpen = false;
		}
	}

	/**
	 * After 100 ms it shows the keyboard for commentEdit (flag 2 is SHOW_FORCED) and toggles it.
	 * keyboardOpen becomes true only when the runnable runs.
	 */
	private void showKeyboard() {
		Logger.debug("", StringHelper.decode(""));
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(StringHelper.decode(""));
				imm.showSoftInput(commentEdit, 2);
				imm.toggleSoftInput(2, 1);
				keyboardOpen = true;
			}
		}, 100);
	}

	/**
	 * setIntent makes onResume read the extras of the newest intent rather than the first.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Refreshes an open gift dialog's balance, for example after returning from recharge.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (giftDialog != null && giftDialog.isShowing()) {
			refreshGiftDialog();
		}

		// A ReplyData extra is applied like result 100, except the user list is used as given and
		// resultCode stays unchanged.
		ReplyData replyData = (ReplyData) getIntent().getSerializableExtra(StringHelper.decode(""));
		if (replyData != null) {
			Logger.debug(StringHelper.decode(""), StringHelper.decode(""));
			appointment.setReplyState(Integer.valueOf(1));
			appointment.setReplyId(Long.valueOf(Long.parseLong(replyData.getMessage().getReplyId())));
			appointment.setGiftId(Long.valueOf(replyData.getMessage().getGoods() == null ? 0L
					: replyData.getMessage().getGoods().getGiftId()));
			appointment.getReply().setUsers(replyData.getUsers());
			appointment.setPrice(Double.valueOf(0.0));
			bindReplyers(appointment.getReply().getUsers(), 1);
			updateBottomBar();
			// The extra is cleared so the same reply is not applied again on the next resume.
			getIntent().putExtra(StringHelper.decode(""), (Serializable) null);
		}
	}

	/**
	 * Releases the player and closes the keyboard before the activity pauses.
	 */
	@Override
	protected void onPause() {
		if (videoView != null) {
			videoView.release();
		}
		if (keyboardOpen) {
			hideKeyboard();
		}
		super.onPause();
	}

	/**
	 * Stops an unfinished download once the screen is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (videoDownloader != null) {
			videoDownloader.cancelled = true;
		}
	}

	/**
	 * Releases the player again in case onPause did not run it.
	 */
	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.release();
		}
		// A stored flag that reads true by default is set to false when this screen is destroyed.
		if (SharedPrefs.getBoolean3(StringHelper.decode(""), true)) {
			SharedPrefs.setBoolean(StringHelper.decode(""), false);
		}
		super.onDestroy();
	}

	/**
	 * Stops an unfinished download before the base class handles the back key.
	 */
	@Override
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		if (videoDownloader != null) {
			videoDownloader.cancelled = true;
		}
		return super.handleBackKey(keyCode, event);
	}

	// Only the coin price decides whether the gift is paid in coins
	private boolean hasValidPrice(double coinPrice, double silverPrice) {
		return coinPrice != 0.0;
	}

	/**
	 * Handles the gift dialog buttons and the desire layout.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jm_gifts_cancle_btn:
			if (giftDialog != null && giftDialog.isShowing()) {
				giftDialog.dismiss();
				selectedGoods = null;
			}
			break;
		case R.id.jm_gifts_give_btn:
			// Give without a selection only toasts, and the dialog stays open.
			if (selectedGoods == null) {
				showToast2(StringHelper.decode(""));
				break;
			}
			// If the balance is too low, RechargeVoiceActivity opens with an extra chosen by
			// payment type, and no order is placed.
			if (!canGiveGift) {
				if (TextUtils.equals(giftType, StringHelper.decode(""))) {
					startActivityWithClassExtra(RechargeVoiceActivity.class, StringHelper.decode(""),
							DetailTestActivitiy.class);
				} else {
					startActivityWithClassExtra(RechargeVoiceActivity.class, StringHelper.decode(""),
							DetailTestActivitiy.class);
				}
				break;
			}
			// Orders the gift for the publisher, passing 3 as count and the appointment's reply
			// id. payType is 1 for the coin value and 0 otherwise.
			submitGiftOrder(3, selectedGoods.getGiftId(), TextUtils.equals(giftType, StringHelper.decode("")) ? 1 : 0,
					"" + appointment.getPartner().getUserId().longValue(), 0, appointment.getReplyId().longValue());
			break;
		case R.id.detail_buttom_desire_ok_ll:
			// The private chat opens only while the IM connection is CONNECTED. Otherwise the tap
			// does nothing.
			if (RongIM.getInstance().getCurrentConnectionStatus()
					.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
				RongIM.getInstance().startPrivateChat(getSelf(), "" + appointment.getPartner().getUserId().longValue(),
						appointment.getPartner().getNickname());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the activity result from resultCode just before closing: RESULT_OK for 1, 507 for -1,
	 * and nothing for 0.
	 */
	@Override
	public void finish() {
		if (resultCode == 1) {
			this.setResult(RESULT_OK);
		} else if (resultCode == -1) {
			this.setResult(507);
		}
		super.finish();
	}

	/**
	 * Loads the next comment page after the last loaded comment's id, with the result arriving as
	 * type 444. When the appointment reports no more comments, only the footer is reset.
	 */
	public class LoadMoreListener implements DetailListView.LoadListener {
		@Override
		public void onLoad() {
			if (appointment.hasMoreComments()) {
				// comments must be non-empty here; setupCommentAdapter turns loading off when the
				// first page is empty.
				Long lastId = comments.get(comments.size() - 1).getCommentId();
				Integer pageType = 0;
				ApiRequests.loadComments(appointment.getMessageId().longValue(), lastId, pageType, false)
						.executeWithTag(getSelf(), 444, StringHelper.decode(""));
			} else {
				listView.resetFooterState();
			}
		}
	}
}
