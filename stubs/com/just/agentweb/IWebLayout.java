package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/** Stand-in (AgentWeb): the web view and the layout that holds it. */
public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWebView();
}
