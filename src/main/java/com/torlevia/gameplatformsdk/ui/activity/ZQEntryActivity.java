/*
 * Receives WeChat SDK callbacks through WxManager's API object and forwards responses of type 19
 * to SDKPayManager.wxPayListener. onCreate and onNewIntent both pass the current intent to
 * handleIntent with this activity as handler, which leads to onResp. For that type, the listener
 * call is posted to the UI thread and the activity finishes.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torlevia.gameplatformsdk.comm.SDKPayManager;
import com.torlevia.gameplatformsdk.comm.WxManager;
import com.torlevia.gameplatformsdk.utils.LogUtil;

public class ZQEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Self-reference used to post listener calls through runOnUiThread.
     */
    private ZQEntryActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        /**
         * 处理微信回调，无法处理时关闭页面
         */
        try {
            // A false return finishes the page at once. An exception is only printed, and the
            // activity stays open.
            if (!WxManager.get().getWxApi().handleIntent(getIntent(), this))
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("ZQEntryActivity..");


    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        LogUtil.d("baseResp. 小程序支付..");
        // Responses of any other type are ignored and leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            LogUtil.d("baseResp.errCode:" + baseResp.errCode + " msg:" + baseResp
                    .errStr);
            switch (baseResp.errCode) {
                // errCode 0 counts as success; every other code, -1 included, goes to failed with
                // errStr.
                case BaseResp.ErrCode.ERR_OK:

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (SDKPayManager.wxPayListener != null) {
                                SDKPayManager.wxPayListener.success("wx pay success");
                            }

                        }
                    });

                    break;
                case -1:
                default:

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (SDKPayManager.wxPayListener != null) {
                                SDKPayManager.wxPayListener.failed(baseResp.errStr);
                            }
                        }
                    });

                    break;

            }

            // finish is requested right after posting, so the listener call runs on the UI thread
            // after that request.
            this.finish();

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent before it is handed to handleIntent.
        setIntent(intent);
        WxManager.get().getWxApi().handleIntent(getIntent(), this);
    }
}
