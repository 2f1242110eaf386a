/*
 * Keeps the last game role the game reported (on setGameRoleInfo and before each pay).
 */
package com.quicksdk.apiadapter.guangzhouduoyou;

import com.quicksdk.entity.GameRoleInfo;

public class CheckGameRoleInfo {
    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
    }
}
