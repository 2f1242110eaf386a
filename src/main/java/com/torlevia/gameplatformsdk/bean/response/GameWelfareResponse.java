/*
 * Holds one welfare activity for a game, parsed from a server JSON object. create reads every key
 * with the org.json opt accessors and converts the string-coded fields to the SendType, SendTime,
 * ActivityTemplate and RechargeTimeType enums. It builds the nested rule list and activity content
 * through the static create methods of GameWelfareRule and GameActivityContent, then passes
 * everything to the all-fields constructor. After construction every field is plain mutable state
 * behind getters and setters, with no validation or cross-field checks.
 */
package com.torlevia.gameplatformsdk.bean.response;

import android.text.TextUtils;

import com.torlevia.gameplatformsdk.bean.enums.ActivityTemplate;
import com.torlevia.gameplatformsdk.bean.enums.RechargeTimeType;
import com.torlevia.gameplatformsdk.bean.enums.SendTime;
import com.torlevia.gameplatformsdk.bean.enums.SendType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameWelfareResponse {

    public static final String CUSTOMERSERVICE = "CUSTOMERSERVICE";
    public static final String EMAIL = "EMAIL";
    public static final String WELFARESN = "WELFARESN";

    /**
     * Begin, end and create times are copied unchanged from the JSON longs. A missing key yields
     * 0, and nothing here checks that the end time comes after the begin time.
     */
    private long activityBeginTime;

    /**
     * Null when the JSON has no activityContent object or has an empty one, so callers must check
     * before reading it.
     */
    private GameActivityContent activityContent;

    private long activityEndTime;

    private ActivityTemplate activityTemplate;

    private boolean autoSend;

    private boolean canJoin;

    private long createTime;

    private String gameId;

    private String gameName;

    private String id;

    private String name;

    private boolean rebateType;

    private SendType sendType;

    private SendTime sendTime;

    /**
     * Not a constructor parameter and never read by create, so a parsed instance keeps false until
     * setCpAudit is called.
     */
    private boolean cpAudit;

    private boolean screenShot;

    /**
     * Filled from the JSON key cumRechargeTimeType, not from a key named rechargeTimeType.
     */
    private RechargeTimeType rechargeTimeType;

    public void setActivityBeginTime(long activityBeginTime) {
        this.activityBeginTime = activityBeginTime;
    }

    public long getActivityBeginTime() {
        return this.activityBeginTime;
    }

    public void setActivityContent(GameActivityContent activityContent) {
        this.activityContent = activityContent;
    }

    public GameActivityContent getActivityContent() {
        return this.activityContent;
    }

    public void setActivityEndTime(long activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public long getActivityEndTime() {
        return this.activityEndTime;
    }

    public void setActivityTemplate(ActivityTemplate activityTemplate) {
        this.activityTemplate = activityTemplate;
    }

    public ActivityTemplate getActivityTemplate() {
        return this.activityTemplate;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public boolean getAutoSend() {
        return this.autoSend;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    public boolean getCanJoin() {
        return this.canJoin;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return this.gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameName() {
        return this.gameName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setRebateType(boolean rebateType) {
        this.rebateType = rebateType;
    }

    public boolean getRebateType() {
        return this.rebateType;
    }

    public void setSendType(SendType sendType) {
        this.sendType = sendType;
    }

    public SendType getSendType() {
        return this.sendType;
    }

    public void setSpecialRemark(String specialRemark) {
        this.specialRemark = specialRemark;
    }

    public String getSpecialRemark() {
        return this.specialRemark;
    }

    public void setWelfareContentList(List<GameWelfareRule> welfareContentList) {
        this.welfareContentList = welfareContentList;
    }

    public List<GameWelfareRule> getWelfareContentList() {
        return this.welfareContentList;
    }

    private String specialRemark;

    /**
     * Null rather than an empty list when welfareContentList is absent or has no entries, so
     * callers must null-check before iterating.
     */
    private List<GameWelfareRule> welfareContentList;

    public boolean isCpAudit() {
        return cpAudit;
    }

    public void setCpAudit(boolean cpAudit) {
        this.cpAudit = cpAudit;
    }

    public SendTime getSendTime() {
        return sendTime;
    }

    public void setSendTime(SendTime sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isScreenShot() {
        return screenShot;
    }

    public void setScreenShot(boolean screenShot) {
        this.screenShot = screenShot;
    }

    public RechargeTimeType getRechargeTimeType() {
        return rechargeTimeType;
    }

    public void setRechargeTimeType(RechargeTimeType rechargeTimeType) {
        this.rechargeTimeType = rechargeTimeType;
    }

    /**
     * Parameter order differs from field order. specialRemark and welfareContentList come right
     * after sendType, and the last three are sendTime, rechargeTimeType and screenShot, so
     * positional calls must follow this list exactly. cpAudit is not taken here.
     */
    public GameWelfareResponse(long activityBeginTime, GameActivityContent activityContent, long activityEndTime
            , ActivityTemplate activityTemplate, boolean autoSend, boolean canJoin, long createTime, String gameId, String gameName, String id
            , String name, boolean rebateType, SendType sendType, String specialRemark, List<GameWelfareRule> welfareContentList
            ,SendTime sendTime,RechargeTimeType rechargeTimeType,boolean screenShot) {
        this.activityBeginTime = activityBeginTime;
        this.activityContent = activityContent;
        this.activityEndTime = activityEndTime;
        this.activityTemplate = activityTemplate;
        this.autoSend = autoSend;
        this.canJoin = canJoin;
        this.createTime = createTime;
        this.gameId = gameId;
        this.gameName = gameName;
        this.id = id;
        this.name = name;
        this.rebateType = rebateType;
        this.sendType = sendType;
        this.specialRemark = specialRemark;
        this.welfareContentList = welfareContentList;
        this.sendTime = sendTime;
        this.rechargeTimeType = rechargeTimeType;
        this.screenShot = screenShot;
    }

    /**
     * Absent keys fall back to opt defaults: empty strings, false booleans and 0 for numbers. The
     * sendType, sendTime and activityTemplate keys are effectively required, because each string
     * goes through Enum.valueOf, which throws IllegalArgumentException for an empty or unknown
     * name; an absent cumRechargeTimeType leaves that type null.
     */
    public static GameWelfareResponse create(JSONObject json) {
        String id = json.optString("id");
        String name = json.optString("name");
        String gameId = json.optString("gameId");
        String gameName = json.optString("gameName");
        String sendType = json.optString("sendType");
        SendType type = SendType.valueOf(sendType);
        String sendTime = json.optString("sendTime");
        SendTime sType = SendTime.valueOf(sendTime);
        boolean autoSend = json.optBoolean("autoSend");
        boolean rebateType = json.optBoolean("rebateType");
        boolean canJoin = json.optBoolean("canJoin");
        String template = json.optString("activityTemplate");
        ActivityTemplate activityTemplate = ActivityTemplate.valueOf(template);
        JSONArray jsonArray = json.optJSONArray("welfareContentList");
        List<GameWelfareRule> rules = null;
        // Elements are parsed in index order, so the rule list keeps the server's order. For
        // example, a three-element array gives a three-element list in the same sequence.
        if (jsonArray != null && jsonArray.length() > 0) {
            rules = new ArrayList<>();
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject rule = jsonArray.optJSONObject(index);
                GameWelfareRule gameWelfareRule = GameWelfareRule.create(rule);
                rules.add(gameWelfareRule);
            }
        }
        JSONObject activityContentJSONObject = json.optJSONObject("activityContent");
        GameActivityContent gameActivityContent = null;
        // An empty object {} is treated the same as a missing one and leaves the content null.
        if (activityContentJSONObject != null && activityContentJSONObject.length() > 0) {
            gameActivityContent = GameActivityContent.create(activityContentJSONObject);
        }
        // optLong turns a missing timestamp into 0 rather than failing.
        long beginTime = json.optLong("activityBeginTime");
        long endTime = json.optLong("activityEndTime");
        long createTime = json.optLong("createTime");
        String specialRemark = json.optString("specialRemark");
        // Read under the key cumRechargeTimeType. An activity that is not about recharging has no
        // such key, and its type stays null.
        String cumRechargeTimeType = json.optString("cumRechargeTimeType");
        RechargeTimeType rechargeTimeType = TextUtils.isEmpty(cumRechargeTimeType) ? null : RechargeTimeType.valueOf(cumRechargeTimeType);
        boolean screenShot = json.optBoolean("screenShot");
        return new GameWelfareResponse(beginTime, gameActivityContent, endTime, activityTemplate
                , autoSend, canJoin, createTime, gameId, gameName, id, name, rebateType, type, specialRemark, rules
                ,sType,rechargeTimeType,screenShot);
    }

    /**
     * One award tier of the activity: award text, its title, an integer charge threshold and an
     * id, built from one welfareContentList element.
     */
    public static class GameWelfareRule {

        public GameWelfareRule(String award, String awardTitle, int chargeLimit, String id) {
            this.award = award;
            this.awardTitle = awardTitle;
            this.chargeLimit = chargeLimit;
            this.id = id;
        }

        private String award;

        private String awardTitle;

        private int chargeLimit;

        private String id;

        public void setAward(String award) {
            this.award = award;
        }

        public String getAward() {
            return this.award;
        }

        public void setAwardTitle(String awardTitle) {
            this.awardTitle = awardTitle;
        }

        public String getAwardTitle() {
            return this.awardTitle;
        }

        public void setChargeLimit(int chargeLimit) {
            this.chargeLimit = chargeLimit;
        }

        public int getChargeLimit() {
            return this.chargeLimit;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }

        /**
         * Leaves the strings null and chargeLimit 0, unlike create, which fills absent strings
         * with empty ones.
         */
        public GameWelfareRule(){

        }

        /**
         * Absent keys give empty strings and a chargeLimit of 0, so a rule always has non-null
         * strings after parsing.
         */
        public static GameWelfareRule create(JSONObject json) {
            String award = json.optString("award");
            String awardTitle = json.optString("awardTitle");
            String id = json.optString("id");
            int chargeLimit = json.optInt("chargeLimit");
            return new GameWelfareRule(award, awardTitle, chargeLimit, id);
        }
    }

    /**
     * Descriptive content of the activity plus one integer money value, built from the
     * activityContent object.
     */
    public static class GameActivityContent {

        private String content;

        private String id;

        private int money;

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return this.content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getMoney() {
            return this.money;
        }

        public GameActivityContent(String content, String id, int money) {
            this.content = content;
            this.id = id;
            this.money = money;
        }

        /**
         * Uses the same defaults as the rule parser: empty strings and a money value of 0 when
         * keys are absent.
         */
        public static GameActivityContent create(JSONObject jsonObject) {
            String content = jsonObject.optString("content");
            String id = jsonObject.optString("id");
            int money = jsonObject.optInt("money");
            return new GameActivityContent(content, id, money);
        }
    }
}
