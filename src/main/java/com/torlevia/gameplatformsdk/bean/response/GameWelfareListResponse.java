/*
 * Maps one entry of the available-welfare list from JSON into a bean holding game details, the
 * welfare's id, name and content, and three flags. The create method reads each key with org.json
 * opt getters and passes the values positionally to the constructor. Absent strings become empty
 * text and absent flags become false, and nothing is validated.
 */
package com.torlevia.gameplatformsdk.bean.response;

import org.json.JSONObject;

public class GameWelfareListResponse {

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

    /**
     * ID
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    /**
     * 名称
     */
    private String name;

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    /**
     * 内容
     */
    private String welfareContent;

    public void setWelfareContent(String welfareContent) {
        this.welfareContent = welfareContent;
    }
    public String getWelfareContent() {
        return welfareContent;
    }

    /**
     * canJoin, rebateType and autoSend are all read with optBoolean, so a missing key gives false.
     */
    private boolean canJoin;

    public boolean isCanJoin() {
        return canJoin;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    /**
     * 返利形式
     */
    private boolean rebateType;

    public boolean isRebateType() {
        return rebateType;
    }

    public void setRebateType(boolean rebateType) {
        this.rebateType = rebateType;
    }

    /**
     * Not among the constructor's parameters; create sets it from the JSON after construction.
     */
    private String sendType;

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    private boolean autoSend;

    public boolean isAutoSend() {
        return autoSend;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    /**
     * Positional order is gameIcon, gameId, gameName, id, name, welfareContent, then canJoin,
     * rebateType and autoSend.
     */
    public GameWelfareListResponse(String gameIcon,String gameId,String gameName,String id,String name,String welfareContent, boolean canJoin, boolean rebateType, boolean autoSend) {
        this.gameIcon = gameIcon;
        this.gameId = gameId;
        this.gameName = gameName;
        this.id = id;
        this.name = name;
        this.welfareContent = welfareContent;
        this.canJoin = canJoin;
        this.rebateType = rebateType;
        this.autoSend = autoSend;
    }

    /**
     * data must not be null. No key is converted to an enum, so this method does not throw for
     * missing or unexpected values; every absent key simply takes its default.
     */
    public static GameWelfareListResponse create(JSONObject data) {

        String gameIcon = data.optString("gameIcon");

        String gameId = data.optString("gameId");

        String gameName = data.optString("gameName");

        String id = data.optString("id");

        String name = data.optString("name");

        String welfareContent = data.optString("welfareContent");

        boolean canJoin = data.optBoolean("canJoin");
        boolean rebateType = data.optBoolean("rebateType");
        String sendType = data.optString("sendType");
        boolean autoSend = data.optBoolean("autoSend");

        GameWelfareListResponse response = new GameWelfareListResponse(
                gameIcon,
                gameId,
                gameName,
                id,
                name,
                welfareContent,
                canJoin,
                rebateType,
                autoSend);
        response.setSendType(sendType);
        return response;
    }
}
