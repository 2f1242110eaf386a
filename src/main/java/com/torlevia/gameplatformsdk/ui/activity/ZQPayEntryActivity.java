/*
 * Receives WeChat pay callbacks through WxManager's API object and reports COMMAND_PAY_BY_WX
 * results to SDKPayManager.wxPayListener on the UI thread. onCreate and onNewIntent both feed the
 * current intent to handleIntent with this activity as handler. onCreate has no try/catch and does
 * not finish when handleIntent returns false.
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

public class ZQPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Self-reference used to post listener calls through runOnUiThread.
     */
    private ZQPayEntryActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        /**
         * 处理微信支付回调
         */
        WxManager.get().getWxApi().handleIntent(getIntent(), this);
        LogUtil.d("ZQPayEntryActivity..");
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        LogUtil.d("baseResp..");
        // Only pay responses are handled; other types leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtil.d("baseResp.errCode:" + baseResp.errCode + " msg:" + baseResp
                    .errStr);
            // 0 calls success; -1, -2 and any other code call failed with errStr.
            switch (baseResp.errCode) {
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
                case -2:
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

            // Finishes once the listener call has been posted, whatever the code was.
            this.finish();

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent first, so getIntent hands the new intent to handleIntent.
        WxManager.get().getWxApi().handleIntent(getIntent(), this);
    }
}
