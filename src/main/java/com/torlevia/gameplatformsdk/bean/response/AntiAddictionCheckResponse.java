/*
 * Holds the result of an anti-addiction check: whether the user is authenticated or adult, play
 * time figures, monthly spending totals and limits, and a tip message. create reads each value by
 * key from a parsed JSON object and passes them to the all-fields constructor. Getters and setters
 * expose the values afterwards. Missing keys never throw; they fall back to the opt defaults of
 * false, 0 or an empty string.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class AntiAddictionCheckResponse {

    private boolean hasAuthed;//是否已经认证
    private boolean hasAdult;
    /**
     * No unit is applied here; totalPlayTime and playExpireTime are kept exactly as the server
     * sent them.
     */
    private long totalPlayTime;
    private int playExpireTime;
    private int totalAmountMonthly;//月消费总额
    private int surplusAmountMonthly;//月消费剩余额度
    private int singleLimitAmount;//单次消费限额
    private String tipContent;

    public boolean isHasAuthed() {
        return hasAuthed;
    }

    public void setHasAuthed(boolean hasAuthed) {
        this.hasAuthed = hasAuthed;
    }

    public boolean isHasAdult() {
        return hasAdult;
    }

    public void setHasAdult(boolean hasAdult) {
        this.hasAdult = hasAdult;
    }

    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    public void setTotalPlayTime(long totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }

    public int getPlayExpireTime() {
        return playExpireTime;
    }

    public void setPlayExpireTime(int playExpireTime) {
        this.playExpireTime = playExpireTime;
    }

    public int getTotalAmountMonthly() {
        return totalAmountMonthly;
    }

    public void setTotalAmountMonthly(int totalAmountMonthly) {
        this.totalAmountMonthly = totalAmountMonthly;
    }

    public int getSurplusAmountMonthly() {
        return surplusAmountMonthly;
    }

    public void setSurplusAmountMonthly(int surplusAmountMonthly) {
        this.surplusAmountMonthly = surplusAmountMonthly;
    }

    public int getSingleLimitAmount() {
        return singleLimitAmount;
    }

    public void setSingleLimitAmount(int singleLimitAmount) {
        this.singleLimitAmount = singleLimitAmount;
    }

    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    /**
     * Assigns the arguments without checks. tipContent can be null when this is called directly,
     * but create always passes a string.
     */
    public AntiAddictionCheckResponse(
            boolean hasAuthed,
            boolean hasAdult,
            long totalPlayTime,
            int playExpireTime,
            int totalAmountMonthly,
            int surplusAmountMonthly,
            int singleLimitAmount,
            String tipContent
    ) {
        this.hasAuthed = hasAuthed;
        this.hasAdult = hasAdult;
        this.totalPlayTime = totalPlayTime;
        this.playExpireTime = playExpireTime;
        this.totalAmountMonthly = totalAmountMonthly;
        this.surplusAmountMonthly = surplusAmountMonthly;
        this.singleLimitAmount = singleLimitAmount;
        this.tipContent = tipContent;
    }

    /**
     * Expects a non-null object; a null argument throws NullPointerException at the first opt
     * call. A reply missing "hasAuthed" reads as not authenticated rather than failing.
     */
    public static AntiAddictionCheckResponse create(JSONObject data) {

        boolean hasAuthed = data.optBoolean("hasAuthed");
        boolean hasAdult = data.optBoolean("hasAdult");
        // optLong accepts numbers and numeric strings, so "3600" becomes 3600; a non-numeric value
        // becomes 0.
        long totalPlayTime = data.optLong("totalPlayTime");
        int playExpireTime = data.optInt("playExpireTime");
        // optInt truncates fractions, so a monthly total of 12.9 is stored as 12.
        int totalAmountMonthly = data.optInt("totalAmountMonthly");
        int surplusAmountMonthly = data.optInt("surplusAmountMonthly");
        int singleLimitAmount = data.optInt("singleLimitAmount");
        String tipContent = data.optString("tipContent");

        AntiAddictionCheckResponse resp = new AntiAddictionCheckResponse(
                hasAuthed,
                hasAdult,
                totalPlayTime,
                playExpireTime,
                totalAmountMonthly,
                surplusAmountMonthly,
                singleLimitAmount,
                tipContent
        );

        return resp;
    }
}
