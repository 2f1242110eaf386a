/*
 * Runs server checks before play and before payment, and sends a player who is unverified or not
 * adult through a real-name form and limit dialogs. startPlayCheck and startPayCheck store the
 * context in the singleton; the pay check also stores the amount and callback. They then request a
 * check and, when the result needs action, post PLAY_CHECK or PAY_CHECK to a main-thread Handler,
 * which reads the stored response and picks a dialog. A successful real-name submit replaces the
 * stored response with the verify result and posts the same message again, so the decision re-runs
 * on fresh data. All this state lives in shared fields, so each new check replaces what the
 * previous one stored.
 */
package com.torlevia.gameplatformsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.AntiAddictionCheckResponse;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.widget.AntiAddictionDialog;
import com.torlevia.gameplatformsdk.ui.widget.GameLimitDialog;

import org.json.JSONObject;

public class AntiAddictionHelper {

    /**
     * Context from the latest startPlayCheck or startPayCheck call, used by every dialog, toast
     * and loading call of both check types.
     */
    private Context context;

    /**
     * Outcome of a pay check: noLimit lets the payment go on, and limit carries either the tip
     * text of a limit dialog or the API failure message.
     */
    public interface CheckResult {
        void noLimit();

        void limit(String reason);
    }

    /**
     * Serves both as the Handler message code and as the type argument sent to the check and
     * verify endpoints.
     */
    public static final int PLAY_CHECK = 0;

    public static final int PAY_CHECK = 1;


    /**
     * Holder idiom: the single instance is created when get() first loads this class, and JVM
     * class initialization makes that thread-safe.
     */
    private static final class SingleTonHelper {
        private static final AntiAddictionHelper helper = new AntiAddictionHelper();
    }

    public static AntiAddictionHelper get() {
        return SingleTonHelper.helper;
    }

    /**
     * Last play result, written by startPlayCheck or by a successful play verification and read by
     * the handler, the form's cancel listener and the limit dialogs.
     */
    private AntiAddictionCheckResponse addictionPlayCheckResponse;

    /**
     * Last pay result, written by startPayCheck or by a successful pay verification and read by
     * the handler and showPayLimitDialog.
     */
    private AntiAddictionCheckResponse addictionPayCheckResponse;

    /**
     * Amount string from startPayCheck; the handler parses it as an int and submit resends it to
     * the verify endpoint.
     */
    private String payAmount;

    /**
     * Bound to the main looper so dialogs are always built on the UI thread, whatever thread the
     * API callbacks run on.
     */
    private Handler main = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Unauthed players get the form. An authed minor with zero play time gets the
            // exit-only dialog, otherwise the time service starts with the remaining time. An
            // authed adult gets nothing.
            if (msg.what == PLAY_CHECK) {
                //playCheck的结果回来到这里了
                if (!addictionPlayCheckResponse.isHasAuthed()) {
                    LogUtil.d("玩家还未实名");
                    showPlayRealNameDialog(context);
                } else {
                    if (!addictionPlayCheckResponse.isHasAdult()) {
                        LogUtil.d("玩家已经实名，但是是未成年");
                        if (addictionPlayCheckResponse.getPlayExpireTime() == 0) {
                            showNoTimeDialogWithNoRealNameButton(context);
                        } else {
                            ZQPlatformSDK.get().startTimeService(addictionPlayCheckResponse.getPlayExpireTime());
                        }
                    }
                }
            } else if (msg.what == PAY_CHECK) {
                // Unauthed players get the pay form; an authed minor goes through the monthly and
                // single-payment limits below, and an adult goes on.
                if (!addictionPayCheckResponse.isHasAuthed()) {
                    LogUtil.d("支付 未实名认证");
                    showPayRealNameDialog();
                } else {
                    if (!addictionPayCheckResponse.isHasAdult()) {
                        LogUtil.d("未成年 支付");
                        // A monthly surplus of 0 blocks any amount; the tip ends with the monthly
                        // total from the response.
                        if (addictionPayCheckResponse.getSurplusAmountMonthly() == 0) {
                            LogUtil.d("本月金额用完了,无法继续充值");
                            String tip = "当月充值金额已经达到上限:" + addictionPayCheckResponse.getTotalAmountMonthly();
                            showPayLimitDialog(tip);
                        } else {
                            //判断是否能充值
                            double amt = Double.parseDouble(payAmount);
                            //待充值的金额大于单次最大限额
                            if (amt > addictionPayCheckResponse.getSingleLimitAmount()) {
                                String tip = "当前充值金额:" + payAmount + " 单次最大充值金额:" + addictionPayCheckResponse.getSingleLimitAmount();
                                showPayLimitDialog(tip);
                                //大于剩余可充值的金额
                            } else if (amt > addictionPayCheckResponse.getSurplusAmountMonthly()) {
                                String tip = "当前充值金额:" + payAmount + " 剩余充值金额:" + addictionPayCheckResponse.getSurplusAmountMonthly();
                                showPayLimitDialog(tip);
                            } else {
                                checkResultCallback.noLimit();
                            }
                        }
                    } else {
                        checkResultCallback.noLimit();
                    }
                }
            }
        }
    };

    /**
     * The play check always sends amount "0"; a failure is only logged, so no dialog or timer
     * follows.
     */
    public void startPlayCheck(Context context) {
        this.context = context;
        ApiFactory.get().userAntiAddictionCheck(PLAY_CHECK, "0", new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject data) {
                addictionPlayCheckResponse = AntiAddictionCheckResponse.create(data);
                // Only a result that needs action is posted; an authed adult gets no dialog and no
                // time service.
                if (!addictionPlayCheckResponse.isHasAuthed()
                        || !addictionPlayCheckResponse.isHasAdult()) {
                    main.sendEmptyMessage(PLAY_CHECK);
                } else {
                    LogUtil.d("玩家已实名并已经成年,不做任何处理");
                }
            }

            @Override
            public void failed(String msg) {
                LogUtil.d("防沉迷接口访问失败:" + msg);
            }
        });
    }

    /**
     * Submitting verifies as a play check. Cancelling falls back to the stored play result: zero
     * remaining time shows the exit-only dialog, otherwise the time service starts.
     */
    private void showPlayRealNameDialog(final Context context) {
        AntiAddictionDialog.Builder builder = new AntiAddictionDialog.Builder(context);
        AntiAddictionDialog dialog = builder.setClickListener(new AntiAddictionDialog.ClickListener() {
            @Override
            public void click(String realName, String credentialNo, Dialog dialog) {
                submit(PLAY_CHECK, "0", realName, credentialNo, dialog);
            }
        }).create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.d("关闭实名认证界面");
                if (addictionPlayCheckResponse.getPlayExpireTime() == 0) {
                    //没有游戏时长，禁止进入游戏
                    LogUtil.d("没有游戏时长了,显示限制游戏的提示");
                    showNoTimeDialogWithNoRealNameButton(context);
                } else {
                    //还剩下游戏时长，继续游戏
                    LogUtil.d("还剩下有游戏时长，继续游戏,开启时间统计服务");
                    ZQPlatformSDK.get().startTimeService(addictionPlayCheckResponse.getPlayExpireTime());
                }
            }
        });
        dialog.show();

    }

    /**
     * 当玩家的游戏时长为0时，显示的提示
     *
     * @param context
     */
    private void showNoTimeDialogWithNoRealNameButton(final Context context) {
        // Non-cancelable type-0 dialog whose only action ends the activity and exits the process;
        // notice does nothing.
        GameLimitDialog.Builder builder = new GameLimitDialog.Builder(context);
        builder.setContent(addictionPlayCheckResponse.getTipContent());
        builder.setType(GameLimitDialog.PLAY_LIMIT);
        builder.setLeftClickListener(new GameLimitDialog.ClickListener() {
            @Override
            public void exitGame(Dialog dialog) {
                // The activity is finished only when the context is one, and System.exit(0) then
                // ends the process either way.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                System.exit(0);
            }

            @Override
            public void notice(Dialog dialog) {

            }
        });
        GameLimitDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same blocking dialog plus a verify button that reopens the play real-name form.
     */
    private void showNoTimeDialogWithRealNameButton(final Context context) {
        GameLimitDialog.Builder builder = new GameLimitDialog.Builder(context);
        builder.setContent(addictionPlayCheckResponse.getTipContent());
        builder.setType(GameLimitDialog.PLAY_LIMIT);

        builder.setLeftClickListener(new GameLimitDialog.ClickListener() {
            @Override
            public void exitGame(Dialog dialog) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                System.exit(0);
            }

            @Override
            public void notice(Dialog dialog) {

            }
        });
        builder.setShowVerify(true);
        builder.setRightClickListener(new GameLimitDialog.RightButtonClickListener() {
            @Override
            public void openRealName() {
                showPlayRealNameDialog(context);
            }
        });
        GameLimitDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Needs a stored play result from an earlier startPlayCheck. Authed players get the exit-only
     * dialog, unauthed ones the variant with a verify button.
     */
    public void showNoTimeDialog(Context context) {
        if (addictionPlayCheckResponse.isHasAuthed()) {
            showNoTimeDialogWithNoRealNameButton(context);
        } else {
            showNoTimeDialogWithRealNameButton(context);
        }
    }

    /**
     * The callback gets noLimit at once for an authed adult and limit(msg) on API failure.
     * Otherwise it is called later from the handler or a limit dialog.
     */
    public void startPayCheck(Context context, String payAmount, final CheckResult callback) {
        this.context = context;
        this.payAmount = payAmount;
        this.checkResultCallback = callback;
        ApiFactory.get().userAntiAddictionCheck(PAY_CHECK, payAmount, new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject data) {
                addictionPayCheckResponse = AntiAddictionCheckResponse.create(data);
                if (!addictionPayCheckResponse.isHasAuthed()
                        || !addictionPayCheckResponse.isHasAdult()) {
                    main.sendEmptyMessage(PAY_CHECK);
                } else {
                    LogUtil.d("玩家已实名并已经成年,不做任何处理");
                    checkResultCallback.noLimit();
                }
            }

            @Override
            public void failed(String msg) {
                LogUtil.d("防沉迷接口访问失败:" + msg);
                checkResultCallback.limit(msg);
            }
        });
    }

    /**
     * Callback of the most recent startPayCheck, shared by the handler, limit dialog and failure
     * path.
     */
    private CheckResult checkResultCallback;

    /**
     * Submitting verifies as a pay check with the stored amount; cancelling shows the limit dialog
     * with an empty tip, so notice reports limit("").
     */
    private void showPayRealNameDialog() {
        AntiAddictionDialog.Builder builder = new AntiAddictionDialog.Builder(context);
        AntiAddictionDialog dialog = builder.setClickListener(new AntiAddictionDialog.ClickListener() {
            @Override
            public void click(String realName, String credentialNo, Dialog dialog) {
                submit(PAY_CHECK, payAmount, realName, credentialNo, dialog);
            }
        }).create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.d("点击返回键 关闭实名认证界面");
                showPayLimitDialog("");
            }
        });
        dialog.show();
    }

    /**
     * Content is the response's tip text, a colon, then the given tip. The dialog is not
     * cancelable, so the player must either exit the process or press notice, which reports limit
     * with the tip.
     */
    private void showPayLimitDialog(final String tip) {
        GameLimitDialog.Builder builder = new GameLimitDialog.Builder(context);
        builder.setContent(addictionPayCheckResponse.getTipContent() + ":" + tip);
        builder.setType(GameLimitDialog.PAY_LIMIT);
        builder.setLeftClickListener(new GameLimitDialog.ClickListener() {
            @Override
            public void exitGame(Dialog dialog) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                System.exit(0);
            }

            @Override
            public void notice(Dialog dialog) {
                checkResultCallback.limit(tip);
            }
        });
        GameLimitDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Empty fields or an ID number rejected by RegUtil only toast and return, leaving the form
     * open for another try.
     */
    private void submit(final int type, String amount, String realName, String credentialNo, final Dialog dialog) {
        if (AppUtils.isEmptyStr(realName) || AppUtils.isEmptyStr(credentialNo)) {
            ToastUtl.showToast(context, "姓名和身份证号码都不能为空");
            return;
        }
        if (!RegUtil.isIDCard(credentialNo)) {
            ToastUtl.showToast(context, "身份证号码格式错误!");
            return;
        }

        // Hidden again in both the success and failure callbacks; on failure the form stays open
        // and the server message is toasted.
        LoadingProvider.get().showLoading(context);

        ApiFactory.get().realNameVerify(type, amount, credentialNo, realName, new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject data) {
                LoadingProvider.get().hideLoading();
                dialog.dismiss();
                ToastUtl.showToast(context, "认证成功");
                // The verify result replaces the matching stored response, and reposting re-runs
                // the handler's decision on it.
                if (type == PLAY_CHECK) {
                    addictionPlayCheckResponse = AntiAddictionCheckResponse.create(data);
                    main.sendEmptyMessage(PLAY_CHECK);
                } else if (type == PAY_CHECK) {
                    addictionPayCheckResponse = AntiAddictionCheckResponse.create(data);
                    main.sendEmptyMessage(PAY_CHECK);
                }
            }

            @Override
            public void failed(String msg) {
                LoadingProvider.get().hideLoading();
                ToastUtl.showToast(context, msg);
            }
        });
    }
}
