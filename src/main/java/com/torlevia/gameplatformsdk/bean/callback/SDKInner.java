/*
 * Groups the callback interfaces the SDK uses internally to hand results back from its server
 * requests. Most follow one of two shapes. One is a success and failed pair, where failed carries
 * a message. The other is a single result method taking an isLegal flag and a string.
 */
package com.torlevia.gameplatformsdk.bean.callback;

import org.json.JSONObject;

/*
* 内部回调
*
* */
public interface SDKInner {
    interface SMS {
        void success();

        void failed(String msg);
    }

    interface RandomAcc {
        void success(String accInfo);

        void failed(String msg);
    }

    interface Login {
        void success();

        void failed(String msg);
    }

    /**
     * Privacy has only one method, target, which receives a uri. It has no failure path.
     */
    interface Privacy {
        void target(String uri);
    }

    interface AddSubAccount {
        void success(String info);

        void failed(String msg);
    }

    interface SubAccLogin {
        void result(boolean isLegal, String msg);
    }

    interface UpdateSubName {
        void result(boolean isLegal, String msg);
    }

    interface UserCoupon {
        void result(boolean isLegal, String info);
    }

    interface GameGiftPack {
        void result(boolean isLegal, String info);
    }

    interface GameWelFare {
        void result(boolean isLegal, String info);
    }

    interface UpdatePassword {
        void result(boolean isLegal, String info);
    }

    interface BindMobile {
        void result(boolean isLegal, String info);
    }

    /**
     * Unlike the other callbacks, AntiAddictionResult passes the raw JSONObject on success and
     * leaves parsing to the receiver.
     */
    interface AntiAddictionResult {
        void success(JSONObject jsonObject);

        void failed(String msg);
    }

    interface GameCouponList {
        void result(boolean isLegal, String info);
    }

    interface GameCouponReceive {
        void result(boolean isLegal, String info);
    }

    interface PayAntiAddictionCheckResult {
        void result(boolean isLegal, String info);
    }

    /**
     * On success, OrderResult delivers the order id, a status flag and a separate coinOrder string
     * together in one call.
     */
    interface OrderResult {
        void success(String orderID, boolean status, String coinOrder);

        void failed(String msg);
    }

    interface PayResult {
        void success(String orderID);

        void failed(String msg);
    }

    interface PayConsumeResult {
        void result(boolean isLegal, String info);
    }

    interface HomeConsumeResult {
        void result(boolean isLegal, String info);
    }
}
