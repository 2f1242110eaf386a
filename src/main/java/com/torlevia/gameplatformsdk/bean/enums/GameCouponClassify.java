/*
 * Two coupon kinds, game and platform. The desc field is package-private and has no getter.
 */
package com.torlevia.gameplatformsdk.bean.enums;

public enum GameCouponClassify {
    GAMETYPE("游戏券"),
    PLATFORMTYPE("平台券");

    String desc;

    GameCouponClassify(String value) {
        this.desc = value;
    }
}
