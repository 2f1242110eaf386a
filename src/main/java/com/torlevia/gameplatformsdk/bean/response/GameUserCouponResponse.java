/*
 * A coupon the user has claimed, as the user-coupon lists send it: like GameCouponResponse, but
 * endTime is epoch milliseconds, and it adds status (GameUserGiftPackResponse's NOTUSE, USED or
 * EXPIRE), couponType ("PLATFORMTYPE" or "GAMETYPE", the names of GameCouponClassify), the only
 * sub-account that may use it ("" = any) and whether give-coins may be spent with it. create reads
 * with the opt methods, so missing strings are "" and a null object gives an empty coupon.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class GameUserCouponResponse {
    private String id;
    private String couponName;
    private String couponType;
    private int discountAmount;
    private int fillMoney;
    private long endTime;
    private String gameName;
    private String status;
    private String usePlayer;
    private boolean hasAllowUseGiveCoin;

    public String getId() {
        return id;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponType() {
        return couponType;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public int getFillMoney() {
        return fillMoney;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getGameName() {
        return gameName;
    }

    public String getStatus() {
        return status;
    }

    public String getUsePlayer() {
        return usePlayer;
    }

    public boolean isHasAllowUseGiveCoin() {
        return hasAllowUseGiveCoin;
    }

    public static GameUserCouponResponse create(JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        GameUserCouponResponse coupon = new GameUserCouponResponse();
        coupon.id = data.optString("id");
        coupon.couponName = data.optString("couponName");
        coupon.couponType = data.optString("couponType");
        coupon.discountAmount = data.optInt("discountAmount");
        coupon.fillMoney = data.optInt("fillMoney");
        coupon.endTime = data.optLong("endTime");
        coupon.gameName = data.optString("gameName");
        coupon.status = data.optString("status");
        coupon.usePlayer = data.optString("usePlayer");
        coupon.hasAllowUseGiveCoin = data.optBoolean("hasAllowUseGiveCoin");
        return coupon;
    }
}
