/*
 * Lists how a reward is handed out, each with a Chinese text label in value. CUSTOMERSERVICE here
 * has a different label from SendTime.CUSTOMERSERVICE.
 */
package com.torlevia.gameplatformsdk.bean.enums;

/**
 * 发放方式
 * */
public enum SendType {
    CUSTOMERSERVICE("联系客服领取"),
    WELFARESN("礼包码发放"),
    IN_GAME_COLLECTION("游戏内领取"),
    END_OF_ACTIVITY("活动结束后发放"),
    EMAIL("游戏内邮件发放");

    public String value;

    SendType(String value) {
        this.value = value;
    }
}
