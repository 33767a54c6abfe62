/*
 * Base activity that implements the UploadTarget callbacks, most of them left empty, and adds
 * navigation helpers. Each startActivity method builds an explicit Intent for the given class,
 * optionally adds extras or flags, and starts it from this activity. Progress dialogs, whether a
 * ProgressDialog or one from LoadingDialogs, are all stored in the single progressDialog field.
 * Each show method first dismisses the current dialog, and onDestroy dismisses it too and
 * unregisters from Registry. Toasts likewise share one reused Toast instance.
 */
package frame.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.http.Registry;
import frame.http.UploadTarget;
import frame.net.HttpResponse;
import frame.storage.LoadingDialogs;

import java.io.Serializable;

public class FrameActivity extends FragmentActivity implements UploadTarget {
	protected Toast toast = null;
	public Dialog progressDialog;
	/**
	 * Ready-made click listener that closes this activity, for wiring to views.
	 */
	public View.OnClickListener finishListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	public void showError(BackgroundTask task,String error){
		Registry.run(this,task,error);
	}
	

	

	public void showMessage(String message) {
		Registry.cancel(this, null, message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Registry.unregister(this);
		// Dismissing here keeps a showing dialog from outliving the activity's window.
		dismissProgress();
	}

	@Override
	public void onRequestError(int code) {
		dismissProgress();
		// On a request failure the progress dialog is closed and a fixed message is toasted.
		showToast2(StringHelper.decode(""));
	}

	@Override
	public void handleResponse(HttpResponse resp, int code) {
		
		
	}

	@Override
	public void onRequestStart(int code) {
		
	}

	@Override
	public void onResponse(HttpResponse resp, int code) {
		
	}

	@Override
	public void onRequestFinish(int code) {
		
	}
	/**
	 * Creates the shared Toast with this activity as context on first use; later calls only change
	 * its text.
	 */
	public void showToast2(String txt) {
		if (toast == null)
			toast = Toast.makeText(this.getSelf(), txt,
					Toast.LENGTH_SHORT);
		else
			toast.setText(txt);
		toast.show();
	}
	/**
	 * The toast is built with the application context only if showToast2 has not created it yet,
	 * and the centered gravity stays on the shared toast for later showToast2 calls.
	 */
	public void showToastCenter(String txt) {
		if (toast == null)
			toast = Toast.makeText(this.getApplicationContext(), txt,
					Toast.LENGTH_SHORT);
		else
			toast.setText(txt);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void startActivity2(Class cls) {
		Intent intent = new Intent(this.getSelf(), cls);
		this.getSelf().startActivity(intent);
	}
	public void startActivityWithExtra(Class cls, String name,
			Serializable value) {
		Intent intent = new Intent(this.getSelf(), cls);
		intent.putExtra(name, value);
		getSelf().startActivity(intent);
	}
	
	public void startActivityWithExtras2(Class cls, String name1,
			Serializable value1, String name2, Serializable value2) {
		Intent intent = new Intent(this.getSelf(), cls);
		intent.putExtra(name1, value1);
		intent.putExtra(name2, value2);
		getSelf().startActivity(intent);
	}
	
	public void startActivityWithExtras4(Class cls, String name1, Serializable value1,String name2,Serializable value2,String name3,Serializable value3,
			String name4,Serializable value4) {
		Intent intent = new Intent(this.getSelf(), cls);
		intent.putExtra(name1, value1);
		intent.putExtra(name2, value2);
		intent.putExtra(name3, value3);
		intent.putExtra(name4, value4);
		getSelf().startActivity(intent);
	}
	/**
	 * Unlike the other extra helpers, the third value here is a String.
	 */
	public void startActivityWithExtras3(Class cls, String name1,
			Serializable value1, String name2, Serializable value2,
			String name3, String value3) {
		Intent intent = new Intent(this.getSelf(), cls);
		intent.putExtra(name1, value1);
		intent.putExtra(name2, value2);
		intent.putExtra(name3, value3);
		getSelf().startActivity(intent);
	}
	/**
	 * The Class object goes in as a Serializable extra, so the receiving activity can read back
	 * which class was passed.
	 */
	public void startActivityWithClassExtra(Class cls, String name,
			Class clsValue) {
		Intent intent = new Intent(this.getSelf(), cls);
		intent.putExtra(name, clsValue);
		getSelf().startActivity(intent);
	}

	public void startActivityClearTop(Class cls) {
		Intent intent = new Intent(this.getSelf(), cls);
		// setFlags replaces all flags. CLEAR_TOP finishes any activities above an existing
		// instance of cls in the task, and a boolean extra set to true is added for the target.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(StringHelper.decode(""), true);
		getSelf().startActivity(intent);
	}

	public void startActivityClearTopWithExtra(Class cls, String name,
			Serializable value) {
		Intent intent = new Intent(this.getSelf(), cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(name, value);
		getSelf().startActivity(intent);
	}
	public void startActivityWithFlags(Class cls) {
		Intent intent = new Intent(getSelf(), cls);
		// REORDER_TO_FRONT brings an existing instance of cls to the top of the task instead of
		// creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		getSelf().startActivity(intent);
	}
	public void startActivityWithFlagsAndExtra(Class cls, String name,
			Serializable value) {
		Intent intent = new Intent(getSelf(), cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(name, value);
		getSelf().startActivity(intent);
	}
	
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**
	 * Both overloads pass a null title; this two-argument form also attaches a cancel action.
	 */
	public void showProgressDialog(String message, String action) {
		showCancelableProgressDialog(null, message, action);
	}
	public void showProgressDialog(String message) {
		showCancelableProgressDialog(null, message, null);
	}
	public void showCancelableProgressDialog(String title, String message,
			final String cancelAction) {
		dismissProgress();
		// The last two arguments make the dialog indeterminate and cancelable, so the back key can
		// cancel it and fire the listener set below.
		progressDialog = ProgressDialog.show(getSelf(), title, message, true,
				true);
		if (cancelAction != null)
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							showMessage(cancelAction);
						}
					});
		progressDialog.show();
	}

	public void showVersionDialog() {
		dismissProgress();
		// Closes any progress dialog first, then shows a one-button alert whose message wraps the
		// platform release string Build.VERSION.RELEASE.
		new AlertDialog.Builder(FrameActivity.this)
				.setTitle(null)
				.setMessage(
						StringHelper.decode("")+Build.VERSION.RELEASE+StringHelper.decode(""))
				.setPositiveButton(StringHelper.decode(""), null).show();
	}
	
	/**
	 * Returns this and serves as the Context for intents and dialogs, so inner classes need not
	 * write FrameActivity.this.
	 */
	public FrameActivity getSelf() {
		return this;
	}
	/**
	 * Works like showCancelableProgressDialog, but the dialog comes from LoadingDialogs and has no
	 * title or message.
	 */
	public void showLoadingDialog(final String action) {
		dismissProgress();
		progressDialog = LoadingDialogs.create(getSelf());
		if (action != null)
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							showMessage(action);
						}
					});
		progressDialog.show();

	}
	
	public String getTrimmedText(TextView et) {
		// The check fails only when et is null, so null input returns null instead of throwing;
		// for example, text "  ab " gives "ab".
		if (et instanceof TextView) {
			return ((TextView) (et)).getText().toString().trim();
		} else {
			return null;
		}
	}

}
