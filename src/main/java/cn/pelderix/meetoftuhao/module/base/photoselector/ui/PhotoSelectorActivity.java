/*
 * Lets the user pick one image, or several in multi-select mode, from device storage, and returns
 * the chosen path or list of paths as the activity result. onCreate reads the mode and any
 * preselected paths from the intent and wires the views. It then asks PhotoLoader for all photos
 * and for the album list, and the callbacks fill PhotoAdapter and FolderAdapter. PhotoAdapter is
 * given the handler, whose messages 333 and 444 add and remove selections in selectedPaths, the
 * state shared with the photo callback and the finish button. Choosing an album in the sliding
 * folder list reloads the grid, and back, the title and the dimmed background close that list
 * first.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.module.base.photoselector.loader.PhotoLoader;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.Album;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Grid cell width, set in onCreate before initImageLoader reads it for the cache sizes.
	 */
	private int columnWidth;

	public static final String ALL_PHOTOS_TITLE = StringHelper.decode("");

	private TextView emptyView;

	private LinearLayout backLayout;

	private LinearLayout titleLayout;

	private TextView titleText;

	private ImageView titleArrow;

	private GridView gridView;

	private ListView folderListView;

	private RelativeLayout bottomLayout;

	private LinearLayout finishLayout;

	private TextView choiceNumText;

	private PhotoLoader photoLoader;

	private boolean multiSelect;

	private PhotoAdapter photoAdapter;

	private FolderAdapter folderAdapter;

	/**
	 * Paths in the order they were chosen; returned as the multi-select result and used to mark
	 * reloaded photos as selected.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();

	private boolean folderShowing = false;

	private TranslateAnimation slideInAnim;

	private TranslateAnimation slideOutAnim;

	private RelativeLayout folderLayout;

	private RelativeLayout folderBgLayout;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Adds a selection in multi-select mode; otherwise ends the activity with this single
			// path as the result.
			case 333:
				PhotoModel photoModel = (PhotoModel) msg.getData().get(StringHelper.decode(""));
				if (multiSelect) {
					// This branch adds at most four paths: with four already chosen, the next tap
					// only shows a toast and leaves the photo unmarked.
					if (selectedPaths.size() >= 4) {
						showToastCenter(StringHelper.decode(""));
						return;
					}
					// msg.obj is expected to be the LinearLayout of the tapped cell, made visible
					// here to mark it.
					LinearLayout linearLayout = (LinearLayout) msg.obj;
					photoModel.setSelected(true);
					linearLayout.setVisibility(View.VISIBLE);
					selectedPaths.add(photoModel.getPath());
					choiceNumText.setText(selectedPaths.size() + StringHelper.decode("") + "");
				} else {
					Intent intent = new Intent();
					intent.putExtra(StringHelper.decode(""), photoModel.getPath());
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			// Removes the path sent in msg.obj; a path not in the list leaves it unchanged and
			// only refreshes the count.
			case 444:
				String data = (String) msg.obj;
				selectedPaths.remove(data);
				choiceNumText.setText(selectedPaths.size() + StringHelper.decode("") + "");
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yh_base_choice_photo);

		ScreenInfo screenInfo = MyApplication.deviceInfo;
		// Three columns after a 20 dp margin: if dpToPx(20) gives 60 on a 1080 px screen, each
		// column is (1080 - 60) / 3 = 340 px.
		columnWidth = (screenInfo.screenWidth - screenInfo.dpToPx(20)) / 3;

		// Runs after columnWidth is set, because the memory and disk cache sizes read it.
		initImageLoader();

		photoLoader = new PhotoLoader(getApplicationContext());

		emptyView = (TextView) findViewById(R.id.nullTx);

		backLayout = (LinearLayout) findViewById(R.id.top_default_back_ll);
		titleLayout = (LinearLayout) findViewById(R.id.top_default_center_ly);
		titleText = (TextView) findViewById(R.id.top_default_center_tx);
		titleArrow = (ImageView) findViewById(R.id.top_default_center_img);

		gridView = (GridView) findViewById(R.id.photo_choice_girdview);
		bottomLayout = (RelativeLayout) findViewById(R.id.photo_choice_bottom_rl);
		finishLayout = (LinearLayout) findViewById(R.id.photo_choice_finish_ly);
		choiceNumText = (TextView) findViewById(R.id.photo_choice_choice_num_tx);

		folderLayout = (RelativeLayout) findViewById(R.id.photo_folder_float_rl);
		folderBgLayout = (RelativeLayout) findViewById(R.id.photo_folder_float_bg_rl);
		folderListView = (ListView) findViewById(R.id.photo_folder_listview);
		// The folder list takes 4/7 of the screen height, for example 7680 / 7 = 1097 px on a 1920
		// px screen with integer division.
		folderListView.getLayoutParams().height = screenInfo.screenHeight * 4 / 7;
		initAnimations();

		titleText.setMaxWidth(screenInfo.screenWidth / 2);
		titleText.setText(ALL_PHOTOS_TITLE);

		// Without the extra the activity runs in single-select mode and the bottom bar stays
		// hidden.
		multiSelect = getIntent().getBooleanExtra(StringHelper.decode(""), false);
		if (multiSelect) {
			bottomLayout.setVisibility(View.VISIBLE);
			List<String> list = getIntent().getStringArrayListExtra(StringHelper.decode(""));
			// Preselected paths count toward the four-item limit in the handler.
			if (list != null && !list.isEmpty()) {
				selectedPaths.addAll(list);
			}
			choiceNumText.setText(selectedPaths.size() + StringHelper.decode("") + "");
			finishLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Finishing with nothing selected reports a cancel instead of an empty list.
					if (selectedPaths.isEmpty()) {
						setResult(RESULT_CANCELED);
					} else {
						Intent intent = new Intent();
						intent.putStringArrayListExtra(StringHelper.decode(""), selectedPaths);
						setResult(RESULT_OK, intent);
					}
					finish();
				}
			});
		} else {
			bottomLayout.setVisibility(View.GONE);
		}

		folderBgLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (folderShowing) {
					hideFolderList(folderListView);
				}
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (folderShowing) {
					hideFolderList(folderListView);
				} else {
					finish();
				}
			}
		});

		titleLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!folderShowing) {
					showFolderList(folderListView);
				} else {
					hideFolderList(folderListView);
				}
			}
		});

		folderListView.setOnItemClickListener(this);

		// Both adapters start empty and are filled only when the loader callbacks deliver data.
		photoAdapter = new PhotoAdapter(getApplicationContext(), new ArrayList<PhotoModel>(), handler, columnWidth);
		gridView.setAdapter(photoAdapter);

		folderAdapter = new FolderAdapter(getApplicationContext(), new ArrayList<Album>());
		folderListView.setAdapter(folderAdapter);

		folderListView.setOnItemClickListener(this);

		// Each callback updates only its own adapter, so neither load depends on the order in
		// which the other finishes.
		photoLoader.loadPhotos(photoCallback);

		photoLoader.loadAlbums(albumCallback);
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_picture_loading)
				.showImageOnFail(R.drawable.ic_picture_loadfailed).cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		// Bitmaps are cached at most columnWidth square, five threads serve the newest requests
		// first, and disk files are named by hash code. The second defaultDisplayImageOptions call
		// replaces the simple defaults with the options built above.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(columnWidth, columnWidth)
				.diskCacheExtraOptions(columnWidth, columnWidth, null)
				.threadPoolSize(5)
				.threadPriority(5)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(this, true)))
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator())
				.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(this))
				.imageDecoder(new com.nostra13.universalimageloader.core.decode.BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.defaultDisplayImageOptions(options)
				.build();
		// Configures the ImageLoader singleton that AlbumItem also draws from.
		ImageLoader.getInstance().init(config);
	}

	private AlbumCallback albumCallback = new AlbumCallback() {

		public void onLoaded(List<Album> albums) {
			folderAdapter.setData(albums);
		}
	};

	private PhotoCallback photoCallback = new PhotoCallback() {

		public void onLoaded(List<PhotoModel> models) {
			// A null or empty result leaves the grid's previous data in place.
			if (models == null || models.isEmpty()) {
				emptyView.setVisibility(View.GONE);
			} else {
				// Photos whose path is already chosen are marked before they reach the adapter, so
				// selections carry over when switching albums.
				for (PhotoModel indexModel : models) {
					if (selectedPaths.contains(indexModel.getPath())) {
						indexModel.setSelected(true);
					}
				}
				photoAdapter.setData(models);
				gridView.smoothScrollToPosition(0);
			}
		}
	};

	/**
	 * Only a tap on an album that is not already selected does more than close the list.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (folderShowing) {
			hideFolderList(folderListView);
		}
		Album album = (Album) parent.getItemAtPosition(position);
		if (!album.isSelected()) {
			// Exactly one album ends up selected, because the loop clears the flag on every other
			// row.
			for (int i = 0; i < parent.getCount(); i++) {
				Album indexAlbum = (Album) parent.getItemAtPosition(i);
				if (i == position) {
					indexAlbum.setSelected(true);
				} else {
					indexAlbum.setSelected(false);
				}
			}
			folderAdapter.notifyDataSetChanged();
			titleText.setText(album.getName());
			// The album whose name equals ALL_PHOTOS_TITLE reloads every photo; any other name is
			// passed to the loader as the album filter.
			if (album.getName().equals(ALL_PHOTOS_TITLE)) {
				photoLoader.loadPhotos(photoCallback);
			} else {
				photoLoader.loadPhotos(album.getName(), photoCallback);
			}
		}
	}

	private void showFolderList(View view) {
		folderShowing = true;
		titleArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
		// The container is made visible before sliding in, and it is hidden again only when the
		// slide-out animation ends.
		folderLayout.setVisibility(View.VISIBLE);
		view.startAnimation(slideInAnim);
	}

	private void hideFolderList(View view) {
		folderShowing = false;
		titleArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
		view.startAnimation(slideOutAnim);
	}

	private void initAnimations() {
		// Slides down from one parent height above into place over 200 ms; slideOutAnim runs the
		// same path in reverse.
		slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		slideInAnim.setDuration(200);

		slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
		slideOutAnim.setDuration(200);
		slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				folderLayout.setVisibility(View.GONE);
			}
		});
	}

	public static interface AlbumCallback {
		void onLoaded(List<Album> albums);
	}

	public static interface PhotoCallback {
		void onLoaded(List<PhotoModel> models);
	}

	@Override
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		// Back closes an open folder list and returns false instead of passing the key to the base
		// handling.
		if (folderShowing) {
			hideFolderList(folderListView);
			return false;
		}
		return super.handleBackKey(keyCode, event);
	}

}
