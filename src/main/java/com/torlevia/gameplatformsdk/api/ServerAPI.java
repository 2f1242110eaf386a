/*
 * Collects the server endpoint addresses the SDK calls, as string constants with no behavior.
 * Every address except CUSTOMER is built by appending a path to BASE_URL, so all of these requests
 * share one host and scheme. Each is a static final String formed only from constants, which makes
 * it a compile-time constant that Java inlines into the classes that read it. After changing
 * BASE_URL or a path, those classes must be recompiled or they keep the old text.
 */
package com.torlevia.gameplatformsdk.api;

/*
* 服务器接口汇总
*
* * */
public class ServerAPI {
    /**
     * Host prefix for every endpoint below. It has no trailing slash, so each path appended to it
     * must start with one, or the joined address would run host and path together.
     */
    private static final String BASE_URL = "https://api.gamesdk.example";
    public static final String ACCOUNT_REGISTER = BASE_URL + "/game/sdk/uidregister";
    public static final String SMS_CODE = BASE_URL + "/game/sdk/getSmsCode";
    public static final String ACC_LOGIN = BASE_URL + "/game/sdk/uidlogin";
    public static final String MOBILE_LOGIN = BASE_URL + "/game/sdk/mobileLogin";
    public static final String AUTH_TOKEN_LOGIN = BASE_URL + "/game/sdk/tokenLogin";
    public static final String RANDOM_ACCOUNT_CREATE = BASE_URL + "/game/sdk/getuid";
    public static final String USER_ANTIADDICTION_CHECK = BASE_URL + "/game/sdk/antiAddiction/validate";
    public static final String PAY_ORDER = BASE_URL + "/game/sdk/payOrder/getorder";
    public static final String REAL_NAME_CER = BASE_URL + "/game/sdk/user/realPerson";
    public static final String REAL_NAME_CHECK = BASE_URL + "/game/sdk/user/validateRealPerson";
    public static final String CONFIG_INFO = BASE_URL + "/game/sdk/config/getInfo";
    public static final String PRIVACY_LOCATION = BASE_URL + "/game/sdk/config/getInfo";
    public static final String ADD_SUB_ACCOUNT = BASE_URL + "/game/sdk/addplayer";
    public static final String SUB_ACC_LOGIN = BASE_URL + "/game/sdk/login/gameuser";
    public static final String UPDATE_SUB_ACC_NAME = BASE_URL + "/game/sdk/update_player_nickname";
    public static final String SDK_HOME_LIST = BASE_URL + "/game/sdk/home/getList";
    public static final String SDK_MESSAGE_LIST = BASE_URL + "/game/sdk/message/getList";
    public static final String BIND_MOBILE = BASE_URL + "/game/sdk/user/bindMobile";
    public static final String PAY_ORDER_STATE = BASE_URL + "/game/sdk/payOrder/getState";
    public static final String PAY_CONSUME_LIST = BASE_URL + "/game/sdk/payOrder/consumeList";
    public static final String UPDATE_ONLINE = BASE_URL + "/game/sdk/player/online";

    /**
     * The two password endpoints differ only by suffix: UC_MODIFY_PASSWORD_BY_OLD_PWD maps to
     * modifyPassword2 and UC_MODIFY_PASSWORD_BY_MOBILE maps to modifyPassword. Swapping the
     * constants would quietly send requests to the other route.
     */
    public static final String UC_MODIFY_PASSWORD_BY_OLD_PWD = BASE_URL + "/game/sdk/user/modifyPassword2";
    public static final String UC_MODIFY_PASSWORD_BY_MOBILE = BASE_URL + "/game/sdk/user/modifyPassword";
    public static final String UC_CHECK_CODE = BASE_URL + "/game/sdk/user/checkSmsCode";
    public static final String GAME_GIFT_PACK = BASE_URL + "/game/sdk/giftpack/getList";
    public static final String ADD_ROLE_INFO = BASE_URL + "/game/sdk/player/addRoleInfo";
    public static final String GIFT_PACK_RECORD = BASE_URL + "/game/sdk/user/giftpack";
    public static final String GAME_COUPON_LIST = BASE_URL + "/game/sdk/coupon/getList";
    public static final String REAL_NAME_ON_OFF_LINE = BASE_URL + "/game/sdk/antiAddiction/logout";
    public static final String SDK_MESSAGEUNREADNUM = BASE_URL + "/game/sdk/message/getUnReadNum";
    public static final String GAME_WELFARE = BASE_URL + "/game/sdk/welfare/getList";
    public static final String GAME_WELFARE_VERIFY = BASE_URL + "/game/sdk/welfare/validateAmount";
    public static final String GAME_WELFARE_APPLY = BASE_URL + "/game/sdk/welfare/apply";
    public static final String GAME_WELFARE_RECORD = BASE_URL + "/game/sdk/welfare/getUserWelfareList";
    public static final String GAME_WELFARE_RECORD_DETAIL = BASE_URL + "/game/sdk/welfare/getUserWelfareInfo";
    public static final String GAME_WELFARE_DETAIL = BASE_URL + "/game/sdk/welfare/getInfo";
    public static final String SDL_MESSAGE_READ = BASE_URL + "/game/sdk/message/read";
    public static final String GAME_GIFT_PACK_RECEIVE = BASE_URL + "/game/sdk/giftpack/receive";
    /**
     * Payment endpoints are split by method, one each for WeChat, Alipay and the coin balance. All
     * of them sit under the same payOrder path as PAY_ORDER and PAY_ORDER_STATE.
     */
    public static final String PAY_WITH_WX = BASE_URL + "/game/sdk/payOrder/wxPay";
    public static final String PAY_WITH_ZFB = BASE_URL + "/game/sdk/payOrder/aliPay";
    public static final String PAY_WITH_COINS = BASE_URL + "/game/sdk/payOrder/coinsPay";
    /**
     * These coupon paths carry a V2 segment. It comes after user for PAY_COUPON and UC_COUPON but
     * directly after sdk for RECEIVE_COUPON, so its position is not the same across them.
     */
    public static final String PAY_COUPON = BASE_URL + "/game/sdk/user/V2/mypay_coupon";
    public static final String UC_COUPON = BASE_URL + "/game/sdk/user/V2/coupon";
    public static final String RECEIVE_COUPON = BASE_URL + "/game/sdk/V2/coupon/receive";

    /**
     * A full address for a customer chat page on another host. It is not built from BASE_URL, so
     * changing BASE_URL leaves it untouched.
     */
    public static final String CUSTOMER = "https://game.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=2";
}
