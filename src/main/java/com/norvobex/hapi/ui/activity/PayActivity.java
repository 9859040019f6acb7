/*
 * Loads the URL from the "url" extra into a WebView with JavaScript and DOM storage enabled. Only
 * links to schemes other than http and https leave the page: they go to an outside activity
 * through ACTION_VIEW. If no activity takes such a link, a PayErrorEvent with the exception
 * message is posted on the default EventBus. In both cases the screen then closes.
 */
package com.norvobex.hapi.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvobex.hapi.R;
import com.norvobex.hapi.bean.PayErrorEvent;
import com.norvobex.hapi.ui.a_base.BaseActivity;
import com.norvobex.hapi.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付页面：http(s) 留在本页，支付应用的 scheme 交给该应用
 */
public class PayActivity extends BaseActivity {

    @Override
    public void initView() {
        super.initView();
        WebView webView = ViewUtil.find(this, R.id.pay_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // This is a prefix test, so both http and https match; returning false lets the
                // WebView load them itself.
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    EventBus.getDefault().post(new PayErrorEvent(e.getMessage()));
                }
                // This runs after both the hand-off and the error post, so a link with another
                // scheme always closes the pay screen.
                finish();
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_pay;
    }
}
