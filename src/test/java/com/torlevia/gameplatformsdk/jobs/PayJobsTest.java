/*
 * Drives ZQPlatformSDK.startPay for a logged-in player and checks what follows: the amounts shown,
 * coupon and channel choice, the result dialog for each channel, the limits for minors and the
 * real-name form for unverified players. Each test first calls player, which logs in with no ads
 * and optionally verifies an identity number, then startPay or payScreen. Channels and coupons are
 * chosen on their own activities, whose results are handed back to PayActivity in the test.
 * Outcomes reach the test either through payListener, which appends one token per callback to
 * payResults, or through the result dialog found by its pd_ret_tv view.
 */
package com.torlevia.gameplatformsdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torlevia.gameplatformsdk.SdkTestBase;
import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.platform.listener.PayListener;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.activity.PayActivity;
import com.torlevia.gameplatformsdk.ui.activity.SelectPayChannelActivity;
import com.torlevia.gameplatformsdk.ui.activity.SelectPayCouponActivity;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.ui.activity.ZQEntryActivity;
import com.torlevia.gameplatformsdk.ui.activity.ZQPayEntryActivity;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J27, J28, J33, J38: ZQPlatformSDK.startPay and the pay screens. */
public class PayJobsTest extends SdkTestBase {
    /**
     * Identity numbers for real-name verification; the second one makes the player a minor for the
     * limit test.
     */
    private static final String ADULT_ID = "110101199003071233";
    private static final String MINOR_ID = "110101201003071233";
    /**
     * Filled by payListener; tests compare it as a whole, so each callback adds exactly one
     * ;-terminated token.
     */
    private final StringBuilder payResults = new StringBuilder();

    private final PayListener payListener = new PayListener() {
        @Override
        public void paySuccess() {
            payResults.append("success;");
        }

        @Override
        public void payFailed(String msg) {
            payResults.append("failed:").append(msg).append(';');
        }

        @Override
        public void payCancel() {
            payResults.append("cancel;");
        }
    };

    /**
     * Empties the ad list before logging in so no login ad dialog is mistaken for a pay dialog; a
     * null idCard leaves the player unverified.
     */
    private void player(String id, String idCard) throws Exception {
        seedAccount(id, "abc123", "小号1");
        server.data.put("ads", new org.json.JSONArray());
        loginThroughScreens(id, "abc123");
        if (idCard != null) {
            post("/user/realPerson", asUser().put("name", "李四").put("idcard", idCard));
        }
    }

    private void startPay(String amount) {
        GamePayInfo info = new GamePayInfo();
        info.setAmount(amount);
        // nanoTime keeps the order id distinct between calls within one test.
        info.setCpOrderId("cp-" + System.nanoTime());
        info.setRoleId("r1");
        info.setServerId("s1");
        // Remembered so the wait below accepts only a dialog that appeared after this call.
        Dialog before = ShadowDialog.getLatestDialog();
        ZQPlatformSDK.get().startPay(info, payListener);
        // startPay may end three ways: the pay screen starts, the listener reports at once, or a
        // new dialog other than the loading one shows, such as the limit notice or the real-name
        // form. && binds tighter than ||, so the three dialog conditions form one alternative.
        waitUntil("pay screen or result", () -> shadowOf(game).peekNextStartedActivity() != null
                || payResults.length() > 0 || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof com.torlevia.gameplatformsdk.ui.widget.LoadingDialog));
    }

    private PayActivity payScreen(String amount) {
        startPay(amount);
        return next(game, PayActivity.class);
    }

    private Dialog resultDialog() {
        // The result dialog is recognised by its pd_ret_tv view, since another dialog may be the
        // latest one.
        waitUntil("result dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResourceHelper.get().getId("pd_ret_tv")) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog d, String name) {
        return text(d.findViewById(ResourceHelper.get().getId(name)));
    }

    /** Picks a channel on SelectPayChannelActivity and hands the result back to the pay screen. */
    private void chooseChannel(PayActivity pay, String row) {
        // The request intent is peeked before next consumes it so it can be passed to
        // receiveResult.
        click(pay, "p_type_lay");
        Intent request = shadowOf(pay).peekNextStartedActivity();
        SelectPayChannelActivity channels = next(pay, SelectPayChannelActivity.class);
        click(channels, row);
        // A refused row leaves the channel screen open; only a finished screen has a result to
        // hand back.
        if (channels.isFinishing()) {
            shadowOf(pay).receiveResult(request, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
            idle();
        }
    }

    /** A response as WeChat delivers it to the app's entry activity (the OpenSDK's own checksum). */
    private static Intent fromWeChat(BaseResp resp) {
        // toBundle writes the response fields into the extras the entry activity reads back.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The checksum is computed from the same content, SDK version and package that go into the
        // extras, so the three must stay in step.
        String content = "weixin://sendresp?appid=wx-stand-in";
        int sdkVersion = 0x27000D00;
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void startPayOpensThePayScreenOrReportsTheRefusal() throws Exception {
        // The coin balance is set both on the server and in the saved user, the value the pay
        // screen shows.
        player("pay1", ADULT_ID);
        server.accounts.get("pay1").put("buy_coins", 25);
        SPTool.saveCurrentLoginUser(game, SPTool.getLastLoginUser(game).put("buy_coins", 25));
        // A device whose locale writes decimals with a comma prices the discount all the same.
        java.util.Locale locale = java.util.Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally even if opening the screen
        // fails.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        PayActivity pay;
        try {
            pay = payScreen("6.00");
        } finally {
            java.util.Locale.setDefault(locale);
        }
        // ￥5.4 is 6.0 times 0.9, written with a point despite the comma locale, while the order
        // line keeps ￥6.0.
        assertEquals("￥5.4", text(view(pay, "p_pay_tv")));
        assertTrue(text(view(pay, "p_acc_tv")).contains("pay1"));
        assertTrue(text(view(pay, "p_ptb_tv")).contains("25"));
        assertEquals("￥6.0", text(view(pay, "p_order_tv")));

        // An amount of 0 is refused before any screen opens and reported through payFailed.
        startPay("0");
        waitUntil("refusal", () -> payResults.length() > 0);
        assertEquals("failed:订单金额不正确;", payResults.toString());
    }

    @Test
    public void bestCouponIsPreselectedAndAnotherOrNoneCanBePicked() throws Exception {
        player("pay2", ADULT_ID);
        // Two coupons are received; the one worth 5 is preselected and the other, worth 3, is
        // picked later.
        post("/V2/coupon/receive", new JSONObject().put("couponId", "c1").put("playerId", playerId()).put("gameId", GAME_ID));
        post("/V2/coupon/receive", new JSONObject().put("couponId", "c2").put("playerId", playerId()).put("gameId", GAME_ID));
        PayActivity pay = payScreen("30.00");
        assertTrue(text(view(pay, "p_dk_tv")), text(view(pay, "p_dk_tv")).contains("5"));
        String withBest = text(view(pay, "p_pay_tv"));
        // zhekoujinetype toggles the discount, so the price changes after one click and returns
        // after the second.
        click(pay, "zhekoujinetype");
        assertNotEquals(withBest, text(view(pay, "p_pay_tv")));
        click(pay, "zhekoujinetype");
        assertEquals(withBest, text(view(pay, "p_pay_tv")));

        click(pay, "p_djq_lay");
        Intent request = shadowOf(pay).peekNextStartedActivity();
        SelectPayCouponActivity coupons = next(pay, SelectPayCouponActivity.class);
        ListView list = view(coupons, "p_djq_listview");
        assertEquals(2, list.getAdapter().getCount());
        // The row whose money text contains 3 is chosen, whatever its position.
        int other = text(view(list.getAdapter().getView(0, null, list), "djq_money_tv")).contains("3") ? 0 : 1;
        clickRow(list, other);
        // As with channels, the coupon screen's result is handed to the pay screen here.
        shadowOf(pay).receiveResult(request, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        idle();
        assertTrue(text(view(pay, "p_dk_tv")).contains("3"));
        assertNotEquals(withBest, text(view(pay, "p_pay_tv")));

        // The discount description uses the same dialog layout as the result dialog, with its
        // pd_ret_tv view.
        click(pay, "zhekou_desc");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(ResourceHelper.get().getId("pd_ret_tv")));
        // Back on the pay screen reports cancel.
        pay.onBackPressed();
        idle();
        assertEquals("cancel;", payResults.toString());
    }

    @Test
    public void channelsSwitchAndCoinsAreBlockedWhenTheOrderForbidsThem() throws Exception {
        player("pay3", ADULT_ID);
        // With hasPlatPay false the channel screen shows the no-coins notice and refuses the coins
        // row with a toast, staying open.
        server.data.getJSONObject("game").put("hasPlatPay", false);
        PayActivity pay = payScreen("6.00");
        chooseChannel(pay, "c_wx_lay");
        assertEquals("微信", text(view(pay, "p_type_tv")));
        click(pay, "p_type_lay");
        SelectPayChannelActivity channels = next(pay, SelectPayChannelActivity.class);
        assertEquals("本游戏暂不支持平台币支付", text(view(channels, "tipsText")));
        click(channels, "c_ptb_lay");
        assertEquals("暂不支持平台币支付", toast());
        assertFalse(channels.isFinishing());
        // The close image on the pay screen also reports cancel.
        click(pay, "p_close_img");
        assertEquals("cancel;", payResults.toString());
    }

    @Test
    public void alipayAnswersUnpaidAndTheFailureIsShown() throws Exception {
        player("pay4", ADULT_ID);
        PayActivity pay = payScreen("6.00");
        // No channel is chosen, so the default one pays; its answer code must appear in the result
        // dialog.
        click(pay, "p_pay_btn");
        Dialog result = resultDialog();
        assertTrue(dialogText(result, "pd_ret_tv"), dialogText(result, "pd_ret_tv").contains("6001"));
        click(result.findViewById(ResourceHelper.get().getId("pd_ret_btn")));
        // Dismissing a failure reports nothing and keeps the pay screen open for another try.
        assertEquals("", payResults.toString());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatAppPayWithoutWeChatThenItsResponseReachesThePayScreen() throws Exception {
        player("pay5", ADULT_ID);
        PayActivity pay = payScreen("6.00");
        chooseChannel(pay, "c_wx_lay");
        click(pay, "p_pay_btn");
        // The wait's label names the cause: WeChat is not installed here, so app pay ends in the
        // toast.
        waitUntil("not installed", () -> "当前无法使用微信支付,请使用其他支付方式".equals(toast()));

        // errCode 0 is success in the OpenSDK; the entry activity passes the response on and
        // finishes.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = "wx-prepay";
        Activity entry = Robolectric.buildActivity(ZQPayEntryActivity.class, fromWeChat(resp)).setup().get();
        idle();
        assertTrue(entry.isFinishing());
        Dialog result = resultDialog();
        assertEquals("充值完成", dialogText(result, "pd_ret_tv"));
        click(result.findViewById(ResourceHelper.get().getId("pd_ret_btn")));
        // Success reaches the listener only when the result dialog's button is pressed.
        assertEquals("success;", payResults.toString());
    }

    @Test
    public void weChatMiniProgramResponseReachesThePayScreen() throws Exception {
        player("pay6", ADULT_ID);
        // With WX_SUMA_PAY the WeChat channel goes through a mini program, whose response arrives
        // at ZQEntryActivity instead.
        server.data.getJSONObject("game").put("wxPayWay", "WX_SUMA_PAY");
        PayActivity pay = payScreen("6.00");
        chooseChannel(pay, "c_wx_lay");
        click(pay, "p_pay_btn");
        waitUntil("not installed", () -> "当前无法使用微信支付,请使用其他支付方式".equals(toast()));
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // errCode -1 with a user message becomes the WeChat failure result.
        resp.errCode = -1;
        resp.errStr = "用户取消";
        Robolectric.buildActivity(ZQEntryActivity.class, fromWeChat(resp)).setup();
        assertEquals("微信支付失败!", dialogText(resultDialog(), "pd_ret_tv"));
    }

    @Test
    public void weChatH5PayOpensThePageAndAsksTheOrderStateOnReturn() throws Exception {
        player("pay7", ADULT_ID);
        // With H5_PAY, WeChat pay opens the order's page in WebViewActivity; its URL carries the
        // static PayActivity.order.
        server.data.getJSONObject("game").put("wxPayWay", "H5_PAY");
        PayActivity pay = payScreen("6.00");
        chooseChannel(pay, "c_wx_lay");
        click(pay, "p_pay_btn");
        waitUntil("h5 page", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("orderNo=" + PayActivity.order));
        // WeChat's page goes on through a weixin:// link, which only the system can open; web links stay.
        WebViewActivity h5 = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        android.webkit.WebView web = view(h5, "web_view");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1");
        Intent toWeChat = shadowOf(h5).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toWeChat.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx1", toWeChat.getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/next");
        assertEquals("https://pay.example/next", shadowOf(web).getLastLoadedUrl());
        // Without WeChat no app opens the link: the page stays and says so.
        shadowOf(game.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid%3Dwx2");
        idle();
        assertFalse(h5.isFinishing());
        assertEquals("当前无法使用微信支付,请使用其他支付方式", toast());
        // Coming back to the pay screen makes it ask the server for the order state, here still
        // unpaid.
        reenter(pay);
        assertEquals("订单未支付", dialogText(resultDialog(), "pd_ret_tv"));
    }

    @Test
    public void coinsPayOnlyWithCoinsTheServerHolds() throws Exception {
        player("pay8", ADULT_ID);
        // Only the saved user holds 100 coins at first, so the button is enabled but the server
        // refuses for lack of balance.
        SPTool.saveCurrentLoginUser(game, SPTool.getLastLoginUser(game).put("buy_coins", 100));
        PayActivity pay = payScreen("6.00");
        chooseChannel(pay, "c_ptb_lay");
        assertTrue(view(pay, "p_pay_btn").isEnabled());
        click(pay, "p_pay_btn");
        assertEquals("平台币余额不足", dialogText(resultDialog(), "pd_ret_tv"));

        // Once the server holds 100 coins too, paying succeeds; the expected 40 left means 60
        // coins are taken for 6.00.
        server.accounts.get("pay8").put("buy_coins", 100);
        // The refusal is dismissed so resultDialog waits for the new dialog instead of finding the
        // old one.
        ShadowDialog.getLatestDialog().dismiss();
        click(pay, "p_pay_btn");
        Dialog result = resultDialog();
        assertEquals("充值完成", dialogText(result, "pd_ret_tv"));
        waitUntil("balance refreshed", () -> SPTool.getLastLoginUser(game).optInt("buy_coins") == 40);
        click(result.findViewById(ResourceHelper.get().getId("pd_ret_btn")));
        assertEquals("success;", payResults.toString());
        // A successful coins payment also finishes the pay screen once the button is pressed.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void minorsAreHeldToTheirLimits() throws Exception {
        player("pay9", MINOR_ID);
        // 200.00 exceeds the single-payment limit of 100 shown for the minor; confirming the
        // notice reports a failure that starts with the amount.
        startPay("200.00");
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(limit, "d_content").contains("单次最大充值金额:100"));
        click(limit.findViewById(ResourceHelper.get().getId("d_btn")));
        assertTrue(payResults.toString(), payResults.toString().startsWith("failed:当前充值金额:200.00"));

        payResults.setLength(0);
        // After the refusal, a 6.00 payment within the limit still opens the pay screen.
        payScreen("6.00");
    }

    @Test
    public void unverifiedPlayerVerifiesInThePayFormAndGoesOn() throws Exception {
        player("pay10", null);
        // An unverified player gets the real-name form instead of the pay screen; submitting a
        // name and an adult number verifies and then opens it.
        startPay("6.00");
        Dialog form = ShadowDialog.getLatestDialog();
        type(form.findViewById(ResourceHelper.get().getId("d_name_edit")), "王五");
        type(form.findViewById(ResourceHelper.get().getId("d_card_edit")), ADULT_ID);
        click(form.findViewById(ResourceHelper.get().getId("d_cer_btn")));
        waitUntil("pay screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("认证成功", toast());
        next(game, PayActivity.class);
    }
}
