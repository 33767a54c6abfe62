/*
 * Records video with the back camera into an app-owned MP4 file. Preview starts only when the
 * surface exists, the activity is not finishing and camera permission is held; openCamera checks
 * all three and is called from onResume, surfaceCreated and the permission result. The record
 * button toggles on whether recorder is null; a kept recording ends the screen with RESULT_OK.
 * Cancelling, pausing or a failure deletes the file. Any camera failure ends the screen with
 * RESULT_CANCELED.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import frame.storage.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Records a video with the back camera. The first press of the record button starts, the second stops;
 * the screen then returns the video's path, its length in seconds and the path of a cover picture taken
 * from it. Leaving without stopping records nothing.
 */
public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Request code for the camera and microphone permission request.
	 */
	private static final int PERMISSION_REQUEST = 7;

	private SurfaceView previewView;
	private Button recordButton;
	private TextView timeText;

	/**
	 * Non-null while this activity holds the camera; it is released on pause and when the surface
	 * is destroyed.
	 */
	private Camera camera;
	/**
	 * Non-null exactly while a recording runs; the record button and stopRecording both test this.
	 */
	private MediaRecorder recorder;
	private File videoFile;
	/**
	 * Elapsed-realtime start of the recording, used for both the on-screen clock and the returned
	 * length.
	 */
	private long startTime;
	private boolean surfaceReady;
	private final Handler handler = new Handler();

	/**
	 * Re-posts itself every 500 ms until stopRecording removes it.
	 */
	private final Runnable timeTicker = new Runnable() {
		@Override
		public void run() {
			long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
			// 75 seconds shows as "01:15"; minutes are not capped, so 3600 seconds shows as
			// "60:00".
			timeText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
			handler.postDelayed(this, 500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_video_activity);
		previewView = (SurfaceView) findViewById(R.id.record_video_activity_preview);
		recordButton = (Button) findViewById(R.id.record_video_activity_record_btn);
		timeText = (TextView) findViewById(R.id.record_video_activity_time_tx);
		previewView.getHolder().addCallback(this);

		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recorder == null) {
					startRecording();
				} else {
					stopRecording(true);
				}
			}
		});
		findViewById(R.id.record_video_activity_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops any recording in progress before reporting the cancel.
				stopRecording(false);
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// On Android 6 and later, both permissions are asked for together when either is missing;
		// the camera then opens from onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
			requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
					PERMISSION_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any single denial ends the screen; an empty result array passes the loop, and openCamera
		// checks the permission again.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}
		openCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Does nothing until surfaceCreated has set surfaceReady.
		openCamera();
	}

	@Override
	protected void onPause() {
		// Leaving the screen discards an unfinished recording; the camera is freed so other apps
		// can use it.
		stopRecording(false);
		releaseCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		releaseCamera();
	}

	private void openCamera() {
		// Guards against opening twice, opening before there is a surface to draw on, and opening
		// while the screen is closing.
		if (camera != null || !surfaceReady || isFinishing()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			// Camera.open() returns null when the device has no back-facing camera.
			camera = Camera.open();
			if (camera == null) {
				Logger.error("RecordVideoActivity", "no back camera");
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			// Rotates the preview 90 degrees for a portrait screen; setOrientationHint matches it
			// in the file.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(previewView.getHolder());
			camera.startPreview();
		} catch (Exception e) {
			Logger.error("RecordVideoActivity", "cannot open the camera: " + e);
			releaseCamera();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startRecording() {
		if (camera == null) {
			openCamera();
			if (camera == null) {
				return;
			}
		}
		// Uses the app's external Movies folder, or internal storage when external storage is not
		// available.
		File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		// The millisecond timestamp keeps names distinct; saveCover derives the cover name from
		// this one.
		videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
		try {
			// The camera must be unlocked before MediaRecorder can use it, and releaseRecorder
			// locks it again. The recorder calls follow the order MediaRecorder requires: sources,
			// then profile, then output, then prepare and start.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
			recorder.setOrientationHint(90);
			recorder.setOutputFile(videoFile.getPath());
			recorder.setPreviewDisplay(previewView.getHolder().getSurface());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Logger.error("RecordVideoActivity", "cannot record: " + e);
			// A failed setup frees the recorder and relocks the camera, so the button stays in the
			// start state.
			releaseRecorder();
			videoFile.delete();
			return;
		}
		// The clock starts only after start() succeeds, so a failed start never shows a running
		// time.
		startTime = SystemClock.elapsedRealtime();
		recordButton.setSelected(true);
		handler.post(timeTicker);
	}

	/** Stops a recording in progress; keep: return the video as the result, else drop it. */
	private void stopRecording(boolean keep) {
		if (recorder == null) {
			return;
		}
		handler.removeCallbacks(timeTicker);
		recordButton.setSelected(false);
		// The length is taken before stop(), which can take a while; 2500 ms gives 2.5.
		double seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0;
		boolean recorded = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before any frame was written
			recorded = false;
		}
		// Runs whether or not stop() succeeded, so the recorder is always freed and the camera
		// relocked.
		releaseRecorder();
		if (!keep || !recorded) {
			videoFile.delete();
			return;
		}
		Intent data = new Intent();
		// The three extras are the video path, the length in seconds as a double, and the cover
		// path, which is null when no cover was made.
		data.putExtra(StringHelper.decode(""), videoFile.getPath());
		data.putExtra(StringHelper.decode(""), seconds);
		data.putExtra(StringHelper.decode(""), saveCover(videoFile));
		setResult(RESULT_OK, data);
		finish();
	}

	private void releaseRecorder() {
		if (recorder != null) {
			// reset() comes before release(), the order MediaRecorder expects.
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			// Takes the camera back from the recorder so preview and release work on it again.
			camera.lock();
		}
	}

	// the video's first frame as a JPEG beside it; null when none can be read
	private String saveCover(File video) {
		Bitmap frame = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
		if (frame == null) {
			return null;
		}
		// "video_123.mp4" becomes "video_123.jpg" in the same folder.
		File cover = new File(video.getParentFile(), video.getName().replace(".mp4", ".jpg"));
		try (FileOutputStream out = new FileOutputStream(cover)) {
			frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
			return cover.getPath();
		} catch (IOException e) {
			Logger.error("RecordVideoActivity", "cannot save the cover: " + e);
			return null;
		} finally {
			// Runs after the return value is chosen, so the bitmap is freed on both success and
			// failure.
			frame.recycle();
		}
	}
}
