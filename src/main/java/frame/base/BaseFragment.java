/*
 * Base fragment that serves as an UploadTarget for request callbacks. handleResponse splits each
 * JSON reply by its numeric error field and sends it to handleErrorResponse or handleSuccess. A
 * request failure closes the progress dialog and shows a toast. One Toast and one progress dialog
 * are kept in fields and reused, so a new message replaces the old one instead of piling up.
 * Showing and cancelling messages, and cleanup on destroy, pass this fragment to Registry.
 */
package frame.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.http.Registry;
import frame.http.UploadTarget;
import frame.net.HttpResponse;
import frame.storage.LoadingDialogs;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements UploadTarget{
	/**
	 * Shared by showToast and showToastCenter and created on first use; later calls only change
	 * its text, so a gravity set by showToastCenter stays for later showToast calls.
	 */
	protected Toast toast = null;
	/**
	 * Holds at most one dialog at a time, because showProgressDialog dismisses the previous one
	 * before replacing it.
	 */
	public Dialog progressDialog;
	@Override
	public void showError(BackgroundTask task,String error){
		Registry.run(this,task,error);
	}
	

	

	public void showMessage(String message) {
		Registry.cancel(this, null, message);
	}

	@Override
	public void onDestroy() {
		Registry.unregister(this);
		super.onDestroy();
	}

	@Override
	public void onRequestError(int code) {
		dismissProgress();
		showToast(StringHelper.decode(""));
	}

	@Override
	public void handleResponse(HttpResponse resp, int code) {
		
		JSONObject obj=resp.getJson();
		// optInt yields 0 when the field is missing or not numeric, so a reply without it is
		// treated as success.
		int err=obj.optInt(StringHelper.decode(""));
		if(err!=0){
			handleErrorResponse(err, obj,code);
		}else{
			handleSuccess(obj,code);
		}
		
	}

	/**
	 * By default this only toasts the reply's message field; subclasses can override it to react
	 * to specific err values.
	 */
	public void handleErrorResponse(int err,JSONObject obj,int code){
		showToast(obj.optString(StringHelper.decode("")));
	}


	/**
	 * Empty hook that subclasses override to consume successful replies, with the same code that
	 * was passed to handleResponse.
	 */
	public void handleSuccess(JSONObject obj,int code){}



	@Override
	public void onRequestStart(int code) {
		
	}

	@Override
	public void onResponse(HttpResponse resp, int code) {
		
	}

	@Override
	public void onRequestFinish(int code) {
		
	}
	public void showToast(String txt) {
		if (toast == null)
			toast = Toast.makeText(this.getActivity(), txt,
					Toast.LENGTH_SHORT);
		else
			toast.setText(txt);
		toast.show();
	}
	public void showToastCenter(String txt) {
		if (toast == null)
			toast = Toast.makeText(this.getActivity(), txt,
					Toast.LENGTH_SHORT);
		else
			toast.setText(txt);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	public BaseFragment getSelf(){
		return this;
	}
	
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	

	public void showProgressDialog(final String action) {
		// Dismissing first keeps the old dialog from staying on screen once the field points at
		// the new one.
		dismissProgress();
		progressDialog = LoadingDialogs.create(this.getActivity());
		// With a null action, cancelling just closes the dialog; otherwise the action is forwarded
		// to showMessage.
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
}
