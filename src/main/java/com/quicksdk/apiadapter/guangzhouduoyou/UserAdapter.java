/*
 * Bridges the channel SDK (ZQPlatformSDK) login, logout and role reporting into QuickSDK's adapter
 * interface. login starts the channel login, and its success callback feeds loginSuccessed. That
 * method builds a UserInfo and verifies it through Connect before QuickSDK's login notifier hears
 * of success; failures and thrown exceptions go to the loginFailed overloads instead. logout works
 * the same way through logoutSuccessed and logoutFailed. The one shared instance lives in
 * AdapterHolder, and its userInfo field is the state returned by getUserInfo: it is replaced on
 * each login or account switch and set to null on logout.
 */
package com.quicksdk.apiadapter.guangzhouduoyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.torlevia.gameplatformsdk.platform.listener.LoginListener;
import com.torlevia.gameplatformsdk.platform.listener.LogoutListener;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;

/**
 * <p>
 * 用户接口类适配器
 */
public class UserAdapter implements IUserAdapter {

    /**
     * Cached user of the current session; null until a login or account switch runs, and null
     * again after a successful logout.
     */
    UserInfo userInfo = null;
    String logTag = ActivityAdapter.logTag;

    /**
     * Returns the single instance built by AdapterHolder, so every caller shares the same cached
     * userInfo.
     */
    public static UserAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        // userInfo is assigned before server verification starts, so this can be non-null while
        // Connect's login is still pending or after it failed.
        return userInfo;
    }

    @Override
    public void login(final Activity activity) {
        Log.d(logTag, "login");
        try {
            // The channel reports success with a single string, which is passed on as uid, user
            // name and token alike.
            ZQPlatformSDK.get().login(new LoginListener() {
                @Override
                public void OnLoginFail(String msg) {
                    loginFailed(msg);
                }

                @Override
                public void OnLoginSuccess(String info) {
                    Log.d(logTag, info);

                    loginSuccessed(activity, info, info, info);
                    // Posted to the activity's UI thread so the float window is shown from the
                    // main thread whatever thread the success callback runs on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ZQPlatformSDK.get().showFloatWindow();
                        }
                    });
                }

            });

        } catch (Exception e) {
            // An exception while starting the login is reported under the LOGIN node and then
            // surfaced to the game as an ordinary login failure.
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    /**
     * 登录取消.<br/>
     *
     * @return void
     */
    public void loginCanceled() {
        Log.d(logTag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * 登陆失败.<br/>
     *
     * @return void
     */
    public void loginFailed(String message) {
        Log.e(logTag, "login failed content：" + message);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // A null message is turned into "" so the notifier always gets text.
            QuickSDK.getInstance().getLoginNotifier().onFailed(message == null ? "" : message, "");
        }
    }

    /**
     * 登录失败.<br/>
     *
     * @return void
     */
    public void loginFailed(Throwable t) {
        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(t);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // Unlike the String overload, the throwable's message is passed unchanged, so it may
            // be null.
            QuickSDK.getInstance().getLoginNotifier().onFailed(t.getMessage(), "");
        }
    }

    /**
     * 登录成功.<br/>
     *
     * @return void
     */
    public void loginSuccessed(Activity activity,String uid, String userName, String token) {
        Log.d(logTag, "login successed");

        // A fresh UserInfo replaces any earlier one before verification, so it stays cached even
        // if verification later fails.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        // Connect verifies the channel credentials; only its onSuccess passes the verified info on
        // to the game's login notifier.
        Connect.getInstance().login(activity,userInfo, new LoginNotifier() {

            @Override
            public void onSuccess(UserInfo info) {

                Log.d(logTag, "info.getUID()=======" + info.getUID());
                Log.d(logTag, "info.getUserName()=======" + info.getUserName());
                Log.d(logTag, "info.getToken()=======" + (info.getToken() == null ? "null" : "***"));
                Log.d(logTag, "info.getChannelToken()=======" + (info.getChannelToken() == null ? "null" : "***"));
                Log.d(logTag, "info.getRealName()=======" + info.getRealName());
                Log.d(logTag, "info.getAge()=======" + info.getAge());
                Log.d(logTag, "info.getExtra()=======" + info.getExtra());
                boolean isAdult = false;
                int age = 0;
                // Adult status comes only from the real-name flag: exactly "1" gives true,
                // anything else, including null or empty, gives false.
                if (!TextUtils.isEmpty(info.getRealName()) && info.getRealName().equals("1")) {  //已实名
                    isAdult = true;
                }
                // Extra carries the age as a decimal string, e.g. "20" gives 20; a non-number is
                // swallowed and leaves age at 0.
                try {
                    if (!TextUtils.isEmpty(info.getExtra())) {
                        age = Integer.parseInt(info.getExtra());
                    }
                } catch (Exception e) {
                }
                // Age is reduced to two buckets on the cached user: 20 becomes "18", while 17 or
                // the default 0 becomes "0".
                userInfo.setAge(age >= 18 ? "18": "0");  // 18岁代表成年，0岁代表未成年
                userInfo.setRealName(info.getRealName());

                // The real-name adult flag and the raw parsed age are passed to ExtendAdapter
                // separately, so they can disagree.
                ExtendAdapter.getInstance().setAdultChannel(isAdult);
                ExtendAdapter.getInstance().setAgeChannel(age);

                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onSuccess(info);
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onFailed(message, trace);
                }
            }

            @Override
            public void onCancel() {
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onCancel();
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        Log.d(logTag, "logout");
        try {

            // Only logoutSuccess clears the cached user; a failed logout keeps it.
            ZQPlatformSDK.get().logout(new LogoutListener() {
                @Override
                public void logoutFail(String msg) {
                    logoutFailed(msg);
                }

                @Override
                public void logoutSuccess() {
                    logoutSuccessed();
                }
            });

        } catch (Exception e) {
            // Exceptions while starting the logout are reported under the LOGOUT node and surfaced
            // as a logout failure.
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    /**
     * 注销失败.<br/>
     *
     * @return void
     */
    public void logoutFailed(String message) {
        Log.e(logTag, "logout failed content：" + message);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(message == null ? "" : message, "");
        }
    }

    /**
     * 注销失败.<br/>
     *
     * @return void
     */
    public void logoutFailed(Throwable t) {
        Log.e(logTag, "logout failed");
        SdkAdapter.printThrowableInfo(t);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(t.getMessage(), "");
        }
    }

    /**
     * 注销成功.<br/>
     *
     * @return void
     */
    public void logoutSuccessed() {
        Log.d(logTag, "logout successed");
        // Cleared before notifying, so a game that reacts by calling getUserInfo already sees
        // null.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isSubmit) {
        Log.d(logTag, "setGameRoleInfo");
        // The role is recorded here before any parsing, so it is kept even if the conversion below
        // throws.
        CheckGameRoleInfo.setGameRoleInfo(roleInfo);

        // Copies QuickSDK's role fields into the channel's own GameRoleInfo type; isSubmit does
        // not change what is sent.
        com.torlevia.gameplatformsdk.bean.GameRoleInfo info = new com.torlevia.gameplatformsdk.bean.GameRoleInfo();
        info.setRoleId(roleInfo.getGameRoleID());
        info.setRoleName(roleInfo.getGameRoleName());
        // Level and VIP level must be decimal integer strings; otherwise Integer.parseInt throws
        // NumberFormatException out of this method and nothing is submitted.
        info.setRoleLevel(Integer.parseInt(roleInfo.getGameRoleLevel()));
        info.setVipLevel(Integer.parseInt(roleInfo.getVipLevel()));
        info.setServerId(roleInfo.getServerID());
        info.setServerName(roleInfo.getServerName());
        ZQPlatformSDK.get().submitRoleInfo(info);
    }

    /**
     * 切换账号取消.<br/>
     *
     * @return void
     */
    public void switchAccountCanceled() {
        Log.d(logTag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    /**
     * 切换账号失败.<br/>
     *
     * @return void
     */
    public void switchAccountFailed(String message) {
        Log.e(logTag, "switchAccount failed content：" + message);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(message == null ? "" : message, "");
        }
    }

    /**
     * 切换账号成功.<br/>
     *
     * @return void
     */
    public void switchAccountSuccessed(Activity activity,String uid, String userName, String token) {

        Log.d(logTag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        // Unlike login, the result goes straight to the switch-account notifier, so no age or
        // real-name handling happens for a switched account.
        Connect.getInstance().login(activity,userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    /**
     * Holder idiom: the instance is created when AdapterHolder is first loaded by getInstance, and
     * class initialization makes that creation happen once.
     */
    static class AdapterHolder {
        static UserAdapter instance = new UserAdapter();

        private AdapterHolder() {
        }
    }

}
