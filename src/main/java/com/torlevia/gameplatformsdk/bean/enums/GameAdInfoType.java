/*
 * Lists what an ad entry can point to, each with a Chinese text label returned by getValue.
 */
package com.torlevia.gameplatformsdk.bean.enums;

public enum GameAdInfoType {
    NOT("无指向"),
    GAME("游戏"),
    /**
     * POINT_GAMES has the same label as GAME, so the label alone cannot tell the two apart and a
     * lookup by label would be ambiguous.
     */
    POINT_GAMES("游戏"),
    THEME("专题"),
    MEMBER_CARD("省钱卡"),
    COUPON_CENTER("领券中心"),
    RANKING_LIST("排行榜"),
    NAV_THEME("导航专题"),
    GAME_CATEGORY("分类"),
    GAME_ACCOUNT_RECOVERY("小号回收"),
    MOVE_GAME_WELFARE("转游福利"),
    NEW_HOME("新首页"),
    OPEN_SERVER("开服表"),
    OPEN_TEST("开测表"),
    THEME_GIFT_PACK("专题礼包"),
    BUY_COUPON_PACK("购买优惠券"),
    LINK("链接");

    String value;

    GameAdInfoType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
