/*
 * Shows a web page or a supplied HTML string in a WebView, titled from the launching intent.
 * onCreate reads the intent extras first, then binds the views, then configures and loads the
 * WebView. Some link clicks are routed out of the page: to external activities, to an APK
 * open/install/download flow, or, when HTML data was supplied, to the Alipay URL interceptor. The
 * finishOnResume flag, set by the URL handler and read in onResume, closes this screen when the
 * user comes back from such a hand-off. onDestroy tears the WebView down after a delay.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.utils.ApkFileUtils;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

import frame.analytics.Analytics;
import frame.storage.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EmbedHtmlActivity extends BaseActivity {

	private TextView titleView;
	private LinearLayout backLayout;
	private WebView webView;
	private String title = null;
	private String url = null;
	private String headerValue = null;
	private boolean finishOnResume = false;
	private String htmlData = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_setting_userhelp);

		// Must run first: initViews uses title, and setupWebView uses url, headerValue and
		// htmlData.
		checkDateChanged();
		initViews();
		setupWebView();
	}

	/**
	 * Each of the four extras may be absent, which leaves its field null.
	 */
	private void checkDateChanged() {
		Intent intent = getIntent();
		
		title = intent.getStringExtra(StringHelper.decode(""));
		url = intent.getStringExtra(StringHelper.decode(""));
		headerValue = intent.getStringExtra(StringHelper.decode(""));
		htmlData = intent.getStringExtra(StringHelper.decode(""));
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.setting_userhelp_back_ly);
		titleView = (TextView) findViewById(R.id.yh_prompt_top_tx);
		webView = (WebView) findViewById(R.id.webview);

		titleView.setText(title);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setupWebView() {
		WebSettings webSettings = webView.getSettings();

		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webView.addJavascriptInterface(new JsBridge(), StringHelper.decode(""));
		// Below API 19, images stay off during loading and are turned back on in onPageFinished,
		// so the text appears before the images.
		if (Build.VERSION.SDK_INT >= 19) {
			// kitkat and later
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Logger.log("" + newProgress);
				// The progress dialog is dismissed only once the page reports 100.
				if (100 == newProgress) {
					dismissProgress();
				}
			}
		});

		webView.setWebViewClient(new CustomWebViewClient());

		// Loading priority: a header value wins, then HTML data, then the plain URL. For example,
		// with both a header and HTML data the URL is loaded with the header, yet htmlData still
		// switches on the payment branch in shouldOverrideUrlLoading.
		if (!TextUtils.isEmpty(headerValue)) {
			Map<String, String> headers = new HashMap<>();
			headers.put(StringHelper.decode(""), headerValue);

			webView.loadUrl(url, headers);
		} else if (!TextUtils.isEmpty(htmlData)) {
			webView.getSettings().setDefaultTextEncodingName(StringHelper.decode(""));
			webView.loadDataWithBaseURL(null, htmlData, StringHelper.decode(""), StringHelper.decode(""), null);
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back first steps through the WebView history; only when there is none does the default
		// back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * resp serves both as the app identifier for the installed check and as the base name of the
	 * APK file in the public Downloads folder. An installed app is opened. A downloaded file is
	 * installed if valid, and a toast is shown if not. Otherwise the file is downloaded only when
	 * the network is available.
	 */
	private void handleDownload(String resp, String url) {
		if (ApkFileUtils.isAppInstalled(getSelf(), resp)) {
			ApkFileUtils.openApp(getSelf(), resp);
			ApkFileUtils.recordOpen(resp);
		} else {
			File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
					, resp + StringHelper.decode(""));
			if (ApkFileUtils.isFileDownloaded(apkFile)) {
				if (ApkFileUtils.isValidApk(getSelf(), apkFile.getPath())) {
					ApkFileUtils.installApk(getSelf(), Uri.fromFile(apkFile));
					ApkFileUtils.recordPackage(resp);
				} else {
					showToast2(StringHelper.decode(""));
				}
			} else if (NetworkUtils.isNetworkAvailable(getSelf())){
				ApkFileUtils.downloadApk(getSelf(), url, apkFile.getName());
				ApkFileUtils.recordPackage(resp);
				Analytics.onDownloadStart(resp);
				showToast2(StringHelper.decode(""));
			} else {
				showToast2(StringHelper.decode(""));
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after finish so that a later resume in the same instance does not
		// repeat the call.
		if (finishOnResume){
			finish();
			finishOnResume = false;
		}
	}

	@Override
	public void onDestroy() {
		// The WebView is hidden at once, but destroy waits for the zoom-controls timeout. The
		// java.util.Timer fires on its own thread, so destroy is posted back to the UI thread.
		// webView is null afterwards.
		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(
					true);

			webView.setVisibility(View.GONE);

			long timeout = ViewConfiguration.getZoomControlsTimeout();
			Logger.log(StringHelper.decode("") + timeout);
			Timer timer = new Timer();

			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					EmbedHtmlActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webView.destroy();
							webView = null;
						}
					});
				}
			}, timeout);
		}
		super.onDestroy();
	}

	class JsBridge {
		@JavascriptInterface
		public void showToast(String msg) {
			if (!TextUtils.isEmpty(msg)){
				Toast.makeText(getSelf(), msg, Toast.LENGTH_SHORT).show();
			}
		}

		@JavascriptInterface
		public void webViewClose() {
			finish();
		}
	}
	
	private class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			boolean handled = true;
			if (url.startsWith(StringHelper.decode(""))) {
				Intent invokeIntent = new Intent();
				invokeIntent.setAction(StringHelper.decode(""));
				Uri resource = Uri.parse(url);
				invokeIntent.setData(resource);
				startActivity(invokeIntent);
				// When the user returns from the external activity, onResume sees this flag and
				// closes the screen.
				finishOnResume = true;
			}  else  if (url.endsWith(StringHelper.decode(""))) {
				// Without this channel extra, the download link is simply handed to an external
				// viewer instead of going through handleDownload.
				String channelId = getIntent().getStringExtra(StringHelper.decode(""));
				if (!TextUtils.isEmpty(channelId)){
					handleDownload(channelId, url);
				} else {
					Intent invokeIntent = new Intent();
					invokeIntent.setAction(StringHelper.decode(""));
					Uri resource = Uri.parse(url);
					invokeIntent.setData(resource);
					startActivity(invokeIntent);
				}
			}else if (!TextUtils.isEmpty(htmlData)){
				PayTask task = new PayTask(EmbedHtmlActivity.this);

				// payInterceptorWithUrl reports whether the SDK took the URL. Its result callback
				// is not tied to the UI thread, so loading returnUrl is posted through
				// runOnUiThread.
				boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
					@Override
					public void onPayResult(final H5PayResultModel result) {
						final String returnUrl = result.getReturnUrl();
						if (!TextUtils.isEmpty(returnUrl)){
							EmbedHtmlActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									view.loadUrl(returnUrl);
								}
							});
						}
					}
				});

				// When the SDK declines, the URL is loaded manually, because this method still
				// returns true.
				if (!isIntercepted) {
					view.loadUrl(url);
				}
				// In HTML mode every navigation that reaches here marks the screen to close on the
				// next resume, whether or not the payment interceptor took it.
				finishOnResume = true;
			} else {
				// The default implementation lets the WebView load the URL itself.
				handled = super.shouldOverrideUrlLoading(view, url);
			}
			return handled;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			super.onPageFinished(view, url);
		}
	}
}
