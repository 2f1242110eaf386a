/*
 * Tests the SDK's in-game jobs on top of SdkTestBase's game activity and server. player() seeds
 * and logs in an account and, if given an ID number, verifies it straight on the server.
 * hostOnlineService plays the system's side of binding the play-time service, and timer() reaches
 * that service's thread by reflection so a test can end it early. Tests drive dialogs through
 * shownDialog and in(), find views by resource name, and wait on server-side records or bound
 * connections before asserting.
 */
package com.torlevia.gameplatformsdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

import com.torlevia.gameplatformsdk.SdkTestBase;
import com.torlevia.gameplatformsdk.bean.GameRoleInfo;
import com.torlevia.gameplatformsdk.bean.RealNameInfo;
import com.torlevia.gameplatformsdk.platform.listener.ExitListener;
import com.torlevia.gameplatformsdk.platform.listener.LogoutListener;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.service.OnlineService;
import com.torlevia.gameplatformsdk.ui.activity.SDKLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.ZQSplashActivity;
import com.torlevia.gameplatformsdk.ui.widget.AntiAddictionDialog;
import com.torlevia.gameplatformsdk.ui.widget.ExitAppDialog;
import com.torlevia.gameplatformsdk.ui.widget.GameLimitDialog;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J29 to J36: play check and timer, role report, exit, logout, splash, real-name query, destroy. */
public class GameJobsTest extends SdkTestBase {
    /**
     * The two ID numbers differ only in the four digits after the region prefix; the tests treat
     * one as an adult and the other as a minor.
     */
    private static final String ADULT_ID = "110101199003071233";
    private static final String MINOR_ID = "110101201003071233";

    /** The system's side of bindService: it creates the SDK's OnlineService and hands its binder back. */
    private OnlineService hostOnlineService(int expireMinutes) {
        OnlineService service = Robolectric.buildService(OnlineService.class).create().get();
        // The service is bound with an intent whose "expireTime" extra holds the minutes passed
        // in.
        IBinder binder = service.onBind(new Intent(game, OnlineService.class).putExtra("expireTime", expireMinutes));
        // Any later bindService for this component now receives this binder, so the SDK's
        // connection talks to the service created here.
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(game, OnlineService.class), binder);
        // As on a device, unbinding a running local service does not report it disconnected.
        shadowOf(game.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        return service;
    }

    private static Thread timer(OnlineService service) throws Exception {
        java.lang.reflect.Field thread = OnlineService.class.getDeclaredField("timeThread");
        // timeThread is private, so it is read by reflection; each call returns the thread the
        // service currently holds.
        thread.setAccessible(true);
        return (Thread) thread.get(service);
    }

    private void player(String id, String idCard) throws Exception {
        seedAccount(id, "abc123", "小号1");
        // An empty "ads" array is stored in the server data before login runs.
        server.data.put("ads", new org.json.JSONArray());
        loginThroughScreens(id, "abc123");
        // A null ID leaves the account unverified; otherwise verification is posted straight to
        // the server, skipping the dialog.
        if (idCard != null) {
            post("/user/realPerson", asUser().put("name", "赵六").put("idcard", idCard));
        }
    }

    private static <D extends Dialog> D shownDialog(Class<D> type) {
        // Waits until the newest dialog is of the requested type and showing, so the cast below
        // cannot fail.
        waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static View in(Dialog d, String name) {
        // SDK views are looked up by resource name through ResourceHelper.
        return d.findViewById(ResourceHelper.get().getId(name));
    }

    @Test
    public void unverifiedPlayerVerifiesAndTheCheckRunsAgain() throws Exception {
        player("play1", null);
        hostOnlineService(60);
        ZQPlatformSDK.get().showFloatWindow();
        AntiAddictionDialog form = shownDialog(AntiAddictionDialog.class);
        type(in(form, "d_name_edit"), "钱七");
        // This number has sixteen digits, two short of MINOR_ID, and is refused with a format
        // toast before any request.
        type(in(form, "d_card_edit"), "1101012010030712");
        click(in(form, "d_cer_btn"));
        assertEquals("身份证号码格式错误!", toast());
        type(in(form, "d_card_edit"), MINOR_ID);
        click(in(form, "d_cer_btn"));
        waitUntil("verified", () -> "认证成功".equals(toast()));
        // Verification must lead to the check running again and binding the timer exactly once.
        waitUntil("timer bound", () -> shadowOf(game.getApplication()).getBoundServiceConnections().size() == 1);
        assertFalse(form.isShowing());
        // The started service carries the 60 minutes the test hosted it with.
        assertEquals(60, shadowOf(game.getApplication()).getNextStartedService().getIntExtra("expireTime", 0));
    }

    @Test
    public void minorWithMinutesLeftGetsTheTimerWhichEndsInTheNoTimeDialog() throws Exception {
        player("play2", MINOR_ID);
        // The game allows minors one minute, matching the one-minute service hosted below.
        server.data.getJSONObject("game").put("minorPlayMinutes", 1);
        OnlineService service = hostOnlineService(1);
        ZQPlatformSDK.get().showFloatWindow();
        waitUntil("timer bound", () -> shadowOf(game.getApplication()).getBoundServiceConnections().size() == 1);
        assertEquals(1, shadowOf(game.getApplication()).getNextStartedService().getIntExtra("expireTime", 0));
        // A minute passes.
        timer(service).interrupt();
        GameLimitDialog noTime = shownDialog(GameLimitDialog.class);
        // The out-of-time dialog offers only the exit button; the second button is hidden.
        assertEquals("退出游戏", text(in(noTime, "d_btn")));
        assertEquals(View.GONE, in(noTime, "d_btn2").getVisibility());
        // The timer that ran out can be started again.
        Thread ranOut = timer(service);
        // Waits up to five seconds for the expired thread to end before restarting.
        ranOut.join(5000);
        service.start();
        // start() must create a new thread rather than reuse the finished one.
        assertNotSame(ranOut, timer(service));
    }

    @Test
    public void minorWithNoMinutesLeftOnlyMayExitAndAnAdultGetsNothing() throws Exception {
        player("play3", MINOR_ID);
        // 3600 online seconds, an hour, are reported for this minor, leaving no minutes to play.
        post("/player/online", asUser().put("gameId", GAME_ID).put("playerId", playerId()).put("onlineTime", 3600));
        ZQPlatformSDK.get().showFloatWindow();
        GameLimitDialog exitOnly = shownDialog(GameLimitDialog.class);
        assertEquals("退出游戏", text(in(exitOnly, "d_btn")));
        exitOnly.dismiss();

        // The same account is re-verified with the adult ID, after which no dialog shows and no
        // timer is bound.
        post("/user/realPerson", asUser().put("name", "赵六").put("idcard", ADULT_ID));
        ZQPlatformSDK.get().showFloatWindow();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(game.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void roleReportCarriesTheOnlineSecondsSinceTheLastReport() throws Exception {
        player("role1", ADULT_ID);
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleId("r9");
        role.setRoleName("剑客");
        role.setRoleLevel(12);
        role.setServerId("s1");
        role.setServerName("一区");
        ZQPlatformSDK.get().submitRoleInfo(role);
        // The role report also triggers an online-time report; the wait needs exactly one of each.
        waitUntil("reports", () -> server.roleReports.size() == 1 && server.onlineReports.size() == 1);
        assertEquals("r9", server.roleReports.get(0).getString("roleId"));
        // The level goes to the server as the integer 12.
        assertEquals(12, server.roleReports.get(0).getInt("level"));
        assertEquals(playerId(), server.onlineReports.get(0).getString("playerId"));
    }

    @Test
    public void exitDialogReachesTheListenerAndReportsOffline() throws Exception {
        player("exit1", ADULT_ID);
        final StringBuilder exits = new StringBuilder();
        ExitListener listener = new ExitListener() {
            @Override
            public void exit() {
                exits.append("exit;");
            }

            @Override
            public void cancel() {
                exits.append("cancel;");
            }
        };
        // The first dialog is cancelled and the second confirmed, so the listener must see cancel
        // before exit.
        ZQPlatformSDK.get().exit(listener);
        click(in(shownDialog(ExitAppDialog.class), "tv_cancel"));
        ZQPlatformSDK.get().exit(listener);
        click(in(ShadowDialog.getLatestDialog(), "tv_exit"));
        assertEquals("cancel;exit;", exits.toString());
        // The wait needs a 0 in onOffReports at some index after the first, and a second online
        // report.
        waitUntil("offline marks", () -> server.onOffReports.lastIndexOf(0) > 0 && server.onlineReports.size() == 2);
    }

    @Test
    public void logoutRemovesTheIconAndTheNextLoginShowsTheLoginScreen() throws Exception {
        player("out1", ADULT_ID);
        ZQPlatformSDK.get().showFloatWindow();
        idle();
        View icon = floatIcon();
        assertTrue(icon.isAttachedToWindow());
        final boolean[] out = new boolean[1];
        ZQPlatformSDK.get().logout(new LogoutListener() {
            @Override
            public void logoutSuccess() {
                out[0] = true;
            }

            @Override
            public void logoutFail(String msg) {
            }
        });
        // Asserted right after the call, so logoutSuccess must run before logout returns.
        assertTrue(out[0]);
        assertFalse(icon.isAttachedToWindow());
        ZQPlatformSDK.get().login(loginListener);
        // After logout, a login call must open the login screen again.
        next(game, SDKLoginActivity.class);
    }

    @Test
    public void splashShowsItsImageAndCloses() {
        ZQPlatformSDK.get().showSDKSplash();
        ZQSplashActivity splash = next(game, ZQSplashActivity.class);
        // The content view's first child is a container whose first child is the splash image.
        View image = ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        android.widget.ImageView picture = (android.widget.ImageView) ((android.view.ViewGroup) image).getChildAt(0);
        assertNotNull(picture.getDrawable());
        // Two seconds of frames of the fade-in.
        picture.getAnimation().getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis() + 2100,
                new android.view.animation.Transformation());
        idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void realNameQueryReportsVerifiedAndAdultOrTheFailure() throws Exception {
        player("query1", ADULT_ID);
        final RealNameInfo[] info = new RealNameInfo[1];
        ZQPlatformSDK.get().queryAntiAddictionInfo(i -> info[0] = i);
        waitUntil("answer", () -> info[0] != null);
        assertTrue(info[0].isRealName());
        assertTrue(info[0].isAdult());

        // With the server stopped, the query must still answer, reporting neither verified nor
        // adult and giving a network error message.
        server.stop();
        info[0] = null;
        ZQPlatformSDK.get().queryAntiAddictionInfo(i -> info[0] = i);
        waitUntil("failure", () -> info[0] != null);
        assertFalse(info[0].isRealName());
        assertFalse(info[0].isAdult());
        assertEquals("网络连接失败，请稍后重试", info[0].getErrorMsg());
        // The server is started again after the failure case.
        server.start();
    }

    @Test
    public void loadingShownAgainRightAfterItWasHidden() {
        com.torlevia.gameplatformsdk.utils.LoadingProvider.get().showLoading(game);
        com.torlevia.gameplatformsdk.utils.LoadingProvider.get().hideLoading();
        // The second show follows the hide at once; after the queued tasks run, a LoadingDialog
        // must be showing, so the hide must not cancel the new show.
        com.torlevia.gameplatformsdk.utils.LoadingProvider.get().showLoading(game);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.torlevia.gameplatformsdk.ui.widget.LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void activityDestroyRemovesTheIconAndUnbindsTheTimer() throws Exception {
        player("destroy1", MINOR_ID);
        OnlineService service = hostOnlineService(1);
        ZQPlatformSDK.get().showFloatWindow();
        waitUntil("timer bound", () -> shadowOf(game.getApplication()).getBoundServiceConnections().size() == 1);
        View icon = floatIcon();
        // Destroy must detach the icon, clear the SDK's reference to it and unbind the timer.
        ZQPlatformSDK.get().onActivityDestroy();
        assertFalse(icon.isAttachedToWindow());
        assertNull(floatIcon());
        assertTrue(shadowOf(game.getApplication()).getBoundServiceConnections().isEmpty());
        // Its last binding gone, the system destroys the service; then the minute runs out.
        service.onDestroy();
        Thread timer = timer(service);
        // The service's timer is interrupted and joined for up to five seconds, so any expiry work
        // has finished before the dialog check.
        timer.interrupt();
        timer.join(5000);
        idle();
        assertFalse(timer.isAlive());
        // An expiry after destroy must not open the out-of-time dialog.
        assertFalse("no no-time dialog after destroy", ShadowDialog.getLatestDialog() instanceof GameLimitDialog);
    }
}
