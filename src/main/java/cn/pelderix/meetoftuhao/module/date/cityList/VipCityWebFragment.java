/*
 * Hosts a WebView that loads a page whose address combines decoded parts, the current user id and
 * a stored string with one trailing character possibly removed. A WebViewClient sends some URLs
 * out to other activities instead of loading them. The back key walks the WebView's history before
 * leaving. onDestroy delays destroying the WebView until the zoom-controls timeout has passed.
 */
package cn.pelderix.meetoftuhao.module.date.cityList;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class VipCityWebFragment extends BaseFragment {

    private WebView webView;

    public static VipCityWebFragment newInstance(int id) {
        return new VipCityWebFragment();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_city_date, container, false);
        webView = (WebView) view.findViewById(R.id.fragment_vip_city_date_wb);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // On API 19 and above images load with the page; below that they start off and
        // onPageFinished turns them on.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        // The address is a decoded prefix, the user id, a decoded separator, then the stored
        // string after stripSuffix.
        String path = StringHelper.decode("") + MyApplication.getCurrentUserId()
                + StringHelper.decode("") + stripSuffix(MyApplication.getStoredString4());
        webView.loadUrl(path);
        webView.setWebViewClient(new CityWebViewClient());
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean goBack = false;
                // Only back-key presses are handled. With history the WebView goes back and
                // consumes the event; otherwise false lets the host handle back, and key-up events
                // also return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        goBack = true;
                    } else {
                        goBack = false;
                    }
                }
                return goBack;
            }
        });
        return view;
    }

    private String stripSuffix(String s) {
        String newUrl;
        // Removes exactly one character when s ends with the decoded suffix; null or empty input
        // is returned unchanged.
        if (!TextUtils.isEmpty(s) && s.endsWith(StringHelper.decode(""))) {
            newUrl = s.substring(0, s.length() - 1);
        } else {
            newUrl = s;
        }
        return newUrl;
    }

    /**
     * True when s contains either of two decoded markers, or, above API 23, a third marker
     * together with one of two others. s must not be null.
     */
    public boolean shouldOpenExternally(String s) {
        boolean open = s.contains(StringHelper.decode(""));
        open = open || s.contains(StringHelper.decode(""));
        open = open || (Build.VERSION.SDK_INT > 23 && s.contains(StringHelper.decode(""))
                && (s.contains(StringHelper.decode("")) || s.contains(StringHelper.decode(""))));
        return open;
    }

    private class CityWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            // URLs with the decoded prefix become an Intent with a decoded action and the URL as
            // data, started from the host activity. Returning true keeps the WebView from loading
            // them.
            if (s.startsWith(StringHelper.decode(""))) {
                Intent intent = new Intent();
                intent.setAction(StringHelper.decode(""));
                intent.setData(Uri.parse(s));
                getActivity().startActivity(intent);
                return true;
            } else if (shouldOpenExternally(s)) {
                try {
                    // Other matching URLs are parsed as intent URIs and given a decoded category,
                    // and the component is cleared so matching picks the target. If parsing or
                    // launching throws, the trace is printed and the URL falls through to default
                    // handling.
                    Intent intent = Intent.parseUri(s, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(StringHelper.decode(""));
                    intent.setComponent(null);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return super.shouldOverrideUrlLoading(view, s);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns image loading on after a page finishes; this matters only below API 19, where
            // it started off.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Re-enables zoom controls and hides the view, then waits the zoom-controls timeout in
            // milliseconds before destroying.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            System.out.println(StringHelper.decode("") + timeout);
            final Activity activity = getActivity();
            final Timer timer = new Timer();//实例化Timer类
            // The task cancels its own Timer, then posts destroy to the UI thread, where WebView
            // calls must run. If no activity was captured, destroy is skipped.
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    if (activity != null)
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.destroy();
                            }
                        });
                }
            }, timeout);
        }

        super.onDestroy();
    }
}
