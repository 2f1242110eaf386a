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

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import sdkserver.PlatformServer;

/**
 * Starts the backend stand-in, builds a game activity and inits the SDK the way a game does; helpers
 * drive the SDK's screens like a player: find views by name, type, click, wait for the HTTP thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    public static final String GAME_ID = "1001";
    protected PlatformServer server;
    protected Activity game;

    @Before
    public void startSdk() throws Exception {
        server = new PlatformServer().start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ZQPlatformSDK.get().init(game, GAME_ID);
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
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
        idle();
        return activity;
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
        ((TextView) view(activity, name)).setText(text);
    }

    protected static void click(Activity activity, String name) {
        View v = view(activity, name);
        v.performClick();
        idle();
    }
}
