/*
 * Shows one user's videos and photos: a header view holds the video grid and sits above a
 * refreshable list of photos, and both are fed from the `videos` and `pics` fields. onCreate
 * compares the stored user id with the current user to choose owner mode. For the owner it shows
 * cached lists at once, then always requests page 0. Server replies come back through
 * handleResponse by action id, and child screens return through onActivityResult by request code.
 * Clicks and adapter events meet in one Handler that starts the publish and detail screens, and on
 * leaving, the owner's cover and photo URLs are packed into the activity result.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.Video;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicShowStateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.user.adapter.PicAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.VideoAdapter;
import cn.pelderix.meetoftuhao.module.user.view.ProfileHeaderView;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.Logger;
import frame.storage.SharedPrefs;
import frame.view.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 视频和照片详情界面
public class VideoAndPhotoActivity extends DynamicShowStateActivity {

	private RelativeLayout topLayout;
	private LinearLayout backLayout;
	private LinearLayout editLayout;
	private LinearLayout bottomLayout;
	private LinearLayout deleteLayout;
	private TextView editText;
	private RefreshListView listView;

	private ProfileHeaderView headerView;
	private PicAdapter picAdapter;
	/**
	 * Fixed 169dp height for the video container when it holds no videos or at most two.
	 */
	private int videoRowHeight;
	/**
	 * Taller video container height used once there are more than two videos: a third of the
	 * screen width less 20dp, plus 174dp. If dpToPx multiplied by 3 on a 1080px-wide screen, this
	 * gives (1080-60)/3+522 = 862.
	 */
	private int picRowHeight;
	private VideoAdapter videoAdapter;

	private ConfirmDialog confirmDialog;

	/**
	 * Read from shared preferences in onCreate; used both as the request parameter and as the
	 * suffix of the cache keys.
	 */
	private Long userId;
	/**
	 * These lists can be swapped wholesale by a cache load or a parse, so later code null-checks
	 * them before use.
	 */
	private List<Video> videos;
	private List<Pic> pics;
	/**
	 * Passed to both adapters on every setData call, so it must be changed before the adapters are
	 * re-bound.
	 */
	private Boolean editMode = false; // 编辑状态

	private Boolean isSelf = false; // 是否是自己
	/**
	 * Next page to request on load-more; set to the page the server reports plus one.
	 */
	private int pageIndex = 0;

	/**
	 * Only created in owner mode; other users' lists are never cached.
	 */
	private CacheStore<List<Pic>> picCache;
	private CacheStore<List<Video>> videoCache;

	/**
	 * Starts both lists empty so the handlers see empty lists, not null, before any data arrives.
	 */
	public VideoAndPhotoActivity() {
		videos = new ArrayList<Video>();
		pics = new ArrayList<Pic>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yh_user_videoandphoto);

		// Both ids are unboxed on the next line, so this screen requires a stored user id and a
		// non-null current user.
		userId = SharedPrefs.getLong2(StringHelper.decode(""));

		if (MyApplication.currentUser.getUserId().longValue() == userId.longValue()) {
			isSelf = true;
		} else {// 不是自己时
			isSelf = false;
		}
		// 清空动态对象
		MyApplication.currentDynamic = null;

		// Order matters: views must exist before the adapters attach, and the adapters must exist
		// before refreshState, whose checkDateChanged calls setData on them.
		findViews();
		setupAdapters();
		setupLayoutSizes();
		refreshState();
		initStateViews();
	}

	private void findViews() {
		topLayout = (RelativeLayout) findViewById(R.id.user_videoandphoto_top_rl);
		topLayout.setOnClickListener(clickListener);

		backLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_back_ly);
		backLayout.setOnClickListener(clickListener);

		editLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_edit_ly);
		bottomLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_bottom_ly);
		deleteLayout = (LinearLayout) findViewById(R.id.user_videoandphoto_delete_ly);
		editText = (TextView) findViewById(R.id.user_videoandphoto_edit_tx);

		listView = (RefreshListView) findViewById(R.id.user_videoandphoto_photo_gw);

	}

	private void setupAdapters() {
		headerView = new ProfileHeaderView(this);
		listView.addHeaderView(headerView.rootView);

		ArrayList<Video> videoDatas = new ArrayList<Video>();
		// Both adapters start empty; real data reaches them only through setData in refreshVideos
		// and refreshPics.
		videoAdapter = new VideoAdapter(handler, getSelf(), videoDatas, editMode, isSelf);
		headerView.videoGridView.setAdapter(videoAdapter);

		ArrayList<Pic> picDatas = new ArrayList<Pic>();
		picAdapter = new PicAdapter(handler, getSelf(), picDatas, editMode, isSelf);
		listView.setAdapter(picAdapter);

		// Pull-to-refresh is on from the start, while load-more stays off until a first page
		// reports more pages.
		listView.setCanRefresh(true);
		listView.setOnRefreshListener(refreshListener);
		listView.setCanLoadMore(false);
		listView.setOnLoadListener(null);
	}

	// 重新设计layout的尺寸
	private void setupLayoutSizes() {
		videoRowHeight = MyApplication.deviceInfo.dpToPx(169);
		picRowHeight = (MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(20)) / 3
				+ MyApplication.deviceInfo.dpToPx(174);

		// Only the owner gets the edit, add and delete handlers; for other users the add buttons
		// only get new text.
		if (isSelf) {
			editLayout.setVisibility(View.VISIBLE);
			editLayout.setOnClickListener(clickListener);

			headerView.addVideoButton.setOnClickListener(clickListener);
			headerView.addPhotoButton.setOnClickListener(clickListener);
			deleteLayout.setOnClickListener(clickListener);
		} else {
			headerView.addVideoButton.setText(StringHelper.decode(""));
			headerView.addPhotoButton.setText(StringHelper.decode(""));
		}
	}

	private void refreshState() {
		// 自己的主页先显示缓存的数据
		if (isSelf) {
			// The owner sees cached lists at once; the network reply later replaces them. The
			// refresh methods treat a null list as empty.
			videoCache = new CacheStore<List<Video>>();
			picCache = new CacheStore<List<Pic>>();

			videos = videoCache.load(StringHelper.decode("") + userId);
			pics = picCache.load(StringHelper.decode("") + userId);
			checkDateChanged();
		}

		requestFirstPage();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message codes: 33 and 35 start publishing a photo or a video, 34 and 36 open photo
			// or video detail with msg.arg1 as the tapped index.
			switch (msg.what) {
			case 33: {// 发布照片
				// Publishing is ignored while in edit mode. The extra value 1 marks a photo, and
				// the result comes back under code 331.
				if (!editMode) {
					Intent intent = new Intent(VideoAndPhotoActivity.this,
							PublishDynamicActivity.class);
					intent.putExtra(StringHelper.decode(""), StringHelper.decode(""));
					intent.putExtra(StringHelper.decode(""), 1);
					startActivityForResult(intent, 331);
				}
				break;
			}
			case 34: {// 打开图片
				Intent intent = new Intent(getSelf(), PhotoDetailActivity.class);
				// The whole photo list goes to the detail screen. That screen's list comes back
				// under 551 and replaces this one.
				intent.putExtra(StringHelper.decode(""), (Serializable) pics);
				intent.putExtra(StringHelper.decode(""), msg.arg1);
				intent.putExtra(StringHelper.decode(""), isSelf);
				startActivityForResult(intent, 551);
			}
				break;
			case 35: {// 拍视频
				if (!editMode) {
					// Video capture needs API level 14 or newer; older devices only get a dialog.
					if (Build.VERSION.SDK_INT < 14) {
						showVersionDialog();
					} else {
						Intent intent = new Intent(VideoAndPhotoActivity.this,
								PublishDynamicActivity.class);
						intent.putExtra(StringHelper.decode(""), StringHelper.decode(""));
						intent.putExtra(StringHelper.decode(""), 2);
						startActivityForResult(intent, 331);
					}
				}
				break;
			}
			case 36: {// 打开视频
				// Each Video is copied into a Dynamic of type 0 and status 0 so the detail screen
				// can page through all of them from msg.arg1. A deleted id comes back under 552.
				List<Dynamic> dynamics = new ArrayList<Dynamic>();
				for (int i = 0; i < videos.size(); i++) {
					Dynamic d = new Dynamic();
					d.setDuration(videos.get(i).getDuration());
					d.setId(videos.get(i).getId());
					d.setType(0);
					d.setStatus(0);
					d.setVideoUrl(videos.get(i).getVideoUrl());
					d.setCoverUrl(videos.get(i).getCoverUrl());
					dynamics.add(d);
				}

				Intent intent = new Intent(getSelf(), DynamicVideoPicDetailActivity.class);
				intent.putExtra(StringHelper.decode(""), (Serializable) dynamics);
				intent.putExtra(StringHelper.decode(""), msg.arg1);
				startActivityForResult(intent, 552);
			}
			default:
				break;
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.user_videoandphoto_top_rl:
				// Tapping the title bar scrolls the list back to the top.
				listView.smoothScrollToPosition(0);
				break;
			case R.id.user_videoandphoto_back_ly:
				// The owner's result is set before finishing so the caller receives the current
				// URLs.
				if (isSelf) {
					if (videoAdapter != null && picAdapter != null) {
						showFailedState();
					}
				}
				finish();
				break;
			case R.id.user_videoandphoto_edit_ly:
				if (editMode) {
					// Leaving edit mode clears every selection first, so no stale selection
					// reaches a later delete.
					clearSelection();
					editText.setText(StringHelper.decode(""));
					bottomLayout.setVisibility(View.GONE);
					editMode = false;
				} else {
					// With both lists empty there is nothing to edit; break skips the re-bind
					// below.
					if ((pics == null || pics.size() == 0)
							&& (videos == null || videos.size() == 0))
						break;

					editText.setText(StringHelper.decode(""));
					bottomLayout.setVisibility(View.VISIBLE);
					editMode = true;
				}
				// Both adapters are re-bound so their items show or hide the selection state for
				// the new mode.
				videoAdapter.setData(videos, editMode);
				picAdapter.setData(pics, editMode);
				break;
			case R.id.user_videoandphoto_delete_ly: {

				List<String> picIdList = new ArrayList<String>();
				List<String> videoIdList = new ArrayList<String>();
				// Collects the ids of selected items as strings; with none selected, only a toast
				// is shown.
				for (int i = 0; i < videos.size(); i++) {
					if (videos.get(i).isSelected()) {
						videoIdList.add("" + videos.get(i).getId());
					}
				}
				for (int i = 0; i < pics.size(); i++) {
					if (pics.get(i).isSelected()) {
						picIdList.add("" + pics.get(i).getId());
					}
				}

				if (picIdList.size() == 0 && videoIdList.size() == 0) {
					showToast2(StringHelper.decode(""));
					break;
				}
				confirmDialog = new ConfirmDialog(getSelf(), R.style.Dialog);
				confirmDialog.setMessage(StringHelper.decode(""));
				confirmDialog
						.setOnConfirmListener(new cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void onConfirm() {
								// The request goes out as action 223 and its reply is handled in
								// handleResponse.
								showLoadingDialog(StringHelper.decode(""));
								ApiRequests.uploadTags(videoIdList, picIdList).send(
										getSelf(), 223, StringHelper.decode(""));
							}
						});
				confirmDialog.show();

			}
				break;
			case R.id.user_videoandphoto_addvideo_btn:
				handler.sendEmptyMessage(35);
				break;
			case R.id.user_videoandphoto_addphoto_btn:
				handler.sendEmptyMessage(33);
				break;
			default:
				break;
			}
		}
	};

	private RefreshListView.RefreshListener refreshListener = new RefreshListView.RefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh asks for page 0 again as action 112. When offline, the refresh
			// header is closed after 200ms and a toast is shown.
			showMessage(StringHelper.decode(""));
			listView.resetFooterState();
			if (NetworkUtils.isNetworkAvailable(VideoAndPhotoActivity.this)) {
				ApiRequests.queryFriends(userId, 0).send(getSelf(), 112, StringHelper.decode(""));
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 200);
				showToast2(StringHelper.decode(""));
			}
		}
	};

	RefreshListView.LoadListener loadMoreListener = new RefreshListView.LoadListener() {
		@Override
		public void onLoad() {
			// Load-more asks for pageIndex as action 113. When offline, the footer is reset after
			// 200ms.
			showMessage(StringHelper.decode(""));
			listView.onRefreshComplete();
			if (NetworkUtils.isNetworkAvailable(VideoAndPhotoActivity.this)) {
				ApiRequests.queryFriends(userId, pageIndex).send(getSelf(), 113,
						StringHelper.decode(""));
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.resetFooterState();
					}
				}, 200);

				showToast2(StringHelper.decode(""));
			}
		}
	};

	private void requestFirstPage() {
		// The loading dialog shown here is dismissed at the top of handleResponse.
		showLoadingDialog(StringHelper.decode(""));

		ApiRequests.queryFriends(userId, 0).send(getSelf(), 111, StringHelper.decode(""));
	}

	@Override
	public void handleResponse(HttpResponse response, int actionId) {
		// Runs first for every action, so no reply leaves the dialog open.
		dismissProgress();

		JSONObject obj = response.getJsonObject();

		Logger.log(StringHelper.decode(""), obj.toString());

		if (actionId == 111) {// 首次加载
			handleFirstPage(obj);
		} else if (actionId == 112) {// 下拉刷新
			handleFirstPage(obj);
		} else if (actionId == 113) {// 加载更多
			handleNextPage(obj);
		} else if (actionId == 223) {// 删除
			// A code of 0 means success. Only then are the items still marked selected removed
			// locally, and edit mode is left.
			int success = obj.optInt(StringHelper.decode(""));

			if (success == 0) {
				showToast2(StringHelper.decode(""));
				List<Video> videoList = new ArrayList<Video>();
				for (Video video : videos) {
					if (video.isSelected()) {
						videoList.add(video);
					}
				}
				videos.removeAll(videoList);

				List<Pic> picList = new ArrayList<Pic>();
				for (Pic _pic : pics) {
					if (_pic.isSelected()) {
						picList.add(_pic);
					}
				}
				pics.removeAll(picList);

				editText.setText(StringHelper.decode(""));
				bottomLayout.setVisibility(View.GONE);
				editMode = false;

				// Re-binds both adapters and updates the empty views and the container height for
				// the shortened lists.
				checkDateChanged();

			} else {
				showToast2(obj.optString(StringHelper.decode("")));
			}
		}
	}

	private void handleFirstPage(JSONObject response) {
		// Both lists are replaced, not merged. For the owner they are cached under keys that end
		// in userId.
		listView.onRefreshComplete();

		int success = response.optInt(StringHelper.decode(""));

		if (success == 0) {

			videos = JsonBeanParser.parseVideos(response);
			pics = JsonBeanParser.parsePics(response);

			if (isSelf) {
				CacheStore.save(StringHelper.decode("") + userId, videos); // 将视频保存
				CacheStore.save(StringHelper.decode("") + userId, pics); // 将照片保存
			}

			// When more pages exist, pageIndex becomes the reported page plus one (a reported 0
			// gives 1) and load-more is attached. Otherwise load-more is switched off.
			boolean hasNext = response.optBoolean(StringHelper.decode(""), false);
			if (hasNext) {
				pageIndex = response.optInt(StringHelper.decode("")) + 1;
				listView.setOnLoadListener(loadMoreListener);
			} else {
				listView.setCanLoadMore(false);
			}

			checkDateChanged();
		} else {
			// On failure the current lists are kept and only the server message is shown.
			String msg = response.optString(StringHelper.decode(""));
			showToast2(msg);
		}

		listView.setCanRefresh(true);
	}

	private void handleNextPage(JSONObject response) {
		// Appends only photos; the video list stays as the first page left it, and the cache is
		// not updated.
		listView.resetFooterState();

		int success = response.optInt(StringHelper.decode(""));

		if (success == 0) {
			List<Pic> newDynamics = JsonBeanParser.parsePics(response);
			pics.addAll(newDynamics);

			boolean hasNext = response.optBoolean(StringHelper.decode(""), false);
			if (hasNext) {
				pageIndex = response.optInt(StringHelper.decode("")) + 1;
				listView.setOnLoadListener(loadMoreListener);
			} else {
				listView.setCanLoadMore(false);
			}

			picAdapter.notifyDataSetChanged();
		} else {
			String msg = response.optString(StringHelper.decode(""));
			showToast2(msg);
		}
	}

	@Override
	public void onRequestError(int actionId) {
		super.onRequestError(actionId);

		listView.onRefreshComplete();
		listView.resetFooterState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; cancelled child screens change nothing.
		if (resultCode == RESULT_OK) {
			Logger.log(StringHelper.decode(""), "" + requestCode);
			switch (requestCode) {
			case 331: {// 发布动态返回
				Dynamic sds = (Dynamic) data.getSerializableExtra(StringHelper.decode(""));
				if (sds != null) {
					// Type 1 adds a photo and type 2 adds a video. Either one goes first in its
					// list, which is then re-bound.
					switch (sds.getType()) {
					case 1: {
						Pic pic = new Pic();
						pic.setId(sds.getId());
						pic.setCreateTime(sds.getCreateTime());
						pic.setUrl(sds.getPicUrl());

						pics.add(0, pic);
						refreshPics();
						break;
					}
					case 2: {
						Video video = new Video();
						video.setId(sds.getId());
						video.setCreateTime(sds.getCreateTime());
						video.setCoverUrl(sds.getCoverUrl());

						videos.add(0, video);
						refreshVideos();
						break;
					}
					}
				}
				break;
			}
			case 551: {// 照片详情返回
				@SuppressWarnings("unchecked")
				List<Pic> pics1 = (List<Pic>) data.getSerializableExtra(StringHelper.decode(""));
				if (pics1 != null) {
					// The list is refilled in place rather than replaced, so the same list
					// instance stays in use.
					pics.clear();
					pics.addAll(pics1);

					refreshPics();
				}
				break;
			}
			case 552: {
				// The returned id is parsed as a Long, so it must be numeric; every video with
				// that id is removed.
				String id = data.getStringExtra(StringHelper.decode(""));
				if (id != null) {
					if (videos != null) {
						Long idVal = Long.valueOf(id);
						for (int i = 0; i < videos.size(); i++) {
							if (videos.get(i).getId().longValue() == idVal.longValue()) {
								videos.remove(i);
								refreshVideos();
							}
						}
					}
				}
				break;
			}
			}

		}
	}

	/**
	 * Refreshes photos and then videos, updating empty views, sizes and adapters together.
	 */
	void checkDateChanged() {
		refreshPics();
		refreshVideos();
	}

	private void refreshPics() {
		if (pics == null || pics.size() == 0) {
			headerView.picEmptyView.setVisibility(View.VISIBLE);
		} else {
			headerView.picEmptyView.setVisibility(View.GONE);
		}
		picAdapter.setData(pics, editMode);
	}

	private void refreshVideos() {
		if (videos == null || videos.size() == 0) {
			headerView.videoEmptyView.setVisibility(View.VISIBLE);
			// The layout params are changed in place: for example, 3 videos give picRowHeight,
			// while 2 videos, or none, give videoRowHeight.
			headerView.videoContainer.getLayoutParams().height = videoRowHeight;
		} else {
			headerView.videoEmptyView.setVisibility(View.GONE);
			headerView.videoContainer.getLayoutParams().height = (videos.size() > 2) ? picRowHeight
					: videoRowHeight;
		}
		videoAdapter.setData(videos, editMode);
	}

	/**
	 * Unmarks every item in both lists; the adapters show this only after their next setData.
	 */
	private void clearSelection() {
		if (videos != null && videos.size() > 0) {
			for (int i = 0; i < videos.size(); i++) {
				videos.get(i).setSelected(false);
			}
		}
		if (pics != null && pics.size() > 0) {
			for (int i = 0; i < pics.size(); i++) {
				pics.get(i).setSelected(false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Back in edit mode only leaves edit mode and does not call super, so the screen stays
			// open.
			if (editMode) {
				clearSelection();
				editText.setText(StringHelper.decode(""));
				bottomLayout.setVisibility(View.GONE);
				editMode = false;
				videoAdapter.setData(videos, editMode);
				picAdapter.setData(pics, editMode);
			} else {
				if (isSelf) {
					if (videoAdapter != null && picAdapter != null) {
						showFailedState();
					}
				}
				result = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			// For any other key as well, the owner's result is set before the key is passed on.
			if (isSelf) {
				if (videoAdapter != null && picAdapter != null) {
					showFailedState();
				}
			}
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	// 将视频和照片的地址作为结果返回
	void showFailedState() {
		// Packs all video cover URLs and all photo URLs into two string arrays; an empty list adds
		// no extra. RESULT_OK is always set.
		Intent data = new Intent();

		if (videos != null && videos.size() > 0) {
			String[] temp = new String[videos.size()];

			for (int i = 0; i < videos.size(); i++) {
				temp[i] = videos.get(i).getCoverUrl();
			}

			data.putExtra(StringHelper.decode(""), temp);
		}

		if (pics != null && pics.size() > 0) {
			String[] _temp1 = new String[pics.size()];

			for (int i = 0; i < pics.size(); i++) {
				_temp1[i] = pics.get(i).getUrl();
			}

			data.putExtra(StringHelper.decode(""), _temp1);
		}

		this.setResult(RESULT_OK, data);
	}

	@Override
	protected void onStateRefreshed() {
		super.onStateRefreshed();

		// A dynamic published while this screen was open is taken from MyApplication. Type 0
		// becomes a video, and each picture of type 1 becomes a photo.
		if (MyApplication.currentDynamic != null) {
			if (MyApplication.currentDynamic.getType() == 0) {
				Video video = new Video();
				video.setId(MyApplication.currentDynamic.getId());
				video.setCreateTime(MyApplication.currentDynamic.getCreateTime());
				video.setCoverUrl(MyApplication.currentDynamic.getCoverUrl());
				video.setUser(MyApplication.currentDynamic.getUser());
				// The mark is set to 1 only when a user config exists and marking is enabled.
				if (MyApplication.userConfig != null && MyApplication.userConfig.isMarkEnabled()) {
					video.setMark(1);
				}

				if (videos == null) {
					videos = new ArrayList<Video>();
				}
				videos.add(0, video);

				refreshVideos();
			} else if (MyApplication.currentDynamic.getType() == 1) {
				if (MyApplication.currentDynamic.getPictures() != null) {
					for (MultiPictureBean p : MyApplication.currentDynamic.getPictures()) {
						Pic pic = new Pic();
						pic.setId(p.getId());
						pic.setUrl(p.getUrl());
						pic.setCreateTime(p.getCreateTime());
						pic.setSize(p.getSize());
						pic.setUser(MyApplication.currentDynamic.getUser());
						if (MyApplication.userConfig != null && MyApplication.userConfig.isMarkEnabled()) {
							pic.setMark(1);
						}
						if (pics == null) {
							pics = new ArrayList<Pic>();
						}
						// Each picture is put at position 0, so the last picture of the dynamic
						// ends up first.
						pics.add(0, pic);
					}
					refreshPics();
				}

			}
			// Cleared after use so the same dynamic is not inserted twice.
			MyApplication.currentDynamic = null;
		}
	}

}
