/*
 * The account home's menu tiles and banners for one game.
 */
package com.torlevia.gameplatformsdk.bean.response;

import java.util.List;

/**
 * A bean for one game's home screen; both lists are held by reference and stay null until set, so
 * readers need a null check before iterating.
 */
public class GameMenuResponse {
    private List<MenuResponse> menuResponse;
    private List<BannerResponse> bannerResponse;
    private String gameName;
    private String gameIcon;
    private String gameId;

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this object.
     */
    public List<MenuResponse> getMenuResponse() {
        return menuResponse;
    }

    /**
     * Keeps the given list as it is, without copying or filtering.
     */
    public void setMenuResponse(List<MenuResponse> menuResponse) {
        this.menuResponse = menuResponse;
    }

    public List<BannerResponse> getBannerResponse() {
        return bannerResponse;
    }

    public void setBannerResponse(List<BannerResponse> bannerResponse) {
        this.bannerResponse = bannerResponse;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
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

    /**
     * A home menu tile.
     */
    public static class MenuResponse {
        private String id;
        private String icon;
        private String name;
        /**
         * Stored as a String, so any value the server sends is kept as sent; mapping it to a kind
         * of menu happens where it is read.
         */
        private String menuEnums;
        /**
         * targetId goes with menuEnums: the kind names what to open, the id names which item.
         */
        private String targetId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMenuEnums() {
            return menuEnums;
        }

        public void setMenuEnums(String menuEnums) {
            this.menuEnums = menuEnums;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }

    /**
     * A home banner; type holds the menuEnums name of its target.
     */
    public static class BannerResponse {
        /**
         * id identifies the banner itself; targetId names what a tap opens.
         */
        private String id;
        private String cover;
        private String title;
        private String targetId;
        /**
         * Plain text rather than an enum, so it is compared with MenuResponse.getMenuEnums values
         * as strings and an unknown name is kept rather than rejected.
         */
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
