/*
 * Runs one UploadRequest in the background. A subclass supplies execute, which makes the HTTP
 * call, and run checks the result and reports it to the UploadListener. init must be called before
 * run. run calls onError or onResponse directly on the thread it runs on, then posts 819 or 820 to
 * the handler, which calls onFailure or onSuccess; onFinish comes only through the hasBackUp path.
 * The taskType int is kept in retryCount and passed back with every callback, and nothing is
 * reported while the inherited offline flag is set.
 */
package frame.upload.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.AnalyticsTracker;
import frame.base.BackgroundTask;
import frame.http.UploadListener;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UploadTask extends BackgroundTask {
	private UploadRequest request;
	private UploadListener listener;
	private int retryCount;

	private boolean async;
	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * constructs the task. That is why UploadRequest.execute moves to the main thread when the
	 * caller has no looper.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 821: // finished
				if (offline)
					return;
				listener.onFinish(retryCount);
				break;
			case 819: // failed
				if (offline)
					return;

				listener.onFailure(retryCount);
				break;
			case 820: // succeeded
				if (offline)
					return;
				HttpResponse response = (HttpResponse) msg.obj;
				JSONObject json = response.getJson();
				
				// An error code of -100 overwrites retryCount with -100 and rewrites the code
				// field to 0 before onSuccess sees the JSON. For example, taskType 5 with code
				// -100 reaches the listener as onSuccess(response, -100).
				int errorCode = json.optInt(StringHelper.decode(""));
				if (errorCode == -100) {
					retryCount = -100;
					try {
						json.put(StringHelper.decode(""), 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				listener.onSuccess(response, retryCount);

				// -100: disconnect and send the user back to the loading screen
				if (errorCode == -100 && MyApplication.currentUser != null) {
					AnalyticsTracker.reportUser(MyApplication.currentUser, MyApplication.reportEnabled);
					try {
						Logger.log(StringHelper.decode(""), StringHelper.decode(""));
						RongIM.getInstance().disconnect();
						Logger.log(StringHelper.decode(""), StringHelper.decode(""));
					} catch (Exception e) {
						Logger.log(StringHelper.decode(""), StringHelper.decode(""));
					}
					SharedPrefs.setBoolean(StringHelper.decode(""), true);

					if (BaseActivity.currentActivity != null) {
						SharedPrefs.setBoolean(StringHelper.decode(""), true);
						Intent i = new Intent(BaseActivity.currentActivity, LoadingActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						BaseActivity.currentActivity.startActivity(i);

						SharedPrefs.setBoolean(StringHelper.decode(""), false);
						Toast.makeText(BaseActivity.currentActivity, StringHelper.decode(""), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		};
	};

	public void init(UploadRequest request, UploadListener listener,
			int taskType, boolean hasBackUp) {
		this.request = request;
		this.listener = listener;
		this.retryCount = taskType;
		this.async = hasBackUp;
	}

	@Override
	public void run() {
		// With hasBackUp true no request is made, and only the finish message is posted.
		if (async) {
			if (listener != null && !offline)
				handler.sendEmptyMessage(821);
		} else {
			HttpResponse response;
			if (!offline) {
				response = execute(request, offline);
			} else {
				return;
			}

			if (response == null || response.getBody() == null) {
				// retry(2) is inherited; when it returns false, the failure is reported both
				// directly and through the handler.
				if (!retry(2)) {
					if (listener != null && !offline) {
						listener.onError(retryCount);
						handler.sendEmptyMessage(819);
					}
				}
			} else {
				if (listener != null && !offline) {
					JSONObject json = response.getJson();
					// A body that yields no JSON is reported as an error, in the same way as a
					// missing response.
					if (json == null) {
						listener.onError(retryCount);
						handler.sendEmptyMessage(819);
					} else {
						listener.onResponse(response, retryCount);
						handler.obtainMessage(820, response)
								.sendToTarget();
					}
				}
			}
		}
	}

	public static UploadTask createTask(Class taskClass) {

		if (taskClass == null) {
			return null;
		} else {
			Object instance = null;
			try {
				// newInstance needs an accessible no-argument constructor. Any failure here is
				// logged and returns null, and a class that is not an UploadTask also returns
				// null.
				instance = taskClass.newInstance();
			} catch (Exception ex) {
				Logger.log(StringHelper.decode(""), StringHelper.decode("") + taskClass.toString()
						+ "  " + ex.getMessage());
			}
			if (instance == null) {
				return null;
			} else if (instance instanceof UploadTask) {
				UploadTask task = (UploadTask) instance;
				return task;
			} else {
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				return null;
			}
		}
	}

	public abstract HttpResponse execute(UploadRequest request,
			Boolean offLineMode);
}
