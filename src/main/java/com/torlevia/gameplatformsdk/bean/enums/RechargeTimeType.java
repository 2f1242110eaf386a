/*
 * Lists the recharge time window types, each holding a Chinese text label in the public value
 * field.
 */
package com.torlevia.gameplatformsdk.bean.enums;

public enum RechargeTimeType {
    //起任选一天
    STARTOPTIONALDAY("起任选一天"),
    //期间任选一天
    DURATIONOPTIONALDAY("期间任选一天"),
    //开始
    STARTDAY("开始"),
    PERIOD("期间");

    public String value;

    RechargeTimeType(String value) {
        this.value = value;
    }
}
