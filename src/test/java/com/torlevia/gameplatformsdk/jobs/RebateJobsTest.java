/*
 * Exercises the rebate tab of the float menu against the test server: coupons claimed from a row
 * or from their detail page, welfare activities opened and applied for, and gift packs claimed and
 * copied. Each test opens the menu for its own account and switches to the rebate tab. It then
 * drives views by resource name, changing server data between steps to cover failed loads, missing
 * fields and emptied lists. Claims and applications are confirmed in the UI and also by querying
 * the server directly.
 */
package com.torlevia.gameplatformsdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.torlevia.gameplatformsdk.SdkTestBase;
import com.torlevia.gameplatformsdk.ui.activity.FloatActivity;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateFragment;
import com.torlevia.gameplatformsdk.ui.fragment.rebate.RebateRootFragment;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Jobs J22 to J24: the float menu's rebate tab. */
public class RebateJobsTest extends SdkTestBase {

    /**
     * Opens the float menu logged in as the given account and switches to the rebate tab; callers
     * then choose the coupon, welfare or gift-pack sub-tab.
     */
    private FloatActivity rebateTab(String id) throws Exception {
        FloatActivity menu = openFloatMenu(id);
        click(menu, "f_fl_lay");
        return menu;
    }

    /**
     * Waits until the list has an adapter with at least one row, so callers can read counts and
     * build rows without racing the network load.
     */
    private ListView list(FloatActivity menu, String name) {
        ListView list = shownView(menu, name);
        waitUntil(name, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Asks the server which coupons the current player holds; checked exceptions are wrapped so
     * this can run inside a waitUntil lambda.
     */
    private JSONArray myCoupons() {
        try {
            return post("/user/V2/coupon", asUser().put("playerId", playerId()).put("gameId", GAME_ID)).getJSONArray("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the first item of the primary clip as text; if nothing was copied, getPrimaryClip
     * returns null and this throws.
     */
    private String clip() {
        return ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void claimCouponsFromTheRowAndFromTheDetail() throws Exception {
        FloatActivity menu = rebateTab("rebate1");
        // Waits for the player's nickname in the header before reading the coupon list.
        waitUntil("player", () -> text(shownView(menu, "player")).contains("小号1"));
        ListView coupons = list(menu, "re_djq_list_view");
        assertEquals(2, coupons.getAdapter().getCount());
        // getView with a null convertView builds a fresh row for position 0; its receive button
        // claims the first coupon.
        click(view(coupons.getAdapter().getView(0, null, coupons), "djq_receive_btn"));
        waitUntil("claimed", () -> "领取成功".equals(toast()));
        idle();
        // A freshly built row shows the adapter's data, so its label proves the claim was stored,
        // not just drawn on the clicked view.
        assertEquals("已领取", text(view(coupons.getAdapter().getView(0, null, coupons), "djq_receive_btn")));
        assertEquals(1, myCoupons().length());
        // A row scrolled from the unclaimed coupon to the claimed one claims nothing.
        click(view(coupons.getAdapter().getView(0, coupons.getAdapter().getView(1, null, coupons), coupons), "djq_receive_btn"));
        // Still one coupon on the server: the reused row must not claim for the coupon it showed
        // before.
        assertEquals(1, myCoupons().length());

        // Claiming the second coupon from its detail page brings the player's count to 2; a second
        // tap there adds nothing.
        clickRow(coupons, 1);
        click(shownView(menu, "djq_detail_receive_tv"));
        waitUntil("claimed in detail", () -> myCoupons().length() == 2);
        click(shownView(menu, "djq_detail_receive_tv"));
        assertEquals(2, myCoupons().length());
        // The detail claim also updates the list row at position 1.
        assertEquals("已领取", text(view(coupons.getAdapter().getView(1, null, coupons), "djq_receive_btn")));

        // The operator withdraws every coupon; the list shown again is empty.
        server.data.put("coupons", new JSONArray());
        // Back from the detail, then the welfare and coupon sub-tabs again, which reloads the
        // coupon list from the emptied server data.
        click(shownView(menu, "top_back_img"));
        click(view(menu, "re_fl_lay"));
        click(view(menu, "re_dqj_lay"));
        // ListView.getCount follows the adapter, so zero means the old rows were dropped rather
        // than kept from the earlier load.
        waitUntil("no rows", () -> coupons.getCount() == 0);
    }

    @Test
    public void welfareDetailLoadsAgainAfterAFailureAndWithoutRulesOrRechargeType() throws Exception {
        FloatActivity menu = rebateTab("rebate6");
        click(view(menu, "re_fl_lay"));
        JSONObject w3 = server.data.getJSONArray("welfares").getJSONObject(2);
        ListView welfares = list(menu, "re_fl_list_view");
        // Renamed on the server after the list loaded, so the row still asks for the old id and
        // the detail request fails with the not-found toast.
        w3.put("id", "w3-offline");
        clickRow(welfares, 2);
        waitUntil("failure", () -> "活动不存在".equals(toast()));

        // Back online, with no rule list and no recharge time type.
        w3.put("id", "w3");
        // With the rule list and the recharge time type both removed, the detail page must still
        // render.
        w3.remove("welfareContentList");
        w3.remove("cumRechargeTimeType");
        click(shownView(menu, "top_back_img"));
        clickRow(list(menu, "re_fl_list_view"), 2);
        waitUntil("detail", () -> text(shownView(menu, "title")).equals("客服福利"));
    }

    @Test
    public void recreatedMenuKeepsOneOfEachRebatePage() throws Exception {
        FloatActivity menu = rebateTab("rebate7");
        list(menu, "re_djq_list_view");
        // Recreating the activity restores its fragments; counting RebateFragment children of the
        // root fragment then shows the page was not added a second time.
        recreate(menu);
        int mainPages = 0;
        for (android.support.v4.app.Fragment page : RebateRootFragment.rebateRootFragment.getChildFragmentManager().getFragments()) {
            if (page instanceof RebateFragment) mainPages++;
        }
        assertEquals(1, mainPages);
    }

    @Test
    public void applyForAWelfareOnceThePlayerHasPaidEnough() throws Exception {
        FloatActivity menu = rebateTab("rebate2");
        click(view(menu, "re_fl_lay"));
        ListView welfares = list(menu, "re_fl_list_view");
        assertEquals(3, welfares.getAdapter().getCount());
        clickRow(welfares, 0);
        ListView tiers = shownView(menu, "fa_content_list_view");
        // The tier list's adapter count includes its header views, so two tiers means 2 plus the
        // header count.
        waitUntil("tiers", () -> tiers.getAdapter() != null && tiers.getAdapter().getCount() == 2 + tiers.getHeaderViewsCount());
        click(shownView(menu, "fl_app_btn"));
        type(shownView(menu, "server_edit"), "一区");
        type(shownView(menu, "role_edit"), "剑客");
        click(shownView(menu, "apply_btn"));
        // Before any payment the server refuses the application with a toast starting with the
        // unmet recharge message.
        waitUntil("refused", () -> String.valueOf(toast()).startsWith("充值金额未达到活动要求"));

        // A payment of 6 meets the requirement; the same form is submitted again without
        // re-entering its fields.
        payWithCoins(6, null);
        click(shownView(menu, "apply_btn"));
        waitUntil("applied", () -> "申请成功".equals(toast()));
        // Reads back the player's applications, first page of 20, to confirm the newest record
        // names the cumulative rebate welfare.
        JSONArray records = post("/welfare/getUserWelfareList", new JSONObject().put("gameId", GAME_ID).put("playerId", playerId())
                .put("pageSize", 20).put("pageNumber", 0)).getJSONArray("data");
        assertEquals("累充返利", records.getJSONObject(0).getString("welfareName"));
    }

    @Test
    public void oneDayRechargeWelfareRevalidatesThePickedDate() throws Exception {
        FloatActivity menu = rebateTab("rebate3");
        click(view(menu, "re_fl_lay"));
        clickRow(list(menu, "re_fl_list_view"), 1);
        waitUntil("detail", () -> text(shownView(menu, "title")).equals("单日充值"));
        click(shownView(menu, "fl_app_btn"));
        Button apply = shownView(menu, "apply_btn");
        // With no recharge yet, the apply button starts disabled.
        waitUntil("not yet", () -> !apply.isEnabled());

        payWithCoins(6, null);
        click(shownView(menu, "fa_time_img"));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as updateDate expects, so today's date goes in unchanged.
        // Confirming it makes the page check that day again, and the button enables now that a
        // recharge exists.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("may apply", apply::isEnabled);
    }

    @Test
    public void customerServiceWelfareOpensTheCustomerPage() throws Exception {
        FloatActivity menu = rebateTab("rebate4");
        click(view(menu, "re_fl_lay"));
        clickRow(list(menu, "re_fl_list_view"), 2);
        waitUntil("detail", () -> text(shownView(menu, "title")).equals("客服福利"));
        click(shownView(menu, "fl_app_btn"));
        // This welfare type opens a web page instead of an application form; the intent must
        // target WebViewActivity with the configured customer page in its url extra.
        waitUntil("page", () -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.sdk.example/customer.html", web.getStringExtra("url"));
    }

    @Test
    public void giftPacksByCategoryClaimedAndCopied() throws Exception {
        FloatActivity menu = rebateTab("rebate5");
        click(view(menu, "re_lb_lay"));
        ListView normal = list(menu, "re_lb_list_view");
        // The default category holds one pack; claiming it shows the code in a dialog.
        assertEquals(1, normal.getAdapter().getCount());
        click(view(normal.getAdapter().getView(0, null, normal), "lb_receive_tv"));
        waitUntil("code dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = text(dialog.findViewById(ResourceHelper.get().getId("gp_pop_code_tv")));
        click(dialog.findViewById(ResourceHelper.get().getId("gp_pop_copy_tv")));
        // The copied text may be the whole code label or part of it, so either containment passes;
        // the code is used as the failure message.
        assertTrue(code, code.endsWith(clip()) || code.contains(clip()));

        // Switching to the long-term category reloads the same list view with that category's
        // packs.
        click(view(menu, "gp_long_lay"));
        ListView longTerm = list(menu, "re_lb_list_view");
        clickRow(longTerm, 0);
        assertEquals("长期礼包", text(shownView(menu, "gp_name_tv")));
        click(shownView(menu, "gp_content_receive_btn"));
        // Claiming in the detail fills the code field, which the copy button then puts on the
        // clipboard.
        waitUntil("claimed in detail", () -> text(shownView(menu, "gp_content_code_copy_tv")).length() > 0);
        click(shownView(menu, "gp_content_copy_btn"));
        assertTrue(text(shownView(menu, "gp_content_code_copy_tv")).contains(clip()));
    }
}
