/*
 * Gives subclass fragments lazy loading and shared HTTP handling. setUserVisibleHint sets visible
 * and calls onVisible, which runs the subclass's loadData, or onInvisible, which calls onHidden.
 * As an UploadTarget, it splits each HttpResponse on a decoded result-code field. Zero goes to
 * onJsonResponse, and any other value goes to onCodeFailure, which toasts a message. showLoading
 * and dismissDialog share the single loadingDialog field, and the fragment unregisters from
 * Registry in onDestroy.
 */
package cn.pelderix.meetoftuhao.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.base.BackgroundTask;
import frame.http.Registry;
import frame.http.UploadTarget;
import frame.net.HttpResponse;
import frame.storage.LoadingDialogs;
import frame.storage.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements UploadTarget {
	protected boolean visible;
	public Dialog loadingDialog;

	/*
	 * 重写setUserVisibleHint方法，在fragment页面切换可见和预加载的时候调用
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.log(StringHelper.decode(""),StringHelper.decode(""));
		// Visibility is read back after super, so loadData runs on every switch to visible, not
		// only the first.
		if (getUserVisibleHint()) {
			visible = true;
			onVisible();
		} else {
			visible = false;
			onInvisible();
		}
	}

	

	/*
	 * 当这个fragment对用户可见的时候调用
	 */
	protected void onVisible() {
		loadData();
	}

	/*
	 * 懒加载
	 */
	protected abstract void loadData();

	/*
	 * 当这个fragment对用户不可见的时候调用
	 */
	protected void onInvisible() {
		onHidden();
	}

	protected void onHidden() {
	}

	/*
	 * 所在的ViewPager切换到第position页时调用
	 */
	public void onPageSelected(int position) {
	}

	public void startActivityWithExtra(Class cls, String key, Serializable value) {
		Intent intent = new Intent(getActivity(), cls);
		// REORDER_TO_FRONT brings an existing instance of the activity forward instead of creating
		// another.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(key, value);
		self().startActivity(intent);
	}

	/**
	 * No flags are set, so each call starts a new instance of the activity.
	 */
	public void startActivityWithExtras(Class cls, String key, Serializable value, String key2, Serializable value2) {
		Intent intent = new Intent(getActivity(), cls);// 用名字开页面
		intent.putExtra(key, value);
		intent.putExtra(key2, value2);
		self().startActivity(intent);

	}

	public void startActivityWithExtraNoFlags(Class cls, String key, Serializable value) {
		Intent intent = new Intent(getActivity(), cls);// 用名字开页面
		intent.putExtra(key, value);
		self().startActivity(intent);
	}

	@Override
	public void showError(BackgroundTask task, String error) {
		// Both errors and messages go to Registry together with this fragment, which onDestroy
		// unregisters before the superclass teardown.
		Registry.run(this, task, error);
	}

	public void showMessage(String msg) {
		Registry.cancel(this, null, msg);
	}

	@Override
	public void onDestroy() {
		Registry.unregister(this);
		super.onDestroy();
	}

	@Override
	public void onRequestError(int requestCode) {
		// The loading dialog is dismissed first, so it does not stay on screen behind the toast.
		this.dismissDialog();
		showToast(StringHelper.decode(""));
	}

	@Override
	public void onRequestStart(int requestCode) {
	}

	@Override
	public void onRequestFinish(int requestCode) {
	}

	@Override
	public void onResponse(HttpResponse response, int requestCode) {
	}

	@Override
	public void handleResponse(HttpResponse response, int requestCode) {
		JSONObject j = response.getJson();
		// optInt returns 0 for a missing field, so a response without a result code, e.g. {}, is
		// passed to onJsonResponse as a success.
		int resultCode = j.optInt(StringHelper.decode(""));
		if (resultCode != 0) {
			onCodeFailure(resultCode, j, requestCode);
		} else {
			onJsonResponse(j, requestCode);
		}
	}

	public void onCodeFailure(int resultCode, JSONObject j, int requestCode) {
		showToast(j.optString(StringHelper.decode("")));
	}

	public void onJsonResponse(JSONObject j, int requestCode) {
	}

	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	// 显示toast 居中
	public void showToastCenter(String msg) {
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public BaseFragment self() {
		return this;
	}

	// 打开界面
	public void openPage(Class cls) {
		Intent intent = new Intent(getActivity(), cls);
		// Unlike the startActivityWith methods, these open pages through the host activity, so
		// getActivity must be non-null.
		getActivity().startActivity(intent);
	}

	// 打开单一实例的界面
	public void openPageNoHistory(Class cls) {
		Intent intent = new Intent(getActivity(), cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		getActivity().startActivity(intent);
	}

	public void openPageClearTop(Class cls) {
		Intent intent = new Intent(getActivity(), cls);
		// CLEAR_TOP finishes the activities above an existing instance of the target and returns
		// to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);
	}

	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showLoading(final String message) {
		// Any earlier dialog is dismissed before the field is replaced, so at most one loading
		// dialog is on screen.
		dismissDialog();
		loadingDialog = LoadingDialogs.create(getActivity());
		// With a message, cancelling the dialog, e.g. by pressing back, passes the message to
		// showMessage; with null, cancelling adds no listener.
		if (message != null) {
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					showMessage(message);
				}
			});
		}
		loadingDialog.show();
	}
}
