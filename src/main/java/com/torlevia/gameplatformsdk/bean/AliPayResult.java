/*
 * The result map of Alipay's PayTask.payV2: resultStatus ("9000" = paid), result and memo.
 */
package com.torlevia.gameplatformsdk.bean;

import java.util.Map;

/**
 * Only resultStatus has a getter; result and memo are exposed only through toString.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, so getResultStatus then returns null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        // For example resultStatus={9000};memo={};result={...}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
