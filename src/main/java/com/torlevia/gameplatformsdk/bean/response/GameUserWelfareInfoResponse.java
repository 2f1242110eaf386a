/*
 * Parses one JSON object describing a player's welfare application into a mutable bean, along with
 * three nested beans for the activity content, the reward rules and the audit-history entries. The
 * static create method reads every key with org.json opt getters and converts enum-valued keys
 * with Enum.valueOf. It hands nested objects and array elements to the nested types' own create
 * methods, then passes everything positionally to the all-arguments constructor. Once built, an
 * instance shares no state with the JSON it came from, and every field can be replaced through its
 * setter without any validation.
 */
package com.torlevia.gameplatformsdk.bean.response;

import com.torlevia.gameplatformsdk.bean.enums.ActivityTemplate;
import com.torlevia.gameplatformsdk.bean.enums.AuditStatus;
import com.torlevia.gameplatformsdk.bean.enums.RechargeTimeType;
import com.torlevia.gameplatformsdk.bean.enums.SendTime;
import com.torlevia.gameplatformsdk.bean.enums.SendType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameUserWelfareInfoResponse {

    /**
     * The four flags below are read with optBoolean in create, so a key absent from the JSON
     * leaves the flag false rather than failing.
     */
    private boolean autoSend;
    private boolean cpAudit;
    private boolean pmAudit;
    private boolean screenShot;

    /**
     * The single rule parsed from the gameWelfareRule key; it is null when that key is missing,
     * holds something other than an object, or holds an empty object.
     */
    private GameWelfareRule gameWelfareRule;
    /**
     * Filled from the JSON key statusData, not statusDataList. It is null, not an empty list, when
     * that array is absent or empty, so callers must check for null before iterating.
     */
    private List<StatusData> statusDataList;

    /**
     * 福利自动发放
     */
    public boolean isAutoSend() {
        return autoSend;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    /**
     * 发行商审核
     */
    public boolean isCpAudit() {
        return cpAudit;
    }

    public void setCpAudit(boolean cpAudit) {
        this.cpAudit = cpAudit;
    }

    /**
     * 运营商审核
     */
    public boolean isPmAudit() {
        return pmAudit;
    }

    public void setPmAudit(boolean pmAudit) {
        this.pmAudit = pmAudit;
    }

    /**
     * 上传充值截图
     */
    public boolean isScreenShot() {
        return screenShot;
    }

    public void setScreenShot(boolean screenShot) {
        this.screenShot = screenShot;
    }

    public GameWelfareRule getGameWelfareRule() {
        return gameWelfareRule;
    }

    public void setGameWelfareRule(GameWelfareRule gameWelfareRule) {
        this.gameWelfareRule = gameWelfareRule;
    }

    /**
     * 福利申请审核记录
     */
    public List<StatusData> getStatusDataList() {
        // Returns the stored list itself, so changes made through the returned reference show up
        // in this object.
        return statusDataList;
    }

    public void setStatusDataList(List<StatusData> statusDataList) {
        this.statusDataList = statusDataList;
    }

    /**
     * Parsed from cumRechargeTimeType by exact constant name; create never leaves it null because
     * valueOf either returns a constant or throws.
     */
    private RechargeTimeType cumRechargeTimeType;

    public RechargeTimeType getCumRechargeTimeType() {
        return cumRechargeTimeType;
    }

    public void setCumRechargeTimeType(RechargeTimeType cumRechargeTimeType) {
        this.cumRechargeTimeType = cumRechargeTimeType;
    }

    private SendTime sendTime;

    public SendTime getSendTime() {
        return sendTime;
    }

    public void setSendTime(SendTime sendTime) {
        this.sendTime = sendTime;
    }

    private String auditMsg;

    public String getAuditMsg() {
        return auditMsg;
    }

    public void setAuditMsg(String auditMsg) {
        this.auditMsg = auditMsg;
    }

    private String auditProgress;

    public String getAuditProgress() {
        return auditProgress;
    }

    public void setAuditProgress(String auditProgress) {
        this.auditProgress = auditProgress;
    }

    /**
     * Holds the overall state of the application, while statusDataList holds the per-step history
     * entries, each with its own AuditStatus.
     */
    private AuditStatus auditStatus;

    public AuditStatus getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(AuditStatus auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * 游戏图标
     */
    private String gameIcon;

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    /**
     * Read with optInt, so an absent key gives 0 and a fractional JSON number is truncated, for
     * example 99.9 becomes 99.
     */
    private int gmTotalRecharge;

    public int getGmTotalRecharge() {
        return gmTotalRecharge;
    }

    public void setGmTotalRecharge(int gmTotalRecharge) {
        this.gmTotalRecharge = gmTotalRecharge;
    }

    private String playerName;

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String welfareId;

    public String getWelfareId() {
        return welfareId;
    }

    public void setWelfareId(String welfareId) {
        this.welfareId = welfareId;
    }

    private String welfareName;

    public String getWelfareName() {
        return welfareName;
    }

    public void setWelfareName(String welfareName) {
        this.welfareName = welfareName;
    }

    private String welfareSn;

    public String getWelfareSn() {
        return welfareSn;
    }

    public void setWelfareSn(String welfareSn) {
        this.welfareSn = welfareSn;
    }

    private String zone;

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * Read with optLong, so an absent key gives 0; the raw number is kept and no time unit or zone
     * is applied here.
     */
    private long activityBeginTime;

    public void setActivityBeginTime(long activityBeginTime) {
        this.activityBeginTime = activityBeginTime;
    }
    public long getActivityBeginTime() {
        return activityBeginTime;
    }

    /**
     * Null when activityContent is missing, is not an object, or is an empty object; otherwise it
     * is built by GameActivityContent.create.
     */
    private GameActivityContent activityContent;

    public void setActivityContent(GameActivityContent activityContent) {
        this.activityContent = activityContent;
    }
    public GameActivityContent getActivityContent() {
        return activityContent;
    }

    private long activityEndTime;

    public void setActivityEndTime(long activityEndTime) {
        this.activityEndTime = activityEndTime;
    }
    public long getActivityEndTime() {
        return activityEndTime;
    }

    private ActivityTemplate activityTemplate;

    public void setActivityTemplate(ActivityTemplate activityTemplate) {
        this.activityTemplate = activityTemplate;
    }
    public ActivityTemplate getActivityTemplate() {
        return activityTemplate;
    }

    private long createTime;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public long getCreateTime() {
        return createTime;
    }

    private String gameId;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
    public String getGameId() {
        return gameId;
    }

    private String gameName;

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
    public String getGameName() {
        return gameName;
    }

    private String id;

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    private SendType sendType;

    public void setSendType(SendType sendType) {
        this.sendType = sendType;
    }
    public SendType getSendType() {
        return sendType;
    }

    /**
     * Built from the welfareContentList array, one GameWelfareRule per element and in array order.
     * It is null when the array is absent or empty.
     */
    private List<GameWelfareRule> welfareContentList;

    public void setWelfareContentList(List<GameWelfareRule> welfareContentList) {
        this.welfareContentList = welfareContentList;
    }
    public List<GameWelfareRule> getWelfareContentList() {
        return welfareContentList;
    }

    /**
     * Stores every argument exactly as given, with no checks and no copying of the lists. The
     * parameter order differs from the JSON and field order, for example gameIcon follows gameName
     * and cumRechargeTimeType comes after zone, so positional callers must follow this list
     * exactly.
     */
    public GameUserWelfareInfoResponse(
            long activityBeginTime,
            GameActivityContent activityContent,
            long activityEndTime,
            ActivityTemplate activityTemplate,
            String auditMsg,
            String auditProgress,
            AuditStatus auditStatus,
            long createTime,
            String gameId,
            String gameName,
            String gameIcon,
            int gmTotalRecharge,
            String id,
            String playerName,
            String role,
            SendTime sendTime,
            SendType sendType,
            String userId,
            List<GameWelfareRule> welfareContentList,
            String welfareId,
            String welfareName,
            String welfareSn,
            String zone,
            RechargeTimeType cumRechargeTimeType,
            boolean autoSend,
            boolean cpAudit,
            boolean pmAudit,
            boolean screenShot,
            GameWelfareRule gameWelfareRule,
            List<StatusData> statusDataList) {

        this.activityBeginTime = activityBeginTime;
        this.activityContent = activityContent;
        this.activityEndTime = activityEndTime;
        this.activityTemplate = activityTemplate;
        this.auditMsg = auditMsg;
        this.auditProgress = auditProgress;
        this.auditStatus = auditStatus;
        this.createTime = createTime;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameIcon = gameIcon;
        this.gmTotalRecharge = gmTotalRecharge;
        this.id = id;
        this.playerName = playerName;
        this.role = role;
        this.sendTime = sendTime;
        this.sendType = sendType;
        this.userId = userId;
        this.welfareContentList = welfareContentList;
        this.welfareId = welfareId;
        this.welfareName = welfareName;
        this.welfareSn = welfareSn;
        this.zone = zone;

        this.cumRechargeTimeType = cumRechargeTimeType;
        this.autoSend = autoSend;
        this.cpAudit = cpAudit;
        this.pmAudit = pmAudit;
        this.screenShot = screenShot;
        this.gameWelfareRule = gameWelfareRule;
        this.statusDataList = statusDataList;
    }

    /**
     * Builds an instance from one server JSON object; data itself must not be null. Absent string
     * keys become empty text, and absent numbers and flags become 0 or false. The five enum keys,
     * activityTemplate, auditStatus, sendTime, sendType and cumRechargeTimeType, must each hold
     * the exact, case-sensitive name of a constant. If any does not, Enum.valueOf throws
     * IllegalArgumentException and no object is returned.
     */
    public static GameUserWelfareInfoResponse create(JSONObject data) {

        long activityBeginTime = data.optLong("activityBeginTime");

        GameActivityContent activityContent = null;
        JSONObject activityContentJSONObject = data.optJSONObject("activityContent");
        // The length check treats an empty object like an absent key, so activityContent stays
        // null rather than becoming an object filled with defaults.
        if (activityContentJSONObject != null && activityContentJSONObject.length() > 0) {
            activityContent = GameActivityContent.create(activityContentJSONObject);
        }

        long activityEndTime = data.optLong("activityEndTime");

        String activityTemplateValue = data.optString("activityTemplate");
        // This is the first of the enum conversions. A missing key or any text that is not exactly
        // a constant name throws here, before the rest of the JSON is read.
        ActivityTemplate activityTemplate = ActivityTemplate.valueOf(activityTemplateValue);

        String auditMsg = data.optString("auditMsg");
        String auditProgress = data.optString("auditProgress");

        String auditStatusValue = data.optString("auditStatus");
        // Same rule as activityTemplate: the server text must match an AuditStatus constant name
        // exactly.
        AuditStatus auditStatus = AuditStatus.valueOf(auditStatusValue);

        long createTime = data.optLong("createTime");

        String gameIcon = data.optString("gameIcon");

        String gameId = data.optString("gameId");

        String gameName = data.optString("gameName");

        int gmTotalRecharge = data.optInt("gmTotalRecharge");

        String id = data.optString("id");

        String playerName = data.optString("playerName");

        String role = data.optString("role");

        String sendTimeValue = data.optString("sendTime");

        // sendTime and sendType follow the same exact-name rule; either one failing aborts the
        // whole create call.
        SendTime sendTime = SendTime.valueOf(sendTimeValue);

        String sendTypeValue = data.optString("sendType");

        SendType sendType = SendType.valueOf(sendTypeValue);

        String userId = data.optString("userId");

        JSONArray welfareContentListJSONArray = data.optJSONArray("welfareContentList");

        List<GameWelfareRule> welfareContentList = null;

        // Each element must be a JSON object, because optJSONObject yields null for anything else
        // and that null is passed straight to GameWelfareRule.create. For example, an array of two
        // objects gives a list of size 2 in the same order, while an empty array leaves the list
        // null.
        if (welfareContentListJSONArray != null && welfareContentListJSONArray.length() > 0) {
            welfareContentList = new ArrayList<>();
            for (int i = 0; i < welfareContentListJSONArray.length(); i++) {
                JSONObject item = welfareContentListJSONArray.optJSONObject(i);
                welfareContentList.add(GameWelfareRule.create(item));
            }
        }

        String welfareId = data.optString("welfareId");

        String welfareName = data.optString("welfareName");

        String welfareSn = data.optString("welfareSn");

        String zone = data.optString("zone");

        String cumRechargeTimeTypeValue = data.optString("cumRechargeTimeType");
        // This is the last enum conversion; like the others, it throws IllegalArgumentException
        // when cumRechargeTimeType is absent or matches no RechargeTimeType constant.
        RechargeTimeType cumRechargeTimeType = RechargeTimeType.valueOf(cumRechargeTimeTypeValue);

        boolean autoSend = data.optBoolean("autoSend");
        boolean cpAudit = data.optBoolean("cpAudit");
        boolean pmAudit = data.optBoolean("pmAudit");
        boolean screenShot = data.optBoolean("screenShot");

        JSONObject gameWelfareRuleJSONObject = data.optJSONObject("gameWelfareRule");

        GameWelfareRule gameWelfareRule = null;
        // This check uses != 0 where the others use > 0; for a length the two are equivalent, so
        // an empty object again yields null.
        if (gameWelfareRuleJSONObject != null && gameWelfareRuleJSONObject.length() != 0) {
            gameWelfareRule = GameWelfareRule.create(gameWelfareRuleJSONObject);
        }

        // Reads the key statusData and parses each element with StatusData.create. That method
        // also converts an exact AuditStatus name, so one bad entry makes this whole create call
        // throw.
        JSONArray statusDataJSONArray = data.optJSONArray("statusData");
        List<StatusData> statusDataList = null;
        if (statusDataJSONArray != null && statusDataJSONArray.length() > 0) {
            statusDataList = new ArrayList<>();
            for (int i = 0; i < statusDataJSONArray.length(); i++) {
                JSONObject item = statusDataJSONArray.optJSONObject(i);
                statusDataList.add(StatusData.create(item));
            }
        }

        // Arguments must stay in the constructor's parameter order; adding a field means updating
        // both lists in step.
        return new GameUserWelfareInfoResponse(
                activityBeginTime,
                activityContent,
                activityEndTime,
                activityTemplate,
                auditMsg,
                auditProgress,
                auditStatus,
                createTime,
                gameId,
                gameName,
                gameIcon,
                gmTotalRecharge,
                id,
                playerName,
                role,
                sendTime,
                sendType,
                userId,
                welfareContentList,
                welfareId,
                welfareName,
                welfareSn,
                zone,
                cumRechargeTimeType,
                autoSend,
                cpAudit,
                pmAudit,
                screenShot,
                gameWelfareRule,
                statusDataList);
    }

    /**
     * Activity details attached to an application, taken entirely from the nested activityContent
     * object.
     */
    public static class GameActivityContent {

        private String content;
        public void setContent(String content) {
            this.content = content;
        }
        public String getContent() {
            return content;
        }

        private String id;
        public void setId(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }

        /**
         * Read with optInt, so an absent money key gives 0 and a fractional value is truncated
         * toward zero.
         */
        private int money;
        public void setMoney(int money) {
            this.money = money;
        }
        public int getMoney() {
            return money;
        }

        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Positional order is content, id, money, remark; create passes its values in this order
         * even though it reads them in a different one.
         */
        public GameActivityContent(String content,String id,int money, String remark) {
            this.content = content;
            this.id = id;
            this.money = money;
            this.remark = remark;
        }

        /**
         * data must not be null. Absent string keys become empty text and absent money becomes 0;
         * no key is converted to an enum, so this method does not throw for missing or unexpected
         * values.
         */
        public static GameActivityContent create(JSONObject data){

            String content = data.optString("content");
            String id = data.optString("id");
            String remark = data.optString("remark");
            int money = data.optInt("money");

            return new GameActivityContent(
                    content,
                    id,
                    money,
                    remark);
        }
    }

    /**
     * One reward tier, holding award text, its title and the chargeLimit tied to it. It is used
     * both for the single gameWelfareRule and for each element of welfareContentList.
     */
    public static class GameWelfareRule {

        private String award;
        public void setAward(String award) {
            this.award = award;
        }
        public String getAward() {
            return award;
        }

        private String awardTitle;
        public void setAwardTitle(String awardTitle) {
            this.awardTitle = awardTitle;
        }
        public String getAwardTitle() {
            return awardTitle;
        }

        /**
         * Read with optInt, so an absent chargeLimit gives 0 and a fractional value is truncated.
         */
        private int chargeLimit;
        public void setChargeLimit(int chargeLimit) {
            this.chargeLimit = chargeLimit;
        }
        public int getChargeLimit() {
            return chargeLimit;
        }

        private String id;
        public void setId(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }

        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Leaves the strings null and chargeLimit 0, whereas create fills absent strings with
         * empty text; callers may meet either form.
         */
        public GameWelfareRule() {
        }

        public GameWelfareRule(String award,String awardTitle,int chargeLimit,String id,String remark) {
            this.award = award;
            this.awardTitle = awardTitle;
            this.chargeLimit = chargeLimit;
            this.id = id;
            this.remark = remark;
        }

        /**
         * data must not be null. Every key is optional: strings default to empty text and
         * chargeLimit to 0, so this method never throws on content alone.
         */
        public static GameWelfareRule create(JSONObject data){

            String award = data.optString("award");
            String awardTitle = data.optString("awardTitle");
            String id = data.optString("id");
            String remark = data.optString("remark");
            int chargeLimit = data.optInt("chargeLimit");

            return new GameWelfareRule(
                    award,
                    awardTitle,
                    chargeLimit,
                    id,
                    remark);
        }
    }
    /**
     * 福利申请审核记录
     */
    public static class StatusData {

        /**
         * Parsed from the element's status key by exact AuditStatus constant name.
         */
        private AuditStatus status;

        public AuditStatus getStatus() {
            return status;
        }

        public void setStatus(AuditStatus status) {
            this.status = status;
        }

        private String statusMsg;

        public String getStatusMsg() {
            return statusMsg;
        }

        public void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        public StatusData(AuditStatus status, String statusMsg) {
            this.status = status;
            this.statusMsg = statusMsg;
        }

        /**
         * Throws IllegalArgumentException when status is missing or names no AuditStatus constant;
         * statusMsg is optional and becomes empty text when absent.
         */
        public static StatusData create(JSONObject data){

            String statusValue = data.optString("status");

            AuditStatus auditStatus = AuditStatus.valueOf(statusValue);

            String statusMsg = data.optString("statusMsg");

            return new StatusData(auditStatus, statusMsg);
        }
    }
}
