package com.torlevia.gameplatformsdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.torlevia.gameplatformsdk.SdkTestBase;
import com.torlevia.gameplatformsdk.hybird.JSCommunicate;
import com.torlevia.gameplatformsdk.hybird.PayH5Activity;
import com.torlevia.gameplatformsdk.hybird.UserCenterH5Activity;
import com.torlevia.gameplatformsdk.utils.SPTool;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/** Job J39: the H5 screens, their JS bridge and the scripts served from the assets. */
public class H5ScreensTest extends SdkTestBase {

    /**
     * Minimal GET request for shouldInterceptRequest and the request-taking
     * shouldOverrideUrlLoading: only the URL varies, it is never a main-frame load, a redirect or
     * a gesture, and it carries no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    /**
     * Reads the whole body the WebView client serves for a URL as UTF-8. It needs the URL to be
     * intercepted: for one left to the network the response is null and getData throws, so the map
     * request below is checked for null directly.
     */
    private static String served(WebView web, String url) throws Exception {
        WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(url));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        response.getData().transferTo(out);
        return out.toString("UTF-8");
    }

    /** Without WeChat no app opens its link: the page stays and says so. */
    private void noWeChat(android.app.Activity page, WebView web) {
        shadowOf(game.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid%3Dwx2");
        idle();
        // The page must not finish: failing to open the link leaves the user on the same page with
        // only a toast.
        assertFalse(page.isFinishing());
        assertEquals("当前无法使用微信支付,请使用其他支付方式", toast());
    }

    @Test
    public void userCentrePageGetsTheUserThroughTheBridgeAndTheScriptsFromTheAssets() throws Exception {
        // The account must exist and be logged in before the page opens, since the bridge reply
        // below is compared with the saved last login user.
        seedAccount("h5a", "abc123", "小号H");
        loginThroughScreens("h5a", "abc123");
        UserCenterH5Activity page = Robolectric.buildActivity(UserCenterH5Activity.class).setup().get();
        WebView web = view(page, "webview");
        // The same suffix check after the other-site link shows that link did not replace the
        // page.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/user-center"));
        JSCommunicate bridge = (JSCommunicate) shadowOf(web).getJavascriptInterface("MI");
        // Bridge calls take a function name, an argument string and the name of the page callback;
        // the answer comes back as a javascript: URL calling that callback with one quoted
        // argument.
        bridge.callAppFunc("getCurrentLoginUser", "", "onUser");
        // The reply is evaluated only after pending work runs, so the last evaluated script is
        // read after idling.
        idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onUser('") && js.contains(SPTool.getLastLoginUser(game).getString("token")));

        // Each of the three script URLs must be answered with a body containing a marker from that
        // library.
        assertTrue(served(web, "http://cdn.example/js/vue.global.js").contains("Vue"));
        assertTrue(served(web, "http://cdn.example/js/vue-router.global.js").contains("VueRouter"));
        assertTrue(served(web, "http://cdn.example/js/jquery-3.6.0.min.js").contains("jQuery v3.6.0"));
        // Not in the assets: left to the network.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("http://cdn.example/js/vue.global.js.map")));

        // Another site opens outside the WebView that carries the bridge.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("https://other.example/"));
        // An external site is handed to another activity as an intent whose data is the URL, while
        // the WebView keeps its page.
        assertEquals("https://other.example/", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/user-center"));
        // Runs last because it switches on activity checking for the whole application.
        noWeChat(page, web);
    }

    @Test
    public void payPageGetsTheCouponsAndClosesThroughTheBridge() throws Exception {
        // The coupon list is set statically before the activity is built; the bridge returns it to
        // the page unchanged as the callback argument.
        PayH5Activity.setCouponInfo("[{\"id\":\"c1\"}]");
        PayH5Activity page = Robolectric.buildActivity(PayH5Activity.class).setup().get();
        WebView web = view(page, "webview");
        JSCommunicate bridge = (JSCommunicate) shadowOf(web).getJavascriptInterface("MI");
        bridge.callAppFunc("getPayCouponList", "", "onCoupons");
        idle();
        assertEquals("javascript:onCoupons('[{\"id\":\"c1\"}]')", shadowOf(web).getLastEvaluatedJavascript());
        // Remembered so the link to another site can be shown not to change the loaded page.
        String page1 = shadowOf(web).getLastLoadedUrl();
        // Uses the String overload of shouldOverrideUrlLoading, while the user-centre test uses
        // the request one, so both entry points are exercised.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/");
        assertEquals("https://other.example/", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals(page1, shadowOf(web).getLastLoadedUrl());
        noWeChat(page, web);
        // closePay needs no argument or callback and finishes the activity with no idling in
        // between.
        bridge.callAppFunc("closePay", "", "");
        assertTrue(page.isFinishing());
    }
}
