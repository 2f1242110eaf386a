/*
 * The game role the game reports through ZQPlatformSDK.submitRoleInfo.
 */
package com.torlevia.gameplatformsdk.bean;

/**
 * A mutable bean: roleLevel and vipLevel default to 0 when never set, the string fields to null.
 * Its simple name matches com.quicksdk.entity.GameRoleInfo, which CheckGameRoleInfo stores, so an
 * import must name the intended package.
 */
public class GameRoleInfo {
    private String roleId;
    private String roleName;
    /**
     * Plain ints, so a level sent as text has to be converted before setRoleLevel.
     */
    private int roleLevel;
    private int vipLevel;
    private String serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
