/*
 * Collects the string keys used as field names across the SDK, plus two fixed values, an SDK
 * version and a package name; the nested SUB and USER classes group keys for sub-account and user
 * records.
 */
package com.torlevia.gameplatformsdk.comm;

public class SConst {
    /**
     * Constant names and their strings often differ, as ACC maps to uid, so match on the string
     * value.
     */
    public static final String ACC = "uid";
    public static final String OLD_PWD = "oldpassword";
    public static final String PWD = "password";
    public static final String PWD2 = "password2";
    public static final String APP_ID = "appId";
    public static final String CODE = "code";
    public static final String CHANNEL = "channel";
    public static final String PLATFORM = "platform";
    /**
     * SDK_VER holds a version value rather than a key; SDK_VERSION holds the key string.
     */
    public static final String SDK_VER = "1.3.1";
    public static final String SDK_VERSION ="sdk_version";
    public static final String APP_NAME = "appName";
    /**
     * The key is spelled gitfPackId, and anything reading or writing it must use that exact
     * spelling.
     */
    public static final String GIFT_PACK_ID = "gitfPackId";
    public static final String MOBILE = "mobile";
    public static final String INFO = "info";
    /**
     * APP_PACKAGE_NAME is a fixed package name value, not a key.
     */
    public static final String APP_PACKAGE_NAME = "com.zqtnt.game";
    public static final String USER_ID = "userId";
    public static final String SIGN = "sign";
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_CHECK_TOKEN = "deviceCheckToken";
    public static final String ANDROID_ID = "androidId";
    public static final String IMEI = "imei";
    public static final String MAC = "mac";
    public static final String IMEI2 = "imei2";
    public static final String VERSION = "version";
    /**
     * SERVER_NAME maps to zone, while ZONE_NAME and ZONE_ID carry their own separate keys.
     */
    public static final String SERVER_NAME = "zone";
    public static final String ZONE_NAME = "zoneName";
    public static final String ZONE_ID = "zoneId";
    public static final String PLAYER_ID = "playerId";
    public static final String PLAYER_NAME = "playerName";
    public static final String ROLE_ID = "roleId";
    /**
     * ROLE_NAME_KEY is roleName while ROLE_NAME below is role; they are distinct keys.
     */
    public static final String ROLE_NAME_KEY = "roleName";
    public static final String INSTALL_ID = "installId";
    public static final String ORDER_NO = "orderNo";
    public static final String CP_ORDER = "cpOrderId";
    public static final String PKG_DATE = "pkgDate";
    public static final String PAGE_NUMBER = "pageNumber";
    public static final String PAGE_SIZE = "pageSize";
    public static final String NICK_NAME = "nickname";
    public static final String ID_CARD = "idcard";
    public static final String AMOUNT = "amount";
    public static final String EXT = "extInfo";
    public static final String COUPON_ID = "couponId";
    public static final String NOTIFY_URL = "notifyUrl";
    public static final String WELFARE_ID = "welfareId";
    public static final String GAME_ID = "gameId";
    public static final String GAME_PLAYER_ID = "gameplayerId";
    /**
     * ROLE_LEVEL uses the plain key level.
     */
    public static final String ROLE_LEVEL = "level";
    public static final String ROLE_NAME = "role";
    public static final String PRICE = "price";
    public static final String EMULATOR = "emulator";
    public static final String ONLINE_TIME = "onlineTime";
    public static final String BRAND = "brand";
    public static final String IMEI3 = "imei3";
    public static final String MODEL = "model";
    public static final String OAID = "oaid";
    public static final String ME_ID = "meid";
    public static final String IDFA = "idfa";
    public static final String NETWORK_TYPE = "networkType";
    public static final String PKG_SIGN = "pkgSign";
    public static final String API_LV = "apiLv";
    public static final String MOBILE_ONEKEY_TOKEN = "mobileOneKeyToken";
    public static final String API_VERSION = "apiVersion";
    /**
     * USER_NAME maps to name, distinct from the nickname key.
     */
    public static final String USER_NAME = "name";
    public static final String PKG = "pkg";

    public static class SUB {
        /**
         * MAIN_ACC_ID reuses the userId string of the top-level USER_ID.
         */
        public static final String MAIN_ACC_ID = "userId";
        public static final String NICK_NAME = "nickname";
        /**
         * SUB.ID and USER.ID share the key id, so only the enclosing class tells which record a
         * use belongs to.
         */
        public static final String ID = "id";
    }

    public static class USER {
        public static final String TOKEN = "token";
        public static final String HEAD_IMG = "headPortrait";
        public static final String ID = "id";
        public static final String MOBILE = "mobile";
        public static final String ID_CARD = "idcard";
        public static final String GAME_PLAYER = "gamePlayer";
        public static final String point = "point";
        /**
         * The coin keys are snake_case, unlike the camelCase keys elsewhere, and PLAT_COIN maps to
         * buy_coins.
         */
        public static final String GIVE_COINS = "give_coins";
        public static final String PLAT_COIN = "buy_coins";
    }
}
