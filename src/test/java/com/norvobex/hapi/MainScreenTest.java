/*
 * Tests of the main screen and the screens it opens, each started from a config served through
 * AppTestBase. They cover the first line and the tab bar, the five tabs, the line chooser
 * QieHuanActivity and ClickLineEvent, the WebViewClient's link rules, PayActivity, and exiting
 * with a double press of back. No page really loads, so web history is built by hand with
 * ShadowWebView.pushEntryToHistory, and the asserts read it back through getUrl.
 */
package com.norvobex.hapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvobex.hapi.bean.ClickLineEvent;
import com.norvobex.hapi.ui.activity.AgentMainActivity;
import com.norvobex.hapi.ui.activity.PayActivity;
import com.norvobex.hapi.ui.activity.QieHuanActivity;
import com.norvobex.hapi.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Config, tab bar, line switching, link rules, pay screen, back key, pay URL. */
public class MainScreenTest extends AppTestBase {
    private static final String LINE_ONE = "https://one.example/Index/index";

    private static void tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void configLoadsTheFirstLineAndShowsTheBarUnlessHidden() throws Exception {
        // 404, an empty body, then a hidden and a shown bar
        for (String azJson : new String[]{null, "", config(LINES, "true", 388, "x"), config(LINES, "false", 388, "x")}) {
            serve(azJson);
            AgentMainActivity main = startApp();
            boolean served = azJson != null && !azJson.isEmpty();
            // One assert covers both cases: with a config the web view's URL must be the first
            // line, and without one mAgentWeb must still be null.
            assertEquals(served ? LINE_ONE : null, served ? webView(main).getUrl() : main.mAgentWeb);
            assertEquals(served && azJson.contains("\"isHide\":\"false\"") ? View.VISIBLE : View.GONE,
                    main.findViewById(R.id.bottom_click_layout).getVisibility());
            // Ends this round's activities and server before the next serve starts a new server.
            closeApp();
        }
    }

    @Test
    public void tabsGoHomeBackToTheBrowserToTheLinesAndRefresh() throws Exception {
        AgentMainActivity main = startWithLines();
        ShadowWebView web = shadowOf(webView(main));
        web.pushEntryToHistory(LINE_ONE); // the loaded page, as a web view keeps it
        web.pushEntryToHistory("https://one.example/a");
        // History is the first line and then a sub page. Tab two goes back one page to the first
        // line and marks its own text as selected.
        tap(main, R.id.click_layout_two);
        assertEquals(LINE_ONE, webView(main).getUrl());
        assertTrue(main.findViewById(R.id.click_text_two).isSelected());

        web.pushEntryToHistory("https://one.example/b");
        // Tab one clears the history and loads the first line again, whatever page is showing.
        tap(main, R.id.click_layout_one);
        assertTrue(web.wasClearHistoryCalled());
        assertEquals(LINE_ONE, webView(main).getUrl());

        // Tab five reloads the current page, counted once.
        tap(main, R.id.click_layout_five);
        assertEquals(1, web.getReloadInvocations());

        // Tab three starts a chooser that wraps an intent whose data is the first line, so another
        // app can open it.
        tap(main, R.id.click_layout_three);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(LINE_ONE, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());

        // Tab four opens QieHuanActivity with the selected index 0 in "data" and the number of
        // lines from LINES, 3, in "countLines".
        tap(main, R.id.click_layout_four);
        Intent lines = shadowOf(main).getNextStartedActivity();
        assertEquals(QieHuanActivity.class.getName(), lines.getComponent().getClassName());
        assertEquals(0, lines.getIntExtra("data", -1));
        assertEquals(3, lines.getIntExtra("countLines", -1));
    }

    @Test
    public void lineScreenChoiceLoadsThatLine() throws Exception {
        AgentMainActivity main = startWithLines();
        // There are two rounds. back_layout closes the chooser without a change, and
        // line_two_layout picks index 1; the chooser finishes in both. Afterwards the web view is
        // on the second line with its history cleared.
        for (int row : new int[]{R.id.back_layout, R.id.line_two_layout}) {
            tap(main, R.id.click_layout_four);
            QieHuanActivity lines = (QieHuanActivity) launch(shadowOf(main).getNextStartedActivity());
            // With three lines, rows three and below show and row four stays hidden. Row one's
            // image is selected because the index is still 0 in both rounds.
            assertEquals(View.VISIBLE, lines.findViewById(R.id.line_three_layout).getVisibility());
            assertEquals(View.GONE, lines.findViewById(R.id.line_four_layout).getVisibility());
            assertTrue(lines.findViewById(R.id.line_one_img).isSelected());
            tap(lines, row);
            assertTrue(lines.isFinishing());
        }
        assertEquals("https://two.example/a", webView(main).getUrl());
        assertTrue(shadowOf(webView(main)).wasClearHistoryCalled());

        // Index 4 is past the three lines, so the main screen shows a toast and keeps its URL.
        EventBus.getDefault().post(new ClickLineEvent(4));
        assertEquals("该线路不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("https://two.example/a", webView(main).getUrl());
    }

    @Test
    public void lineScreenShowsAtMostFiveRows() throws Exception {
        // A count of 0 hides every row. A count of 7 shows rows one to five, since there is no
        // sixth row. Index 4 in "data" is zero-based, so it selects the fifth row's image and not
        // the first.
        for (int count : new int[]{0, 7}) {
            QieHuanActivity lines = (QieHuanActivity) launch(new Intent(RuntimeEnvironment.getApplication(),
                    QieHuanActivity.class).putExtra("data", 4).putExtra("countLines", count));
            int visibility = count == 0 ? View.GONE : View.VISIBLE;
            assertEquals(visibility, lines.findViewById(R.id.line_one_layout).getVisibility());
            assertEquals(visibility, lines.findViewById(R.id.line_five_layout).getVisibility());
            assertTrue(lines.findViewById(R.id.line_five_img).isSelected());
            assertFalse(lines.findViewById(R.id.line_one_img).isSelected());
        }
    }

    @Test
    public void linkRulesSendPayPagesKefuAndOtherSchemesOn() throws Exception {
        AgentMainActivity main = startWithLines();
        WebView view = webView(main);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The sub page in history gives the later go-back a page to land on.
        shadowOf(view).pushEntryToHistory("https://one.example/a");
        // The first pay URL is taken over and opened in PayActivity, with the URL passed in "url".
        assertTrue(client.shouldOverrideUrlLoading(view, request("https://wx.tenpay.com/cgi-bin/pay?id=1")));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("https://wx.tenpay.com/cgi-bin/pay?id=1", pay.getStringExtra("url"));

        shadowOf(view).pushEntryToHistory("https://wx.tenpay.com/cgi-bin/pay?id=1");
        // Once the current page is the pay page, an ordinary link is left to the web view. The h5
        // pay link is loaded by the client itself and then appears as the last loaded URL.
        assertFalse(client.shouldOverrideUrlLoading(view, request("https://one.example/b")));
        assertTrue(client.shouldOverrideUrlLoading(view, request("https://mclient.alipay.com/h5/order")));
        assertEquals("https://mclient.alipay.com/h5/order", shadowOf(view).getLastLoadedUrl());
        assertEquals("https", SharedPreferencesUtil.instanseShareUtil().getPayUrl(main));

        // When a page whose host matches the config's kefuUrl starts, it is sent to an outside
        // activity as intent data and the web view goes back one page.
        client.onPageStarted(view, "https://kefu.example/chat", null);
        assertEquals("https://kefu.example/chat", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("https://one.example/a", view.getUrl()); // went back

        // Any other scheme is handed to an outside activity. Once checkActivities(true) leaves
        // nothing to resolve it, a toast is shown instead.
        client.onPageStarted(view, "weixin://dl/business", null);
        assertEquals("weixin://dl/business", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes it
        client.onPageStarted(view, "weixin://dl/business", null);
        assertEquals("未安装该应用!", ShadowToast.getTextOfLatestToast());

        boolean[] cancelled = {false};
        // A handler that only overrides cancel shows that an SSL error is cancelled rather than
        // allowed to go on.
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);

        ViewGroup frame = (ViewGroup) view.getParent();
        // The error page is taken to be the last child of the web view's parent frame. A host
        // lookup error shows it, and the next page start hides it again.
        View errorPage = frame.getChildAt(frame.getChildCount() - 1);
        client.onReceivedError(view, request("https://one.example/c"), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        client.onPageStarted(view, "https://one.example/c", null);
        assertEquals(View.GONE, errorPage.getVisibility());
    }

    @Test
    public void payScreenHandsThePayAppOnOrReportsItMissing() throws Exception {
        AgentMainActivity main = startWithLines();
        // The return value is not checked; only the resulting PayActivity intent is used, in both
        // rounds.
        shadowOf(webView(main)).getWebViewClient().shouldOverrideUrlLoading(webView(main), request("https://mclient.alipay.com/cashier/pay"));
        Intent payIntent = shadowOf(main).getNextStartedActivity();
        for (boolean installed : new boolean[]{true, false}) {
            // In the first round, activity checks are off, so the pay scheme resolves. In the
            // second they are on, nothing resolves, and the ActivityNotFoundException path ends in
            // the toast.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(!installed);
            PayActivity pay = (PayActivity) launch(payIntent);
            WebView view = pay.findViewById(R.id.pay_web_view);
            assertEquals("https://mclient.alipay.com/cashier/pay", view.getUrl());
            WebViewClient client = shadowOf(view).getWebViewClient();
            // An https link stays in the pay web view. The scheme link is taken over, and the
            // screen finishes in both rounds.
            assertFalse(client.shouldOverrideUrlLoading(view, request("https://mclient.alipay.com/next")));
            assertTrue(client.shouldOverrideUrlLoading(view, request("alipays://platformapi/startapp")));
            assertTrue(pay.isFinishing());
            if (installed) {
                assertEquals("alipays://platformapi/startapp", shadowOf(pay).getNextStartedActivity().getDataString());
            } else {
                assertEquals("未安装该应用!", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void backGoesBackOffTheIndexPageElseASecondPressWithinTwoSecondsExits() throws Exception {
        AgentMainActivity main = startWithLines();
        ShadowWebView web = shadowOf(webView(main));
        web.pushEntryToHistory(LINE_ONE);
        web.pushEntryToHistory("https://one.example/a");
        // With the first line and then a sub page in history, back goes back one page.
        main.onBackPressed();
        assertEquals(LINE_ONE, webView(main).getUrl());

        // On an Index/index page, even one with a query, back does not go back but shows the exit
        // toast. The 2.1 s sleep makes the next press count as a first press again, so only the
        // press after it, inside two seconds, finishes.
        web.pushEntryToHistory("https://one.example/Index/index?tab=2");
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app reads the wall clock
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
