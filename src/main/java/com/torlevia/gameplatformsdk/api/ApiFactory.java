/*
 * Wraps the SDK's HTTP calls to the game platform server behind one shared instance, which init
 * gives a Context. Most methods build a JSON body, add their fields, pass it through
 * BasicParam.buildRequestParam and post it with HttpConnect. The callback then maps a BaseResp
 * code of 0 to the success path and any other code to the server's message. The body starts either
 * from BasicParam.parseBasicParam or from the last logged-in user object kept by SPTool. Login and
 * register methods first ask YunDunWatchManManager for a device-check token and fall back to a
 * JSON string of device identifiers when it fails. Their shared parseLoginData step stores the
 * returned user, which later user-bound calls read back, so a login must complete before those
 * calls are useful.
 */
package com.torlevia.gameplatformsdk.api;

import android.content.Context;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.bean.GameRoleInfo;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.request.BasicParam;
import com.torlevia.gameplatformsdk.bean.response.BaseResp;
import com.torlevia.gameplatformsdk.net.CallBack;
import com.torlevia.gameplatformsdk.net.HttpConnect;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.utils.DeviceIdUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.YunDunWatchManManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a single shared instance (see get), so the Context handed to init is the one every request
 * method reads; context is the only instance state this class holds.
 */
public class ApiFactory {
    /**
     * Assigned only in init. Each request method hands it to BasicParam or SPTool to build its
     * body, so it stays null until init runs, and any request made before then passes a null
     * Context along.
     */
    private Context context;

    /**
     * Returns the holder's instance. The JVM initialises SingleTonHolder only on the first call
     * here, so the instance is created lazily and exactly once, with no locking needed in this
     * class.
     */
    public static ApiFactory get(){
        return SingleTonHolder.sInstance;
    }

    /**
     * 初始化上下文
     * @param context
     */
    public void init(Context context){
        // Stores the reference as given and replaces any earlier one, so a second init call with
        // another Context switches every later request to it; it must run before the first request
        // method is called.
        this.context = context;
    }

    /**
     * Holder-class idiom: sInstance is built when this nested class is first loaded, which happens
     * on the first call to get(), never at ApiFactory class load time.
     */
    private static class SingleTonHolder{
        private static final ApiFactory sInstance = new ApiFactory();
    }

    /**
     * 获取隐私协议地址
     */
    public void getPrivacyLocation(SDKInner.Privacy callback){
        // Needs no login: the body is only the basic device parameters, and the privacy agreement
        // link is one field of the config object the server returns.
        HttpConnect connect = HttpConnect.client();
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        connect.sendPost("https://api.sdk.example/game/sdk/config/getInfo", BasicParam.buildRequestParam(paramJson).toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("用户协议地址:" + resp);
                String url = "";
                // A non-zero code leaves url empty, and optString also yields an empty string when
                // PRIVACY_AGREEMENT is absent, so callers receive "" rather than null in both
                // cases and must test for emptiness.
                if (resp.getCode() == 0) {
                    url = resp.getJSONObject().optString("PRIVACY_AGREEMENT");
                }
                // Invoked once per response on the success and failure paths alike, so the
                // callback cannot tell a failed request from a config that lacks the field.
                callback.target(url);
            }
        });
    }

    /**
     * 获取APK下载地址
     */
    public void getAPKUrl(SDKInner.Privacy callback){
        // Posts the same body to the same config endpoint as getPrivacyLocation and reads a
        // different key from the reply, so a caller that needs both values makes two identical
        // requests.
        HttpConnect connect = HttpConnect.client();
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        connect.sendPost("https://api.sdk.example/game/sdk/config/getInfo",
                BasicParam.buildRequestParam(paramJson).toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp resp) {
                        LogUtil.d("APK下载地址:" + resp);
                        String url = "";
                        // Same fallback as the privacy lookup: a non-zero code or a missing
                        // NEWEST_APP_URL key both give an empty string to the callback.
                        if (resp.getCode() == 0) {
                            url = resp.getJSONObject().optString("NEWEST_APP_URL");
                        }
                        callback.target(url);
                    }
                });
    }


    /**
     * 获取短信验证码
     * @param mobile
     * @param callback
     */
    public void getSmsCode(String mobile,SDKInner.SMS callback){
        HttpConnect connect = HttpConnect.client();
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        // mobile is added before buildRequestParam, so it is part of the object that method
        // returns and that is then posted; adding fields after that call would leave them outside
        // its processing.
        try {
            paramJson.put("mobile", mobile);
            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        connect.sendPost("https://api.sdk.example/game/sdk/getSmsCode", paramJson.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("resp==" + resp);
                // Code 0 is the only success value; success passes no data, and every other code
                // passes only the server's message to failed.
                if (resp.getCode() == 0) {
                    callback.success();
                }else {
                    callback.failed(resp.getMsg());
                }
            }
        });
    }

    /**
     * 使用accessToken登录
     */
    public void loginWithAppToken(String token,SDKInner.Login callback){

        // The login request is sent only from inside the listener, so the callback fires after two
        // asynchronous steps, token fetch and then HTTP reply; the token argument is captured by
        // both listener branches.
        YunDunWatchManManager.getInstance().getToken(context, new YunDunWatchManManager.YunDunListener() {
            @Override
            public void Success(String idStr) {
                Log.e("zq-sdk","获取云盾Token成功"+idStr);

                HttpConnect connect = HttpConnect.client();
                JSONObject jsonObject = BasicParam.parseBasicParam(context);
                try {
                    jsonObject.put("token", token);
                    // The value delivered to Success goes into deviceCheckToken as received,
                    // without any change in this method.
                    jsonObject.put("deviceCheckToken", idStr);
                    // gameId comes from the ZQPlatformSDK singleton at the moment the listener
                    // runs, not when loginWithAppToken was called.
                    jsonObject.put("gameId", ZQPlatformSDK.get().getGameId());

                    // buildRequestParam runs once all four fields are present and its result
                    // replaces jsonObject; the catch is empty, so a JSONException here still lets
                    // the request go out with whatever the object holds.
                    jsonObject = BasicParam.buildRequestParam(jsonObject);
                } catch (JSONException e) {
                }
                connect.sendPost("https://api.sdk.example/game/sdk/tokenLogin", jsonObject.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp resp) {
                        LogUtil.d("login result:" + resp);
                        // Both listener branches end in parseLoginData, which is shared with the
                        // other login and register methods, so storing the user and choosing
                        // success or failure happen in one place.
                        parseLoginData(resp, callback);
                    }
                });
            }

            @Override
            public void Error() {
                // Without a check token, an object of locally read identifiers is built instead
                // and its string form is sent in the same deviceCheckToken field; the server
                // therefore gets either a plain token or serialized JSON there.
                HttpConnect connect = HttpConnect.client();
                JSONObject jsonObject = BasicParam.parseBasicParam(context);
                JSONObject jo = new JSONObject();
                try {
                    // On this path oaid is always an empty string; the remaining identifiers come
                    // from DeviceIdentifier and DeviceIdUtil, and channel from the static
                    // ZQPlatformSDK.Channel.
                    jo.put("oaid", "");
                    jo.put("imei",DeviceIdentifier.getIMEI(context));
                    jo.put("androidid", DeviceIdentifier.getAndroidID(context));
                    jo.put("widevineid", DeviceIdentifier.getWidevineID());
                    jo.put("pseudoid", DeviceIdentifier.getPseudoID());
                    jo.put("mac", DeviceIdUtil.getMac(context));
                    jo.put("channel",ZQPlatformSDK.Channel);
                } catch (JSONException e) {
                }
                // The whole identifier object is written to the log at error level under the
                // zq-sdk tag.
                Log.e("zq-sdk","获取oaid失败设备信息="+jo.toString());
                try {
                    jsonObject.put("token", token);
                    // jo is put as a String, so the body carries it as one escaped string value
                    // rather than a nested JSON object.
                    jsonObject.put("deviceCheckToken", jo.toString());
                    jsonObject.put("gameId", ZQPlatformSDK.get().getGameId());

                    jsonObject = BasicParam.buildRequestParam(jsonObject);
                } catch (JSONException e) {
                }
                connect.sendPost("https://api.sdk.example/game/sdk/tokenLogin", jsonObject.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp resp) {
                        LogUtil.d("login result:" + resp);
                        parseLoginData(resp, callback);
                    }
                });
            }
        });
    }
    /**
     * 使用手机、验证码登录
     */
    public void loginWithMobileAndCode(String mobile,String code,SDKInner.Login callback){
        // Same two-step flow as loginWithAppToken: code and mobile take the place of the token,
        // and both branches post to the mobile-login endpoint.
        YunDunWatchManManager.getInstance().getToken(context, new YunDunWatchManManager.YunDunListener() {
            @Override
            public void Success(String idStr) {
                Log.e("zq-sdk","获取云盾Token成功"+idStr);

                HttpConnect connect = HttpConnect.client();
                JSONObject jsonObject = BasicParam.parseBasicParam(context);
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("mobile", mobile);
                    // The device-check value from the listener fills deviceCheckToken here,
                    // alongside the code and mobile captured from the call.
                    jsonObject.put("deviceCheckToken", idStr);
                    jsonObject.put("gameId", ZQPlatformSDK.get().getGameId());

                    jsonObject = BasicParam.buildRequestParam(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                connect.sendPost("https://api.sdk.example/game/sdk/mobileLogin", jsonObject.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp resp) {
                        LogUtil.d("login result:" + resp);
                        parseLoginData(resp, callback);
                    }
                });
            }

            @Override
            public void Error() {
                // The fallback identifier object is rebuilt independently in each login method, so
                // a change to its keys has to be repeated in every Error branch to keep the bodies
                // alike.
                HttpConnect connect = HttpConnect.client();
                JSONObject jsonObject = BasicParam.parseBasicParam(context);
                JSONObject jo = new JSONObject();
                try {
                    jo.put("oaid", "");
                    jo.put("imei",DeviceIdentifier.getIMEI(context));
                    jo.put("androidid", DeviceIdentifier.getAndroidID(context));
                    jo.put("widevineid", DeviceIdentifier.getWidevineID());
                    jo.put("pseudoid", DeviceIdentifier.getPseudoID());
                    jo.put("mac", DeviceIdUtil.getMac(context));
                    jo.put("channel",ZQPlatformSDK.Channel);
                } catch (JSONException e) {
                }
                Log.e("zq-sdk","获取oaid失败设备信息="+jo.toString());
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("deviceCheckToken", jo.toString());
                    jsonObject.put("mobile", mobile);
                    jsonObject.put("gameId", ZQPlatformSDK.get().getGameId());

                    jsonObject = BasicParam.buildRequestParam(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                connect.sendPost("https://api.sdk.example/game/sdk/mobileLogin", jsonObject.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp resp) {
                        LogUtil.d("login result:" + resp);
                        parseLoginData(resp, callback);
                    }
                });
            }
        });
    }

    /**
     * 使用账号、密码登录
     */
    public void loginWithAccountAndPassword(String acc,String pwd,SDKInner.Login callback){
        // Account-and-password variant of the same flow; acc is sent under the key uid and pwd as
        // password, both exactly as the caller passed them.
        YunDunWatchManManager.getInstance().getToken(context, new YunDunWatchManManager.YunDunListener() {
            @Override
            public void Success(String idStr) {
                Log.e("zq-sdk","获取云盾Token成功"+idStr);

                HttpConnect connect = HttpConnect.client();
                JSONObject jsonObject = BasicParam.parseBasicParam(context);
                try {
                    jsonObject.put("uid", acc);
                    jsonObject.put("password", pwd);
                    jsonObject.put("deviceCheckToken", idStr);
                    jsonObject.put("gameId", ZQPlatformSDK.get().getGameId());

                    jsonObject = BasicParam.buildRequestParam(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                connect.sendPost("https://api.sdk.example/game/sdk/uidlogin", jsonObject.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp resp) {
                        LogUtil.d("login result:" + resp);
                        parseLoginData(resp, callback);
                    }
                });
            }

            @Override
            public void Error() {
                // Error branch mirrors the other logins: the identifier JSON replaces the check
                // token, while uid and password stay the same as on the success path.
                HttpConnect connect = HttpConnect.client();
                JSONObject jsonObject = BasicParam.parseBasicParam(context);
                JSONObject jo = new JSONObject();
                try {
                    jo.put("oaid", "");
                    jo.put("imei",DeviceIdentifier.getIMEI(context));
                    jo.put("androidid", DeviceIdentifier.getAndroidID(context));
                    jo.put("widevineid", DeviceIdentifier.getWidevineID());
                    jo.put("pseudoid", DeviceIdentifier.getPseudoID());
                    jo.put("mac", DeviceIdUtil.getMac(context));
                    jo.put("channel",ZQPlatformSDK.Channel);
                } catch (JSONException e) {
                }
                Log.e("zq-sdk","获取oaid失败设备信息="+jo.toString());
                try {
                    jsonObject.put("uid", acc);
                    jsonObject.put("password", pwd);
                    jsonObject.put("deviceCheckToken", jo.toString());
                    jsonObject.put("gameId", ZQPlatformSDK.get().getGameId());

                    jsonObject = BasicParam.buildRequestParam(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                connect.sendPost("https://api.sdk.example/game/sdk/uidlogin", jsonObject.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp resp) {
                        LogUtil.d("login result:" + resp);
                        parseLoginData(resp, callback);
                    }
                });
            }
        });
    }

    /**
     * 解析登录数据
     * @param resp
     * @param callback
     */
    private void parseLoginData(BaseResp resp, SDKInner.Login callback){
        // Code 0 means the response object holds the logged-in user: it is first saved as the
        // current user and then added to the stored user list.
        if (resp.getCode() == 0){
            // If either SPTool call throws, the exception is dropped and callback.success still
            // runs, so the success callback does not prove that the user was stored.
            try {
                SPTool.saveCurrentLoginUser(context,resp.getJSONObject());
                SPTool.addUserToUserArray(context,resp.getJSONObject());
            }catch (Exception e){

            }

            callback.success();
        }else {
            // Failure passes only the server message; nothing is written to storage on this path.
            callback.failed(resp.getMsg());
        }
    }

    /**
     * 随机账号
     * @param callback
     */
    public void randomAccountCreate(SDKInner.RandomAcc callback){
        // Needs no login and sends only the device basics; the generated account arrives in
        // resp.getData() and is handed to success unchanged.
        HttpConnect connect = HttpConnect.client();
        JSONObject param = BasicParam.parseBasicParam(context);
        connect.sendPost("https://api.sdk.example/game/sdk/getuid", BasicParam.buildRequestParam(param).toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("随机账号生成:" + resp);
                if (resp.getCode() == 0) {
                    callback.success(resp.getData());
                }else {
                    callback.failed(resp.getMsg());
                }
            }
        });
    }

    /**
     * 注册账号
     */
    public void registerAccount(String acc,String pwd,SDKInner.Login callback){
        // Registration runs the same device-check flow and the same parseLoginData step as login,
        // so a successful registration also stores the new account as the current user.
        YunDunWatchManManager.getInstance().getToken(context, new YunDunWatchManManager.YunDunListener() {
            @Override
            public void Success(String idStr) {
                Log.e("zq-sdk","获取云盾Token成功"+idStr);

                HttpConnect connect = HttpConnect.client();
                JSONObject jsonObject = BasicParam.parseBasicParam(context);
                try {
                    jsonObject.put("uid", acc);
                    jsonObject.put("password", pwd);
                    jsonObject.put("deviceCheckToken", idStr);
                    jsonObject.put("gameId", ZQPlatformSDK.get().getGameId());
                    jsonObject = BasicParam.buildRequestParam(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                connect.sendPost("https://api.sdk.example/game/sdk/uidregister", jsonObject.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp resp) {
                        LogUtil.d("账号注册登录:" + resp);
                        parseLoginData(resp, callback);
                    }
                });
            }

            @Override
            public void Error() {
                // Unlike the login fallbacks, this branch logs the token failure itself before
                // building the identifier object.
                Log.e("zq-sdk","获取云盾Token失败");
                HttpConnect connect = HttpConnect.client();
                JSONObject jsonObject = BasicParam.parseBasicParam(context);
                JSONObject jo = new JSONObject();
                try {
                    jo.put("oaid", "");
                    jo.put("imei",DeviceIdentifier.getIMEI(context));
                    jo.put("androidid", DeviceIdentifier.getAndroidID(context));
                    jo.put("widevineid", DeviceIdentifier.getWidevineID());
                    jo.put("pseudoid", DeviceIdentifier.getPseudoID());
                    jo.put("mac",DeviceIdUtil.getMac(context));
                    jo.put("channel",ZQPlatformSDK.Channel);
                } catch (JSONException e) {
                }
                Log.e("zq-sdk","获取oaid失败设备信息="+jo.toString());
                try {
                    jsonObject.put("uid", acc);
                    jsonObject.put("password", pwd);
                    // As in the login fallbacks, the identifier JSON is sent as a string in
                    // deviceCheckToken, next to the uid and password from the call.
                    jsonObject.put("deviceCheckToken", jo.toString());
                    jsonObject.put("gameId", ZQPlatformSDK.get().getGameId());
                    jsonObject = BasicParam.buildRequestParam(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                connect.sendPost("https://api.sdk.example/game/sdk/uidregister", jsonObject.toString(), new CallBack() {
                    @Override
                    public void callBack(BaseResp resp) {
                        LogUtil.d("账号注册登录:" + resp);
                        parseLoginData(resp, callback);
                    }
                });
            }
        });
    }

    /**
     * 小角色登录
     * @param subId
     * @param callback
     */
    public void loginWithSubAccount(String subId,SDKInner.SubAccLogin callback){
        // Selects one sub-account of the game: subId is sent as gameplayerId, nothing is stored
        // here, and the callback gets true with the data or false with the message.
        HttpConnect connect = HttpConnect.client();
        JSONObject jsonObject = BasicParam.parseBasicParam(context);
        try {
            jsonObject.put("gameplayerId", subId);
            jsonObject.put("gameId", ZQPlatformSDK.get().getGameId());
            jsonObject = BasicParam.buildRequestParam(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connect.sendPost("https://api.sdk.example/game/sdk/login/gameuser", jsonObject.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("小号登录==" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true, resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 新增小账号
     */
    public void addSubAccount(String nickname,SDKInner.AddSubAccount callback){
        HttpConnect connect = HttpConnect.client();
        // The body is built on the stored last-login user object rather than on the device basics,
        // so this expects an earlier login; nickname and gameId are added to that object.
        JSONObject currentUserInfo = SPTool.getLastLoginUser(context);
        try {
            currentUserInfo.put("nickname", nickname);
            currentUserInfo.put("gameId", ZQPlatformSDK.get().getGameId());
            currentUserInfo = BasicParam.buildRequestParam(currentUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connect.sendPost("https://api.sdk.example/game/sdk/addplayer", currentUserInfo.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("添加小号:" + resp);
                if (resp.getCode() == 0) {
                    callback.success(resp.getData());
                }else {
                    callback.failed(resp.getMsg());
                }
            }
        });
    }

    /**
     * 修改小号昵称
     */
    public void updateSubAccountName(String nickname,String sub,SDKInner.UpdateSubName callback){
        HttpConnect connect = HttpConnect.client();
        // The body is a new object holding only playerId, nickname and gameId, with neither the
        // device basics nor the stored user; the sub argument is what goes in as playerId.
        JSONObject param = new JSONObject();
        try {
            param.put("playerId", sub);
            param.put("nickname", nickname);
            param.put("gameId", ZQPlatformSDK.get().getGameId());
            param = BasicParam.buildRequestParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connect.sendPost("https://api.sdk.example/game/sdk/update_player_nickname", param.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("修改小号str==" + resp);
                if (resp.getCode() == 0) {
                    // Both outcomes use one result callback: true with the response data, or false
                    // with the server message.
                    callback.result(true, resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 实名认证查询
     */
    public void realNameCheck(SDKInner.AntiAddictionResult callback){
        // Sends the stored user object with no added fields, passed through buildRequestParam;
        // success hands over the whole response object rather than getData().
        JSONObject user = SPTool.getLastLoginUser(context);
        user = BasicParam.buildRequestParam(user);
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/user/validateRealPerson", user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("实名认证查询:" + resp);
                if (resp.getCode() == 0) {
                    callback.success(resp.getJSONObject());
                }else {
                    callback.failed(resp.getMsg());
                }
            }
        });
    }

    /**
     * 实名认证提交
     */
    public void realNameVerify(int type,String amount,String idCard,String name,SDKInner.AntiAddictionResult callback){
        // type is sent as a number and amount as the string given; idcard and name are added to
        // the stored user object before buildRequestParam.
        JSONObject user = SPTool.getLastLoginUser(context);
        try {
            user.put("idcard", idCard);
            user.put("name", name);
            user.put("type", type);
            user.put("amount", amount);
            user = BasicParam.buildRequestParam(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/user/realPerson", user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("实名认证结果:" + resp);
                if (resp.getCode() == 0) {
                    // As with realNameCheck, success returns the full response object, so the
                    // callback reads fields straight from it.
                    callback.success(resp.getJSONObject());
                }else {
                    callback.failed(resp.getMsg());
                }
            }
        });
    }

    /**
     * 上下线数据上传
     */
    public void onOffDataUpload(int type){
        // No result reaches the caller: type goes in under the key bt, and the response is only
        // logged.
        JSONObject param = BasicParam.parseBasicParam(context);
        try {
            param.put("bt", type);
            param = BasicParam.buildRequestParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/antiAddiction/logout", param.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("上下线返回数据:" + resp);
            }
        });
    }

    /**
     * 用户防沉迷检测
     */
    public void userAntiAddictionCheck(int type,String amount,SDKInner.AntiAddictionResult callback){
        // When getLastLoginUser returns null, failed is called at once, on the caller's thread and
        // before any request; otherwise type and amount are added to the stored user.
        JSONObject param = SPTool.getLastLoginUser(context);
        if (param != null) {
            try {
                param.put("type", type);
                param.put("amount", amount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // buildRequestParam sits outside the try here, but it still runs after both fields are
            // added, so they are included in what it returns.
            param = BasicParam.buildRequestParam(param);
            HttpConnect connect = HttpConnect.client();
            connect.sendPost("https://api.sdk.example/game/sdk/antiAddiction/validate", param.toString(), new CallBack() {
                @Override
                public void callBack(BaseResp resp) {
                    LogUtil.d("登录防沉迷状态查询:" + resp);
                    if (resp.getCode() == 0) {
                        // Success hands over the full response object, as in the real-name calls.
                        callback.success(resp.getJSONObject());
                    } else {
                        callback.failed(resp.getMsg());
                    }
                }
            });
        } else {
            callback.failed("请先登录");
        }
    }

    /**
     * 用户代金券
     */
    public void userCoupons(SDKInner.UserCoupon callback){
        // buildRequestParam runs before playerId and gameId are put, so those two fields are added
        // to its returned object afterwards and are not part of what that call received.
        JSONObject lastLoginUser = SPTool.getLastLoginUser(context);
        lastLoginUser = BasicParam.buildRequestParam(lastLoginUser);
        try {
            // playerId is the id of the stored last sub-account; optString yields an empty string
            // when that object has no id field.
            lastLoginUser.put("playerId",SPTool.getLastLoginSubAccountInfo(context).optString("id"));
            lastLoginUser.put("gameId",ZQPlatformSDK.get().getGameId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/user/V2/coupon", lastLoginUser.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("用户代金券："+resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false,resp.getMsg());
                }
            }
        });
    }

    /**
     * 校验短信验证码
     */
    public void checkSMSCode(String mobile,String code,SDKInner.SMS callback){
        // Same basics-plus-mobile body as getSmsCode with the code added, and the same SMS
        // callback shape with no data on success.
        HttpConnect connect = HttpConnect.client();
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        try {
            paramJson.put("mobile", mobile);
            paramJson.put("code", code);
            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        connect.sendPost("https://api.sdk.example/game/sdk/user/checkSmsCode", paramJson.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("校验验证码:" + resp);
                if (resp.getCode() == 0) {
                    callback.success();
                }else {
                    callback.failed(resp.getMsg());
                }
            }
        });
    }

    /**
     * 手机号修改密码
     */
    public void updatePasswordWithMobile(String code,String newPwd,SDKInner.UpdatePassword callback){
        // newPwd is sent both as password and as password2, so the two always match in the body;
        // any check against a second entry by the user has to happen before this call.
        JSONObject user = SPTool.getLastLoginUser(context);
        try {
            user.put("password", newPwd);
            user.put("password2", newPwd);
            user.put("code", code);
            user = BasicParam.buildRequestParam(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/user/modifyPassword", user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("手机号修改密码:" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 旧密码修改密码
     */
    public void updatePasswordWithOldPwd(String oldPwd,String newPwd,SDKInner.UpdatePassword callback){
        // The old and new passwords go to a separate endpoint from the SMS-code path; no code and
        // no repeated password field are sent.
        JSONObject user = SPTool.getLastLoginUser(context);
        try {
            user.put("oldpassword", oldPwd);
            user.put("password", newPwd);
            user = BasicParam.buildRequestParam(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/user/modifyPassword2", user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("旧密码修改密码:" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 绑定手机
     */
    public void bindMobile(String phone,String code,SDKInner.BindMobile callback){
        // phone is sent under the key mobile together with the SMS code, on top of the stored user
        // object.
        JSONObject user = SPTool.getLastLoginUser(context);
        try {
            user.put("mobile", phone);
            user.put("code", code);
            user = BasicParam.buildRequestParam(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/user/bindMobile", user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("绑定手机:" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 游戏礼包列表
     */
    public void requestGameGiftPackList(SDKInner.GameGiftPack callback){
        // Needs no login: the device basics plus gameId, with the list returned through
        // result(true, data).
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        try {
            paramJson.put("gameId", ZQPlatformSDK.get().getGameId());
            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/giftpack/getList", paramJson.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("游戏礼包:" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 领取礼包
     */
    public void giftPackReceive(String giftPackId,SDKInner.GameGiftPack callback){
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        try {
            paramJson.put("gameId", ZQPlatformSDK.get().getGameId());
            // The id is sent under the key gitfPackId exactly as written; renaming it changes the
            // request body.
            paramJson.put("gitfPackId", giftPackId);
            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/giftpack/receive", paramJson.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("领取礼包:" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 礼包领取记录
     */
    public void giftPackRecord(SDKInner.GameGiftPack callback){
        // Unlike the gift list, this starts from the stored user, so the records returned depend
        // on who logged in last.
        JSONObject user = SPTool.getLastLoginUser(context);
        try {
            user.put("gameId", ZQPlatformSDK.get().getGameId());
            user = BasicParam.buildRequestParam(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/user/giftpack", user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("礼包领取记录:" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 游戏福利列表
     */
    public void gameWelfareList(SDKInner.GameWelFare callback){
        // Device basics plus gameId only; no user or sub-account is involved in listing welfare
        // items.
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        try {
            paramJson.put("gameId",ZQPlatformSDK.get().getGameId());
            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/welfare/getList", paramJson.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("福利列表:"+resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 获取福利详情
     */
    public void getWelfareDetail(String welfareId,SDKInner.GameWelFare callback){
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        try {

            paramJson.put("gameId",ZQPlatformSDK.get().getGameId());
            // welfareId is the only field added beyond the gameId that the list call already
            // sends.
            paramJson.put("welfareId",welfareId);
            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/welfare/getInfo", paramJson.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("福利详情:"+resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 申请福利
     */
    public void applyGameWelfare(String id,String serverName,String roleName,long time,SDKInner.GameWelFare callback){
        // Player id and nickname come from the stored last sub-account, zone and role from the
        // caller, and time goes in as applyRechargeTime; optString fills missing sub-account
        // fields with empty strings.
        JSONObject lastSub = SPTool.getLastLoginSubAccountInfo(context);
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        try {
            paramJson.put("gameId",ZQPlatformSDK.get().getGameId());
            paramJson.put("welfareId",id);
            paramJson.put("playerId",lastSub.optString("id"));
            paramJson.put("playerName",lastSub.optString("nickname"));
            paramJson.put("role",roleName);
            paramJson.put("zone",serverName);
            paramJson.put("applyRechargeTime",time);
            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/welfare/apply", paramJson.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("福利申请:"+resp);
                if (resp.getCode() == 0) {
                    // Success reports the msg field inside the response object rather than
                    // getData(), so callers get a text message from both branches.
                    callback.result(true, resp.getJSONObject().optString("msg"));
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 福利申请记录
     */
    public void gameWelfareRecord(int page,int pageSize,SDKInner.GameWelFare callback){
        // page and pageSize are sent as JSON numbers; for example page 0 and pageSize 20 produce
        // "pageNumber":0 and "pageSize":20 in the body.
        JSONObject lastSub = SPTool.getLastLoginSubAccountInfo(context);
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        try {
            paramJson.put("gameId",ZQPlatformSDK.get().getGameId());
            paramJson.put("playerId",lastSub.optString("id"));
            paramJson.put("pageSize",pageSize);
            paramJson.put("pageNumber",page);
            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/welfare/getUserWelfareList", paramJson.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("福利申请记录:"+resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }

        });
    }

    /**
     * 福利申请记录详情
     */
    public void gameWelfareRecordDetail(String welId,SDKInner.GameWelFare callback){
        // The paging values are fixed here, page 0 and size 20, sent as numbers alongside welId
        // under the key id on the stored user object.
        JSONObject user = SPTool.getLastLoginUser(context);
        try {
            user.put("id", welId);
            user.put("pageNumber", 0);
            user.put("pageSize", 20);
            user = BasicParam.buildRequestParam(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/welfare/getUserWelfareInfo", user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("福利申请记录中的详情信息:"+resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 福利申请校验
     */
    public void gameWelfareValidate(String welId,long applyRechargeTime,SDKInner.GameWelFare callback){
        // The same paging values are put as the strings "20" and "0", so they appear quoted in
        // this body, unlike the numeric values sent by the record-detail call.
        JSONObject lastSub = SPTool.getLastLoginSubAccountInfo(context);
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        try {
            paramJson.put("gameId",ZQPlatformSDK.get().getGameId());
            paramJson.put("welfareId",welId);
            paramJson.put("pageSize","20");
            paramJson.put("pageNumber","0");
            paramJson.put("playerId",lastSub.optString("id"));
            paramJson.put("applyRechargeTime",applyRechargeTime);
            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/welfare/validateAmount", paramJson.toString(),
                new CallBack() {
                    @Override
                    public void callBack(BaseResp resp) {
                        LogUtil.d("福利校验:"+resp);
                        if (resp.getCode() == 0) {
                            callback.result(true,resp.getData());
                        }else {
                            callback.result(false, resp.getMsg());
                        }
                    }
                });

    }

    /**
     * 游戏代金券
     */
    public void gameCouponList(SDKInner.GameCouponList callback){
        // playerId is read from the stored last sub-account inside the try, so it is present
        // before buildRequestParam runs.
        HttpConnect connect = HttpConnect.client();
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        try {
            paramJson.put("playerId",SPTool.getLastLoginSubAccountInfo(context).optString("id"));
            paramJson.put("gameId",ZQPlatformSDK.get().getGameId());
            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        connect.sendPost("https://api.sdk.example/game/sdk/coupon/getList", paramJson.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("游戏代金券==" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 领取游戏代金券
     */
    public void receiveGameCoupon(String id,SDKInner.GameCouponReceive callback){
        HttpConnect connect = HttpConnect.client();
        JSONObject paramJson = BasicParam.parseBasicParam(context);
        try {
            // The sub-account is read inside the try; couponId, playerId and gameId are all added
            // before buildRequestParam.
            JSONObject lastSub = SPTool.getLastLoginSubAccountInfo(context);
            paramJson.put("couponId", id);
            paramJson.put("playerId", lastSub.optString("id"));
            paramJson.put("gameId", ZQPlatformSDK.get().getGameId());
            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        connect.sendPost("https://api.sdk.example/game/sdk/V2/coupon/receive", paramJson.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("领取游戏代金券:" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 提交用户角色游戏数据
     * @param info
     */
    public void uploadRoleInfo(GameRoleInfo info){
        // Returns without a request when either stored object is null; with no callback, the
        // caller cannot tell a skipped upload from a sent one.
        JSONObject subAcc = SPTool.getLastLoginSubAccountInfo(context);
        JSONObject userAcc = SPTool.getLastLoginUser(context);
        if(subAcc == null || userAcc == null){
            return;
        }

        JSONObject paramJson = BasicParam.parseBasicParam(context);
        try {
            paramJson.put("gameId",ZQPlatformSDK.get().getGameId());
            paramJson.put("level", info.getRoleLevel());
            paramJson.put("playerId", subAcc.optString("id"));
            paramJson.put("roleId", info.getRoleId());
            paramJson.put("roleName", info.getRoleName());
            // userId is the stored account's id, while playerId above is the sub-account's id, so
            // both levels are reported with each role.
            paramJson.put("userId", userAcc.optString("id"));
            paramJson.put("zoneId", info.getServerId());
            paramJson.put("zoneName", info.getServerName());

            paramJson = BasicParam.buildRequestParam(paramJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        // The response is only logged; nothing in this SDK call reports upload success or failure
        // to the caller.
        connect.sendPost("https://api.sdk.example/game/sdk/player/addRoleInfo", paramJson.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("提交角色信息str:" + resp);
            }
        });
    }

    /**
     * 更新用户在线时间
     * @param time
     */
    public void updateOnline(int time){
        // Skips the request when no user is stored or the stored object has no keys, such as {};
        // the sub-account is read only after that check passes.
        JSONObject user = SPTool.getLastLoginUser(context);
        if (user == null || user.length() == 0) {
            return;
        }
        JSONObject sub = SPTool.getLastLoginSubAccountInfo(context);
        try {
            user.put("gameId", ZQPlatformSDK.get().getGameId());
            // time is sent as the integer given, under the key onlineTime, together with the
            // sub-account id as playerId.
            user.put("onlineTime", time);
            user.put("playerId", sub.optString("id"));
            user = BasicParam.buildRequestParam(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/player/online",user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("更新游戏时间:" + resp);
            }
        });
    }

    /**
     * 获取订单号
     */
    public void getOrder(GamePayInfo info,SDKInner.OrderResult callback){
        // An empty or missing stored user fails at once on the caller's thread with a fixed
        // message, and no order request is sent.
        JSONObject user = SPTool.getLastLoginUser(context);
        if (user == null || user.length() == 0) {
            callback.failed("user is empty,not login");
            return;
        }
        JSONObject sub = SPTool.getLastLoginSubAccountInfo(context);
        try {
            user.put("gameId", ZQPlatformSDK.get().getGameId());
            user.put("appId",info.getAppId());
            // The amount is turned into its string form with String.valueOf, so it is sent as a
            // string value, not as a number.
            user.put("amount", String.valueOf(info.getAmount()));
            user.put("cpOrderId",info.getCpOrderId());
            user.put("extInfo",info.getExt());
            user.put("notifyUrl",info.getNotifyUrl());
            user.put("playerId", sub.optString("id"));
            user.put("roleName",info.getRoleName());
            user.put("roleId", info.getRoleId());
            user.put("zoneName",info.getServerName());
            user.put("zoneId",info.getServerId());
            user.put("sign",info.getSign());

            user = BasicParam.buildRequestParam(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the GamePayInfo through its own toString before the request goes out.
        LogUtil.d("payInfo:" + info);
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/payOrder/getorder", user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("下单返回结果:" + resp);
                if (resp.getCode() == 0) {
                    String orderNo = resp.getJSONObject().optString("orderNo");
                    // hasPlatPay stays true unless the key is present and not JSON null; isNull is
                    // true for both a missing key and an explicit null.
                    boolean hasPlatPay=true;
                    if (!resp.getJSONObject().isNull("hasPlatPay")){
                        hasPlatPay=resp.getJSONObject().optBoolean("hasPlatPay");
                    }
                    // tipsText is empty unless the server supplies a non-null value.
                    String tipsText="";
                    if (!resp.getJSONObject().isNull("tipsText")){
                        tipsText=resp.getJSONObject().optString("tipsText");
                    }

                    // optDouble gives NaN when discount is missing or not numeric, so
                    // ZQPlatformSDK.discount can hold NaN; discountRemark is empty when absent.
                    double discount=resp.getJSONObject().optDouble("discount");
                    String  discountRemark=resp.getJSONObject().optString("discountRemark");
                    // Both static fields are written before callback.success, so code in the
                    // callback already sees the new values; a failed order leaves the previous
                    // values in place.
                    ZQPlatformSDK.discount=discount;
                    ZQPlatformSDK.discountRemark=discountRemark;
                    callback.success(orderNo,hasPlatPay,tipsText);
                }else {
                    callback.failed(resp.getMsg());
                }
            }
        });
    }

    /**
     * 支付可用代金券
     */
    public void payCouponList(String price,SDKInner.UserCoupon callback){
        // price is passed through as the caller's string, together with the current sub-account id
        // and gameId.
        JSONObject param = BasicParam.parseBasicParam(context);
        try {
            param.put("playerId",SPTool.getLastLoginSubAccountInfo(context).optString("id"));
            param.put("gameId", ZQPlatformSDK.get().getGameId());
            param.put("price", price);
            param = BasicParam.buildRequestParam(param);
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/user/V2/mypay_coupon", param.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("支付可用代金券:"+resp);
                if (resp.getCode() == 0) {
                    callback.result(true,resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 根据支付渠道支付
     * @param channel
     */
    public void payWithChannel(int channel, final String orderNo, String couponId, float amount, boolean hasDiscount, final SDKInner.PayResult callback){
        // The stored user and sub-account form the base of the payment body, with the channel
        // number picking the endpoint and how price is formed.
        JSONObject user = SPTool.getLastLoginUser(context);
        JSONObject sub = SPTool.getLastLoginSubAccountInfo(context);
        String url = null;
        try {
            switch (channel) {
                case 0:
                    url = "https://api.sdk.example/game/sdk/payOrder/aliPay";
                    // Channels 0 and 1 send the amount as given in string form, for example 6.0f
                    // becomes "6.0".
                    user.put("price",String.valueOf(amount));
                    break;
                case 1:
                    url = "https://api.sdk.example/game/sdk/payOrder/wxPay";
                    user.put("price",String.valueOf(amount));
                    break;
                case 2:
                    url = "https://api.sdk.example/game/sdk/payOrder/coinsPay";
                    // Channel 2 multiplies by 10 before converting, so an amount of 6.0f is sent
                    // as "60.0".
                    user.put("price",String.valueOf(amount*10));
                    break;
                default:
                    break;
            }

            // These fields go in after the channel switch, so every channel shares them; couponId
            // and orderNo are passed through unchanged.
            user.put("playerId", sub.optString("id"));
            user.put("gameId",ZQPlatformSDK.get().getGameId());
            user.put("couponId",couponId);
            user.put("hasDiscount",hasDiscount);
            user.put("orderNo",orderNo);

            // Every basic device parameter is copied into the user object; getString turns each
            // value into a string, and a key already in user is overwritten because the copy runs
            // after the other puts.
            JSONObject device = BasicParam.parseBasicParam(context);
            Iterator<String> sIterator= device.keys();
            while(sIterator.hasNext()){
                //获取key
                String key= sIterator.next();
                //根据key获取value
                String value = device.getString(key);
                user.put(key,value);
            }

            // buildRequestParam runs last, after the channel fields, order fields and device keys
            // are all in place.
            user = BasicParam.buildRequestParam(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpConnect connect = HttpConnect.client();
        // The same callback mapping is used for every channel: success hands over resp.getData(),
        // failure the server message.
        connect.sendPost(url, user.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("SDK支付:" + resp);
                if (resp.getCode() == 0) {
                    callback.success(resp.getData());
                }else {
                    callback.failed(resp.getMsg());
                }
            }
        });
    }

    /**
     * 获取消费列表
     */
    public void userConsumeList(SDKInner.PayConsumeResult callback){
        // The sub-account id goes in under gameplayerId here, not playerId as in the coupon and
        // welfare calls.
        JSONObject param = SPTool.getLastLoginUser(context);
        JSONObject lastLoginSubAccountInfo = SPTool.getLastLoginSubAccountInfo(context);
        try {
            param.put("gameplayerId", lastLoginSubAccountInfo.optString("id"));
            param.put("gameId",ZQPlatformSDK.get().getGameId());
            param = BasicParam.buildRequestParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/payOrder/consumeList", param.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("获取消费列表:" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true, resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 获取支付结果
     */
    public void VerifyPayment(String orderNo,SDKInner.PayConsumeResult callback){
        // orderNo and gameId are added to the stored user object; the returned state arrives
        // through result(true, data).
        JSONObject param = SPTool.getLastLoginUser(context);
        SPTool.getLastLoginSubAccountInfo(context);
        try {
            param.put("orderNo", orderNo);
            param.put("gameId",ZQPlatformSDK.get().getGameId());
            param = BasicParam.buildRequestParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/payOrder/getState", param.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("获取支付结果:" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true, resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 获取配置信息
     */
    public void ConfigInfo(SDKInner.PayConsumeResult callback){
        // The same request as the other config/getInfo calls; it needs no login.
        JSONObject param = BasicParam.buildRequestParam(BasicParam.parseBasicParam(context));
        // Unlike the two link lookups that use the same endpoint, this returns getData() or the
        // message through a result(boolean, ...) callback.
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/config/getInfo", param.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("获取配置信息结果:" + resp);
                if (resp.getCode() == 0) {
                    callback.result(true, resp.getData());
                }else {
                    callback.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 获取菜单
     */
    public void HomeList(SDKInner.HomeConsumeResult consumeResult){
        // The stored user object with gameId added is the whole body; the menu data is returned
        // through the HomeConsumeResult callback.
        JSONObject param = SPTool.getLastLoginUser(context);

        try {
            param.put("gameId",ZQPlatformSDK.get().getGameId());
            param = BasicParam.buildRequestParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/home/getList", param.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("获取菜单数据:" + resp);
                if (resp.getCode() == 0) {
                    consumeResult.result(true, resp.getData());
                }else {
                    consumeResult.result(false, resp.getMsg());
                }
            }
        });
    }



    /**
     * 获取未读消息数
     */
    public void getUnReadNum(SDKInner.HomeConsumeResult consumeResult){
        // Same body as HomeList, posted to the unread-count endpoint.
        JSONObject param = SPTool.getLastLoginUser(context);

        try {
            param.put("gameId",ZQPlatformSDK.get().getGameId());
            param = BasicParam.buildRequestParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/message/getUnReadNum", param.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("获取未读消息数据:" + resp);
                if (resp.getCode() == 0) {
                    consumeResult.result(true, resp.getData());
                }else {
                    consumeResult.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 获取消息列表数据
     */
    public void getMessageList(SDKInner.HomeConsumeResult consumeResult){
        JSONObject param = SPTool.getLastLoginUser(context);

        try {
            param.put("gameId",ZQPlatformSDK.get().getGameId());
            // The page size is fixed at 1000 and no page number is sent.
            param.put("pageSize",1000);
            param = BasicParam.buildRequestParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/message/getList", param.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("获取消息列表数据:" + resp);
                if (resp.getCode() == 0) {
                    consumeResult.result(true, resp.getData());
                }else {
                    consumeResult.result(false, resp.getMsg());
                }
            }
        });
    }

    /**
     * 获取消息详情数据
     */
    public void getMessageDetails(String id,SDKInner.HomeConsumeResult consumeResult){
        JSONObject param = SPTool.getLastLoginUser(context);

        try {
            param.put("gameId",ZQPlatformSDK.get().getGameId());
            // id selects the message, added to the stored user object along with gameId before
            // buildRequestParam.
            param.put("id",id);
            param = BasicParam.buildRequestParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnect connect = HttpConnect.client();
        connect.sendPost("https://api.sdk.example/game/sdk/message/read", param.toString(), new CallBack() {
            @Override
            public void callBack(BaseResp resp) {
                LogUtil.d("获取消息详情数据:" + resp);
                if (resp.getCode() == 0) {
                    // As in the other home and message calls, true comes with the data and false
                    // with the server message.
                    consumeResult.result(true, resp.getData());
                }else {
                    consumeResult.result(false, resp.getMsg());
                }
            }
        });
    }
}
