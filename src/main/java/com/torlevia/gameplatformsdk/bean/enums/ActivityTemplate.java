/*
 * Lists the activity reward template kinds, each holding a Chinese text label in the public value
 * field.
 */
package com.torlevia.gameplatformsdk.bean.enums;

/**
 * 活动奖励模板
 * */
public enum ActivityTemplate {
    ACTIVITY("活动期内累计"),
    ACTIVITY2("最低充值限制"),
    WELFARE("单日累计");

    public String value;

    ActivityTemplate(String value) {
        this.value = value;
    }
}
