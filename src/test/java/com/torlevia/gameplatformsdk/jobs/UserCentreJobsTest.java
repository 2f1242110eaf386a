/*
 * Covers the float icon and the user-centre pages of the float menu other than the rebate tab.
 * These are icon drag and hide, menu tabs, account home, sub-accounts, coupons, orders, gift
 * packs, welfare applications, password, phone binding, real-name checks, messages and customer
 * service. Most tests log in with their own account through openFloatMenu, set server or local
 * data where needed, then drive views by resource name and wait for the asynchronous replies.
 * Results are checked in the views, in the test server's records and in values saved through
 * SPTool, so a change that updates only one side fails.
 */
package com.torlevia.gameplatformsdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torlevia.gameplatformsdk.SdkTestBase;
import com.torlevia.gameplatformsdk.platform.listener.SwitchAccountListener;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.activity.FloatActivity;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J11 to J21, J25, J26: the float icon and everything behind it but the rebate tab. */
public class UserCentreJobsTest extends SdkTestBase {

    /**
     * Reads the first item of the primary clip as text; if nothing was copied, getPrimaryClip
     * returns null and this throws.
     */
    private String clip() {
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Clicks a user-centre row and drains pending work, so the page it opens has started loading
     * before the caller looks for its views.
     */
    private void tab(FloatActivity menu, String row) {
        click(shownView(menu, row));
        idle();
    }

    @Test
    public void floatIconOpensTheMenuAndHidesOnTheDropTarget() throws Exception {
        ZQPlatformSDK.get().showFloatWindow();
        // Calling showFloatWindow before any login adds no icon.
        assertNull("no icon without a login", floatIcon());

        FloatActivity menu = openFloatMenu("float1");
        // Advancing 300 ms lets the delayed hiding of the icon run after the menu opens.
        advance(300);
        assertFalse(floatIcon().isAttachedToWindow());
        destroy(menu);
        // Destroying the menu attaches the icon again; this same view is then dragged.
        View icon = floatIcon();
        assertTrue("icon back after the menu closes", icon.isAttachedToWindow());

        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the drag
        // goes from y 100 to y 400 at x 10.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // Straight down from the left edge, where the icon snaps to x 0.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 10, 400, 0));
        idle();
        // Released over the drop target, the icon is removed and the reminder view is shown
        // instead. The reminder is read from FloatWindowManager's private remindFloatView field by
        // reflection.
        assertFalse(icon.isAttachedToWindow());
        java.lang.reflect.Field remind = com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager.class.getDeclaredField("remindFloatView");
        remind.setAccessible(true);
        View remindView = (View) remind.get(com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager.get(game));
        assertTrue(remindView.isAttachedToWindow());
        // The player closes the reminder; the game's activity then ends.
        click(view(remindView, "rm_btn"));
        assertFalse(remindView.isAttachedToWindow());
        // Tears down the float window along with the game's activity, as the last step of the
        // flow.
        ZQPlatformSDK.get().onActivityDestroy();
    }

    @Test
    public void menuTabsAndUnreadBadge() throws Exception {
        FloatActivity menu = openFloatMenu("float2");
        // The unread badge on the menu appears once the message count arrives.
        waitUntil("badge", () -> view(menu, "messageIdFloat").getVisibility() == View.VISIBLE);
        assertNotNull(shownView(menu, "u_name_tv"));
        click(menu, "f_fl_lay");
        assertTrue(view(menu, "re_dqj_lay").isShown());
        click(menu, "f_msg_lay");
        // The message tab shows its list in a view named re_djq_list_view, the same name the
        // coupon list uses.
        assertNotNull(shownView(menu, "re_djq_list_view"));
        click(menu, "f_kf_lay");
        assertNotNull(shownView(menu, "open_btn"));
    }

    @Test
    public void accountHomeShowsTheUserAndTheOperatorsMenu() throws Exception {
        FloatActivity menu = openFloatMenu("home1");
        // Gives the account a coin balance of 120 on the server after the menu has opened.
        server.accounts.get("home1").put("buy_coins", 120);
        // The operator menu tiles are filled from the server; waiting on the first title means the
        // reply has been applied.
        waitUntil("menu tiles", () -> "积分商城".equals(text(shownView(menu, "zq_to_akk_sqk1_title"))));
        assertEquals("home1", text(shownView(menu, "u_name_tv")));
        assertEquals("领券中心", text(shownView(menu, "zq_to_akk_sqk2_title")));
        assertEquals(View.VISIBLE, shownView(menu, "is_gallery").getVisibility());
        // Copying the account name puts it on the clipboard and shows a toast.
        click(shownView(menu, "u_copy_img"));
        assertEquals("home1", clip());
        assertEquals("账号复制成功", toast());
    }

    @Test
    public void subAccountsAreListedAddedRenamedAndSwitched() throws Exception {
        // A one-element array lets the anonymous listener record that switching succeeded.
        final boolean[] switched = new boolean[1];
        ZQPlatformSDK.get().setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void success() {
                switched[0] = true;
            }

            @Override
            public void failed(String msg) {
            }
        });
        // The account starts with one sub-account, named by the second argument.
        FloatActivity menu = openFloatMenu("subs1", "一号");
        tab(menu, "u_xh_lay");
        ListView list = shownView(menu, "u_list_view");
        waitUntil("rows", () -> list.getAdapter().getCount() >= 1);

        click(shownView(menu, "u_sub_tv"));
        type(shownView(menu, "as_acc_edit"), "二号");
        click(shownView(menu, "as_add_btn"));
        ListView after = shownView(menu, "u_list_view");
        // The adapter count includes header views, so two sub-accounts means header count plus 2;
        // SPTool must hold both as well.
        waitUntil("added row", () -> after.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
        assertEquals(2, SPTool.allSubAccounts(game).length());

        // The first data row sits right after the headers.
        View firstRow = after.getAdapter().getView(after.getHeaderViewsCount(), null, after);
        click(view(firstRow, "item_update_btn"));
        type(shownView(menu, "as_acc_edit"), "改名");
        click(shownView(menu, "as_add_btn"));
        // A rename must reach both the saved last-login sub-account and the server's player
        // record.
        waitUntil("renamed", () -> "改名".equals(SPTool.getLastLoginSubAccountInfo(game).optString("nickname")));
        assertEquals("改名", server.players.get(playerId()).getString("nickname"));

        ListView rows = shownView(menu, "u_list_view");
        // Position header count plus 1 is the second sub-account, the one added above.
        click(view(rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows), "item_switch_btn"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(ResourceHelper.get().getId("dialog_ensure")));
        // Confirming the dialog switches accounts: the listener's success fires, quick login is
        // turned off, and the saved last sub-account is the second one.
        assertTrue(switched[0]);
        assertFalse(SPTool.quickLoginStatus(game));
        assertEquals("二号", SPTool.getLastLoginSubAccountInfo(game).optString("nickname"));
    }

    @Test
    public void myCouponsAreSplitByStatus() throws Exception {
        FloatActivity menu = openFloatMenu("coupon1");
        // Two coupons are claimed directly on the server and the first is spent on a payment of
        // 30, leaving one unused and one used.
        post("/V2/coupon/receive", new JSONObject().put("couponId", "c1").put("playerId", playerId()).put("gameId", GAME_ID));
        post("/V2/coupon/receive", new JSONObject().put("couponId", "c2").put("playerId", playerId()).put("gameId", GAME_ID));
        payWithCoins(30, "c1");
        tab(menu, "u_djq_tv");
        waitUntil("unused", () -> ((ListView) shownView(menu, "cp_list_view")).getAdapter() != null
                && ((ListView) shownView(menu, "cp_list_view")).getAdapter().getCount() == 1);
        ListView unused = shownView(menu, "cp_list_view");
        // The unused row is the second coupon, whose amount text contains "3"; the used first
        // coupon shows "5" in the list and in its detail.
        assertTrue(text(view(unused.getAdapter().getView(0, null, unused), "djq_money_tv")).contains("3"));
        click(view(menu, "cp_has_use_lay"));
        ListView used = shownView(menu, "cp_list_view");
        assertEquals(1, used.getAdapter().getCount());
        assertTrue(text(view(used.getAdapter().getView(0, null, used), "djq_money_tv")).contains("5"));
        clickRow(used, 0);
        assertTrue(text(shownView(menu, "djq_detail_money_tv")).contains("5"));
    }

    @Test
    public void orderRecordsListThePlayersPaidOrders() throws Exception {
        FloatActivity menu = openFloatMenu("order1");
        payWithCoins(6, null);
        tab(menu, "u_order_lay");
        ListView orders = shownView(menu, "o_list_view");
        waitUntil("orders", () -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        // The only order is the payment of 6; its order number starts with "ZQ".
        assertTrue(text(view(orders.getAdapter().getView(0, null, orders), "o_order_tv")).startsWith("ZQ"));
    }

    @Test
    public void myGiftPacksShowTheirCodes() throws Exception {
        FloatActivity menu = openFloatMenu("gift1");
        // The pack is claimed directly on the server with the install id saved in SPTool; the page
        // must then list it.
        String installId = SPTool.getString(game, "installId");
        String code = post("/giftpack/receive", new JSONObject().put("gitfPackId", "g1").put("gameId", GAME_ID)
                .put("installId", installId)).getString("data");
        tab(menu, "u_lb_lay");
        ListView packs = shownView(menu, "lb_list_view");
        waitUntil("packs", () -> packs.getAdapter() != null && packs.getAdapter().getCount() == 1);
        clickRow(packs, 0);
        assertEquals("新手礼包", text(shownView(menu, "gp_name_tv")));
        click(shownView(menu, "gp_content_copy_btn"));
        // The copy button puts exactly the code the server returned on the clipboard.
        assertEquals(code, clip());
    }

    @Test
    public void myWelfareApplicationsShowTheirAudit() throws Exception {
        FloatActivity menu = openFloatMenu("welfare1");
        payWithCoins(6, null);
        JSONObject applied = post("/welfare/apply", new JSONObject().put("welfareId", "w1").put("gameId", GAME_ID)
                .put("playerId", playerId()).put("playerName", "小号1").put("zone", "一区").put("role", "剑客"));
        // Status 0 means the server accepted the application; the reply is printed if not.
        assertEquals(applied.toString(), 0, applied.getInt("status"));
        tab(menu, "u_fl_lay");
        ListView records = shownView(menu, "fl_list_view");
        // The adapter count includes footer views, so data rows exist only once the count passes
        // the footer count.
        waitUntil("records", () -> records.getAdapter() != null && records.getAdapter().getCount() > records.getFooterViewsCount());
        assertEquals("平台审核中", text(view(records.getAdapter().getView(0, null, records), "fl_status_tv")));
        clickRow(records, 0);
        waitUntil("detail", () -> "累充返利".equals(text(shownView(menu, "welname"))));
        // The server label carries a prefix ending in a full-width colon; stripping it leaves the
        // zone given in the application.
        assertEquals("一区", text(shownView(menu, "sq_server")).replaceAll(".*：", ""));

        // The menu closes on the detail page; opened again, the list loads.
        destroy(menu);
        // Reopening from the icon starts a new FloatActivity, whose list must load again without
        // relying on the destroyed one.
        tapFloatIcon();
        FloatActivity again = next(game, FloatActivity.class);
        tab(again, "u_fl_lay");
        ListView reopened = shownView(again, "fl_list_view");
        waitUntil("records again", () -> reopened.getAdapter().getCount() > reopened.getFooterViewsCount());
    }

    @Test
    public void welfareApplicationsLoadPageByPageOnEveryVisit() throws Exception {
        FloatActivity menu = openFloatMenu("welfare2");
        payWithCoins(6, null);
        org.json.JSONArray welfares = server.data.getJSONArray("welfares");
        // Clones the first welfare 21 times with ids wp0 to wp20 and applies to each, giving 21
        // applications: a full first page of 20 and one row on the second.
        for (int i = 0; i < 21; i++) {
            welfares.put(new JSONObject(welfares.getJSONObject(0).toString()).put("id", "wp" + i));
            post("/welfare/apply", new JSONObject().put("welfareId", "wp" + i).put("gameId", GAME_ID)
                    .put("playerId", playerId()).put("playerName", "小号1").put("zone", "一区").put("role", "剑客"));
        }
        // Two visits check that each entry into the page starts again from the first page.
        for (int visit = 0; visit < 2; visit++) {
            tab(menu, "u_fl_lay");
            ListView records = shownView(menu, "fl_list_view");
            // The first page holds 20 rows plus the footer.
            waitUntil("first page", () -> records.getAdapter().getCount() == 20 + records.getFooterViewsCount());
            if (visit == 0) {
                // A later page that fails keeps the rows already loaded.
                server.stop();
                ((android.widget.AbsListView.OnScrollListener) records).onScroll(records, 0, 21, 21);
                waitUntil("failure", () -> toast() != null && toast().contains("网络"));
                assertEquals(View.VISIBLE, records.getVisibility());
                server.start();
            }
            ((android.widget.AbsListView.OnScrollListener) records).onScroll(records, 0, 21, 21);
            // The second page adds the one remaining application.
            waitUntil("second page", () -> records.getAdapter().getCount() == 21 + records.getFooterViewsCount());
            // Going back means the next visit loads from page one again.
            click(shownView(menu, "top_back_img"));
        }
    }

    @Test
    public void leavingTheUserCentreBeforeItsRepliesArrive() throws Exception {
        seedAccount("leave1", "abc123", "小号1");
        loginThroughScreens("leave1", "abc123");
        ZQPlatformSDK.get().showFloatWindow();
        idle();
        tapFloatIcon();
        // The menu is built through an ActivityController from the intent the icon started, so the
        // test can destroy it directly.
        org.robolectric.android.controller.ActivityController<FloatActivity> controller =
                org.robolectric.Robolectric.buildActivity(FloatActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        view(controller.get(), "f_msg_lay").performClick();
        // The activity is torn down right after the messages tab requests its data, so the replies
        // arrive afterwards.
        controller.pause().stop().destroy();
        // Idles and waits 200 ms three times to let those replies reach the destroyed page; the
        // test passes when nothing throws.
        for (int i = 0; i < 3; i++) {
            idle();
            Thread.sleep(200);
        }
        idle();
    }

    @Test
    public void changePasswordNeedsABoundMobileThenTheCode() throws Exception {
        FloatActivity menu = openFloatMenu("pwd1");
        tab(menu, "u_password_lay");
        // Without a bound mobile, the password row shows a toast and opens the phone bind panel
        // instead.
        assertEquals("请先绑定手机号", toast());
        assertNotNull(shownView(menu, "up_num_bind_phone_edit"));

        // The mobile is set both on the server and in the saved login user; the account tab and
        // back then reopen the user centre with it.
        server.accounts.get("pwd1").put("mobile", "13900139000");
        JSONObject user = SPTool.getLastLoginUser(game).put("mobile", "13900139000");
        SPTool.saveCurrentLoginUser(game, user);
        click(menu, "f_acc_lay");
        click(shownView(menu, "top_back_img"));
        tab(menu, "u_password_lay");
        click(shownView(menu, "pwd_code_btn"));
        waitUntil("code", () -> server.smsCode("13900139000") != null);
        type(shownView(menu, "pwd_check_code_edit"), server.smsCode("13900139000"));
        click(shownView(menu, "pwd_next_btn"));
        waitUntil("new password panel", () -> shownView(menu, "update_pwd_lay").getVisibility() == View.VISIBLE);
        type(shownView(menu, "pwd_new_edit1"), "new12345");
        type(shownView(menu, "pwd_new_edit2"), "new12346");
        click(shownView(menu, "pwd_update_btn"));
        // Two different new passwords are rejected with a toast.
        assertEquals("两次输入的密码不一致", toast());
        type(shownView(menu, "pwd_new_edit2"), "new12345");
        click(shownView(menu, "pwd_update_btn"));
        // Once both entries match, the server's password for the account changes.
        waitUntil("changed", () -> "new12345".equals(server.accounts.get("pwd1").optString("password")));
        assertEquals("密码修改成功", toast());
    }

    @Test
    public void bindAndChangeThePhone() throws Exception {
        FloatActivity menu = openFloatMenu("phone1");
        tab(menu, "u_bind_lay");
        type(shownView(menu, "up_num_bind_phone_edit"), "13700137000");
        click(shownView(menu, "up_num_bind_code_btn"));
        waitUntil("code", () -> server.smsCode("13700137000") != null);
        type(shownView(menu, "up_num_bind_code_edit"), server.smsCode("13700137000"));
        click(shownView(menu, "up_num_bind_ok_btn"));
        // Binding saves the number in the stored login user and on the server.
        waitUntil("bound", () -> "13700137000".equals(SPTool.getLastLoginUser(game).optString("mobile")));
        assertEquals("13700137000", server.accounts.get("phone1").getString("mobile"));

        tab(menu, "u_bind_lay");
        // The bound number is shown masked, keeping the first three and last four digits.
        assertTrue(text(shownView(menu, "up_num_c_tv")).contains("137****7000"));
        // Changing the number first verifies the old one with its own code, then shows the bind
        // panel for the new number.
        click(shownView(menu, "up_num_unbind_code_btn"));
        waitUntil("old code", () -> server.smsCode("13700137000") != null);
        type(shownView(menu, "up_num_unbind_code_edit"), server.smsCode("13700137000"));
        click(shownView(menu, "up_num_unbind_ok_btn"));
        waitUntil("bind panel", () -> shownView(menu, "up_num_bind_parent").getVisibility() == View.VISIBLE);
        type(shownView(menu, "up_num_bind_phone_edit"), "13600136000");
        click(shownView(menu, "up_num_bind_code_btn"));
        waitUntil("new code", () -> server.smsCode("13600136000") != null);
        type(shownView(menu, "up_num_bind_code_edit"), server.smsCode("13600136000"));
        click(shownView(menu, "up_num_bind_ok_btn"));
        // The saved login user ends up with the new number.
        waitUntil("changed", () -> "13600136000".equals(SPTool.getLastLoginUser(game).optString("mobile")));
    }

    @Test
    public void realNameStatusAndVerification() throws Exception {
        FloatActivity menu = openFloatMenu("real1");
        tab(menu, "u_fcm_lay");
        // Without verification the page shows its not-verified layout first.
        waitUntil("rules", () -> shownView(menu, "cer_not_lay").getVisibility() == View.VISIBLE);
        click(shownView(menu, "at_open_anti_btn"));
        type(shownView(menu, "cer_name_edit"), "张三");
        type(shownView(menu, "cer_card_id_edit"), "11010119900307123");
        click(shownView(menu, "cer_sure_btn"));
        // The 17-character id is rejected with a format toast; the 18-character one below is
        // accepted.
        assertEquals("身份证号码格式错误", toast());
        type(shownView(menu, "cer_card_id_edit"), "110101199003071233");
        click(shownView(menu, "cer_sure_btn"));
        // After a valid submission the verified layout replaces the form.
        waitUntil("verified", () -> shownView(menu, "cer_has_lay").getVisibility() == View.VISIBLE);
        // The shown name carries a prefix ending in a full-width colon; the rest must be the name
        // entered.
        assertEquals("张三", text(shownView(menu, "cer_name_tv")).replaceAll(".*：", ""));
        assertFalse(text(shownView(menu, "cer_card_tv")).contains("199003071234"));
    }

    @Test
    public void messagesAreListedReadAndClosed() throws Exception {
        FloatActivity menu = openFloatMenu("msg1");
        click(menu, "f_msg_lay");
        ListView list = shownView(menu, "re_djq_list_view");
        // The account has two messages.
        waitUntil("messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        clickRow(list, 1);
        // Opening a message marks it read on the server, so the unread count stops being "2".
        waitUntil("read", () -> !post0("/message/getUnReadNum").equals("2"));
        assertEquals("维护公告", text(shownView(menu, "tvTitle")));
        assertEquals("本周四凌晨维护两小时", text(shownView(menu, "content")));
        // A freshly built row for that message hides its unread dot.
        assertEquals(View.GONE, view(list.getAdapter().getView(1, null, list), "msg_unread_view").getVisibility());
        click(shownView(menu, "pd_back_img"));
        // Back from the message detail returns to the list, still visible.
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * Posts the logged-in user with the game id to the path and returns the data field as a
     * string; exceptions are wrapped so it can run inside waitUntil lambdas.
     */
    private String post0(String path) {
        try {
            return post(path, asUser().put("gameId", GAME_ID)).getString("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void customerServiceOpensTheConfiguredPage() throws Exception {
        FloatActivity menu = openFloatMenu("kf1");
        click(menu, "f_kf_lay");
        // The customer-service tab starts WebViewActivity with the configured customer page as its
        // url extra.
        waitUntil("page", () -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.sdk.example/customer.html", web.getStringExtra("url"));
    }
}
