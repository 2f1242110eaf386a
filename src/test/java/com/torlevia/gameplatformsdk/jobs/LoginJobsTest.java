/*
 * Drives each way into the game through ZQPlatformSDK.login with Robolectric and the base class's
 * test server. It covers which first screen the saved state chooses, phone-and-code, password and
 * quick-register login, authorisation through the installed platform app, sub-account picking,
 * automatic login, adding sub-accounts and the ads shown after login. Each test follows one chain
 * of activities, taking each started intent in turn, and checks the listener's recorded results
 * together with what SPTool saved. Installing the platform app changes which screen login opens,
 * so each test installs it only after any step that needs the plain login screen.
 */
package com.torlevia.gameplatformsdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.SdkTestBase;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.activity.AddSubAccountActivity;
import com.torlevia.gameplatformsdk.ui.activity.AppAuthLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.LoggingInActivity;
import com.torlevia.gameplatformsdk.ui.activity.SDKLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.SelectSubAccountActivity;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.YunDunWatchManManager;

import org.json.JSONObject;
import org.junit.Test;
import com.torlevia.gameplatformsdk.ui.widget.ExtraAccountPopWindow;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J1 to J10: every way into the game, from ZQPlatformSDK.login to OnLoginSuccess. */
public class LoginJobsTest extends SdkTestBase {

    /**
     * Consumes the next started intent and returns null if there is none, its data string for an
     * intent without a component such as a URL, and otherwise the target class name. Because it
     * consumes, two calls in a row look at two different starts.
     */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    /**
     * Registers a package with this name and version; once it is installed, login opens app
     * authorisation instead of the plain login screen.
     */
    private void installPlatformApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.zqtnt.game";
        info.versionName = "1.2.0";
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    @Test
    public void loginOpensTheScreenTheStateCallsFor() {
        // Order matters: with neither the app nor the quick-login flag the plain login screen
        // opens, the installed app switches it to app authorisation, and the quick-login flag then
        // wins over the app and opens the automatic-login screen.
        ZQPlatformSDK.get().login(loginListener);
        assertEquals(SDKLoginActivity.class.getName(), started(game));
        installPlatformApp();
        ZQPlatformSDK.get().login(loginListener);
        assertEquals(AppAuthLoginActivity.class.getName(), started(game));
        SPTool.setQuickLoginStatus(game, true);
        ZQPlatformSDK.get().login(loginListener);
        assertEquals(LoggingInActivity.class.getName(), started(game));
    }

    @Test
    public void phoneAndSmsCodeLogin() {
        ZQPlatformSDK.get().login(loginListener);
        SDKLoginActivity login = next(game, SDKLoginActivity.class);
        // A ten-digit number fails the phone check before any request, so the toast is there
        // without waiting.
        type(login, "p_num_edit", "1380013800");
        click(login, "p_code_btn");
        assertEquals("手机号有误，请重新输入", toast());

        type(login, "p_num_edit", "13800138000");
        click(login, "p_code_btn");
        // Sending the code is asynchronous, so the toast is polled; afterwards the send button
        // stays disabled.
        waitUntil("code sent", () -> "验证码已发送，请注意查收".equals(toast()));
        assertFalse(view(login, "p_code_btn").isEnabled());
        // The test server keeps the code it issued for this number.
        String code = server.smsCode("13800138000");

        // Picks whichever of two fixed codes differs from the real one, so this attempt is always
        // wrong: if the server sent 111111, 222222 is typed.
        type(login, "p_code_edit", code.equals("111111") ? "222222" : "111111");
        click(login, "p_login_btn");
        waitUntil("refusal", () -> "验证码错误".equals(toast()));

        type(login, "p_code_edit", code);
        click(login, "p_login_btn");
        // peekNextStartedActivity polls without consuming, so started can then read the same
        // intent.
        waitUntil("picker", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SelectSubAccountActivity.class.getName(), started(login));
        // The phone number itself becomes the saved user id.
        assertEquals("13800138000", SPTool.getLastLoginUser(login).optString("id"));
    }

    @Test
    public void accountAndPasswordLoginWithSavedAccounts() throws Exception {
        // seedAccount takes the account, the password and then the nicknames of its sub-accounts,
        // as the list counts in later tests show.
        seedAccount("player1", "abc123", "小号A");
        ZQPlatformSDK.get().login(loginListener);
        SDKLoginActivity login = next(game, SDKLoginActivity.class);
        // Switches the login screen to the account-and-password form.
        click(login, "zq_acc_tv");
        type(login, "acc_acc_edit", "player1");
        type(login, "acc_code_edit", "wrong1");
        click(login, "acc_login_btn");
        waitUntil("refusal", () -> "账号或密码错误".equals(toast()));
        type(login, "acc_code_edit", "abc123");
        click(login, "acc_login_btn");
        waitUntil("picker", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SelectSubAccountActivity.class.getName(), started(login));

        // A second login round checks the saved accounts: the last account is prefilled, and the
        // drop-down lists every saved account.
        ZQPlatformSDK.get().login(loginListener);
        SDKLoginActivity again = next(game, SDKLoginActivity.class);
        click(again, "zq_acc_tv");
        assertEquals("player1", ((EditText) view(again, "acc_acc_edit")).getText().toString());
        // The field is cleared first so that choosing the row visibly fills it again.
        type(again, "acc_acc_edit", "");
        click(again, "acc_all_img");
        // The popup is reached through its getInstance accessor rather than through the activity's
        // views.
        PopupWindow popup = ExtraAccountPopWindow.getInstance(again).getPopup();
        ListView rows = view(popup.getContentView(), "pop_list");
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals("player1", ((EditText) view(again, "acc_acc_edit")).getText().toString());

        click(again, "acc_all_img");
        rows = view(ExtraAccountPopWindow.getInstance(again).getPopup().getContentView(), "pop_list");
        // Deleting the only row removes the account from SPTool's saved list, leaving zero.
        click(view(rows.getAdapter().getView(0, null, rows), "delete_img"));
        assertEquals(0, SPTool.allUser(again).length());

        // The forgotten-password link opens the in-app WebView on the support URL the check looks
        // for.
        click(again, "acc_forget_tv");
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("sobot"));
    }

    @Test
    public void quickRegisterCreatesTheProposedAccount() {
        ZQPlatformSDK.get().login(loginListener);
        SDKLoginActivity login = next(game, SDKLoginActivity.class);
        click(login, "zq_register_tv");
        TextView name = view(login, "ar_acc_tv");
        // The proposed account name arrives asynchronously and must not already be a server
        // account, since registering creates it.
        waitUntil("proposed name", () -> name.getText().length() > 0);
        String account = name.getText().toString();
        assertFalse(server.accounts.containsKey(account));

        // A letters-only password is refused locally by the 6 to 16 letters-and-digits rule;
        // abc12345 passes it.
        type(login, "ar_pwd_edit", "abcdef");
        click(login, "acc_login_btn");
        assertEquals("密码必须是6到16位数字+字母组合", toast());
        type(login, "ar_pwd_edit", "abc12345");
        click(login, "acc_login_btn");
        waitUntil("picker", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SelectSubAccountActivity.class.getName(), started(login));
        // The server stores the typed password under the proposed name, and the new account
        // becomes the last login user.
        assertEquals("abc12345", server.accounts.get(account).optString("password"));
        assertEquals(account, SPTool.getLastLoginUser(login).optString("id"));

        // The agreement link opens the WebView on the agreement page of the test API host.
        click(login, "ar_protocol_tv");
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.sdk.example/agreement.html", web.getStringExtra("url"));
    }

    @Test
    public void loginThroughThePlatformApp() throws Exception {
        seedAccount("player2", "abc123", "小号B");
        // A token is fetched straight from the server, as the platform app would hold one, to be
        // sent back later in the authorisation broadcast.
        String token = post("/uidlogin", new JSONObject().put("uid", "player2").put("password", "abc123").put("gameId", GAME_ID))
                .getJSONObject("data").getString("token");
        installPlatformApp();
        ZQPlatformSDK.get().login(loginListener);
        AppAuthLoginActivity auth = next(game, AppAuthLoginActivity.class);
        click(auth, "zq_auth_btn");
        // Authorisation leaves through a custom-scheme link naming the platform app's package, so
        // started returns its data URL.
        assertTrue(started(auth).startsWith("authlogingame://com.zqtnt.game/sign?type=1"));

        // The answer comes as a broadcast; type false means the user refused, and only a toast
        // follows.
        auth.sendBroadcast(new Intent("authlogingame.com.xlhsy.game.sign").putExtra("type", false));
        idle();
        assertEquals("取消授权", toast());
        // type true together with the token logs in as that account and opens the picker.
        auth.sendBroadcast(new Intent("authlogingame.com.xlhsy.game.sign").putExtra("type", true).putExtra("token", token));
        waitUntil("picker", () -> shadowOf(auth).peekNextStartedActivity() != null);
        assertEquals(SelectSubAccountActivity.class.getName(), started(auth));
        assertEquals("player2", SPTool.getLastLoginUser(auth).optString("id"));

        // The other-login option falls back to the plain login screen.
        click(auth, "zq_other_lay");
        assertEquals(SDKLoginActivity.class.getName(), started(auth));
    }

    @Test
    public void backOnTheLoginScreensReportsCancel() {
        ZQPlatformSDK.get().login(loginListener);
        // Back on each of the two first screens must report cancel once; the listener appends both
        // results in order.
        next(game, SDKLoginActivity.class).onBackPressed();
        installPlatformApp();
        ZQPlatformSDK.get().login(loginListener);
        next(game, AppAuthLoginActivity.class).onBackPressed();
        assertEquals("fail:cancel;fail:cancel;", loginResults.toString());
    }

    @Test
    public void pickedSubAccountLogsInAndComesFirstNextTime() throws Exception {
        seedAccount("player3", "abc123", "甲", "乙");
        ZQPlatformSDK.get().login(loginListener);
        SelectSubAccountActivity pick = passwordLogin("player3", "abc123");
        ListView list = view(pick, "sub_list");
        assertEquals(2, list.getAdapter().getCount());
        // performItemClick takes a row view, its position and its id; position 1 is the second
        // seeded sub-account.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        next(pick, LoggingInActivity.class);
        // The clock is advanced before polling for the result; the expected id cp-player3-乙 joins
        // the account and the picked nickname.
        advance(2000);
        waitUntil("login result", () -> loginResults.length() > 0);
        assertEquals("success:cp-player3-乙;", loginResults.toString());
        // A successful login turns quick login on, so the next login call goes straight to
        // LoggingInActivity, and it saves the picked sub-account.
        assertTrue(SPTool.quickLoginStatus(game));
        assertEquals("乙", SPTool.getLastLoginSubAccountInfo(game).optString("nickname"));

        // A fresh picker lists the last used sub-account first, although it was second in the
        // seeded order.
        SelectSubAccountActivity again = org.robolectric.Robolectric.buildActivity(SelectSubAccountActivity.class).setup().get();
        TextView first = view(((ListView) view(again, "sub_list")).getAdapter().getView(0, null, null), "sub_acc_name_tv");
        assertTrue(first.getText().toString(), first.getText().toString().contains("乙"));
    }

    @Test
    public void failedSubAccountLoginReportsTheServerMessage() throws Exception {
        seedAccount("player4", "abc123", "丙");
        ZQPlatformSDK.get().login(loginListener);
        SelectSubAccountActivity pick = passwordLogin("player4", "abc123");
        ListView list = view(pick, "sub_list");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        next(pick, LoggingInActivity.class);
        // Clearing the server's players after the pick but before the clock runs makes the server
        // refuse, and its message reaches the listener.
        server.players.clear();
        advance(2000);
        waitUntil("login result", () -> loginResults.length() > 0);
        assertEquals("fail:小号不存在;", loginResults.toString());
        // A failed login leaves quick login off.
        assertFalse(SPTool.quickLoginStatus(game));
    }

    @Test
    public void autoLoginRefreshesTheTokenAndCanBeSwitched() throws Exception {
        seedAccount("player5", "abc123", "丁");
        loginThroughScreens("player5", "abc123");
        // The first token is kept to show that the automatic login obtains a new one.
        String oldToken = SPTool.getLastLoginUser(game).optString("token");
        // loginThroughScreens already produced a result; it is cleared so the next checks see only
        // the automatic login.
        loginResults.setLength(0);

        ZQPlatformSDK.get().login(loginListener);
        LoggingInActivity auto = next(game, LoggingInActivity.class);
        // The automatic-login screen shows the saved account id.
        assertEquals("player5", ((TextView) view(auto, "li_acc_tv")).getText().toString());
        advance(2000);
        waitUntil("auto login", () -> loginResults.length() > 0);
        assertEquals("success:cp-player5-丁;", loginResults.toString());
        assertNotEquals(oldToken, SPTool.getLastLoginUser(game).optString("token"));

        loginResults.setLength(0);
        ZQPlatformSDK.get().login(loginListener);
        LoggingInActivity switching = next(game, LoggingInActivity.class);
        // Switching during the wait opens the login screen and stops the pending login: after 3000
        // ms, more than the 2000 ms the automatic login needed above, nothing has been reported.
        click(switching, "li_switch_tv");
        assertEquals(SDKLoginActivity.class.getName(), started(switching));
        advance(3000);
        assertEquals("", loginResults.toString());
    }

    @Test
    public void addSubAccountAtLogin() throws Exception {
        seedAccount("player6", "abc123");
        ZQPlatformSDK.get().login(loginListener);
        SelectSubAccountActivity pick = passwordLogin("player6", "abc123");
        click(pick, "sub_add_tv");
        // The request intent is peeked before next consumes it, so the picker can later be given
        // the add screen's result.
        Intent addIntent = shadowOf(pick).peekNextStartedActivity();
        AddSubAccountActivity add = next(pick, AddSubAccountActivity.class);
        // new_one! breaks the rule allowing only Chinese, letters and digits because of its
        // underscore and exclamation mark.
        type(add, "as_acc_edit", "new_one!");
        click(add, "as_add_btn");
        assertEquals("小号只支持中英文和数字", toast());
        type(add, "as_acc_edit", "新号1");
        click(add, "as_add_btn");
        waitUntil("added", add::isFinishing);
        // Robolectric does not pass results between these activities by itself, so the add
        // screen's result is handed to the picker here, after which its list shows the new
        // sub-account.
        shadowOf(pick).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView list = view(pick, "sub_list");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("新号1", SPTool.allSubAccounts(pick).getJSONObject(0).getString("nickname"));
    }

    @Test
    public void loginAdsShowOneAfterAnother() throws Exception {
        seedAccount("player7", "abc123", "戊");
        loginThroughScreens("player7", "abc123");
        // Login ends by showing the first login ad in a dialog.
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(first);
        assertTrue(first.isShowing());
        // Tapping the ad image starts WebViewActivity; building it from that intent shows the
        // title and URL the ad carries.
        click(first.findViewById(com.torlevia.gameplatformsdk.utils.ResourceHelper.get().getId("adImg")));
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = org.robolectric.Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("新服公告", page.getTitle().toString());
        assertEquals("http://api.sdk.example/news.html",
                shadowOf((android.webkit.WebView) view(page, "web_view")).getLastLoadedUrl());

        // Ticking the radio and then closing leaves a record for ad1 in SPTool and brings up the
        // next ad, which has no record yet.
        click(first.findViewById(com.torlevia.gameplatformsdk.utils.ResourceHelper.get().getId("radio")));
        click(first.findViewById(com.torlevia.gameplatformsdk.utils.ResourceHelper.get().getId("close")));
        assertFalse(first.isShowing());
        assertNotNull(SPTool.GetShowAdData(game, "ad1"));
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotEquals(first, second);
        assertTrue(second.isShowing());
        assertNull(SPTool.GetShowAdData(game, "ad2"));
    }

    @Test
    public void loginAdOpensThePlatformAppAndUnknownAdKindsAreSkipped() throws Exception {
        // A single GAME-type ad replaces the base ads, with no cover and a target game id.
        server.data.put("ads", new org.json.JSONArray().put(new JSONObject().put("id", "ad3").put("cover", "")
                .put("position", 1).put("remark", "").put("targetInfo", "g1").put("showSecond", 0).put("title", "新游")
                .put("sdkAdType", "GAME")));
        seedAccount("player8", "abc123", "己");
        loginThroughScreens("player8", "abc123");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.zqtnt.game";
        // Installed only after loginThroughScreens, since an installed platform app would change
        // which login screen opens.
        info.versionName = "1.2";
        shadowOf(game.getPackageManager()).installPackage(info);
        click(ShadowDialog.getLatestDialog().findViewById(com.torlevia.gameplatformsdk.utils.ResourceHelper.get().getId("adImg")));
        // The tap starts an explicit intent into the platform app's package.
        Intent app = shadowOf(game).getNextStartedActivity();
        assertNotNull("version 1.2 is newer than 1.1.4", app);
        assertEquals("com.zqtnt.game", app.getComponent().getPackageName());

        // An ad kind this SDK does not know: the login still ends, with no ad.
        server.data.getJSONArray("ads").getJSONObject(0).put("id", "ad4").put("sdkAdType", "VIDEO");
        loginResults.setLength(0);
        ZQPlatformSDK.get().login(loginListener);
        // Quick login is on from the earlier login, so login goes straight to LoggingInActivity.
        LoggingInActivity auto = next(game, LoggingInActivity.class);
        advance(2000);
        // The screen must finish and report success even though the only ad has an unknown kind.
        waitUntil("auto login", auto::isFinishing);
        assertEquals("success:cp-player8-己;", loginResults.toString());
    }

    @Test
    public void deviceTokenIsReadWithAnEmptyClipboard() {
        // One-element array so the anonymous listener can store a result the test reads
        // afterwards; it stays null if neither callback runs.
        final String[] token = new String[1];
        YunDunWatchManManager.getInstance().getToken(game, new YunDunWatchManManager.YunDunListener() {
            @Override
            public void Error() {
                token[0] = "error";
            }

            @Override
            public void Success(String str) {
                token[0] = str;
            }
        });
        idle();
        // Success must have run with JSON text holding a pseudoid key; an Error call would leave
        // "error" there, which the failure message then shows.
        assertTrue(token[0], token[0].contains("\"pseudoid\""));
    }
}
