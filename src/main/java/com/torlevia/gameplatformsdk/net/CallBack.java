/*
 * Callback that receives a BaseResp; SUCCESS is an implicitly static constant shared by
 * implementers.
 */
package com.torlevia.gameplatformsdk.net;

import com.torlevia.gameplatformsdk.bean.response.BaseResp;

public interface CallBack {
    void callBack(BaseResp response);
    int SUCCESS = 1;
}
