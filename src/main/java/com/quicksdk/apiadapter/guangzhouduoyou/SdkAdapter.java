/*
 * Handles channel SDK initialisation and exit, and turns their results into calls on the
 * framework's init and exit notifiers. init starts the channel SDK with the configured game id,
 * reports success right away and registers a switch-account listener whose results the user
 * adapter reports as logouts. exit asks the channel SDK to exit and maps its exit or cancel to
 * success or failure. Every failure path logs, and thrown exceptions also get a full stack trace
 * through printThrowableInfo and a report to the error collector.
 */
package com.quicksdk.apiadapter.guangzhouduoyou;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.torlevia.gameplatformsdk.platform.listener.ExitListener;
import com.torlevia.gameplatformsdk.platform.listener.SwitchAccountListener;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    /**
     * A static copy of ActivityAdapter.logTag taken when this class is loaded; later changes to
     * that tag are not seen here.
     */
    private static String logTag = ActivityAdapter.logTag;
    /**
     * Never changed in this class, so isShowExitDialog always returns true.
     */
    private boolean showExitDialog = true;

    static class AdapterHolder {
        static SdkAdapter instance = new SdkAdapter();
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Renders the whole stack trace into one string so it is logged as a single error entry
     * between begin and end markers.
     */
    public static void printThrowableInfo(Throwable e) {
        Log.e(logTag, "====printThrowableInfo begin====");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String errorInfo = sw.toString();
        Log.e(logTag, errorInfo);
        Log.e(logTag, "====printThrowableInfo end====");

    }

    @Override
    public void checkUpdate(Activity act) {
    }

    @Override
    public void exit(Activity activity) {
        Log.d(logTag, "exit");
        try {
            // Only the exit callback counts as success; a cancel is reported as a failure with a
            // fixed message.
            ZQPlatformSDK.get().exit(new ExitListener() {
                @Override
                public void exit() {
                    SdkAdapter.this.exitSuccessed();
                }

                @Override
                public void cancel() {
                    SdkAdapter.this.exitFailed("取消退出游戏");
                }

            });
        } catch (Exception e) {
            // An exception thrown while asking the SDK to exit is reported to the collector and
            // passed on as an exit failure.
            ExCollector.reportError(e, ExNode.EXIT);
            SdkAdapter.this.exitFailed(e);
        }

    }

    public void exitFailed(String msg) {
        Log.e(logTag, "exit failed :" + msg);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier()
                    .onFailed((msg == null ? "" : msg), "");
        }

    }

    public void exitFailed(Throwable e) {
        Log.e(logTag, "exit failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier()
                    .onFailed(e.getMessage(), "");
        }
    }

    public void exitSuccessed() {
        Log.d(logTag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    @Override
    public String getChannelSdkVersion() {
        return "1.3.3";
    }

    @Override
    public String getSdkSubVersion() {
        return "6";
    }

    @Override
    public void init(Activity activity) {
        Log.d(logTag, "init");
        try {
            Log.d(logTag, "该渠道初始化没有回调监听，默认初始化成功");
            // Reads the GAME_ID config key, which is not the APP_ID key that the pay path reads.
            String gameId = AppConfig.getInstance().getConfigValue("GAME_ID");
            ZQPlatformSDK.get().init(activity, gameId);

            //初始化成功
            SdkAdapter.this.initSuccessed();
            // A completed account switch is reported to the game as a logout, and a failed switch
            // as a logout failure carrying the channel's message.
            ZQPlatformSDK.get().setSwitchAccountListener(new SwitchAccountListener() {
                @Override
                public void success() {
                    UserAdapter.getInstance().logoutSuccessed();
                }

                @Override
                public void failed(String msg) {
                    UserAdapter.getInstance().logoutFailed(msg);
                }
            });

        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.INIT);
            SdkAdapter.this.initFailed(e);
        }

    }

    /**
     * A null message becomes an empty string before the notifier is called.
     */
    public void initFailed(String msg) {
        Log.e(logTag, "init failed:" + msg);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier()
                    .onFailed((msg == null ? "" : msg), "");
        }
    }

    public void initFailed(Throwable e) {
        Log.e(logTag, "init failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier()
                    .onFailed(e.getMessage(), "");
        }
    }

    public void initSuccessed() {
        Log.d(logTag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return showExitDialog;
    }
}
