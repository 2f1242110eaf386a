/*
 * Lists when a reward is handed out, each with a Chinese text label in value.
 */
package com.torlevia.gameplatformsdk.bean.enums;

/**
 * 发放时间
 * */
public enum SendTime {

    //活动结束后自动发放
    ENDTOSEND("活动结束后自动发放"),
    //审核后1-10工作日发放
    AUDITTENSEND("审核后1-10工作日发放"),
    //审核后1-3个工作日发放
    AUDITTHREESEND("审核后1-3个工作日发放"),
    //充值后次日内动发放
    RECHARGESEND("充值后次日内动发放"),

    /**
     * END_OF_ACTIVITY and IN_GAME_COLLECTION share names and labels with SendType constants. They
     * are still distinct types and never compare equal to those.
     */
    END_OF_ACTIVITY("活动结束后发放"),
    IN_GAME_COLLECTION("游戏内领取"),
    CUSTOMERSERVICE("联系客服申请");

    public String value;

    SendTime(String value) {
        this.value = value;
    }
}
