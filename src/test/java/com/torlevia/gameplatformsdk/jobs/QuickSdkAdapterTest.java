/*
 * Runs the channel adapter end to end through the QuickSDK framework objects, as a game would. The
 * AdapterFactory's activity, sdk, user, pay and extend adapters are called in lifecycle order on
 * the shared test game activity. Every framework callback is written into one log string, which is
 * checked after login and at the end, so an extra, missing or reordered callback changes the
 * expected text. The role report and the real-name query have no notifier, so they are checked on
 * the test server or through their own callback.
 */
package com.torlevia.gameplatformsdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.guangzhouduoyou.AdapterFactory;
import com.quicksdk.apiadapter.guangzhouduoyou.ChannelApplication;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.torlevia.gameplatformsdk.SdkTestBase;
import com.torlevia.gameplatformsdk.ui.activity.PayActivity;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job A2: the QuickSDK framework drives the channel adapter, with ChannelApplication as the application. */
@Config(application = ChannelApplication.class)
public class QuickSdkAdapterTest extends SdkTestBase {
    /**
     * Callback log shared by all notifiers; each entry ends with ';', so the string reads as the
     * exact sequence of framework callbacks.
     */
    private final StringBuilder qs = new StringBuilder();

    /**
     * Registers all five notifiers on the QuickSDK singleton by chaining the setters. The failure
     * paths of init, login, pay and exit log their message, so such a failure shows up in the
     * asserted string.
     */
    private void notifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override public void onSuccess() { qs.append("init;"); }
            @Override public void onFailed(String message, String trace) { qs.append("init failed:").append(message).append(';'); }
        }).setLoginNotifier(new LoginNotifier() {
            @Override public void onSuccess(UserInfo userInfo) { qs.append("login:").append(userInfo.getUID()).append(';'); }
            @Override public void onFailed(String message, String trace) { qs.append("login failed:").append(message).append(';'); }
            @Override public void onCancel() { qs.append("login cancel;"); }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override public void onSuccess() { qs.append("logout;"); }
            @Override public void onFailed(String message, String trace) { qs.append("logout failed;"); }
        }).setPayNotifier(new PayNotifier() {
            @Override public void onSuccess(String sdkOrderId, String cpOrderId, String extras) { qs.append("paid;"); }
            @Override public void onFailed(String cpOrderId, String message, String trace) { qs.append("pay failed:").append(message).append(';'); }
            @Override public void onCancel(String cpOrderId) { qs.append("pay cancel:").append(cpOrderId).append(';'); }
        }).setExitNotifier(new ExitNotifier() {
            @Override public void onSuccess() { qs.append("exit;"); }
            @Override public void onFailed(String message, String trace) { qs.append("exit failed:").append(message).append(';'); }
        });
    }

    @Test
    public void frameworkDrivesTheAdapterFromInitToExit() throws Exception {
        // Confirms the @Config application took effect, so the channel application is what
        // onApplicationInit receives.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChannelApplication);
        // Config values are set before the adapter is created and initialised.
        AppConfig.getInstance().setConfigValue("GAME_ID", GAME_ID);
        AppConfig.getInstance().setConfigValue("APP_ID", "app-1");
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "guangzhouduoyou");
        notifiers();
        seedAccount("qs1", "abc123", "小号Q");
        server.data.put("ads", new org.json.JSONArray());
        IAdapterFactory factory = new AdapterFactory();
        factory.adtActivity().onApplicationInit(game.getApplication());
        factory.adtActivity().onCreate(game);
        factory.adtSdk().init(game);
        factory.adtUser().login(game);
        completeLogin("qs1", "abc123");
        // The UID passed to the login notifier combines the account "qs1" and its nickname, as the
        // expected text shows; no other callback may have fired yet.
        assertEquals("init;login:cp-qs1-小号Q;", qs.toString());
        assertTrue(floatIcon().isAttachedToWindow());

        // Verifies the logged-in player first, so the later real-name query has a verified result
        // to report.
        post("/user/realPerson", asUser().put("name", "孙八").put("idcard", "110101199003071233"));
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleName("法师");
        role.setGameRoleLevel("10");
        role.setVipLevel("2");
        role.setServerID("s1");
        role.setServerName("一区");
        factory.adtUser().setGameRoleInfo(game, role, false);
        // The role report is sent in the background; waiting for exactly one report also shows it
        // was not sent twice.
        waitUntil("role report", () -> server.roleReports.size() == 1);

        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cpq1");
        order.setAmount(6);
        order.setCount(1);
        order.setGoodsName("钻石");
        // The extras string is JSON carrying the notify address and a sign; the amount and goods
        // travel in OrderInfo.
        factory.adtPay().pay(game, "cpq1", new JSONObject().put("notifyUrl", "http://cp.example/notify").put("sign", "s").toString(), order, role);
        waitUntil("pay screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        PayActivity pay = next(game, PayActivity.class);
        // The integer amount 6 is shown as "￥6.0", with one decimal place.
        assertEquals("￥6.0", text(view(pay, "p_order_tv")));
        // Closing the pay screen without paying is what adds "pay cancel:cpq1" to the final log,
        // with the cp order id passed to pay.
        click(pay, "p_close_img");

        final JSONObject[] realName = new JSONObject[1];
        // Function code 105 asks for the real-name status; the result arrives through the
        // callback, hence the one-element array written from the lambda.
        factory.adtExtend().callFunctionWithParamsCallBack(game, 105, result -> realName[0] = result);
        waitUntil("real name", () -> realName[0] != null);
        assertEquals(18, realName[0].getInt("age"));
        assertTrue(realName[0].getBoolean("realName"));
        // A query that fails reports nothing, rather than an unverified player of age 0.
        server.stop();
        // Cleared so the next check sees only what the failed query delivers.
        realName[0] = null;
        factory.adtExtend().callFunctionWithParamsCallBack(game, 105, result -> realName[0] = result);
        // Drains pending work, so a callback, had one been made, would already be recorded.
        idle();
        assertNull(realName[0]);
        // Restarted so logout and exit run against a live server.
        server.start();

        factory.adtUser().logout(game);
        factory.adtSdk().exit(game);
        // Exit asks for confirmation in a dialog; pressing its exit button is what fires the exit
        // notifier.
        click(ShadowDialog.getLatestDialog().findViewById(ResourceHelper.get().getId("tv_exit")));
        factory.adtActivity().onDestroy(game);
        // Pay cancel, logout and exit each add one entry; the role report and the real-name
        // queries add none.
        assertEquals("init;login:cp-qs1-小号Q;pay cancel:cpq1;logout;exit;", qs.toString());
    }
}
