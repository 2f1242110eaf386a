/*
 * Opens the customer service web page. This happens the first time the fragment becomes visible
 * and again whenever open_btn is tapped. Each time, it requests the config info, reads the
 * CUSTOMER_SERVICE string from the returned JSON object and opens it in WebViewActivity with the
 * argument 1.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFragment extends BaseFragment {
    private Button btn;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_customer");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn = (Button) findViewById(ResourceHelper.get().getId("open_btn"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Config info is fetched on every tap, so the page address is never cached between
                // taps.
                openCustomerService(activity);
            }
        });
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        // Only the first visibility opens the page automatically. Later visits rely on the button.
        if(isFirstVisible){
            openCustomerService(activity);
        }

    }

    /**
     * Fetches the config and opens its CUSTOMER_SERVICE address; the rebate centre's
     * customer-service welfares open it the same way.
     */
    public static void openCustomerService(final Activity activity) {
        ApiFactory.get().ConfigInfo(new SDKInner.PayConsumeResult() {
            @Override
            public void result(boolean ret, String data) {
                if (!ret) {
                    ToastUtl.showToast(activity, data);
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // getString throws JSONException when the key is absent. That exception, and
                    // data that does not parse as a JSON object, are caught, and then no page is
                    // opened and a toast says so.
                    String url = jsonObject.getString("CUSTOMER_SERVICE");
                    WebViewActivity.openWebViewActivity(activity,url,1);
                } catch (JSONException e) {
                    ToastUtl.showToast(activity, "获取客服地址失败");
                }

            }
        });
    }
}
