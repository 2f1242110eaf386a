/*
 * Shows a screen ad from a ScreenAdResponse that can be closed only through the dialog's own
 * controls. Tapping the image opens a web page, dismisses the dialog, or hands off to an external
 * app, depending on the ad type. Closing, or the optional countdown ending, reports the checkbox
 * state and position to the listener and then dismisses. goApp either launches a fixed activity in
 * a hard-coded package with a JSON payload of ad and login data, or, when that package is missing,
 * offers a download link fetched through ApiFactory.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.ScreenAdResponse;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.enums.GameAdInfoType;
import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import org.json.JSONException;
import org.json.JSONObject;

public class ZqLoginAdDialog extends Dialog {

    ScreenAdResponse response;

    CountDownTimer countDownTimer;

    ImageView close;
    ImageView adImg;

    CheckBox radio;

    /**
     * Mirrors the checkbox through its change listener and is reported whenever the dialog closes
     * itself.
     */
    boolean isChecked;

    MyHomeAdDialogListener listener;
    /**
     * Stored only to be handed back unchanged in listener.Success.
     */
    int pos;

    /**
     * initView runs inside the constructor and reads response at once. The close and timer paths
     * call listener without a null check, so both must be non-null.
     */
    public ZqLoginAdDialog(@NonNull Context context, ScreenAdResponse response,int pos, final MyHomeAdDialogListener listener) {
        super(context, ResourceHelper.get().getStyleId("zq_comm_dialog_style"));
        this.listener = listener;
        this.response = response;
        this.pos = pos;
        initView();
    }

    private void initView() {
        // The back key and outside taps cannot dismiss the dialog. It closes only through the
        // close view, the countdown, or tapping a NOT-type ad.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getContext()).inflate(ResourceHelper.get().getLayoutId("dialog_zq_loginad"), null);
        setContentView(view);
        close = view.findViewById(ResourceHelper.get().getId("close"));
        adImg = view.findViewById(ResourceHelper.get().getId("adImg"));
        radio = view.findViewById(ResourceHelper.get().getId("radio"));
        adImg.setTag(response.getCover());
        ImageLoader.client(getContext()).loadImageByAsyncTask(adImg, response.getCover());
        radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZqLoginAdDialog.this.isChecked = isChecked;
                // The selected state follows the checked state, so selector styling on the
                // checkbox stays in step.
                radio.setSelected(ZqLoginAdDialog.this.isChecked);
            }
        });
        adImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For LINK, the target info goes to the web view with -1 and the title. NOT only
                // dismisses, without calling listener.Success. Any other type passes its enum name
                // to goApp.
                if (response.getType() == GameAdInfoType.LINK) {
                    WebViewActivity.openWebViewActivity(getContext(), response.getTargetInfo(), -1, response.getTitle());
                } else if (response.getType() == GameAdInfoType.NOT) {
                    dismiss();
                }else{
                    goApp(response.getTitle(),
                            response.getType().name(),
                            response.getTargetInfo(),
                            response.getGameName(),
                            response.getGameIcon(),
                            response.getGameId());
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before dismiss. Dismissing then reaches onStop, which
                // cancels the timer so it cannot report a second time.
                listener.Success(isChecked,pos);
                dismiss();
            }
        });
        if (this.response.getShowSecond() > 0) {
            // The duration is showSecond times 1000 ms, so 5 gives 5000 ms. onTick is empty, so
            // only onFinish has an effect and the 990 ms interval does not matter.
            countDownTimer = new CountDownTimer(response.getShowSecond() * 1000, 990) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The timeout reports exactly what a close tap would.
                    listener.Success(isChecked,pos);
                    dismiss();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops onFinish from calling the listener and dismissing after the dialog
        // has already stopped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Returns the versionName of the hard-coded package, or "" when the package is not found (the
     * exception is printed and the initial "" returned) or the name is empty.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo("com.zqtnt.game", 0);
            versionName = pInfo.versionName;
            if (TextUtils.isEmpty(versionName) || versionName.length() <= 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
e.printStackTrace();        }
        return versionName;
    }

    public void goApp(final String title, final String type, final String typeId, final String gameName, final String gameIcon, final String GameId) {
        if (AppUtils.isPkgInstalled(getContext(), "com.zqtnt.game")) {
            String verName = getAppVersionName(getContext());
            if (!TextUtils.isEmpty(verName)) {
                // Compared part by part with 1.1.4: "1.1.4" and older show a toast and nothing
                // launches, while "1.2" or "1.2.0-beta" goes on to launch.
                if (AppUtils.isVersionAtMost(verName, "1.1.4")) {
                    ToastUtl.showToast(getContext(), "当前APP版本不支持跳转");
                    return;
                }
            }
            String packageName = "com.zqtnt.game";//包名
            String activity = "com.zqtnt.game.view.activity.user.PermissionActivity";
            // The target activity is named explicitly, so only that class in that package can
            // receive the intent.
            ComponentName cn = new ComponentName(packageName, activity);
            Intent intent = new Intent();
            intent.setComponent(cn);
            // setFlags replaces all flags with this value. The later addFlags ORs further bits on
            // top instead of replacing it.
            intent.setFlags(101);
            JSONObject jo = new JSONObject();
            try {
                jo.put("type", type);
                // Empty or null ad fields are sent as "", so every key is present whenever the
                // whole block succeeds.
                jo.put("typeId", TextUtils.isEmpty(typeId) ? "" : typeId);
                jo.put("title", TextUtils.isEmpty(title) ? "" : title);
                jo.put("gameName", TextUtils.isEmpty(gameName) ? "" : gameName);
                jo.put("GameId", TextUtils.isEmpty(GameId) ? "" : GameId);
                // org.json getString throws when a key is missing. The empty catch then leaves
                // only the keys put so far, and the launch still goes ahead.
                jo.put("userName", SPTool.getLastLoginUser(getContext()).getString("nickname"));
                jo.put("userIcon", SPTool.getLastLoginUser(getContext()).getString("headPortrait"));
                jo.put("userId", SPTool.getLastLoginUser(getContext()).getString("id"));
                jo.put("token", SPTool.getLastLoginUser(getContext()).getString("token"));
                jo.put("gameIcon", TextUtils.isEmpty(gameIcon) ? "" : gameIcon);
                jo.put("GAME_SDK_TO_APP", "GAME_SDK_TO_APP");
            } catch (JSONException e) {
            }
            // The payload travels as one JSON string extra under "sdkGameData".
            intent.putExtra("sdkGameData", jo.toString());
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK lets the launch work even when the dialog's context is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            getContext().startActivity(intent);
        } else {
            // If the package is not installed, a confirm dialog is shown. Its ensure button
            // fetches a download URL asynchronously; an empty result shows a toast, and any other
            // value opens in a browser.
            CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
            builder.setContent("未安装小螺号app,是否前往下载？");
            builder.setEnsure("去下载");
            builder.setOnEnsureClickListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            ApiFactory.get().getAPKUrl(new SDKInner.Privacy() {
                                @Override
                                public void target(String value) {
                                    if (TextUtils.isEmpty(value)) {
                                        ToastUtl.showToast(getContext(), "当前下载链接不存在");
                                    } else {
                                        openBrowser(getContext(), value);
                                    }
                                }
                            });
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Wraps an ACTION_VIEW intent for the parsed URL in a chooser, so the user picks the handling
     * app on every call.
     */
    public static void openBrowser(Context context, final String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }

    public interface MyHomeAdDialogListener {
        /**
         * Receives the checkbox state and the position given to the constructor.
         */
        void Success(boolean isChecked,int pos);

        void close();
    }
}
