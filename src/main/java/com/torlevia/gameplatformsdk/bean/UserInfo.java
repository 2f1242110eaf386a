/*
 * Models a platform user account as plain private fields: identity, login history, membership card
 * state, point balances and the session token, plus a nested list of the user's game roles. No
 * accessors are declared, so the fields can be read or filled only from inside this class or
 * through reflection.
 */
package com.torlevia.gameplatformsdk.bean;

import java.util.List;

public class UserInfo {
    private String accountNumber;//                介质账号
    private String birthday;//                     出生日期
    /**
     * This flag has no note. As a primitive it reads false unless something sets it.
     */
    private boolean black;
    private String channel;//                      渠道号
    private long createTime;//                     创建时间
    private String deviceId;//                     设备id
    private String gender;//                       性别
    private String headPortrait;//                 头像
    private String id;//                           用户ID
    private String idcard;//                       身份证号码
    private String ip;//                           ip
    private String lastIp;//                       上次登录ip
    private String lastLogin;//                    上次登录时间
    private String lockReason;//                   锁定原因
    private String memberCardEndDate;//            省钱卡过期时间
    private String onlineDuration;//               在线时长
    private boolean onlineIsShow;//                在线时长展示
    private String memberCardStatus;//             省钱卡状态
    private String mobile;//                       手机号
    private String name;//                         用户名
    private String nickname;//                     用户昵称
    private String offlineTime;//                  离线时间
    private String platform;//                     平台信息
    private int platform_coins;//                  可用积分
    private int point;//积分
    private String remark;
    private String status;//                       状态
    private String token;//                        token

    /**
     * Holds one entry per game role the user has. As an object field it stays null, not empty,
     * until it is assigned, so readers must check for null.
     */
    private List<GamePlayer> gamePlayer;//         游戏角色列表

    /**
     * Static nested type for one game role. It links back to its owner through userId and to a
     * game through gameId. It is package-private, so only code in this package can name it.
     */
    static class GamePlayer {
        private long createTime;//                      创建时间
        private int duration;//                         游戏时长
        private String gameIcon;//                      游戏icon
        private String gameId;//                        游戏ID
        private String gameName;//                      游戏名称
        private String id;//                            角色ID
        private String nickname;//                      昵称
        private String recentLoginTime;//               最近登录游戏时间
        private String userId;//                        玩家ID
    }
}
