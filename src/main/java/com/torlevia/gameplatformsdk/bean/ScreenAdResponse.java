/*
 * One login-screen ad from the sub-account login reply: its image, where a tap leads (type and
 * targetInfo), how many seconds it stays (0 = until closed), and the game it belongs to.
 */
package com.torlevia.gameplatformsdk.bean;

import com.torlevia.gameplatformsdk.bean.enums.GameAdInfoType;

/**
 * A bean filled through its setters, with no parsing or checks of its own; every string starts
 * null and both ints start at 0.
 */
public class ScreenAdResponse {
    private String cover;
    private String id;
    /**
     * position is stored as given; nothing here orders ads by it.
     */
    private int position;
    private String remark;
    /**
     * Kept as plain text whose meaning depends on type, so the two must be read together.
     */
    private String targetInfo;
    /**
     * An unset showSecond is 0, which counts as staying until closed.
     */
    private int showSecond;
    private String title;
    private String gameIcon;
    private String gameId;
    private String gameName;
    /**
     * An unset type is null, and a Java switch on a null enum throws NullPointerException, so
     * readers should check for null before switching on it.
     */
    private GameAdInfoType type;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(String targetInfo) {
        this.targetInfo = targetInfo;
    }

    public int getShowSecond() {
        return showSecond;
    }

    public void setShowSecond(int showSecond) {
        this.showSecond = showSecond;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public GameAdInfoType getType() {
        return type;
    }

    public void setType(GameAdInfoType type) {
        this.type = type;
    }
}
