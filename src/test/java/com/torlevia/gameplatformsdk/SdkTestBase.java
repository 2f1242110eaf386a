package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import com.torlevia.gameplatformsdk.platform.listener.LoginListener;
import com.torlevia.gameplatformsdk.ui.activity.LoggingInActivity;
import com.torlevia.gameplatformsdk.ui.activity.SDKLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.SelectSubAccountActivity;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.function.BooleanSupplier;

import sdkserver.PlatformServer;

/**
 * Starts the backend stand-in, builds a game activity and inits the SDK the way a game does; helpers
 * drive the SDK's screens like a player: find views by name, type, click, wait for the HTTP thread.
 */
@RunWith(RobolectricTestRunner.class)
// The backend stand-in serves the SDK's https calls with the JDK's TLS, which fails to start once
// Conscrypt is installed ahead of the JDK's own providers.
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class SdkTestBase {
    public static final String GAME_ID = "1001";
    protected PlatformServer server;
    protected Activity game;

    @Before
    public void startSdk() throws Exception {
        // The SDK keeps screens and managers in statics; each test starts as a fresh process would.
        clearStatic("com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager", "mFloatManager");
        clearStatic("com.torlevia.gameplatformsdk.ui.fragment.usercenter.UserCenterRootFragment", "rootFragment");
        clearStatic("com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateRootFragment", "rebateRootFragment");
        clearStatic("com.torlevia.gameplatformsdk.ui.activity.FloatActivity", "floatActivity");
        clearStatic("com.torlevia.gameplatformsdk.ui.activity.FloatActivity", "mDestroyListener");
        clearStatic("com.torlevia.gameplatformsdk.ui.widget.ExtraAccountPopWindow", "extraAccountPopWindow");
        clearStatic("com.torlevia.gameplatformsdk.ui.activity.PayActivity", "coupons");
        java.lang.reflect.Field dialog = com.torlevia.gameplatformsdk.utils.LoadingProvider.class.getDeclaredField("mLoadingDialog");
        dialog.setAccessible(true);
        dialog.set(com.torlevia.gameplatformsdk.utils.LoadingProvider.get(), null);
        server = new PlatformServer().start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ZQPlatformSDK.get().init(game, GAME_ID);
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void clearStatic(String className, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds, letting background requests finish. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets queued work and any requests in flight settle. */
    protected static void idle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started next, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " but " + intent.getComponent().getClassName() + " started");
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        T activity = controller.setup().get();
        CONTROLLERS.put(activity, controller);
        idle();
        return activity;
    }

    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** The player leaves a screen for another app and comes back. */
    protected static void reenter(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
        idle();
    }

    /** The system destroys a screen and builds it again from its saved state. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = (ActivityController<T>) CONTROLLERS.get(activity);
        controller.recreate();
        idle();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Closes a screen the way the system does after finish(). */
    protected static void destroy(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().destroy();
        idle();
    }

    protected static <V extends View> V view(Activity activity, String name) {
        V v = activity.findViewById(ResourceHelper.get().getId(name));
        assertNotNull("no view " + name, v);
        return v;
    }

    protected static <V extends View> V view(View root, String name) {
        V v = root.findViewById(ResourceHelper.get().getId(name));
        assertNotNull("no view " + name, v);
        return v;
    }

    protected static void type(Activity activity, String name, String text) {
        type(view(activity, name), text);
    }

    protected static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    protected static void click(Activity activity, String name) {
        click(view(activity, name));
    }

    /** A tap; the SDK drops taps within a second of the last one, so the test's taps are spaced. */
    protected static void click(View v) {
        try {
            java.lang.reflect.Field last = DoubleClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
        idle();
    }

    /** The root view of the deepest fragment on show. */
    protected static View shown(android.support.v4.app.FragmentActivity activity) {
        android.support.v4.app.Fragment f = shownIn(activity.getSupportFragmentManager());
        assertNotNull("no fragment on show", f);
        return f.getView();
    }

    private static android.support.v4.app.Fragment shownIn(android.support.v4.app.FragmentManager fm) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                android.support.v4.app.Fragment child = shownIn(f.getChildFragmentManager());
                return child != null ? child : f;
            }
        }
        return null;
    }

    /** A view of the fragment on show. */
    protected static <V extends View> V shownView(android.support.v4.app.FragmentActivity activity, String name) {
        return view(shown(activity), name);
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps a list row. */
    protected static void clickRow(android.widget.ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the platform's operators and earlier sessions left on the server: an account and its sub-accounts for this game. */
    protected JSONObject seedAccount(String id, String password, String... subAccounts) throws Exception {
        JSONObject account = new JSONObject().put("id", id).put("password", password).put("mobile", "")
                .put("buy_coins", 0).put("give_coins", 0).put("nickname", id).put("headPortrait", "");
        server.accounts.put(id, account);
        for (String nickname : subAccounts) {
            String pid = "9" + (server.players.size() + 1);
            server.players.put(pid, new JSONObject().put("id", pid).put("userId", id).put("nickname", nickname)
                    .put("gameId", GAME_ID).put("cptoken", "cp-" + id + "-" + nickname));
        }
        return account;
    }

    /** Another client of the backend (the platform app, a script) posting to it. */
    protected static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://api.sdk.example/game/sdk" + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        conn.getInputStream().transferTo(out);
        return new JSONObject(out.toString("UTF-8"));
    }

    /** Logged in results reported to the game's LoginListener. */
    protected final StringBuilder loginResults = new StringBuilder();

    protected final LoginListener loginListener = new LoginListener() {
        @Override
        public void OnLoginSuccess(String cptoken) {
            loginResults.append("success:").append(cptoken).append(';');
        }

        @Override
        public void OnLoginFail(String msg) {
            loginResults.append("fail:").append(msg).append(';');
        }
    };

    /** A logged-in player with the float icon up; the icon tapped opens the float menu. */
    protected com.torlevia.gameplatformsdk.ui.activity.FloatActivity openFloatMenu(String id, String... subs) throws Exception {
        seedAccount(id, "abc123", subs.length == 0 ? new String[]{"小号1"} : subs);
        loginThroughScreens(id, "abc123");
        ZQPlatformSDK.get().showFloatWindow();
        idle();
        tapFloatIcon();
        return next(game, com.torlevia.gameplatformsdk.ui.activity.FloatActivity.class);
    }

    protected View floatIcon() throws ReflectiveOperationException {
        java.lang.reflect.Field f = com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager.class.getDeclaredField("mainFloatView");
        f.setAccessible(true);
        return (View) f.get(com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager.get(game));
    }

    protected void tapFloatIcon() throws ReflectiveOperationException {
        View icon = floatIcon();
        icon.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
        icon.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 100, 0));
        idle();
    }

    /** A paid order of the current player, paid with coins the account was given for it (billing itself answers unpaid). */
    protected void payWithCoins(int yuan, String couponId) throws Exception {
        server.accounts.get(com.torlevia.gameplatformsdk.utils.SPTool.getLastLoginUser(game).getString("id")).put("buy_coins", yuan * 10);
        String orderNo = post("/payOrder/getorder", asUser().put("playerId", playerId()).put("gameId", GAME_ID)
                .put("amount", yuan + ".00")).getJSONObject("data").getString("orderNo");
        JSONObject paid = post("/payOrder/coinsPay", asUser().put("playerId", playerId()).put("orderNo", orderNo)
                .put("price", String.valueOf(yuan * 10.0)).put("couponId", couponId == null ? "" : couponId));
        org.junit.Assert.assertEquals(paid.toString(), 0, paid.getInt("status"));
    }

    /** The stored login user's token, as the SDK echoes it to the backend. */
    protected JSONObject asUser() throws Exception {
        return new JSONObject().put("token", com.torlevia.gameplatformsdk.utils.SPTool.getLastLoginUser(game).getString("token"));
    }

    protected String playerId() {
        return com.torlevia.gameplatformsdk.utils.SPTool.getLastLoginSubAccountInfo(game).optString("id");
    }

    /** login → account tab → password → pick the first sub-account → logging in → success. */
    protected void loginThroughScreens(String id, String password) {
        ZQPlatformSDK.get().login(loginListener);
        completeLogin(id, password);
    }

    /** The login screen the SDK opened on the game activity: account tab, password, on to the sub-account picker. */
    protected SelectSubAccountActivity passwordLogin(String id, String password) {
        SDKLoginActivity login = next(game, SDKLoginActivity.class);
        click(login, "zq_acc_tv");
        type(login, "acc_acc_edit", id);
        type(login, "acc_code_edit", password);
        click(login, "acc_login_btn");
        waitUntil("sub-account picker", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, SelectSubAccountActivity.class);
    }

    /** Drives the login screen the SDK opened on the game activity through to the end of logging in. */
    protected void completeLogin(String id, String password) {
        SelectSubAccountActivity pick = passwordLogin(id, password);
        android.widget.ListView list = view(pick, "sub_list");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        LoggingInActivity loggingIn = next(pick, LoggingInActivity.class);
        advance(2000);
        waitUntil("login result", loggingIn::isFinishing);
        idle();
    }
}
