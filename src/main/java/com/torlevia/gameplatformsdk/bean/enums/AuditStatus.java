/*
 * Lists audit states, each paired with a Chinese text label. The label is held in the public value
 * field and set once by the constructor.
 */
package com.torlevia.gameplatformsdk.bean.enums;

/**
 * 审核状态
 * */
public enum AuditStatus {
    //累计充值中
    RECHARGING("累计充值中"),
    //平台审核中
    PLATFORMAUDIT("平台审核中"),
    //游戏商审核中
    CPAUDIT("游戏商审核中"),
    //已发放
    ISSUED("已发放"),
    //未达标准
    UNSTANDARD("未达标准"),
    //追加发放
    ADDSUED("追加发放");

    public String value;

    AuditStatus(String value) {
        this.value = value;
    }
}
