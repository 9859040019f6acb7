package com.just.agentweb;

/** Stand-in (AgentWeb): the base of the app's web view client. */
public class WebViewClient extends android.webkit.WebViewClient {
}
