/*
 * Builds the header of a post's detail list by inflating one layout and exposing its views as
 * public fields for the detail screens to fill. A second set of public fields holds the same views
 * under other names. setUser, setLikeUsers and setCommentCount fill the text parts, while setVideo
 * and setAudio only store a media address. A tap on the play icon runs play. In audio-player mode
 * an AudioPlayer does the work; otherwise a VideoDownloader fetches the file and reports progress
 * as message 124. playFile then starts the VideoView and a PlayProgress countdown.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicPraiseActivity;
import cn.pelderix.meetoftuhao.utils.AudioPlayer;
import cn.pelderix.meetoftuhao.utils.VideoDownloader;
import cn.pelderix.meetoftuhao.utils.ViewUtils;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 动态详情的列表头：发布人、正文和话题、长图文封面、图片/视频、多图缩略条、链接、位置、
 * 点赞的人（点击看全部点赞的人）和评论数。两个详情页用不同的名字取同一批控件
 */
public class DynamicHeaderView {

	/**
	 * At most seven avatars are shown, however large the like count is.
	 */
	private static final int MAX_LIKE_USERS = 7;

	public View rootLayout;
	public SimpleDraweeView avatarImage;
	public ImageView approveIcon;
	public ImageView vipIcon;
	public LinearLayout contentLayout;
	public TextView contentText;
	public LinearLayout topicLayout;
	public TextView topicText;
	public LinearLayout multiTextLayout;
	public SimpleDraweeView multiTextCover;
	public LinearLayout multiTextBody;
	public TextView multiTextIntro;
	public TextView multiTextMore;
	public RelativeLayout imageLayout;
	public SimpleDraweeView mainImage;
	public HorizontalListView pictureList;
	public LinearLayout linkLayout;
	public SimpleDraweeView linkImage;
	public TextView linkTag;
	public TextView locationText;
	public View playIcon;
	public TextView callTimeText;
	/** setVideo播放用的视频控件 */
	public VideoView videoView;
	/** setAudio播放用的播放器 */
	public AudioPlayer audioPlayer;
	/** setVideo下载视频用 */
	public VideoDownloader countdown;
	/** setVideo播放时显示剩余时间 */
	public PlayProgress playerView;

	// 同一批控件在另一个详情页里的名字
	public SimpleDraweeView avatarView;
	public RelativeLayout pictureLayout;
	public SimpleDraweeView picView;
	public HorizontalListView multiPicView;
	public View secondaryPicLayout;
	public View extraLayout1;
	public View extraLayout2;
	/**
	 * countText is the same view as callTimeText. Download progress and the playback countdown
	 * both write to it.
	 */
	public TextView countText;

	private Context context;
	private TextView nameText;
	private TextView infoText;
	private TextureVideoView textureView;
	private ProgressBar videoProgress;
	private TextView likeCountText;
	private LinearLayout likeUsersLayout;
	private TextView commentCountText;
	/**
	 * Set by setMedia and read by play when the icon is tapped.
	 */
	private String mediaUrl;
	private int mediaPosition;
	private boolean withAudioPlayer;

	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the header.
	 * Progress messages and PlayProgress updates therefore touch views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 124) {
				// 下载进度
				String text = String.valueOf(msg.obj);
				callTimeText.setText(text);
				// An empty progress text hides the label instead of showing a blank one.
				callTimeText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
			}
		}
	};

	public DynamicHeaderView(Context context) {
		this.context = context;
		// The root is inflated without a parent, so its own layout_ attributes are not applied.
		// The list that adds this header supplies them.
		rootLayout = LayoutInflater.from(context).inflate(R.layout.dynamic_header_view, null);
		avatarImage = (SimpleDraweeView) rootLayout.findViewById(R.id.dynamic_header_view_avatar_img);
		nameText = (TextView) rootLayout.findViewById(R.id.dynamic_header_view_name_tx);
		approveIcon = (ImageView) rootLayout.findViewById(R.id.dynamic_header_view_approve_img);
		vipIcon = (ImageView) rootLayout.findViewById(R.id.dynamic_header_view_vip_img);
		infoText = (TextView) rootLayout.findViewById(R.id.dynamic_header_view_info_tx);
		contentLayout = (LinearLayout) rootLayout.findViewById(R.id.dynamic_header_view_content_ll);
		contentText = (TextView) rootLayout.findViewById(R.id.dynamic_header_view_content_tx);
		topicLayout = (LinearLayout) rootLayout.findViewById(R.id.dynamic_header_view_topic_ll);
		topicText = (TextView) rootLayout.findViewById(R.id.dynamic_header_view_topic_tx);
		multiTextLayout = (LinearLayout) rootLayout.findViewById(R.id.dynamic_header_view_multitext_ll);
		multiTextCover = (SimpleDraweeView) rootLayout.findViewById(R.id.dynamic_header_view_multitext_cover_img);
		multiTextBody = (LinearLayout) rootLayout.findViewById(R.id.dynamic_header_view_multitext_body_ll);
		multiTextIntro = (TextView) rootLayout.findViewById(R.id.dynamic_header_view_multitext_intro_tx);
		multiTextMore = (TextView) rootLayout.findViewById(R.id.dynamic_header_view_multitext_more_tx);
		imageLayout = (RelativeLayout) rootLayout.findViewById(R.id.dynamic_header_view_image_rl);
		mainImage = (SimpleDraweeView) rootLayout.findViewById(R.id.dynamic_header_view_main_img);
		videoView = (VideoView) rootLayout.findViewById(R.id.dynamic_header_view_video_vv);
		textureView = (TextureVideoView) rootLayout.findViewById(R.id.dynamic_header_view_texture_tv);
		playIcon = rootLayout.findViewById(R.id.dynamic_header_view_play_img);
		videoProgress = (ProgressBar) rootLayout.findViewById(R.id.dynamic_header_view_video_pb);
		callTimeText = (TextView) rootLayout.findViewById(R.id.dynamic_header_view_time_tx);
		pictureList = (HorizontalListView) rootLayout.findViewById(R.id.dynamic_header_view_pictures_hlv);
		linkLayout = (LinearLayout) rootLayout.findViewById(R.id.dynamic_header_view_link_ll);
		linkImage = (SimpleDraweeView) rootLayout.findViewById(R.id.dynamic_header_view_link_img);
		linkTag = (TextView) rootLayout.findViewById(R.id.dynamic_header_view_link_tag_tx);
		locationText = (TextView) rootLayout.findViewById(R.id.dynamic_header_view_location_tx);
		likeCountText = (TextView) rootLayout.findViewById(R.id.dynamic_header_view_like_count_tx);
		likeUsersLayout = (LinearLayout) rootLayout.findViewById(R.id.dynamic_header_view_like_users_ll);
		commentCountText = (TextView) rootLayout.findViewById(R.id.dynamic_header_view_comment_count_tx);

		// The aliases are assigned after the lookups, so each one refers to the same view object.
		// Reassigning one field later does not change its alias.
		avatarView = avatarImage;
		pictureLayout = imageLayout;
		picView = mainImage;
		multiPicView = pictureList;
		secondaryPicLayout = pictureList;
		extraLayout1 = linkLayout;
		extraLayout2 = multiTextLayout;
		countText = callTimeText;

		// The play icon is the only trigger for play. setVideo and setAudio only prepare it.
		playIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
	}

	/** 发布人：昵称、年龄和性别 */
	public void setUser(User user) {
		if (user == null) {
			return;
		}
		nameText.setText(user.getNickname());
		StringBuilder info = new StringBuilder();
		if (user.getSex() != null) {
			// Sex 1 gives the male sign and any other value gives the female sign. Sex 1 with age
			// 25 gives the male sign followed by " 25".
			info.append(user.getSex().intValue() == 1 ? "\u2642" : "\u2640");
		}
		// Ages of 0 or below are left out. With no sex set, the text begins with the space, as in
		// " 25".
		if (user.getAge() != null && user.getAge().intValue() > 0) {
			info.append(' ').append(user.getAge());
		}
		infoText.setText(info);
		if (user.getAvatarUrl() != null) {
			avatarImage.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(user.getAvatarUrl())));
		}
	}

	public void setCommentCount(int count) {
		commentCountText.setText("" + count);
	}

	/** 点赞人数和点赞的人的头像，点击看全部点赞的人 */
	public void setLikeUsers(List<User> users, int likeCount, final Long dynamicId) {
		// The count is shown as given, whatever the number of users passed. 120 likes with 3 users
		// shows 120 and three avatars.
		likeCountText.setText("\u2665 " + likeCount);
		// Old avatars are removed first, so repeated calls do not stack them.
		likeUsersLayout.removeAllViews();
		if (users != null) {
			// Avatars are 30 dp squares with a right margin of a fifth of that. At density 3 that
			// is 90 px with an 18 px margin.
			int size = ViewUtils.dpToPx(context, 30);
			for (int i = 0; i < users.size() && i < MAX_LIKE_USERS; i++) {
				SimpleDraweeView avatar = new SimpleDraweeView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = size / 5;
				avatar.setLayoutParams(params);
				String url = users.get(i).getAvatarUrl();
				if (url != null) {
					avatar.setImageURI(Uri.parse(ViewUtils.sanitizeUrl(url)));
				}
				likeUsersLayout.addView(avatar);
			}
		}
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a post id, taps on the count or the avatars do nothing.
				if (dynamicId == null) {
					return;
				}
				Intent intent = new Intent(context, DynamicPraiseActivity.class);
				intent.putExtra(StringHelper.decode(""), dynamicId.longValue());
				context.startActivity(intent);
			}
		};
		likeCountText.setOnClickListener(listener);
		likeUsersLayout.setOnClickListener(listener);
	}

	/** 视频动态：点播放键后下载并在视频控件里播放 */
	public void setVideo(String url, int position) {
		setMedia(url, position, false);
	}

	/** 视频动态：点播放键后用播放器下载并播放 */
	public void setAudio(String url, int position) {
		setMedia(url, position, true);
	}

	/**
	 * Only stores the media and toggles the icon; nothing loads until play runs. A null or empty
	 * url hides the icon.
	 */
	private void setMedia(String url, int position, boolean withAudioPlayer) {
		mediaUrl = url;
		mediaPosition = position;
		this.withAudioPlayer = withAudioPlayer;
		playIcon.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
	}

	private void play() {
		if (TextUtils.isEmpty(mediaUrl)) {
			return;
		}
		// The icon stays hidden while loading or playing. It comes back when the download yields
		// no file or playback completes.
		playIcon.setVisibility(View.GONE);
		if (withAudioPlayer) {
			// The second argument is the url followed by the position, so the same url at two
			// positions gives two different values.
			audioPlayer = new AudioPlayer(mediaUrl, mediaUrl + mediaPosition);
			audioPlayer.play(callTimeText, textureView, videoProgress);
			return;
		}
		videoProgress.setVisibility(View.VISIBLE);
		// Each tap creates a new downloader. Its progress arrives on handler as message 124 and
		// lands in callTimeText.
		countdown = new VideoDownloader(handler);
		countdown.download(mediaUrl, new VideoDownloader.DownloadCallback() {
			@Override
			public void onResult(String result) {
				videoProgress.setVisibility(View.GONE);
				callTimeText.setVisibility(View.GONE);
				// An empty result means no file. The play icon returns so the user can tap again.
				if (TextUtils.isEmpty(result)) {
					playIcon.setVisibility(View.VISIBLE);
					return;
				}
				playFile(result);
			}
		});
	}

	private void playFile(String path) {
		videoView.setVisibility(View.VISIBLE);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion stops the countdown so it stops reposting itself.
				if (playerView != null) {
					playerView.stopped = true;
				}
				callTimeText.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
				playIcon.setVisibility(View.VISIBLE);
			}
		});
		videoView.setVideoPath(path);
		videoView.start();
		// A countdown left from an earlier playback is stopped before the new one is posted, so
		// only one runs at a time.
		if (playerView != null) {
			playerView.stopped = true;
		}
		playerView = new PlayProgress();
		handler.post(playerView);
	}

	/** 播放时每秒把剩余秒数显示在时间文字上，stopped后停止 */
	public class PlayProgress implements Runnable {
		/**
		 * Declared volatile so that a stop set from another thread is seen by the next run.
		 */
		public volatile boolean stopped;

		@Override
		public void run() {
			if (stopped) {
				return;
			}
			// Remaining whole seconds. A duration of 15000 ms at position 4200 ms gives 10800 /
			// 1000 = 10.
			int left = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
			// The label updates only while the video is playing and the remainder is not negative.
			if (videoView.isPlaying() && left >= 0) {
				callTimeText.setVisibility(View.VISIBLE);
				callTimeText.setText(left + "\"");
			}
			// Reposts itself every second. The stopped check at the top is the only thing that
			// ends the chain.
			handler.postDelayed(this, 1000);
		}
	}
}
