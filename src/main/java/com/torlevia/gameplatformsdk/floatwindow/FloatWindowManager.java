/*
 * Manages the SDK's floating windows: a main float view, a bottom hide area and a centred remind
 * box. All three are added straight to the WindowManager of the context given to the first get
 * call. One LayoutParams object is kept for the main view, so its position persists across detach
 * and attach, while the other two views get fresh params on each attach. Show flags stop double
 * adds of the main and hide views. Detaching the main view also removes the hide view and turns on
 * its sensor listener after quick login. release detaches everything and drops the views and the
 * instance, so the next get and attach build new ones.
 */
package com.torlevia.gameplatformsdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.torlevia.gameplatformsdk.floatwindow.interfaces.FloatClickListener;
import com.torlevia.gameplatformsdk.floatwindow.view.HideFloatView;
import com.torlevia.gameplatformsdk.floatwindow.view.MainFloatView;
import com.torlevia.gameplatformsdk.floatwindow.view.RemindFloatView;
import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.SPTool;

public class FloatWindowManager {

    private WindowManager windowManager;
    private MainFloatView mainFloatView;
    private RemindFloatView remindFloatView;
    private HideFloatView hideFloatView;
    private boolean isMainViewShowing = false;
    private boolean isHideWindowShow = false;
    private Context context;
    /**
     * The first get call creates this with its context. Later calls return it whatever context
     * they pass, until release clears it.
     */
    private static FloatWindowManager mFloatManager;

    /**
     * 屏幕宽高
     */
    public int sWidth, sHeight;
    /**
     * 主浮窗的布局参数
     */
    private LayoutParams mainViewParam;

    public static final String NOTICE_KEY = "never_notice";

    /**
     * Hide area bounds in pixels, filled in by hideViewLayoutParams. They stay zero until that
     * method runs.
     */
    public int hideViewWidth;
    public int hideViewHeight;
    public int hideViewX;
    public int hideViewY;
    /**
     * Top offset that resetMainViewPosition returns the main view to; it is computed once in
     * getMainViewParam.
     */
    private int defaultMainViewY;

    private FloatWindowManager(Context context) {
        this.context = context;
        // Screen size is read once here, and every position below is based on it.
        sWidth = DensityUtil.screenWidth(context);
        sHeight = DensityUtil.screenHeight(context);
        windowManager = getWindowManager();
        // Must come after sWidth and sHeight are set, because the default y offset uses sHeight.
        mainViewParam = getMainViewParam();
    }

    public LayoutParams getMainViewParam() {
        // Built once and reused. The same object is handed to addView, so edits to it move the
        // main view the next time it is attached.
        if (mainViewParam == null) {
            mainViewParam = new LayoutParams();
            mainViewParam.width = LayoutParams.WRAP_CONTENT;
            mainViewParam.height = LayoutParams.WRAP_CONTENT;
            //FLAG_IGNORE_CHEEK_PRESSES : 忽略脸颊触碰
            //FLAG_LAYOUT_NO_LIMITS : 允许窗口超出屏幕
            //FLAG_LAYOUT_IN_SCREEN : 拓展到全屏
            //FLAG_NOT_TOUCH_MODAL : 不拦截触摸事件
            //FLAG_NOT_FOCUSABLE : 不拦截焦点 不抢焦点
            mainViewParam.flags = LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                    | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE;

            mainViewParam.format = PixelFormat.RGBA_8888;
            mainViewParam.windowAnimations = android.R.style.Animation_Translucent;

            //窗口的重心
            mainViewParam.gravity = Gravity.LEFT | Gravity.TOP;

            mainViewParam.type = LayoutParams.TYPE_APPLICATION_PANEL;

            /*
             * 得到窗口Main 默认的顶部位置,默认为左上 修改默认靠左对齐
             */
            defaultMainViewY = (sHeight - DensityUtil.dp2px(context, 25)) / 2 / 2;
            // The default y is a quarter of the height left after 25 dp, in integer steps. With
            // sHeight 1920 and 25 dp = 75 px: (1920 - 75) / 2 = 922, then 922 / 2 = 461 px from
            // the top.
            mainViewParam.x = 0;
            //设置y偏移
            mainViewParam.y = defaultMainViewY;
            mainViewParam.alpha = 1.0f;
        }
        return mainViewParam;
    }

    public static FloatWindowManager get(Context context) {
        if (mFloatManager == null) {
            mFloatManager = new FloatWindowManager(context);
        }
        return mFloatManager;
    }

    public WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 隐藏窗的布局参数
     */
    public LayoutParams hideViewLayoutParams() {
        // A new params object is built on every call, and each call also refreshes the public hide
        // area fields.
        LayoutParams wmLayoutParams = new LayoutParams();

        wmLayoutParams.format = PixelFormat.RGBA_8888;
        wmLayoutParams.windowAnimations = android.R.style.Animation_Translucent;

        wmLayoutParams.type = LayoutParams.TYPE_APPLICATION;
        //FLAG_IGNORE_CHEEK_PRESSES : 忽略脸颊触碰
        //FLAG_LAYOUT_IN_SCREEN: 拓展到全屏
        //FLAG_NOT_TOUCH_MODAL : 不拦截触摸事件
        //FLAG_NOT_FOCUSABLE : 不拦截焦点 不抢焦点
        wmLayoutParams.flags = LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE;

        //计算隐藏窗的尺寸和位置
        hideViewX = 0;
        hideViewWidth = sWidth;
        hideViewHeight = DensityUtil.dp2px(context, 80);
        // Example: sHeight 1920, 80 dp = 240 px at density 3, and a 72 px status bar give
        // hideViewY = 1920 - 240 - 72 = 1608.
        hideViewY = sHeight - hideViewHeight - DensityUtil.statusBarHeight(context);

        // The window itself is bottom-centred with the default full width and is 120 dp tall,
        // taller than the 80 dp area stored above.
        wmLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        wmLayoutParams.height = DensityUtil.dp2px(context, 120);

        wmLayoutParams.x = 0;
        wmLayoutParams.y = 0;
        return wmLayoutParams;
    }

    /**
     * 状态提示框的布局参数
     */
    public LayoutParams remindViewLayoutParams() {
        LayoutParams wmLayoutParams = new LayoutParams();

        wmLayoutParams.format = PixelFormat.RGBA_8888;
        wmLayoutParams.windowAnimations = android.R.style.Animation_Translucent;
        wmLayoutParams.type = LayoutParams.TYPE_APPLICATION;
        wmLayoutParams.flags = LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE;

        wmLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // 300 dp wide and centred on both axes; its height follows the content.
        wmLayoutParams.width = DensityUtil.dp2px(context, 300);
        wmLayoutParams.height = LayoutParams.WRAP_CONTENT;

        wmLayoutParams.x = 0;
        wmLayoutParams.y = 0;
        return wmLayoutParams;
    }

    /**
     * 重置位置
     */
    public void resetMainViewPosition() {
        // Only edits the shared params. An attached view does not move until the params reach the
        // window manager again, for example on the next attachMainView.
        mainViewParam.x = 0;
        mainViewParam.y = defaultMainViewY;
    }

    /**
     * 附加主浮窗
     */
    public void attachMainView() {
        if (mainFloatView == null) {
            mainFloatView = new MainFloatView(context);
        }
        // The flag keeps the same view from being added twice, which the window manager rejects.
        if (!isMainViewShowing) {
            isMainViewShowing = true;
            windowManager.addView(mainFloatView, mainViewParam);
            // While shown, the view listens for half-status changes and its sensor listener is
            // off. deAttachMainView reverses both.
            mainFloatView.addHalfStatusListener();
            mainFloatView.isFloatActivityShowing = false;
            mainFloatView.unregisterSensorEventListener();
        }
    }

    /**
     * 附加悬浮窗提示信息
     */
    public void attachRemindView() {
        if (remindFloatView == null) {
            remindFloatView = new RemindFloatView(context);
        }
        // Fresh params are built on every call through remindViewLayoutParams.
        windowManager.addView(remindFloatView, remindViewLayoutParams());
    }

    /**
     * 添加隐藏窗
     */
    public void attachHideView() {
        if (hideFloatView == null) {
            hideFloatView = new HideFloatView(context);
        }
        if (!isHideWindowShow) {
            isHideWindowShow = true;
            hideFloatView.setVisibility(View.VISIBLE);
            windowManager.addView(hideFloatView, hideViewLayoutParams());
        }
    }

    /**
     * 隐藏底部悬浮窗
     */
    public void hideHideFloatView() {
        // Removal errors are ignored, so this can be called when the view is not attached. The
        // flag is cleared either way.
        if (hideFloatView != null) {
            isHideWindowShow = false;
            try {
                windowManager.removeViewImmediate(hideFloatView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 修改显示隐藏窗
     */
    public void updateHideViewStatus(boolean isCollision) {
        if (hideFloatView != null) {
            // Does nothing before the first attachHideView has created the view.
            hideFloatView.updateHideView(isCollision);
        }
    }

    /**
     * 点击处理
     */
    public void setFloatOnClickListener(FloatClickListener clickListener) {
        // Needs attachMainView to have run at least once, since mainFloatView is only created
        // there.
        mainFloatView.setOnClickListener(clickListener);
    }

    /**
     * 移除主浮窗
     */
    public void deAttachMainView() {
        if (mainFloatView != null && isMainViewShowing) {
            mainFloatView.removeHalfStatusListener();
            // While hidden, the sensor listener is turned on only if the stored quick-login status
            // is set.
            if (SPTool.quickLoginStatus(context)) {
                mainFloatView.registerSensorEventListener();
            }
            windowManager.removeViewImmediate(mainFloatView);
            isMainViewShowing = false;

            // Keeps the hide area from outliving the main view.
            deAttachHideView();
        }
    }

    /**
     * 移除隐藏窗
     */
    private void deAttachHideView() {
        if (hideFloatView != null && isHideWindowShow) {
            isHideWindowShow = false;
            windowManager.removeViewImmediate(hideFloatView);
        }
    }

    /**
     * 移除提示信息
     * (从窗口删除提示信息)
     */
    public void deAttachRemindView() {
        // Only while it is on the window: a second call, or release after the view's own close,
        // finds no parent.
        if (remindFloatView != null && remindFloatView.getParent() != null) {
            windowManager.removeViewImmediate(remindFloatView);
        }
    }

    /**
     * Detaches first while the views still exist, then drops the references and the singleton, so
     * no destroyed activity stays held and a later get builds a new instance.
     */
    public void release() {
        deAttachMainView();
        deAttachRemindView();
        if (mainFloatView != null) {
            // Unregistered again because deAttachMainView may have just registered it after quick
            // login.
            mainFloatView.unregisterSensorEventListener();
            mainFloatView = null;
        }

        if (hideFloatView != null) {
            hideFloatView = null;
        }
        if (remindFloatView != null) {
            remindFloatView = null;
        }
        // The next get builds the manager on the context it is given then.
        mFloatManager = null;
    }
}
