package com.torlevia.gameplatformsdk.ui.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.ScreenAdResponse;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.enums.GameAdInfoType;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.widget.ZqLoginAdDialog;
import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggingInActivity extends BaseActivity {
    /**
     * Intent extra key whose value is the JSON string of the sub-account to log in; when extras
     * are present this path is taken instead of resuming the stored last login.
     */
    public static final String START_TAG = "start";
    private ImageView tipImg;
    private ImageView loadingImg;
    private TextView accTv;
    private TextView switchTv;
    private TextView statusTv;
    /**
     * Sub-account JSON whose "id" is sent by loginWithSubAccount; on success it is saved as the
     * current login sub-account.
     */
    private JSONObject currentLoginSubAcc;
    private RotateAnimation rotateAnimation;
    /**
     * Main-looper handler, so posting and removing loginRunnable both happen on the UI thread and
     * switchAccount can cancel a pending login.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds before the login request fires; this is the window in which tapping
     * switch still prevents the request.
     */
    private static final int DELAY_TIME = 2000;
    private String loginToken;
    private LoggingInActivity loggingInActivity;
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            ApiFactory.get().loginWithSubAccount(currentLoginSubAcc.optString("id"), new SDKInner.SubAccLogin() {
                @Override
                public void result(boolean isSuccess, String jsonString) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleLoginResult(isSuccess, jsonString);
                        }
                    });
                }
            });
        }
    };
    /**
     * Ads parsed from the login response in server order; the index into this list is the position
     * passed to showAdDialog and used to find the next ad.
     */
    List<ScreenAdResponse> responseList;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_logging_in");
    }

    @Override
    public void resetSize(WindowManager.LayoutParams attributes) {
        // Both orientations get the same 60dp window height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            attributes.height = DensityUtil.dp2px(this, 60);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            attributes.height = DensityUtil.dp2px(this, 60);
        }
    }

    /**
     * Saved by resetPosition so onConfigurationChanged can change y and apply the same params
     * again.
     */
    private WindowManager.LayoutParams layoutParams;

    @Override
    public void resetPosition(WindowManager.LayoutParams params) {
        layoutParams = params;
        //顶部对齐，距顶部四分之一屏高
        params.gravity = Gravity.TOP;

        // One quarter of the screen height from the top; for example, a 2000px screen gives y =
        // 500.
        params.y = (int) (DensityUtil.screenHeight(this) * 0.25);
    }

    @Override
    public void initLayout(View mLayout, Bundle savedInstanceState) {
        loggingInActivity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 有账号登录,一般切换账号标记
            String str = bundle.getString(START_TAG);
            try {
                // If the extra is not valid JSON, the exception is only printed and
                // currentLoginSubAcc stays null.
                currentLoginSubAcc = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no extras, the last sub-account is read from SPTool and the stored user token
            // is re-authenticated; both callbacks are empty, so their outcome does not change this
            // screen.
            currentLoginSubAcc = SPTool.getLastLoginSubAccountInfo(context);
            String token = SPTool.getLastLoginUser(context).optString("token");
            ApiFactory.get().loginWithAppToken(token, new SDKInner.Login() {
                @Override
                public void success() {
                }

                @Override
                public void failed(String msg) {
                }
            });
        }

        if (currentLoginSubAcc != null) {
            LogUtil.d("currentLoginSubAcc:" + currentLoginSubAcc);
        }

        tipImg = mLayout.findViewById(ResourceHelper.get().getId("li_tip_img"));
        accTv = mLayout.findViewById(ResourceHelper.get().getId("li_acc_tv"));
        loadingImg = mLayout.findViewById(ResourceHelper.get().getId("li_loading_img"));
        statusTv = mLayout.findViewById(ResourceHelper.get().getId("li_status_tv"));
        switchTv = mLayout.findViewById(ResourceHelper.get().getId("li_switch_tv"));
        switchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });

        statusTv.setTextColor(Color.parseColor("#ff999999"));
        switchTv.setVisibility(View.VISIBLE);
        startLoadingAnim();
        // 中途切换 & 取消
        handler.postDelayed(loginRunnable, DELAY_TIME);
        // The account text shows the "id" of the last login user, not of the sub-account, and only
        // when a sub-account is known.
        initViewData();
    }

    private void initViewData() {
        if (currentLoginSubAcc != null) {
            JSONObject object = SPTool.getLastLoginUser(context);
            accTv.setText(object.optString("id"));
        }
    }

    private void startLoadingAnim() {
        loadingImg.setVisibility(View.VISIBLE);
        if (rotateAnimation == null) {
            // Rotates about the image centre from 0 to 360 degrees over 1000 ms, repeating forever
            // with a linear interpolator, so it turns once per second. The animation is built once
            // and restarted on later calls.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillEnabled(true);
            rotateAnimation.setDuration(1000);
            LinearInterpolator lin = new LinearInterpolator();//速度线性均匀
            rotateAnimation.setInterpolator(lin);
            loadingImg.setAnimation(rotateAnimation);
        }
        rotateAnimation.startNow();
    }

    private void switchAccount() {
        // 取消登录请求
        if (!DoubleClickUtil.isDoubleClick()) {
            handler.removeCallbacks(loginRunnable);
            // 返回选择账号页面
            startActivity(SDKLoginActivity.class);
            finish();
        }
    }

    // 登录
    private void handleLoginResult(boolean success, String response) {
        // The player switched account while the request was in flight; this result is not his.
        if (isFinishing()) {
            return;
        }
        // Stored for both success and failure.
        SPTool.setQuickLoginStatus(context, success);

        JSONObject object = null;
        if (success) {
            try {
                // If parsing fails, object stays null.
                object = new JSONObject(response);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            statusTv.setText("登录成功");
            tipImg.setImageDrawable(loggingInActivity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_circle_check_full")));
            // 保存当前登录子账号
            SPTool.saveCurrentLoginSubAccountInfo(context, currentLoginSubAcc);
            // With no listener set, both the success callback and the ad parsing are skipped.
            if (ZQPlatformSDK.get().getLoginListener() != null) {
                ZQPlatformSDK.get().getLoginListener().OnLoginSuccess(object.optString("cptoken"));

                // sdkAdList is a JSON array string, and each field is read with a strict get call.
                // A missing key throws JSONException, which the empty catch below swallows, so no
                // ad dialog is shown.
                String msg = object.optString("sdkAdList");

                responseList = new ArrayList<>();
                try {


                    JSONArray ja = new JSONArray(msg);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        ScreenAdResponse response1 = new ScreenAdResponse();
                        response1.setCover(jo.getString("cover"));
                        response1.setId(jo.getString("id"));
                        response1.setPosition(jo.getInt("position"));
                        response1.setRemark(jo.getString("remark"));
                        response1.setTargetInfo(jo.getString("targetInfo"));
                        response1.setShowSecond(jo.getInt("showSecond"));
                        response1.setTitle(jo.getString("title"));
                        // gameIcon and gameName come from the top-level response and gameId from
                        // the SDK, so every ad gets the same values.
                        response1.setGameIcon(object.optString("gameIcon"));
                        response1.setGameId(ZQPlatformSDK.get().getGameId());
                        response1.setGameName(object.optString("gameName"));
                        response1.setType(GameAdInfoType.valueOf(jo.getString("sdkAdType")));
                        responseList.add(response1);

                    }
                    // Chooses the first ad whose stored show time is empty or falls on a different
                    // day. For example, if ad 0 was shown today and ad 1 never, then pos = 1.
                    if (responseList.size() > 0) {
                        ScreenAdResponse[] screenAdResponse = {null};
                        int pos = 0;
                        for (int i = 0; i < responseList.size(); i++) {
                            String adTime = SPTool.GetShowAdData(context, responseList.get(i).getId());
                            if (TextUtils.isEmpty(adTime)) {
                                pos = i;
                                screenAdResponse[0] = responseList.get(i);
                                break;
                            } else {
                                if (!isSameData(adTime, System.currentTimeMillis() + "")) {
                                    pos = i;
                                    screenAdResponse[0] = responseList.get(i);
                                    break;
                                }
                            }

                        }

                        // When every ad has already been shown today, no dialog opens.
                        if (screenAdResponse[0] != null) {
                            showAdDialog(screenAdResponse[0], pos);
                        }
                    }

                } catch (JSONException | IllegalArgumentException e) {
                    // An unknown sdkAdType (valueOf) drops the ads like a malformed entry does.
                }
            }

        } else {
            statusTv.setText("登录失败");
            if (ZQPlatformSDK.get().getLoginListener() != null) {
                ZQPlatformSDK.get().getLoginListener().OnLoginFail(response);
            }
        }

        // Runs for both outcomes. The activity finishes even while an ad dialog opens, because
        // that dialog is built on ZQPlatformSDK's context rather than this activity.
        switchTv.setVisibility(View.GONE);
        loadingImg.setVisibility(View.GONE);
        rotateAnimation.cancel();
        finish();
    }

    /**
     * Shows one ad. When the dialog reports back, a successful result stores the show time, then
     * the next ad not yet shown today is shown; with three ads, ad 0 shown and ad 1 seen today
     * means ad 2 comes next.
     */
    private void showAdDialog(ScreenAdResponse screenAdResponse, int pos) {
        ZqLoginAdDialog zqLoginAdDialog = new ZqLoginAdDialog(ZQPlatformSDK.get().getContext(),
                screenAdResponse,
                pos,
                new ZqLoginAdDialog.MyHomeAdDialogListener() {
                    @Override
                    public void Success(boolean success, int p) {
                        if (success) {
                            // Stores the current millisecond timestamp as a string under the ad
                            // id, which GetShowAdData reads back for the once-a-day check.
                            SPTool.SetShowAdData(context, screenAdResponse.getId(), String.valueOf(System.currentTimeMillis()));
                        }

                        int next = p + 1;
                        if (responseList.size() - 1 >= next) {

                            ScreenAdResponse nextAd = responseList.get(next);
                            if (nextAd != null) {

                                String adTime = SPTool.GetShowAdData(context, nextAd.getId());
                                if (TextUtils.isEmpty(adTime)) {
                                    showAdDialog(nextAd, next);
                                } else {
                                    if (!isSameData(adTime, System.currentTimeMillis() + "")) {
                                        showAdDialog(nextAd, next);
                                    } else {
                                        // Already shown today: go on to the ad after it.
                                        Success(false, next);
                                    }
                                }
                            }


                        }

                    }

                    @Override
                    public void close() {

                    }
                });

        zqLoginAdDialog.show();
    }


    /**
     * Parses both strings as millisecond epoch values, formats and re-parses them to second
     * precision in the default time zone, then compares the calendar day. A non-numeric string is
     * caught and yields false, which callers treat as "not shown today", so the ad is shown.
     */
    public static boolean isSameData(String date1, String date2) {
        boolean iss = false;
        try {
            Calendar nowCal = Calendar.getInstance();
            Calendar dataCal = Calendar.getInstance();

            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss"); //now
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss"); //data

            // 毫秒时间戳字符串
            Long now = new Long(date1);
            Long data = new Long(date2);

            String d1 = df1.format(now);
            String d2 = df2.format(data);
            Date nowDate = df1.parse(d1);
            Date dataDate = df2.parse(d2);
            nowCal.setTime(nowDate);
            dataCal.setTime(dataDate);
            iss = isSameDay(nowCal, dataCal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iss;
    }



    /**
     * True only when both calendars are non-null and share era, year and day of year, each read in
     * its own calendar's time zone.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return  cal1 != null &&
                cal2 != null &&
                cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d("onConfigurationChanged");
        // Screen height changes on rotation, so the quarter-height offset is recomputed and
        // applied to the window.
        layoutParams.y = (int) (DensityUtil.screenHeight(this) * 0.25);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so only the switch button or the login result can close this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
