/*
 * Gives AgentWeb a layout made of a FrameLayout that holds one WebView. Both are created once in
 * the constructor, and the getters return those same two objects.
 */
package com.norvobex.hapi.weight;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.just.agentweb.IWebLayout;

/** The web view that AgentWeb shows, in a frame of its own. */
public class WebLayout implements IWebLayout {
    private final FrameLayout mLayout;
    private final WebView mWebView;

    public WebLayout(Activity activity) {
        mLayout = new FrameLayout(activity);
        mWebView = new WebView(activity);
        // MATCH_PARENT in both directions makes the web view fill the whole frame.
        mLayout.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ViewGroup getLayout() {
        return mLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
