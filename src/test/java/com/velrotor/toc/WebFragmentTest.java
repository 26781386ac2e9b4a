package com.velrotor.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velrotor.toc.activity.LoginActivity;
import com.velrotor.toc.activity.MainActivity;
import com.velrotor.toc.fragment.WebFragment;
import com.velrotor.toc.utils.DoubleClickUtil;
import com.velrotor.toc.view.WebActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** WebFragment in a main tab and in WebActivity. */
public class WebFragmentTest extends AppTestBase {
    /**
     * MEAL carries os=01 and is the tab's start page; DETAIL lacks it, which is what shows the
     * back icon and hides the tab bar below.
     */
    private static final String MEAL = "http://h5.app.example/index.php?do=index&cmd=meal&os=01";
    private static final String DETAIL = "http://h5.app.example/index.php?do=detail&id=7";

    @Test
    public void tabPageFollowsTheOs01RuleTitleErrorsAndLinks() {
        MainActivity main = start(MainActivity.class);
        WebFragment page = tab(main, "tag1");
        WebView web = page.web;
        ShadowWebView sw = shadowOf(web);
        assertEquals(MEAL, sw.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = sw.getWebViewClient();
        WebChromeClient chrome = sw.getWebChromeClient();
        TextView title = page.getView().findViewById(R.id.tv_title);
        View fail = page.getView().findViewById(R.id.view_net_fail);

        sw.performSuccessfulPageLoadClientCallbacks();
        // A plain http link is taken over (true) and loaded once the main looper runs, with the
        // store host as Referer.
        assertTrue(client.shouldOverrideUrlLoading(web, DETAIL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DETAIL, sw.getLastLoadedUrl());
        assertEquals("http://h5.store.example", sw.getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(View.VISIBLE, page.ivBack.getVisibility());
        assertEquals(View.GONE, main.llTabs.getVisibility());
        assertEquals(web.getTitle(), title.getText().toString());
        // Following a link back to an os=01 page hides the back icon and shows the tab bar again.
        client.shouldOverrideUrlLoading(web, MEAL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.ivBack.getVisibility());
        assertEquals(View.VISIBLE, main.llTabs.getVisibility());
        String indexTitle = web.getTitle();
        // Turning off the shadow's automatic callbacks lets the test deliver titles by hand.
        sw.performNoPageLoadClientCallbacks();
        web.loadUrl(DETAIL);
        // A title of weixin is ignored and the previous title stays; any other title replaces it.
        chrome.onReceivedTitle(web, "weixin");
        assertEquals(indexTitle, title.getText().toString());
        chrome.onReceivedTitle(web, web.getTitle());
        assertEquals(web.getTitle(), title.getText().toString());

        String pay = "weixin://wap/pay?prepayid=wx1&package=2";
        assertTrue(client.shouldOverrideUrlLoading(web, pay));
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pay, view.getDataString());
        assertEquals(DETAIL, sw.getLastLoadedUrl());
        // checkActivities(true) makes startActivity throw when no activity handles the intent, so
        // the second click reaches the branch that toasts about the missing WeChat app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowToast.reset();
        assertTrue(client.shouldOverrideUrlLoading(web, pay));
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Every call on this proxy answers false, so isForMainFrame() is false; an error for such
        // a sub-resource must leave the page visible and the failure view hidden.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        client.onPageStarted(web, MEAL, null);
        client.onReceivedError(web, image, null);
        client.onPageFinished(web, MEAL);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNotEquals(View.VISIBLE, fail.getVisibility());
        // The older error callback, reported for the page itself, hides the WebView as INVISIBLE
        // and shows the failure view. A title arriving afterwards still leaves NOVA, and clicking
        // the failure view reloads exactly once.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no net", MEAL);
        client.onPageFinished(web, MEAL);
        chrome.onReceivedTitle(web, "x");
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, fail.getVisibility());
        assertEquals("NOVA", title.getText().toString());
        fail.performClick();
        assertEquals(1, sw.getReloadInvocations());
    }

    @Test
    public void webActivityShowsTheLinkAndItsBackIconWalksHistoryThenCloses() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_clause);
        Intent intent = nextStarted(login);
        WebActivity activity = start(WebActivity.class, intent);
        WebFragment page = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        ShadowWebView sw = shadowOf(page.web);
        assertEquals(intent.getStringExtra("url"), sw.getLastLoadedUrl());
        // With history, one click goes back; the immediate second click is dropped as a double
        // click, so only one goBack is counted and the activity stays open.
        sw.setCanGoBack(true);
        forgetLastClick();
        page.ivBack.performClick();
        page.ivBack.performClick();
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Without history, a click after the click timer is reset closes WebActivity.
        sw.setCanGoBack(false);
        forgetLastClick();
        page.ivBack.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets DoubleClickUtil's private static lastClickTime to -1 by reflection so the next click is
     * not taken as a quick repeat of an earlier one.
     */
    private static void forgetLastClick() throws Exception {
        Field f = DoubleClickUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, -1);
    }
}
