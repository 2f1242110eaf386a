/*
 * Two tests play the game's part of login through two entry points and print what each reaches.
 * The first calls ZQPlatformSDK.login with a listener that only prints, then checks which activity
 * the game activity started. The second puts a game ID and channel name into QuickSDK's AppConfig
 * and registers init and login notifiers. It then drives the channel adapter factory through
 * application init, SDK init and login, in that order, and asserts that init reported success.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.guangzhouduoyou.AdapterFactory;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.utility.AppConfig;
import com.torlevia.gameplatformsdk.platform.listener.LoginListener;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.activity.SDKLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: a game's part and no more, printing what the SDK did. Run with
 * mvn -B -ntp test -Dtest=StartExample
 */
public class StartExample extends SdkTestBase {

    @Test
    public void gameCallsTheSdk() {
        // The listener only prints, and no assertion depends on either callback, so the test
        // passes without a login finishing.
        ZQPlatformSDK.get().login(new LoginListener() {
            @Override
            public void OnLoginSuccess(String cptoken) {
                System.out.println("[game] login success, cptoken " + cptoken);
            }

            @Override
            public void OnLoginFail(String msg) {
                System.out.println("[game] login failed: " + msg);
            }
        });
        // peekNextStartedActivity reads the started intent without removing it, so the assertion
        // below can read the same intent again.
        String opened = shadowOf(game).peekNextStartedActivity().getComponent().getShortClassName();
        System.out.println("[game] ZQPlatformSDK.login opened " + opened);
        assertEquals(SDKLoginActivity.class.getName(), shadowOf(game).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quickSdkFrameworkCallsTheAdapter() {
        // Both config values are written before any adapter call below runs.
        AppConfig.getInstance().setConfigValue("GAME_ID", GAME_ID);
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "guangzhouduoyou");
        // The one-slot array lets the anonymous notifier record the init outcome; if neither
        // callback runs it stays null and the final assertion fails.
        final String[] init = new String[1];
        // The notifiers must be registered before the adapter's init call, or its outcome would
        // reach no listener.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                init[0] = "success";
                System.out.println("[quicksdk] init success");
            }

            @Override
            public void onFailed(String message, String trace) {
                init[0] = "failed " + message;
                System.out.println("[quicksdk] init failed: " + message);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                System.out.println("[quicksdk] login success, uid " + userInfo.getUID());
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("[quicksdk] login failed: " + message);
            }

            @Override
            public void onCancel() {
                System.out.println("[quicksdk] login cancelled");
            }
        });
        // The adapter calls receive a plain Activity that Robolectric has taken through its whole
        // setup lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAdapterFactory factory = new AdapterFactory();
        // Application init, SDK init, then login: each call works on the same factory's adapters.
        factory.adtActivity().onApplicationInit(activity.getApplication());
        factory.adtSdk().init(activity);
        factory.adtUser().login(activity);
        String opened = shadowOf(activity).peekNextStartedActivity().getComponent().getShortClassName();
        System.out.println("[quicksdk] adtUser().login opened " + opened);
        // Only init is asserted; the login outcome and the opened activity are just printed.
        assertEquals("success", init[0]);
    }
}
