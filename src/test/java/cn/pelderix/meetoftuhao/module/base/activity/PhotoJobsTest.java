/*
 * Exercises the photo and video screens under Robolectric: the selector, video choice and
 * recorder, the image and head-picture detail screens, the photo dialog, and the selected-image
 * and my-photos screens. deviceHas fills the static image or video rows of DeviceMedia and
 * registers it as the media provider. Rows stay in those static lists until the next deviceHas
 * call. Tests drive views with clicks and synthesized touches and flush the main looper with idle.
 * They read results from the activity's Robolectric shadow, the toast count, requests made and the
 * next started intent.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.date.activity.HeadImageDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhotoDetailActivity;
import cn.pelderix.meetoftuhao.module.user.activity.SelectImgActivity;
import cn.pelderix.meetoftuhao.module.user.activity.VideoAndPhotoActivity;
import cn.pelderix.meetoftuhao.support.AppTestSupport;
import frame.storage.SharedPrefs;

/** Choosing, taking, viewing and showing photos and videos. */
public class PhotoJobsTest extends AppTestSupport {

	/**
	 * The device's media store: its rows, one value a column. The code names every column by a hidden
	 * (emptied) name, so one column "" serves as the path, the id and the size alike.
	 */
	public static class DeviceMedia extends ContentProvider {
		/**
		 * Static, so the provider instance that Robolectric creates sees rows the test added. Each
		 * row holds one value for the single "" column.
		 */
		static final List<Object[]> images = new ArrayList<Object[]>();
		/**
		 * Each row holds a value for the "" column, then a duration in milliseconds.
		 */
		static final List<Object[]> videos = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getPath();
			MatrixCursor cursor;
			// Thumbnails are checked first because a thumbnails path also contains "video"; in the
			// other order, a thumbnail query would get the video rows.
			if (path.contains("video/thumbnails")) {
				cursor = new MatrixCursor(new String[] { "" });
				// One row per query, built from the first selection argument: args {"7"} gives
				// /thumbs/7.jpg. A query without selection args fails on this line.
				cursor.addRow(new Object[] { "/thumbs/" + args[0] + ".jpg" });
			} else if (path.contains("video")) {
				cursor = new MatrixCursor(new String[] { "", "duration" });
				for (Object[] row : videos) {
					cursor.addRow(row);
				}
			} else {
				// Any other path, including the images one, gets the image rows.
				cursor = new MatrixCursor(new String[] { "" });
				for (Object[] row : images) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		/**
		 * Returning true reports the provider as ready to serve queries.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Clears the list first so rows from an earlier test do not remain. Registration comes after
	 * the rows are in place. Calling with no rows gives an empty store.
	 */
	private static void deviceHas(List<Object[]> media, Object[]... rows) {
		media.clear();
		for (Object[] row : rows) {
			media.add(row);
		}
		Robolectric.setupContentProvider(DeviceMedia.class, "media");
	}

	/**
	 * Asks the adapter for a fresh item view rather than the grid's children, which need not be
	 * laid out in a test.
	 */
	private static View item(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	/**
	 * Writes a real JPEG of the given size into the app cache, so a screen that decodes the path
	 * finds a readable file.
	 */
	private static File jpeg(String name, int width, int height) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	@Test
	public void photoSelectorShowsTheDevicesPhotosAndAlbumsAndReturnsTheChosenOne() {
		signIn();
		// Three rows, of which the grid lists two and the first album counts two; clicking grid
		// position 1 returns "30720".
		deviceHas(DeviceMedia.images, new Object[] { "20480" }, new Object[] { "30720" }, new Object[] { "512" });
		// With false under the hidden name, a single click returns a photo at once. The next test
		// passes true, and clicks collect until the finish button is pressed.
		PhotoSelectorActivity selector = open(PhotoSelectorActivity.class, new Intent().putExtra("", false));
		GridView grid = (GridView) selector.findViewById(R.id.photo_choice_girdview);
		assertEquals(2, grid.getAdapter().getCount());
		ListAdapter albums = ((android.widget.ListView) selector.findViewById(R.id.photo_folder_listview)).getAdapter();
		assertEquals(3, albums.getCount());
		View all = albums.getView(0, null, null);
		assertEquals("2", ((TextView) all.findViewById(R.id.photo_album_item_num)).getText().toString());

		// Clicking the picture of the second item picks it and finishes the screen with its value.
		item(grid, 1).findViewById(R.id.item_photo_sdview).performClick();
		idle();
		ShadowActivity shadow = Shadows.shadowOf(selector);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("30720", shadow.getResultIntent().getStringExtra(""));
		assertTrue(selector.isFinishing());
	}

	@Test
	public void photoSelectorTakesAtMostFourPhotos() {
		signIn();
		deviceHas(DeviceMedia.images, new Object[] { "20001" }, new Object[] { "20002" }, new Object[] { "20003" },
				new Object[] { "20004" }, new Object[] { "20005" });
		PhotoSelectorActivity selector = open(PhotoSelectorActivity.class, new Intent().putExtra("", true));
		GridView grid = (GridView) selector.findViewById(R.id.photo_choice_girdview);
		// Counts toasts before clicking, so only toasts raised in this test are measured.
		int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < 5; i++) {
			item(grid, i).findViewById(R.id.item_photo_sdview).performClick();
			idle();
		}
		// Five clicks: four are taken, and the fifth raises exactly one toast.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		click(selector, R.id.photo_choice_finish_ly);
		ArrayList<String> chosen = Shadows.shadowOf(selector).getResultIntent().getStringArrayListExtra("");
		// The list handed back holds the four taken values.
		assertEquals(4, chosen.size());
	}

	@Test
	public void videoChoiceListsTheDevicesVideosAndTakesOnlyShortOnes() {
		signIn();
		// Durations of 5000 and 30000 ms; only the 5-second video is accepted.
		deviceHas(DeviceMedia.videos, new Object[] { "7", 5000L }, new Object[] { "8", 30000L });
		ChoiceVideoActivity choice = open(ChoiceVideoActivity.class);
		GridView grid = (GridView) choice.findViewById(R.id.base_video_girdview);
		assertEquals(2, grid.getAdapter().getCount());
		int toasts = ShadowToast.shownToastCount();
		// Clicking the 30-second video at position 1 raises a toast and leaves the screen open.
		item(grid, 1).performClick();
		idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(choice.isFinishing());
		item(grid, 0).performClick();
		idle();
		assertEquals("7", Shadows.shadowOf(choice).getResultIntent().getStringExtra(""));
		assertTrue(choice.isFinishing());
	}

	@Test
	public void videoChoiceWithNoVideosSaysSo() {
		signIn();
		// With no rows, the empty-list text must be visible.
		deviceHas(DeviceMedia.videos);
		ChoiceVideoActivity choice = open(ChoiceVideoActivity.class);
		assertEquals(View.VISIBLE, choice.findViewById(R.id.nullTx).getVisibility());
	}

	@Test
	public void recordingAVideoReturnsItsFile() {
		signIn();
		// Grants camera and audio permission first, so the screen's permission checks pass.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers one back-facing camera with id 0 and a low-quality recording profile for it,
		// giving the recorder a camera and profile to open.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
				ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_LOW, 2, 2, 192000, 15, 176, 144, 3, 12200, 8000, 1));
		RecordVideoActivity record = open(RecordVideoActivity.class);
		SurfaceView preview = (SurfaceView) record.findViewById(R.id.record_video_activity_preview);
		// Robolectric does not create the preview surface by itself, so each registered callback
		// is told it exists before recording starts.
		for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The first click starts recording and selects the button; the second click stops it and
		// sets RESULT_OK.
		click(record, R.id.record_video_activity_record_btn);
		assertTrue(record.findViewById(R.id.record_video_activity_record_btn).isSelected());
		click(record, R.id.record_video_activity_record_btn);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(record).getResultCode());
		// path, length and cover go under the names the publish screen reads, hidden (""): the cover's write is last
		assertTrue(Shadows.shadowOf(record).getResultIntent().hasExtra(""));
		assertTrue(record.isFinishing());
	}

	@Test
	public void myHeadPictureOpensTheImageScreenWhichGetsNoAddress() {
		User me = signIn();
		me.setPlatform(Integer.valueOf(1));
		// Platform 1 and lat 0 are set on the signed-in user before the home screen reads it; lat
		// is also what getFcoin returns.
		me.setLat(Double.valueOf(0));
		MeHomeActivity home = open(MeHomeActivity.class);
		click(home, R.id.user_me_home_personal_detail_head_iv);
		Intent detail = nextScreen(home);
		assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
		// the two addresses and the audit note go under one hidden extra name: the note (none) is left
		int toasts = ShadowToast.shownToastCount();
		ImageDetailActivity image = open(ImageDetailActivity.class, detail);
		// Exactly one toast, and the screen finishes because it has no address to show.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertTrue(image.isFinishing());
	}

	/**
	 * Builds one touch event at the given point, dispatches it and recycles it. Down and up carry
	 * the same timestamp, so any time between taps comes only from advancing the looper.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Copies the image matrix before reading it into a 3x3 value array indexed by the Matrix
	 * constants.
	 */
	private static float[] matrixOf(PhotoView view) {
		float[] values = new float[9];
		new Matrix(view.getImageMatrix()).getValues(values);
		return values;
	}

	@Test
	public void imageScreenZoomsOnDoubleTapMovesOnDragAndClosesOnTap() {
		signIn();
		ImageDetailActivity image = open(ImageDetailActivity.class,
				new Intent().putExtra("", Uri.parse("file:///sdcard/none.jpg")));
		PhotoView photo = (PhotoView) image.findViewById(R.id.image_detail_img);
		photo.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		float cx = photo.getWidth() / 2f, cy = photo.getHeight() / 2f;
		// The scale after fitting the 200x100 bitmap; the zoom below is measured against it.
		float fitted = matrixOf(photo)[Matrix.MSCALE_X];

		touch(photo, MotionEvent.ACTION_DOWN, cx, cy);
		touch(photo, MotionEvent.ACTION_UP, cx, cy);
		// Advancing 100 ms between the two taps keeps them close enough to count as one double
		// tap.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		touch(photo, MotionEvent.ACTION_DOWN, cx, cy);
		touch(photo, MotionEvent.ACTION_UP, cx, cy);
		idle();
		// The double tap zooms to 2.5 times the fitted scale, within 0.01.
		assertEquals(fitted * 2.5f, matrixOf(photo)[Matrix.MSCALE_X], 0.01f);
		assertFalse(image.isFinishing());

		float left = matrixOf(photo)[Matrix.MTRANS_X];
		touch(photo, MotionEvent.ACTION_DOWN, cx, cy);
		// Dragging right by 80 px in two steps must raise the horizontal translation.
		touch(photo, MotionEvent.ACTION_MOVE, cx + 40, cy);
		touch(photo, MotionEvent.ACTION_MOVE, cx + 80, cy);
		touch(photo, MotionEvent.ACTION_UP, cx + 80, cy);
		idle();
		assertTrue(matrixOf(photo)[Matrix.MTRANS_X] > left);

		// A single tap on the zoomed picture closes the screen.
		touch(photo, MotionEvent.ACTION_DOWN, cx, cy);
		touch(photo, MotionEvent.ACTION_UP, cx, cy);
		idle();
		assertTrue(image.isFinishing());
	}

	@Test
	public void headPictureOfANearbyUserAsksTheirPhotosGreetsAndOpensTheirHome() {
		signIn().setPlatform(Integer.valueOf(1));
		User nearby = new User();
		// Id 2002 is what opening this user's home stores under the hidden preference name, as
		// checked below.
		nearby.setUserId(Long.valueOf(2002L));
		nearby.setPlatform(Integer.valueOf(0));
		nearby.setAge(Integer.valueOf(0));
		HeadImageDetailActivity head = open(HeadImageDetailActivity.class, new Intent().putExtra("", nearby));
		assertTrue(requested("/friends"));
		assertTrue(head.findViewById(R.id.photo_detail_sayhello_ll).isEnabled());
		click(head, R.id.photo_detail_sayhello_ll);
		assertTrue(requested("/verifyCode"));
		click(head, R.id.photo_detail_home);
		assertEquals(OthersHomeActivity.class.getName(), nextScreen(head).getComponent().getClassName());
		assertEquals(2002L, SharedPrefs.getLong2(""));
		assertTrue(head.isFinishing());

		// one whose platform the server left out is greeted as well
		nearby.setPlatform(null);
		// Reuses the same User with platform null; greeting this one must not finish the screen.
		HeadImageDetailActivity other = open(HeadImageDetailActivity.class, new Intent().putExtra("", nearby));
		click(other, R.id.photo_detail_sayhello_ll);
		assertFalse(other.isFinishing());
	}

	@Test
	public void photoDialogPagesTheChosenPhotosAndHandsTheDeletedOneBack() {
		signIn();
		Activity host = open(ImageDetailActivity.class, new Intent().putExtra("", Uri.parse("file:///sdcard/none.jpg")));
		final List<Integer> deleted = new ArrayList<Integer>();
		// Records each message as what*100+arg1, so one message with what 115 and arg1 1 reads
		// 11501.
		Handler publisher = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				deleted.add(msg.what * 100 + msg.arg1);
			}
		};
		List<MultiPictureBean> photos = new ArrayList<MultiPictureBean>();
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			MultiPictureBean photo = new MultiPictureBean();
			photo.setUrl("/sdcard/chosen/" + name);
			photos.add(photo);
		}
		PhotoDetailDialog dialog = new PhotoDetailDialog(host, publisher, true);
		// Starts on index 1, the second photo, as the pager's current item confirms below.
		dialog.setPhotos(1, photos);
		// deleted before the pages load their pictures: a loaded one stops in the publish ImageLoader
		dialog.show();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) dialog.findViewById(R.id.photo_detail_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		dialog.findViewById(R.id.photo_detail_del).performClick();
		idle();
		// Exactly one message, for the photo at index 1, is sent, and the dialog closes.
		assertEquals("[11501]", deleted.toString());
		assertFalse(dialog.isShowing());

		// With no handler and the flag false, the delete button is hidden.
		PhotoDetailDialog viewOnly = new PhotoDetailDialog(host, null, false);
		assertEquals(View.GONE, viewOnly.findViewById(R.id.photo_detail_del).getVisibility());
	}

	@Test
	public void selectedImageIsShownAndHandedBack() throws IOException {
		signIn();
		File picture = jpeg("chosen.jpg", 80, 60);
		SelectImgActivity select = open(SelectImgActivity.class, new Intent().putExtra("", picture.getPath()));
		// A drawable is set and the progress bar is gone, which shows the file was decoded.
		assertNotNull(((PhotoView) select.findViewById(R.id.select_img_img)).getDrawable());
		assertEquals(View.GONE, select.findViewById(R.id.select_img_pb).getVisibility());
		click(select, R.id.selectimg_btn2);
		assertEquals(picture.getPath(), Shadows.shadowOf(select).getResultIntent().getStringExtra(""));
		assertTrue(select.isFinishing());
	}

	@Test
	public void myPhotosAndVideosAskForThemAndOfferToAddSome() {
		signIn();
		// Stored before the screen opens so it is in place at start-up; with it, the edit bar is
		// expected to be visible.
		SharedPrefs.setLong("", 1001L);
		VideoAndPhotoActivity mine = open(VideoAndPhotoActivity.class);
		assertTrue(requested("/friends"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.user_videoandphoto_edit_ly).getVisibility());
		click(mine, R.id.user_videoandphoto_addphoto_btn);
		assertEquals(PublishDynamicActivity.class.getName(), nextScreen(mine).getComponent().getClassName());
		click(mine, R.id.user_videoandphoto_addvideo_btn);
		assertEquals(PublishDynamicActivity.class.getName(), nextScreen(mine).getComponent().getClassName());
	}

	@Test
	public void photoDetailGetsItsPhotosUnderTheHiddenNameThatLaterExtrasOverwrite() {
		signIn();
		// All three extras share the name "", and a Bundle keeps one value per key, so only the
		// boolean true remains. The screen then reads that boolean as its list and throws
		// ClassCastException.
		Intent fromMyPhotos = new Intent().putExtra("", new ArrayList<Object>()).putExtra("", 0).putExtra("", true);
		try {
			open(PhotoDetailActivity.class, fromMyPhotos);
			// Reached only if the screen opens without throwing, which this test counts as a
			// failure.
			fail();
		} catch (ClassCastException lastExtraIsTheOwnerFlag) {
		}
	}
}
