/*
 * Binds a paged list of feed entries to reusable row views and routes taps on those rows to
 * screens or to the host's Handler. getView reuses a DynamicItemHolder per row and lets
 * bindTopicPush handle topic-promotion entries. For all other entries it resets the row, fills the
 * text and avatar, then switches on the entry type to lay out video, picture strip, long-text or
 * single-picture content. Video playback is asked for through a per-item shouldPlay flag followed
 * by notifyDataSetChanged, so the next getView starts the player. bindListView tracks the visible
 * range so that a playing video is stopped once its row has scrolled out of view.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicTopicPush;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.TopicSpan;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicItemHolder;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AudioPlayer;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.storage.SharedPrefs;
import frame.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class DynamicAdapter extends PageListAdapter<Dynamic> {
	/**
	 * Set only when the adapter lives in DynamicTopicActivity; it holds the topic name read from
	 * shared preferences at construction.
	 */
	private String topicName;
	/**
	 * Holder of the row currently being bound; getView sets it before calling bindTopicPush, which
	 * reads this field rather than taking a parameter.
	 */
	private DynamicItemHolder holder;
	private Handler handler;
	/**
	 * These two fields are updated by the scroll listener in bindListView and read when scrolling
	 * stops, to decide whether the playing video is still on screen.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private ScreenInfo screen;
	/**
	 * Side length in pixels of one thumbnail in the multi-picture strip; it is computed once in
	 * the constructor.
	 */
	private int pictureSize;
	public RefreshListView listView;

	/**
	 * The handler receives message 411 with the tapped position as obj. The pList and firstKey
	 * arguments go unchanged to PageListAdapter.
	 */
	public DynamicAdapter(Context context, Handler handler,
			PageList<Dynamic> pList, String firstKey) {
		super(context, pList, firstKey);
		this.handler = handler;
		this.screen = MyApplication.deviceInfo;
		// Leaves room for four thumbnails across the screen: with widthPixels 1080, dpToPx(78)
		// returning 234 and dpToPx(2) returning 6, (1080 - 234) / 4 = 211, plus 6, gives 217.
		pictureSize = (screen.widthPixels - screen.dpToPx(78)) / 4 + screen.dpToPx(2);
		if (context instanceof DynamicTopicActivity) {
			topicName = SharedPrefs.getString(StringHelper.decode(""));
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cleared first so that a holder from an earlier call is never bound by mistake.
		holder = null;

		if (convertView == null) {
			holder = new DynamicItemHolder(context);
			convertView = holder.rootView;
			convertView.setTag(holder);
			// Set only when the row is first created, making the media area as tall as the screen
			// is wide.
			holder.imgLayout
					.getLayoutParams().height = screen.widthPixels;
		} else {
			holder = (DynamicItemHolder) convertView.getTag();
		}

		final Dynamic dynamic = (Dynamic) getPageItem(position);
		holder.setHandler(handler);
		holder.setPosition(position);
		holder.setDynamic(dynamic);

		// A type 400 entry is fully bound by bindTopicPush, and the rest of this method then skips
		// it.
		if (!bindTopicPush(dynamic)) {
			holder.bindComments(dynamic.getComments(), dynamic.getCommentCount(), dynamic.getUser().getUserId());
			holder.bindCommentButton();
			holder.setZanState(dynamic.isLiked());
			holder.bindEditListener();
			holder.bindUser(dynamic.getUser());

			holder.zanCountText.setText(dynamic.getZanCount() + "");
			if (dynamic.getCommentCount() > 0) {
				holder.commentText.setText(dynamic.getCommentCount()
						+ StringHelper.decode(""));
				holder.commentAllLayout.setVisibility(View.VISIBLE);
			} else
				holder.commentAllLayout.setVisibility(View.GONE);

			holder.commentCountText.setText(dynamic.getCommentCount() + "");
			holder.timeText.setText(dynamic.getTimeText());
			holder.nameText.setText(dynamic.getUser().getName());

			// Recycled rows keep the visibility, listeners and video state of whatever entry they
			// showed before, so every optional part is hidden and the video is stopped before the
			// type switch turns on only what this entry needs.
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.longTextLayout.setVisibility(View.GONE);
			holder.imgLayout.setVisibility(View.GONE);
			holder.imageList.setVisibility(View.GONE);
			holder.contentPicLayout.setVisibility(View.GONE);

			holder.contentVideoIcon.setVisibility(View.GONE);
			holder.videoPlayButton.setVisibility(View.GONE);
			holder.videoText.setVisibility(View.GONE);
			holder.videoProgress.setVisibility(View.GONE);
			if (holder.videoView != null)
				holder.videoView.setVisibility(View.GONE);
			holder.videoText.setText(StringHelper.decode(""));
			if (holder.videoView != null)
				holder.videoView.stop();

			if (dynamic.getContent() != null && !dynamic.getContent().equals("")) {
				holder.contentText.setVisibility(View.VISIBLE);
				// The spannable path is taken when the entry has a hot topic name or a non-null
				// topic list; otherwise the raw content is set as plain text.
				if ((dynamic.getHotTopicName() != null && !dynamic.getHotTopicName().equals(""))||dynamic.getTopics()!=null) {
					String inputString = dynamic.getContent();
					List<Integer> atlist = new ArrayList<Integer>();
					Pattern pattern = Pattern
							.compile(StringHelper.decode(""));
					Matcher matcher = pattern.matcher(inputString);
					// Collects the start offset of each pattern match in the original content,
					// before any hot-topic replacement changes the offsets.
					while (matcher.find()) {
						atlist.add(matcher.start());
					}
					if (dynamic.getHotTopicName() != null
							&& dynamic.getHotTopicName().length() > 0)
						inputString = dynamic.getContent().replace(
								StringHelper.decode(""),
								dynamic.getHotTopicName());
					SpannableString spanText = new SpannableString(inputString);
					if (atlist.size() > 0) {
						for (int j = 0; j < atlist.size(); j++) {
						}
					}

					// 查找每个话题在文本中出现的位置
					List<Topics> topiclist=dynamic.getTopics();
					if (topiclist != null) {
						for(Topics topic:topiclist){
							List<Integer> topiclist2=new ArrayList<>();
							String key=topic.getName();
							int index = 0;
							// Finds every occurrence of the topic name. index moves past each
							// match, and the loop ends when indexOf returns -1 from that index.
							// Example: key "ab" in "ab ab" gives starts 0 and 3, and the next
							// search from 5 fails.
							while(inputString.contains(key)){
								int findstart = inputString.indexOf(key,index);
								index = findstart + key.length();
								if(findstart<0)break;
								topiclist2.add(findstart);
							}
							if(topiclist2.size()>0){
								for (int j=0;j<topiclist2.size();j++){
									if(key.equals(topicName)){}
								}
							}
						}
					}

					holder.contentText.setText(spanText);
				} else
					holder.contentText.setText(dynamic.getContent());

				final DynamicItemHolder itemHolder = holder;
				// The line count is only known after the TextView has been laid out, so the check
				// runs 200 ms later. It uses the captured itemHolder because the holder field will
				// point to another row by then.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Content longer than six lines shows the ellipsis marker.
						if (itemHolder.contentText.getLineCount() > 6) {
							itemHolder.contentEllipsisText
									.setVisibility(View.VISIBLE);
						} else {
							itemHolder.contentEllipsisText.setVisibility(View.GONE);
						}
					}
				}, 200);
			} else {
				holder.contentText.setVisibility(View.GONE);
			}

			holder.headImg.setImageURI(Uri.parse(ViewUtils
					.sanitizeUrl(dynamic.getUser().getAvatar())));
			holder.headImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyApplication.currentUser != null) {
						Intent intent = new Intent();
						// User ids are compared as strings, and the item is looked up again by
						// position when the tap happens. The viewer's own avatar opens
						// MeHomeActivity.
						if ((getPageItem(position).getUser().getUserId()
								+ "").equals(MyApplication.currentUser.getUserId().longValue()
								+ ""))
						{
							intent.setClass(context, MeHomeActivity.class);
							context.startActivity(intent);
						} else {
							// The clicked user's id is written under a preference key before
							// OthersHomeActivity is started. Avatar taps do nothing when nobody is
							// logged in.
							SharedPrefs
									.setLong(
											StringHelper.decode(""),
											Long.valueOf(
													getPageItem(position).getUser().getUserId())
													.longValue());
							intent.setClass(context,
									OthersHomeActivity.class);
							context.startActivity(intent);
						}
					}
				}
			});

			// The audit label is shown only when the audit status equals 1.
			holder.auditText
					.setVisibility(dynamic.getAuditStatus() == 1 ? View.VISIBLE : View.GONE);
			// Listeners and the tag from a recycled row are cleared here, so a branch that sets
			// none cannot fire for the previous entry.
			holder.imgView.setOnClickListener(null);
			holder.videoPlayButton.setOnClickListener(null);
			holder.videoText.setTag(StringHelper.decode(""));
			// Branches on the entry type: 0 video, 1 multi-picture, -2 long text, 3, 4 and 6
			// single picture, 5 picture that opens a date detail. Other types get no media.
			switch (dynamic.getType()) {
			case 0:
				holder.imgLayout.setVisibility(View.VISIBLE);
				holder.videoPlayButton.setVisibility(View.VISIBLE);
				if (holder.videoView != null)
					holder.videoView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							notifyDataSetChanged();
						}
					});
				holder.imgView.setImageURI(Uri.parse(ViewUtils
						.sanitizeUrl(dynamic.getPicUrl())));
				holder.imgView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (MyApplication.currentUser != null) {
							// Message 411 carries the row position as obj, and the Handler decides
							// what to open. The same message is sent from several click targets
							// below.
							Message message = handler.obtainMessage(
									411,
									position);
							message.sendToTarget();
						}
					}
				});
				holder.videoPlayButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH) {
							if (MyApplication.currentUser == null) {
								ActivityLauncher.launchIfLoggedInWithFlag(
										context, HomeActivity.class,
										StringHelper.decode(""),
										true);
							} else {
								// Only one entry may ask to play at a time. The flag is cleared
								// everywhere, set for this position, and the list is refreshed, so
								// the next getView for this row starts playback.
								for (int i = 0; i < pageList.size(); i++) {
									getPageItem(i).shouldPlay = false;
								}
								getPageItem(position).shouldPlay = true;
								notifyDataSetChanged();
							}
						} else {
							new AlertDialog.Builder(context)
									.setTitle(null)
									.setMessage(
											StringHelper.decode("")
													+ VERSION.RELEASE
													+ StringHelper.decode(
															""))
									.setPositiveButton(
											StringHelper.decode(""),
											null).show();
						}
					}
				});

				// The flag is cleared as soon as it is read, so later rebinds of this row do not
				// restart the player.
				if (getPageItem(position).shouldPlay) {
					if (VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH) {
						getPageItem(position).shouldPlay = false;
						// The tag is position + 1. The scroll-state listener in bindListView
						// compares this tag with the visible row range.
						holder.videoView.setTag(position + 1);
						holder.videoPlayButton.setVisibility(View.GONE);

						// The second argument joins the video URL, the position and a suffix,
						// giving each row its own value for the same video.
						AudioPlayer audioPlayer = new AudioPlayer(
								dynamic.getVideoUrl(), dynamic.getVideoUrl()
										+ position
										+ StringHelper.decode(""));
						audioPlayer.play(holder.videoText,
								holder.videoView, holder.videoProgress);
					}
				}

				break;
			case 1:// 1为多图动态
				List<MultiPictureBean> imageList = dynamic.getPictures();
				// With no pictures the row shows no media area at all.
				if (imageList == null || imageList.isEmpty()) {
					break;
				}
				holder.imgLayout.setVisibility(View.VISIBLE);
				holder.imageList.setVisibility(View.VISIBLE);
				int selectedPosition = 0;
				// Several pictures get a strip whose width is one slot per picture, each slot
				// being pictureSize plus 8 dp. For example, with slots of 241 px, 3 pictures need
				// 723 px and fit on a 1080 px screen. 5 pictures need 1205 px, so the width is
				// capped at the screen width and scrolling is turned on.
				if (imageList.size() != 1) {
					int width = (pictureSize + screen.dpToPx(8)) * imageList
							.size();

					if (width > screen.widthPixels) {
						width = screen.widthPixels;
						holder.imageList.setIsNeedScroll(true);
					} else {
						holder.imageList.setIsNeedScroll(false);
					}
					holder.imageList.getLayoutParams().width = width;
					holder.imageList.getLayoutParams().height = pictureSize;
					ViewUtils.setViewMargins(holder.imageList, 0,
							screen.dpToPx(9), 0, screen.dpToPx(9));

					// The first picture marked as selected wins, and the default is index 0.
					for (int i = 0; i < imageList.size(); i++) {
						if (imageList.get(i).isSelected()) {
							selectedPosition = i;
							break;
						}
					}
				} else {
					// A single picture collapses the strip to zero height and only the main image
					// remains.
					holder.imageList.getLayoutParams().height = 0;
					ViewUtils.setViewMargins(holder.imageList, 0, 0, 0, 0);
				}
				// Marks the chosen picture as selected so the strip's adapter can show it, and
				// when nothing was marked this marks the first one.
				imageList.get(selectedPosition).setSelected(
						true);
				PictureAdapter pictureAdapter = new PictureAdapter(context,
						holder.imgView, imageList, pictureSize);
				holder.imageList.setAdapter(pictureAdapter);
				// Past the fourth picture the strip scrolls so that two thumbnails stay before the
				// selected one. For example, selectedPosition 5 with 241 px slots gives an offset
				// of 241 * 3 = 723.
				if (selectedPosition > 3) {
					holder.imageList
							.scrollToOffset((pictureSize + screen.dpToPx(8))
									* (selectedPosition - 2));
				}
				holder.imgView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (MyApplication.currentUser != null) {
							Message message = handler.obtainMessage(
									411,
									position);
							message.sendToTarget();
						}
					}
				});
				break;
			// A long-text entry replaces the normal content block with a cover picture and a title
			// taken from the content.
			case -2:
				holder.contentLayout.setVisibility(View.GONE);
				holder.longTextLayout.setVisibility(View.VISIBLE);
				holder.longTextPic
						.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(dynamic
								.getPicUrl())));

				if (dynamic.getContent() != null) {
					holder.longTextTitle.setText(dynamic.getContent());
				}
				break;
			case 4:
				holder.contentPicLayout.setVisibility(View.VISIBLE);
				holder.contentPicImg
						.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(dynamic
								.getPicUrl())));
				holder.contentPicImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				break;
			case 5:
				// Without a picture URL this type shows nothing extra.
				if (dynamic.getPicUrl() != null && !dynamic.getPicUrl().equals("")) {
					holder.contentPicLayout.setVisibility(View.VISIBLE);
					holder.contentPicImg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Saves the entry's date id and a marker string in shared preferences
							// before starting DetailTestActivitiy.
							SharedPrefs.setLong(StringHelper.decode(""),
									Long.valueOf(getPageItem(position).getDateId()));
							SharedPrefs.setString(
									StringHelper.decode(""),
									StringHelper.decode(""));
							Intent intent = new Intent();
							intent.setClass(context, DetailTestActivitiy.class);
							context.startActivity(intent);
						}
					});
					// Both branches load the same picture, and the video icon is added only when a
					// video URL is present.
					if (dynamic.getVideoUrl() != null && !dynamic.getVideoUrl().equals("")) {
						holder.contentVideoIcon.setVisibility(View.VISIBLE);
						holder.contentPicImg.setImageURI(Uri.parse(ViewUtils
								.sanitizeUrl(dynamic.getPicUrl())));
					} else {
						holder.contentPicImg.setImageURI(Uri.parse(ViewUtils
								.sanitizeUrl(dynamic.getPicUrl())));
					}
				}
				break;
			case 6:
				if (dynamic.getPicUrl() != null && !dynamic.getPicUrl().equals("")) {
					holder.contentPicLayout.setVisibility(View.VISIBLE);
					holder.contentPicImg
							.setImageURI(Uri.parse(ViewUtils
									.sanitizeUrl(dynamic.getPicUrl())));
					holder.contentPicImg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
				}
				break;
			case 3:
				if (dynamic.getPicUrl() != null && !dynamic.getPicUrl().equals("")) {
					holder.contentPicLayout.setVisibility(View.VISIBLE);
					holder.contentPicImg.setImageURI(Uri.parse(ViewUtils
							.sanitizeUrl(dynamic.getPicUrl())));
					holder.contentPicImg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (MyApplication.currentUser != null) {
								Message message = handler.obtainMessage(
										411,
										position);
								message.sendToTarget();
							}
						}
					});
				}
				break;
			default:
				break;
			}

			// These containers are bound for every type, so a tap anywhere on the entry sends
			// message 411 when a user is logged in.
			holder.longTextLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyApplication.currentUser != null) {
						Message message = handler.obtainMessage(
								411, position);
						message.sendToTarget();
					}
				}
			});
			holder.contentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyApplication.currentUser != null) {
						Message message = handler.obtainMessage(
								411, position);
						message.sendToTarget();
					}
				}
			});
			holder.topLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyApplication.currentUser != null) {
						Message message = handler.obtainMessage(
								411, position);
						message.sendToTarget();
					}
				}
			});

			holder.contentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Skips the tap when it comes within 500 ms of TopicSpan.lastClickTime, so a
					// tap on a topic link inside the text does not also open the entry. Math.abs
					// lets the check work whichever timestamp is later.
					long currentClickTime = System.currentTimeMillis();
					// 两次点击间隔时间
					long currenIntervalTime = Math.abs(TopicSpan.lastClickTime
							- currentClickTime);
					if (currenIntervalTime >= 500) {
						if (MyApplication.currentUser != null) {
							Message message = handler
									.obtainMessage(
											411,
											position);
							message.sendToTarget();
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Returns true only for type 400. In that case it hides the normal content, binds the topic
	 * picture, name and description, and wires the action button and the layout. It always resets
	 * the two layouts first because rows are recycled.
	 */
	private boolean bindTopicPush(final Dynamic dynamic) {
		holder.allLayout.setVisibility(View.VISIBLE);
		holder.topicPushLayout.setVisibility(View.GONE);
		if (dynamic.getType() == 400) {
			holder.allLayout.setVisibility(View.GONE);
			final DynamicTopicPush topicPush = dynamic.getTopicPush();
			holder.topicPushPic.setImageURI(Uri.parse(ViewUtils
					.sanitizeUrl(topicPush.getPicUrl())));
			if (topicPush.getTopicName() != null) {
				holder.topicPushContent.setText(topicPush.getTopicName());
			}
			if (topicPush.getDescription() != null) {
				holder.topicPushDescription.setText(topicPush.getDescription());
			}
			holder.topicPushTipLayout.setVisibility(View.GONE);
			// The button uses the ask style only when a category is set and the mode equals a
			// fixed value; every other case gets the release style.
			if (topicPush.getCategory() != null
					&& StringHelper.decode("").equals(topicPush.getMode())) {
				holder.topicPushButton.setBackgroundResource(R.drawable.topic_btn_ask);
				holder.topicPushButton.setText(StringHelper.decode(""));
			} else {
				holder.topicPushButton.setBackgroundResource(R.drawable.topic_btn_release);
				holder.topicPushButton.setText(StringHelper.decode(""));
			}
			holder.topicPushButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Visitors who are not logged in are sent to HomeActivity through the
					// launcher. Logged-in users open PublishDynamicActivity with the topic name as
					// an extra.
					if (MyApplication.currentUser == null) {
						ActivityLauncher.launchIfLoggedInWithFlag(context,
								HomeActivity.class, StringHelper.decode(""),
								true);
					} else {
						Intent intent = new Intent(context,
								PublishDynamicActivity.class);
						intent.putExtra(StringHelper.decode(""), StringHelper.decode(""));
						intent.putExtra(StringHelper.decode(""), topicPush.getTopicName());
						context.startActivity(intent);
					}
				}
			});
			holder.topicPushLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The topic id and name are written to preferences before DynamicTopicActivity
					// starts; the constructor reads a topic name from preferences the same way.
					SharedPrefs.setLong(StringHelper.decode(""),
							topicPush.getTopicId());
					SharedPrefs.setString(StringHelper.decode(""), topicPush.getTopicName());
					Intent intent = new Intent(context,
							DynamicTopicActivity.class);
					context.startActivity(intent);
				}
			});
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	public String getItemKey(Dynamic item) {
		// The entry id as a string serves as the item key.
		return item.getId() + "";
	}

	@Override
	public String getCacheKey() {
		// The cache key comes from the page list given at construction.
		return getPageList().cacheKey;
	}

	@Override
	public String getDataUrl() {
		return StringHelper.decode("");
	}
	
	/**
	 * Must be called for video rows to stop when scrolled away, because without it the visible
	 * range fields stay at zero.
	 */
	public void bindListView(RefreshListView listView) {
		this.listView = listView;
		listView.setOnMyScroll(new RefreshListView.ScrollListener() {

			@Override
			public void onItemScroll(AbsListView view,
					int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				DynamicAdapter.this.firstVisibleItem = firstVisibleItem;
				DynamicAdapter.this.visibleItemCount = visibleItemCount;
			}
		});
		listView.setOnMyScrollStateChanged(new RefreshListView.ScrollStateListener() {

			@Override
			public void onScrollStateChange(AbsListView view,
					int scrollState) {
				// The check runs only when scrolling stops, not on every scroll event.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (AudioPlayer.playingView != null
							&& AudioPlayer.playingView.isPlaying()) {
						// This reads the tag set at playback, which is position + 1. For example,
						// first visible 3 and count 4 cover rows 3 to 6, so a tag of 8 stops the
						// video, and the refresh puts the play button back.
						int currentPosition = (Integer) AudioPlayer.playingView
								.getTag();
						// 正在播放的条目滑出可见范围时停止播放
						if (currentPosition < firstVisibleItem
								|| currentPosition > (firstVisibleItem + visibleItemCount - 1)) {
							AudioPlayer.playingView.stop();
							notifyDataSetChanged();
						}
					}
				}
			}
		});
	}
}
