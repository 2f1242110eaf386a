/*
 * Carries a real-name verification result parsed from a JSON object. create reads each field with
 * an opt accessor and passes it to the all-fields constructor, after which the values are plain
 * mutable state.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class RealNameResponse {

    /**
     * Filled from the JSON key hasAdult and false when that key is absent.
     */
    private boolean adult;

    /**
     * Filled from the JSON key hasAuthed, so a response without that key reads as false.
     */
    private boolean authed;

    private String gmRule;

    private String idCard;

    private String name;

    private String warn;

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean getAdult() {
        return this.adult;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public boolean getAuthed() {
        return this.authed;
    }

    public void setGmRule(String gmRule) {
        this.gmRule = gmRule;
    }

    public String getGmRule() {
        return this.gmRule;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCard() {
        return this.idCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setWarn(String warn) {
        this.warn = warn;
    }

    public String getWarn() {
        return this.warn;
    }

    public RealNameResponse(boolean adult, boolean authed, String gmRule, String idCard, String name, String warn) {
        this.adult = adult;
        this.authed = authed;
        this.gmRule = gmRule;
        this.idCard = idCard;
        this.name = name;
        this.warn = warn;
    }

    /**
     * The four string fields become empty rather than null when their keys are missing, so callers
     * can test isEmpty without a null check.
     */
    public static RealNameResponse create(JSONObject json) {
        boolean adult = json.optBoolean("hasAdult");
        boolean authed = json.optBoolean("hasAuthed");
        String gmRule = json.optString("gmRule");
        String idCard = json.optString("idCard");
        String name = json.optString("name");
        String warn = json.optString("warn");
        return new RealNameResponse(adult, authed, gmRule, idCard, name, warn);
    }
}
