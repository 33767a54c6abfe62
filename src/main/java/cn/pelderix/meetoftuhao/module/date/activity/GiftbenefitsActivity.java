/*
 * Shows the web page whose URL arrives in the intent inside a WebView with zoom controls, a wide
 * viewport, overview mode and JavaScript enabled. A loading dialog opens before the load and
 * closes when the chrome client reports progress 100. Links open inside the same WebView, and the
 * back key steps back through its history before finishing the activity.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import frame.storage.Logger;

public class GiftbenefitsActivity extends BaseActivity {
    private LinearLayout backLayout;
    private WebView webView;
    private String url;
    private TextView titleText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and passed unchanged to loadUrl.
        this.url = getIntent().getStringExtra(StringHelper.decode(""));
        
        setContentView(R.layout.yh_setting_userhelp);
        checkDateChanged();
    }

    void checkDateChanged() {
        this.titleText = ((TextView) findViewById(R.id.yh_prompt_top_tx));
        this.titleText.setText(StringHelper.decode(""));
        // Closed by the chrome client once progress reaches 100.
        showLoadingDialog(null);
         this.webView = ((WebView) findViewById(R.id.webview));
    this.webView.getSettings().setUseWideViewPort(true);
    this.webView.getSettings().setBuiltInZoomControls(true);

    WebSettings settings = this.webView.getSettings();
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);

    this.webView.setWebChromeClient(new WebChromeClient() {
      public void onProgressChanged(WebView view, int progress) {
        Logger.log(StringHelper.decode(""), new StringBuilder().append("").append(progress).toString());
        if (progress == 100)
          GiftbenefitsActivity.this.dismissProgress();
      }
    });
    this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl(this.url);
        // The client is set after loadUrl, so it governs the navigations that follow.
        this.webView.setWebViewClient(new UrlOverrideClient());

        this.backLayout = ((LinearLayout) findViewById(R.id.setting_userhelp_back_ly));
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                GiftbenefitsActivity.this.finish();
            }
        });
    }

    private class UrlOverrideClient extends WebViewClient {
        private UrlOverrideClient() {
        }

        /**
         * Loads every link in this WebView and returns true, so no link leaves the app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // 4 is KeyEvent.KEYCODE_BACK. Back goes to the previous page while history exists, otherwise
      // it finishes. The method returns false for other keys and after finish().
      if ((keyCode == 4) && (this.webView.canGoBack())) {
            this.webView.goBack();
            return true;
        } else if (keyCode == 4) {
            finish();
    }
        return false;
    }
}
