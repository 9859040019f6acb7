package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Stand-in for the AgentWeb library, which no registry here serves: what the app calls, on a
 * plain WebView. The client helper, open-other-page ways, unknown-URL interception, permission
 * interceptor and security type are accepted and change nothing.
 */
public class AgentWeb {

    public enum SecurityType { STRICT_CHECK }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface IUrlLoader {
        void loadUrl(String url);
    }

    final Activity mActivity;
    private ViewGroup mParent;
    private ViewGroup.LayoutParams mLayoutParams;
    private int mIndicatorColor;
    private IAgentWebSettings mSettings;
    private WebChromeClient mWebChromeClient;
    private WebViewClient mWebViewClient;
    private int mErrorLayout;
    private IWebLayout mWebLayout;
    private WebView mWebView;
    private View mErrorView;
    ProgressBar mIndicator;

    private AgentWeb(Activity activity) {
        mActivity = activity;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentWeb(activity).new AgentBuilder();
    }

    public WebCreator getWebCreator() {
        return () -> mWebView;
    }

    public IUrlLoader getUrlLoader() {
        return url -> mWebView.loadUrl(url);
    }

    /**
     * Pause and resume reach only this web view here; AgentWeb's life cycle also pauses and
     * resumes the timers shared by all web views.
     */
    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public class WebLifeCycle {
        public void onPause() {
            mWebView.onPause();
        }

        public void onResume() {
            mWebView.onResume();
        }

        public void onDestroy() {
            mWebView.destroy();
        }
    }

    private void create() {
        // This stub needs a web layout from the builder; AgentWeb creates its own web view and
        // frame when none is given.
        ViewGroup layout = mWebLayout.getLayout();
        mWebView = mWebLayout.getWebView();
        mIndicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        mIndicator.setProgressTintList(ColorStateList.valueOf(mIndicatorColor));
        mIndicator.setVisibility(View.GONE);
        layout.addView(mIndicator, new ViewGroup.LayoutParams(-1, 8));
        mErrorView = LayoutInflater.from(mActivity).inflate(mErrorLayout, layout, false);
        mErrorView.setVisibility(View.GONE);
        layout.addView(mErrorView);
        mParent.addView(layout, mLayoutParams);

        mSettings.toSetting(mWebView);
        if (mSettings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) mSettings).bindAgentWebSupport(this);
        }
        mWebChromeClient.mAgentWeb = this;
        mWebView.setWebChromeClient(mWebChromeClient);
        // The app's client, with the error layout shown on a main-frame error and hidden on the next page.
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return mWebViewClient.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mErrorView.setVisibility(View.GONE);
                mWebViewClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
                mWebViewClient.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                mWebViewClient.onReceivedSslError(view, handler, error);
            }
        });
    }

    public class AgentBuilder {

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator(int color) {
            mIndicatorColor = color;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            return this;
        }

        /**
         * clickViewId is ignored here, so no view in the error layout reloads the page; in
         * AgentWeb a click on that view reloads it.
         */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            mErrorLayout = layoutRes;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        public AgentBuilder closeWebViewClientHelper() {
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            return this;
        }

        public AgentBuilder createAgentWeb() {
            create();
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            mWebView.loadUrl(url);
            return AgentWeb.this;
        }
    }
}
