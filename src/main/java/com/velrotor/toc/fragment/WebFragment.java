/*
 * Hosts a WebView page given by the url argument, with its own title bar, back button and error
 * panel. The WebViewClient and WebChromeClient share the isNetFail flag. Errors set the flag and
 * onPageStarted clears it. onPageFinished and onReceivedTitle read it to choose between the page
 * and the error panel and to pick the title. Inside MainActivity, page changes also show or hide
 * the activity's tab bar, and every link except the payment scheme is loaded in the WebView with a
 * Referer header.
 */
package com.velrotor.toc.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.velrotor.toc.R;
import com.velrotor.toc.activity.MainActivity;
import com.velrotor.toc.base.BaseFragment;
import com.velrotor.toc.tools.ScreenUtils;
import com.velrotor.toc.utils.DoubleClickUtil;
import com.velrotor.toc.utils.StatusBarUtils;
import com.velrotor.toc.view.JavaScriptMethods;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class WebFragment extends BaseFragment {

    public WebView web;
    private LinearLayout viewNetFail;
    /**
     * True once a load error counts for the current page; cleared at the start of each page load.
     */
    private boolean isNetFail;
    /**
     * Visible only while the current page URL does not end with os=01.
     */
    public ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRight;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void initView() {
        super.initView();

        web = rootView.findViewById(R.id.web_help);
        viewNetFail = rootView.findViewById(R.id.view_net_fail);
        ivBack = rootView.findViewById(R.id.iv_back);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvRight = rootView.findViewById(R.id.tv_right);
        // On M and later the layout draws under a light status bar, so the web view's grandparent
        // is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtils.setStatusBarColor(context, R.color.white);
            ((View) web.getParent().getParent()).setPadding(0, ScreenUtils.getStatusHeight(context), 0, 0);
        }
        ivBack.setVisibility(View.GONE);
        // A double-click check runs first; the tap then steps back through web history, and
        // finishes the host activity only when there is no history left.
        ivBack.setOnClickListener(view -> {
            if (DoubleClickUtil.isDoubleClick(1000)) {
                return;
            }
            if (web.canGoBack()) {
                web.goBack();
            } else {
                context.finish();
            }
        });

        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // requireNonNull throws if the fragment has no context at this point.
        settings.setAppCachePath(Objects.requireNonNull(getContext()).getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// never load http content into an https page
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Page scripts can call JavaScriptMethods through the object named jsInterface.
        web.addJavascriptInterface(new JavaScriptMethods(context, web), "jsInterface");
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                isNetFail = false;
                // A URL ending in os=01 hides the back button and shows MainActivity's tabs; any
                // other URL does the reverse.
                if (!url.endsWith("os=01")) {
                    ivBack.setVisibility(View.VISIBLE);
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).llTabs.setVisibility(View.GONE);
                    }
                } else {
                    ivBack.setVisibility(View.GONE);
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).llTabs.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // A failed load swaps in the error panel and, inside MainActivity, titles it by
                // the current tab tag: tag1, tag2, or otherwise the third title.
                if (isNetFail) {
                    web.setVisibility(View.INVISIBLE);
                    viewNetFail.setVisibility(View.VISIBLE);
                    if (context instanceof MainActivity) {
                        String currentTabTag = ((MainActivity) context).tabHost.getCurrentTabTag();
                        if (currentTabTag.equals("tag1")) {
                            tvTitle.setText("NOVA");
                        } else if (currentTabTag.equals("tag2")) {
                            tvTitle.setText("酒店");
                        } else {
                            tvTitle.setText("臻选");
                        }
                    }
                } else if (webView.getProgress() >= 100) {
                    if (!webView.getTitle().equals("weixin")) {
                        tvTitle.setText(webView.getTitle());
                    }
                    web.setVisibility(View.VISIBLE);
                    viewNetFail.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Payment links go to whatever app handles the scheme, or a toast shows if none is
                // installed; returning true stops the WebView from loading the link itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showToast("未安装微信客户端");
                    }
                    return true;
                }
                // Every other URL is reloaded here with a fixed Referer header, and returning true
                // keeps navigation inside this WebView.
                Map<String, String> map = new HashMap<>();
                map.put("Referer", "http://h5.store.example");
                web.loadUrl(url, map);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // The default implementation passes the request URL to the String overload above,
                // so newer API levels get the same handling.
                return super.shouldOverrideUrlLoading(webView, request);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // Only main-frame failures count, so a failing image or script leaves the page
                // shown; the super call also forwards main-frame errors to the older overload
                // below.
                if (request.isForMainFrame()) {
                    isNetFail = true;
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // In the older overload, any error marks the load as failed.
                isNetFail = true;
            }
        });

        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A failed load keeps the tab title set in onPageFinished rather than the error
                // page's title.
                if (isNetFail) {
                    return;
                }
                if (!title.equals("weixin")) {
                    tvTitle.setText(view.getTitle());
                }
            }
        });
        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        web.loadUrl(url);
        // Tapping the error panel reloads the page; onPageStarted then clears isNetFail.
        viewNetFail.setOnClickListener(view -> web.reload());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the fragment's own teardown; the WebView must not be used once destroyed.
        web.destroy();
    }


}
