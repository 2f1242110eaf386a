/*
 * Maps one entry of a player's welfare-application list from JSON into a bean holding the entry's
 * ids, game details, audit status and status display text. The create method reads each key with
 * org.json opt getters and passes the values positionally to the constructor. All fields remain
 * replaceable through setters afterwards.
 */
package com.torlevia.gameplatformsdk.bean.response;

import com.torlevia.gameplatformsdk.bean.enums.AuditStatus;

import org.json.JSONObject;

public class GameUserWelfareListResponse {

    private AuditStatus auditStatus;

    /**
     * Read independently of auditStatus; nothing keeps the two consistent.
     */
    private String auditStatusText;

    public String getAuditStatusText() {
        return auditStatusText;
    }

    public void setAuditStatusText(String auditStatusText) {
        this.auditStatusText = auditStatusText;
    }

    public void setAuditStatus(AuditStatus auditStatus) {
        this.auditStatus = auditStatus;
    }

    public AuditStatus getAuditStatus() {
        return auditStatus;
    }

    /**
     * 游戏图标
     */
    private String gameIcon;

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }
    public String getGameIcon() {
        return gameIcon;
    }

    /**
     * 游戏ID
     */
    private String gameId;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
    public String getGameId() {
        return gameId;
    }

    /**
     * 游戏名称
     */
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

    /**
     * 福利名称
     */
    private String welfareName;

    /**
     * The welfareName field is exposed as getName and setName, while create reads it from the JSON
     * key welfareName.
     */
    public void setName(String welfareName) {
        this.welfareName = welfareName;
    }
    public String getName() {
        return welfareName;
    }

    private String welfareSn;

    public void setWelfareSn(String welfareSn) {
        this.welfareSn = welfareSn;
    }
    public String getWelfareSn() {
        return welfareSn;
    }

    /**
     * The parameter called name is stored in welfareName.
     */
    public GameUserWelfareListResponse(
            AuditStatus auditStatus,
            String gameIcon,
            String gameId,
            String gameName,
            String id,
            String name,
            String welfareSn,
            String auditStatusText) {

        this.auditStatus = auditStatus;
        this.gameIcon = gameIcon;
        this.gameId = gameId;
        this.gameName = gameName;
        this.id = id;
        this.welfareName = name;
        this.welfareSn = welfareSn;
        this.auditStatusText = auditStatusText;
    }

    /**
     * data must not be null. Missing string keys become empty text, and an auditStatus that names
     * no AuditStatus constant leaves the status null.
     */
    public static GameUserWelfareListResponse create(JSONObject data) {

        String id = data.optString("id");

        String welfareName = data.optString("welfareName");

        String gameId = data.optString("gameId");

        String gameName = data.optString("gameName");
        String gameIcon = data.optString("gameIcon");

        String welfareSn = data.optString("welfareSn");

        String auditStatusValue = data.optString("auditStatus");

        // A status this SDK does not know (or none) stays null; the list then shows auditStatusText.
        AuditStatus auditStatus = null;
        try {
            auditStatus = AuditStatus.valueOf(auditStatusValue);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        String auditStatusText = data.optString("auditStatusText");

        return new GameUserWelfareListResponse(
                auditStatus,
                gameIcon,
                gameId,
                gameName,
                id,
                welfareName,
                welfareSn,
                auditStatusText);
    }
}
