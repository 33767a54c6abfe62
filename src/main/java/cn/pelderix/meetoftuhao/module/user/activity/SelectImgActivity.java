/*
 * Shows a picked image and can return a file path for it to the calling screen. During creation, a
 * background thread replaces files over 200 KB with a downsampled JPEG copy. It then posts a
 * message that the handler processes on the main thread to hide the progress bar and display the
 * file. Confirm returns imageFile's absolute path with RESULT_OK. The back layout and cancel only
 * finish the screen. The worker thread writes imageFile and bitmap, and both the handler and the
 * confirm listener read imageFile.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.BitmapUtils;
import frame.storage.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class SelectImgActivity extends BaseActivity {

	private Button confirmButton ;
	private Button cancelButton ;
	private LinearLayout backLayout ;
	private ProgressBar progressBar ;
	String imagePath ;

	private File imageFile ;
	private PhotoView photoView ;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(StringHelper.decode(""), StringHelper.decode(""));

		this.setContentView(R.layout.yh_user_selectimg);
		this.checkDateChanged();
	}

	/**
	 * Binds views, reads the image path from the intent, and starts compression on a separate
	 * thread. It then wires the buttons, so the listeners can fire before compression ends.
	 */
	void checkDateChanged() {
		this.progressBar = (ProgressBar) findViewById(R.id.select_img_pb) ;
		this.backLayout = (LinearLayout) findViewById(R.id.user_selectimg_back_ly) ;
		this.cancelButton = (Button) findViewById(R.id.selectimg_btn1) ;
		this.confirmButton = (Button) findViewById(R.id.selectimg_btn2) ;
		this.photoView = (PhotoView) findViewById(R.id.select_img_img) ;

		this.imagePath = this.getIntent().getStringExtra(StringHelper.decode(""));
		Logger.log(StringHelper.decode(""), ""+imagePath);

		new Thread(){
			public void run(){
				SelectImgActivity.this.compressImage() ;
				// The handler ignores the message code. Any message shows whatever imageFile holds
				// once compressImage has returned, either the original or the compressed copy.
				SelectImgActivity.this.imageHandler.sendEmptyMessage(11) ;
			}
		}.start();

		this.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				SelectImgActivity.this.finish() ;
			}
		}) ;

		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				SelectImgActivity.this.finish() ;
			}
		}) ;

		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {

				// If confirm is pressed before the worker has set imageFile, the screen finishes
				// without setting a result.
				if(SelectImgActivity.this.imageFile!=null){
					Intent intent = new Intent() ;
					intent.putExtra(StringHelper.decode(""), SelectImgActivity.this.imageFile.getAbsolutePath()) ;
					SelectImgActivity.this.setResult(Activity.RESULT_OK, intent) ;
				}
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				SelectImgActivity.this.finish() ;
			}
		}) ;
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	Handler imageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SelectImgActivity.this.progressBar.setVisibility(View.GONE);
			// The file is decoded again, on the UI thread. A null result leaves the view empty,
			// but the progress bar is still hidden.
			Bitmap b = BitmapUtils.decodeSampled(SelectImgActivity.this.imageFile,720);
			if(b!=null){
				SelectImgActivity.this.photoView.setImageBitmap(b);
			}
		}
	} ;

	/**
	 * 释放bitmap
	 */
	private void recycleBitmap(){
		// The check prevents recycling twice, and clearing the field makes later calls skip.
		if(bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle() ;
			bitmap = null ;
		}
	}

	/**
	 * 压缩图片
	 */
	private void compressImage(){
		imageFile =  new File(imagePath);
		// Rounds bytes up to whole kilobytes: 1024 gives (1023/1024)+1 = 1, and 1025 gives
		// (1024/1024)+1 = 2. An empty file gives (-1/1024)+1 = 1, because integer division
		// truncates toward zero.
		int fileSizeKB = (int) (((imageFile.length() - 1) / 1024) + 1);
		Logger.log(StringHelper.decode(""),  imageFile.length()+"");
		// Files of 200 KB or less are kept as they are, with no copy written.
		if (fileSizeKB > 200) {
			Logger.log(StringHelper.decode(""), imageFile.getAbsolutePath()) ;
			try{
				//从本地读取原图并压缩
				bitmap = BitmapUtils.decodeSampled(imageFile, 720) ;
				// The current time in milliseconds in the name gives each compression its own
				// file.
				File tmp = new File(MyApplication.externalDir, StringHelper.decode("") + String.valueOf(System.currentTimeMillis()) + StringHelper.decode(""));
				if (!tmp.exists()) {
					tmp.getParentFile().mkdirs();
					tmp.createNewFile();
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(tmp));
				// imageFile is swapped only after compress has returned, so the handler and
				// confirm see either the original or a finished copy.
				imageFile = tmp ;
				this.recycleBitmap() ;
			}catch (Exception e) {
				Logger.log(StringHelper.decode(""), StringHelper.decode("")) ;
				this.recycleBitmap() ;
			}
		}
		Logger.log(StringHelper.decode(""), imageFile.getAbsolutePath()) ;
	}

}
