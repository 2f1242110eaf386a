/*
 * Single entry point a game uses to drive the SDK. One shared instance keeps the game's activity,
 * the game id, the caller's listeners and the online-time timer. init must run first, because
 * every other method uses the stored activity to start screens, show loading and bind the timer
 * service. Login, logout and the float window all depend on the saved quick-login flag. Payment
 * chains an anti-addiction check, order creation and a coupon lookup before it opens the pay
 * screen, and online seconds are reported whenever role info is submitted or the exit dialog is
 * shown.
 */
package com.torlevia.gameplatformsdk.platform.open;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.bean.GameRoleInfo;
import com.torlevia.gameplatformsdk.bean.RealNameInfo;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.AntiAddictionCheckResponse;
import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager;
import com.torlevia.gameplatformsdk.floatwindow.interfaces.FloatActivityDestroyListener;
import com.torlevia.gameplatformsdk.floatwindow.interfaces.FloatClickListener;
import com.torlevia.gameplatformsdk.net.HttpConnect;
import com.torlevia.gameplatformsdk.platform.listener.AntiListener;
import com.torlevia.gameplatformsdk.platform.listener.ExitListener;
import com.torlevia.gameplatformsdk.platform.listener.LoginListener;
import com.torlevia.gameplatformsdk.platform.listener.LogoutListener;
import com.torlevia.gameplatformsdk.platform.listener.PayListener;
import com.torlevia.gameplatformsdk.platform.listener.SwitchAccountListener;
import com.torlevia.gameplatformsdk.service.OnlineService;
import com.torlevia.gameplatformsdk.ui.activity.AppAuthLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.FloatActivity;
import com.torlevia.gameplatformsdk.ui.activity.LoggingInActivity;
import com.torlevia.gameplatformsdk.ui.activity.PayActivity;
import com.torlevia.gameplatformsdk.ui.activity.SDKLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.ZQSplashActivity;
import com.torlevia.gameplatformsdk.ui.widget.ExitAppDialog;
import com.torlevia.gameplatformsdk.utils.AntiAddictionHelper;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LoadingProvider;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.YunDunWatchManManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk 入口
 */

public class ZQPlatformSDK {

    /**
     * Holder class idiom: the JVM creates sInstance on the first get() call, once and
     * thread-safely, with no explicit locking.
     */
    private static class SingleTonHolder {
        private static final ZQPlatformSDK sInstance = new ZQPlatformSDK();
    }

    /**
     * Set by init and used by every later call to start activities, show dialogs and bind the
     * service; it is null before init.
     */
    private Activity context;

    private String gameId;

    private OnlineService onlineService;

    private LoginListener loginListener;

    private LogoutListener logoutListener;

    private PayListener payListener;

    private SwitchAccountListener switchAccountListener;

    public SwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public String getGameId() {
        return gameId;
    }

    public static ZQPlatformSDK get() {
        return SingleTonHolder.sInstance;
    }

    /**
     * Start of the current online-time interval in epoch milliseconds; init sets it and each
     * updateOnlineTime moves it forward.
     */
    private long startGameTime;

    private AntiAddictionCheckResponse addictionCheckResponse;

    /**
     * Only logs; nothing else is set up here.
     */
    public static void onApplicationCreate(Application context) {
        LogUtil.d("onApplicationCreate...");
    }

    /**
     * Stays empty unless init reads a first row from the shared content provider.
     */
    public static String Channel = "";

    public void init(Activity context, String gameId) throws IllegalAccessException {
        this.context = context;
        this.gameId = gameId;
        // These initializations run before the upload and token calls below, which use ApiFactory
        // and YunDunWatchManManager.
        YunDunWatchManManager.getInstance().init(context);

        ResourceHelper.init(context);
        ApiFactory.get().init(context);
        HttpConnect.client().init(context);
        LogUtil.d("gameId =" + gameId);
        startGameTime = System.currentTimeMillis();
        // Paired with onOffDataUpload(0) in exit: 1 is sent at start and 0 when the exit dialog
        // opens.
        ApiFactory.get().onOffDataUpload(1);
        getYunDunToken();

        try {
            String authority = "com.xlhsy.game.sdkdeviceid";
            String path = "user";

            Uri uri = Uri.parse("content://" + authority + "/" + path);
            // A null cursor, which the resolver returns when it can't reach the provider, leaves
            // Channel empty, and any exception, such as a missing permission, is caught so init
            // still completes.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        // If the column is absent, the index is -1 and getString throws, which the
                        // catch below turns into a log line; the cursor is closed either way.
                        int columnIndex = cursor.getColumnIndex("name");
                        String name = cursor.getString(columnIndex);
                        Channel = name;
                        Log.e("zq-sdk", "获取到的共享数据=" + name);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e("zq-sdk", "---" + e.getMessage());
        }
    }

    /**
     * Requests both storage permissions when write access is missing; the result arrives in the
     * activity's onRequestPermissionsResult with request code 1000.
     */
    private void checkPermission(Activity context) {
        try {
            String[] PERMISSIONS_STORAGE = {
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            int permission = ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(context, PERMISSIONS_STORAGE, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs whether the token was obtained; the token itself isn't kept here.
     */
    private void getYunDunToken() {
        YunDunWatchManManager.getInstance().getToken(context, new YunDunWatchManManager.YunDunListener() {
            @Override
            public void Success(String token) {
                Log.e("网易易盾", "获取成功");
            }

            @Override
            public void Error() {
                Log.e("网易易盾", "获取失败");
            }
        });
    }

    private boolean lacksPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) ==
                -1;
    }

    /**
     * One connection object is reused, so stopTimeService and onActivityDestroy unbind the same
     * binding that startTimeService made.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("onServiceConnected ...");
            // The binder is cast to OnlineService.OnlineBinder, so this works only for a local
            // OnlineService in the same process.
            onlineService = ((OnlineService.OnlineBinder) service).service();
            // The listener is registered before start so that an expiry can't fire without it.
            onlineService.setOverListener(new OnlineService.TimeOverListener() {
                @Override
                public void over() {
                    LogUtil.d("时间到了...");
                    // The dialog needs the main thread, so the expiry work is posted there
                    // whatever thread over() runs on; the service is then unbound.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AntiAddictionHelper.get().showNoTimeDialog(context);
                            stopTimeService();
                        }
                    });
                }
            });
            onlineService.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d("onServiceDisconnected ...");
            onlineService.stop();
        }
    };

    /**
     * Binding is asynchronous: onlineService stays null until onServiceConnected runs, and
     * BIND_AUTO_CREATE creates the service if needed.
     */
    public void startTimeService(int expireTime) {
        LogUtil.d("expireTime===>" + expireTime);
        Intent intent = new Intent(context.getApplicationContext(), OnlineService.class);
        intent.putExtra("expireTime", expireTime);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }


    private void stopTimeService() {
        if (conn != null) {
            context.unbindService(conn);
            // Clearing onlineService makes onActivityDestroy skip a second unbind, which would
            // throw IllegalArgumentException.
            onlineService = null;
        }
    }

    //展示splash界面
    public void showSDKSplash() {
        startActivity(ZQSplashActivity.class);
    }

    /**
     * 打开登录界面
     *
     * @param l 登入的回调
     */
    public void login(LoginListener l) {
        if (l == null) throw new NullPointerException("LoginListener == null");
        // Kept so that getLoginListener can supply it later.
        loginListener = l;
        boolean quickLoginStatus = SPTool.quickLoginStatus(context);
        // Routing: a saved quick-login flag goes straight to LoggingInActivity; otherwise
        // AppAuthLoginActivity opens when the package checked below is installed, and
        // SDKLoginActivity opens when it isn't.
        if (quickLoginStatus) {
            // 自动登录
            startActivity(LoggingInActivity.class);
        } else {
            if (AppUtils.isPkgInstalled(context, "com.zqtnt.game")) {
                startActivity(AppAuthLoginActivity.class);
            } else {
                startActivity(SDKLoginActivity.class);
            }
        }
    }

    /**
     * 展示悬浮窗
     */
    public void showFloatWindow() {
        boolean quickLoginStatus = SPTool.quickLoginStatus(context);
        // Without the quick-login flag this method does nothing, so it has no effect once logout
        // has cleared the flag.
        if (quickLoginStatus) {
            FloatWindowManager.get(context).attachMainView();
            FloatWindowManager.get(context).setFloatOnClickListener(new FloatClickListener() {
                @Override
                public void onClick() {
                    // Rapid repeated taps are dropped so FloatActivity isn't opened twice.
                    if (DoubleClickUtil.isDoubleClick()) {
                        LogUtil.d("快速点击...");
                    } else {
                        startActivity(FloatActivity.class);
                    }
                }
            });
            FloatActivity.setDestroyListener(new FloatActivityDestroyListener() {
                @Override
                public void onDestroy() {
                    LogUtil.d("float activity  destory ");
                    FloatWindowManager.get(context).attachMainView();
                }
            });
            AntiAddictionHelper.get().startPlayCheck(context);
        }
    }


    /**
     * 登出回调
     *
     * @param l 回调
     */
    public void logout(LogoutListener l) {
        if (l == null) throw new NullPointerException("LogoutListener == null");

        logoutListener = l;
        // Clearing the flag makes the next login show a login screen instead of auto-login, and
        // makes showFloatWindow do nothing.
        SPTool.setQuickLoginStatus(context, false);
        FloatWindowManager.get(context).deAttachMainView();
        // Success is reported synchronously on the caller's thread.
        l.logoutSuccess();
    }

    /**
     * 开始一次支付
     *
     * @param payInfo 支付信息
     */
    public void startPay(final GamePayInfo payInfo, PayListener listener) {

        // Flow: anti-addiction pay check, then order creation, then a coupon lookup, then
        // PayActivity; each branch hides the loading shown below, and any failure goes to
        // payFailed.
        this.payListener = listener;
        LoadingProvider.get().showLoading(context);
        AntiAddictionHelper.get().startPayCheck(context, payInfo.getAmount(), new AntiAddictionHelper.CheckResult() {
            @Override
            public void noLimit() {
                ApiFactory.get().getOrder(payInfo, new SDKInner.OrderResult() {
                    @Override
                    public void success(final String order, final boolean hasPlatPay, final String tipsText) {
                        ApiFactory.get().payCouponList(payInfo.getAmount(), new SDKInner.UserCoupon() {
                            @Override
                            public void result(boolean ret, String data) {
                                LoadingProvider.get().hideLoading();
                                // An empty or failed coupon result skips parsing and
                                // setCouponInfo; the pay screen opens either way, and a JSON error
                                // is only printed.
                                if (ret && data.length() > 0) {
                                    try {
                                        JSONArray array = new JSONArray(data);
                                        parseCouponData(array);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Order data reaches PayActivity through its static fields, which
                                // are all assigned before the launch.
                                PayActivity.order = order;

                                PayActivity.hasPlatPay = hasPlatPay;

                                PayActivity.tipsText = tipsText;

                                PayActivity.setGamePayInfo(payInfo);

                                startActivity(PayActivity.class);
                            }
                        });
                    }

                    @Override
                    public void failed(String msg) {
                        LoadingProvider.get().hideLoading();
                        payListener.payFailed(msg);
                    }
                });
            }

            @Override
            public void limit(String msg) {
                LoadingProvider.get().hideLoading();
                payListener.payFailed(msg);
            }
        });
    }

    public static double discount = 0;

    public static String discountRemark = "";

    /**
     * 解析优惠券数据
     *
     * @param array
     */
    private void parseCouponData(JSONArray array) {
        // Null or empty input returns without touching PayActivity's coupon list.
        if (array == null || array.length() == 0) {
            return;
        }
        List<GameUserCouponResponse> responses = new ArrayList<>();
        // Each entry becomes one GameUserCouponResponse, in order; for example, a two-object array
        // yields a two-item list.
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            GameUserCouponResponse res = GameUserCouponResponse.create(jsonObject);
            responses.add(res);
        }
        PayActivity.setCouponInfo(responses);
    }

    /**
     * 查询防沉迷信息
     *
     * @param listener
     */
    public void queryAntiAddictionInfo(final AntiListener listener) {
        if (listener == null) throw new NullPointerException("AntiListener == null");
        LoadingProvider.get().showLoading(context);
        ApiFactory.get().realNameCheck(new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject jsonObject) {
                LoadingProvider.get().hideLoading();
                // optBoolean yields false for a missing key, so an incomplete reply reads as not
                // adult and not authenticated.
                boolean adult = jsonObject.optBoolean("hasAdult");
                boolean authed = jsonObject.optBoolean("hasAuthed");

                RealNameInfo realname = new RealNameInfo();
                // The authed flag is what fills the real-name field.
                realname.setRealName(authed);
                realname.setAdult(adult);
                realname.setErrorMsg("");
                listener.complete(realname);
            }

            @Override
            public void failed(String msg) {
                LoadingProvider.get().hideLoading();

                // On failure the listener still gets a result, with both flags false and the
                // message set; a success always carries an empty errorMsg.
                RealNameInfo realname = new RealNameInfo();
                realname.setRealName(false);
                realname.setAdult(false);
                realname.setErrorMsg(msg);
                listener.complete(realname);
            }
        });
    }

    /**
     * submit the role
     *
     * @param roleInfo
     */
    public void submitRoleInfo(GameRoleInfo roleInfo) {
        if (roleInfo == null) throw new NullPointerException("GameRoleInfo is null");
        ApiFactory.get().uploadRoleInfo(roleInfo);
        // Each submission also reports the online seconds accumulated since the last report.
        updateOnlineTime();
    }

    private void updateOnlineTime() {
        long endTime = System.currentTimeMillis();
        // Whole seconds since the interval began, truncated: a start of 10,000 ms and an end of
        // 75,500 ms give 65,500 / 1000 = 65.
        int onlineTime = (int) ((endTime - startGameTime) / 1000);
        ApiFactory.get().updateOnline(onlineTime);
        // Moving the start forward means the next report counts only the new interval, so no time
        // is counted twice.
        startGameTime = endTime;
    }

    /**
     * 关闭SDK  召起回调
     *
     * @param listener
     */
    public void exit(ExitListener listener) {
        ExitAppDialog.Builder builder = new ExitAppDialog.Builder(context);
        builder.setListener(listener);
        ExitAppDialog dialog = builder.create();
        dialog.show();
        // The time report and the 0 upload run as soon as the dialog is shown, not in the
        // listener, so they happen whether the player exits or cancels.
        updateOnlineTime();
        ApiFactory.get().onOffDataUpload(0);
    }

    public void onActivityDestroy() {
        FloatWindowManager.get(context).release();
        // The time service is unbound only if it connected; onlineService is null before the
        // connection and after stopTimeService.
        if (onlineService != null) {
            stopTimeService();
        }
    }

    /**
     * Started from the stored activity, so init must have run; the target joins that activity's
     * task.
     */
    private void startActivity(Class c) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), c);
        context.startActivity(intent);
    }

    public Activity getContext() {
        return context;
    }


}
