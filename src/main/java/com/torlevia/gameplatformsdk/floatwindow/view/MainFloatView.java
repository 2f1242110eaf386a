/*
 * Draggable floating icon window that snaps to the nearest screen side, then fades and slides half
 * off-screen after three idle seconds. Touch handling moves the window by editing the layout
 * params obtained from FloatWindowManager and passing them to its WindowManager. While dragging,
 * it asks the manager to show a hide target and recolors that target by a rectangle overlap test.
 * A tap without a drag calls the click listener and schedules detaching the main view, while a
 * drag released over the target detaches it and may attach the reminder view. Accelerometer
 * readings, once registered, call attachMainView on a sharp change.
 */
package com.torlevia.gameplatformsdk.floatwindow.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager;
import com.torlevia.gameplatformsdk.floatwindow.interfaces.FloatClickListener;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

/**
 * 主浮标view
 */

public class MainFloatView extends FrameLayout implements SensorEventListener {
    private FloatWindowManager mFloatManager;
    private ImageView mIconImg;

    /**
     * Window params taken from the manager once; every position change writes x and y here and
     * then hands them to updateViewLayout.
     */
    private WindowManager.LayoutParams mLayoutParams;

    //浮标位置
    private int position = 1;
    /**
     * Values stored in position: LEFT makes the half-hide shift further left, RIGHT shifts further
     * right.
     */
    private final int LEFT = 1;
    private final int RIGHT = 2;

    private float mTouchStartX;//手指按下的位置
    private float mTouchStartY;
    float moveX;//手指移动后的位置
    float moveY;
    private FloatClickListener onClickListener;

    //参数为图标隐藏时间
    private static final int HALF_HIDE_TIME = 3000;

    private SensorManager mSensorManager = null;
    private Sensor mAccelerometer = null;

    /**
     * Pixels a finger must travel on either axis from the last anchor point before the touch
     * counts as a drag.
     */
    private final int MOVE_DISTANCE = 20;
    private boolean isMove = false;

    /**
     * Result of the latest overlap test during a drag, read on release to choose between removing
     * the icon and snapping it to an edge.
     */
    private boolean isMoveIntoHideView = false;
    /**
     * True while the icon is faded and half off-screen; it stops a second half-hide shift and
     * makes a tap snap the icon back first.
     */
    private boolean isHalfStatus = false;

    //用来标记是否正在显示activity
    public boolean isFloatActivityShowing = false;

    /**
     * Bound to the main looper so delayed window updates run on the UI thread.
     */
    private Handler uiHandler;
    /**
     * Shifts the icon by half its declared image width past its side edge and fades it, e.g. width
     * 120 at x 0 on the left becomes x -60. Returns early when already half-hidden so the offset
     * is never applied twice.
     */
    private Runnable halfHiddenRunnable = new Runnable() {
        @Override
        public void run() {
            if (isHalfStatus) {
                LogUtil.d("当前就是半隐藏状态拉出来的悬浮窗 不在更新位置");
                return;
            }
            int tmpX = 0, tmpY = 0;
            if (position == LEFT) {
                tmpX = mLayoutParams.x - mIconImg.getLayoutParams().width / 2;
                tmpY = mLayoutParams.y;
            } else if (position == RIGHT) {
                tmpX = mLayoutParams.x + mIconImg.getLayoutParams().width / 2;
                tmpY = mLayoutParams.y;
            }
            setIconAlpha();
            updateLocation(tmpX, tmpY);
            isHalfStatus = true;
        }
    };

    public void setOnClickListener(FloatClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void addHalfStatusListener() {
        // Queues the half-hide after the 3000 ms idle delay; removeHalfStatusListener cancels a
        // pending one.
        uiHandler.postDelayed(halfHiddenRunnable, HALF_HIDE_TIME);
    }

    public void removeHalfStatusListener() {
        uiHandler.removeCallbacks(halfHiddenRunnable);
    }

    public MainFloatView(Context context) {
        super(context);
        uiHandler = new Handler(Looper.getMainLooper());
        //提供浮标必要属性设置
        mFloatManager = FloatWindowManager.get(context);
        mLayoutParams = mFloatManager.getMainViewParam();
        //提供界面显示
        LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_main_float"), this);
        mIconImg = findViewById(ResourceHelper.get().getId("float_img"));

        // The accelerometer is looked up now but is listened to only after
        // registerSensorEventListener.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetAlpha();
                // A new touch restores full opacity and cancels any pending half-hide, so the icon
                // stays put during the gesture.
                uiHandler.removeCallbacks(halfHiddenRunnable);
                // Raw screen coordinates are used because the window itself moves under the
                // finger, so view-relative coordinates would shift after every step.
                mTouchStartX = event.getRawX();
                mTouchStartY = event.getRawY();
                isMove = false;//重制移动状态
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                moveY = event.getRawY();
                LogUtil.d("moveX:" + moveX);
                LogUtil.d("moveY:" + moveY);
                //如果移动值大于20px，就认为是移动VIew
                if (Math.abs(mTouchStartX - moveX) > MOVE_DISTANCE || Math.abs(mTouchStartY - moveY) > MOVE_DISTANCE) {
                    LogUtil.d("mTouchStartX - moveX:" + (mTouchStartX - moveX));
                    LogUtil.d("mTouchStartY - moveY:" + (mTouchStartY - moveY));
                    isMove = true;
                    //移动前就设置为全屏幕状态
                    isHalfStatus = false;
                    float changeX = moveX - mTouchStartX;
                    float changeY = moveY - mTouchStartY;
                    mTouchStartX = moveX;
                    mTouchStartY = moveY;
                    updateDeltaLocation(changeX, changeY);
                    //正在移动拖动View的时候加载出迷你view
                    mFloatManager.attachHideView();
                    // Overlap is tested between the hide target's rectangle stored on the manager
                    // and the icon's clamped position with the view's real size (the window params
                    // hold WRAP_CONTENT).
                    isMoveIntoHideView = isCollisionWithRect(mFloatManager.hideViewX, mFloatManager.hideViewY,
                            mFloatManager.hideViewWidth, mFloatManager.hideViewHeight,
                            mLayoutParams.x, mLayoutParams.y, getWidth(), getHeight());
                    mFloatManager.updateHideViewStatus(isMoveIntoHideView);
                }
                break;
            case MotionEvent.ACTION_UP:
                // No drag means a tap. A half-hidden icon is snapped back while isHalfStatus is
                // still true, so moveScreenEdge does not queue another half-hide, and the main
                // view is detached 200 ms later.
                if (!isMove) {
                    if (isHalfStatus) {
                        LogUtil.d("半隐藏--->全状态");
                        moveScreenEdge();
                        isHalfStatus = false;
                    }
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFloatManager.deAttachMainView();
                        }
                    }, 200);

                    if (onClickListener != null) {
                        onClickListener.onClick();
                        // Set after the click so that registerSensorEventListener skips shake
                        // detection while this stays true.
                        isFloatActivityShowing = true;
                    }
                    break;
                }
                //进入了缩小隐藏窗口，将悬浮窗口删除
                mFloatManager.hideHideFloatView();
                if (isMoveIntoHideView) {
                    mFloatManager.deAttachMainView();
                    mFloatManager.resetMainViewPosition();
                    position = LEFT;
                    boolean neverNotice = SPTool.getBoolean(getContext(), FloatWindowManager.NOTICE_KEY);
                    if (!neverNotice) mFloatManager.attachRemindView();
                } else {
                    //全状态下根据位置靠近边缘
                    moveScreenEdge();
                }
                break;
        }
        // Returning true consumes the whole gesture so that MOVE and UP events keep arriving here.
        return true;
    }


    private void updateDeltaLocation(float deltaX, float deltaY) {
        //更新mView的位置。
        mLayoutParams.x += deltaX;
        mLayoutParams.y += deltaY;
        viewMoveRestrict();
        mFloatManager.getWindowManager().updateViewLayout(this, mLayoutParams);
    }

    private void viewMoveRestrict() {
        //让view不能拉出屏幕
        if (mLayoutParams.x > mFloatManager.sWidth - mIconImg.getWidth()) {
            mLayoutParams.x = mFloatManager.sWidth - mIconImg.getWidth();
        } else if (mLayoutParams.x <= 0) {
            mLayoutParams.x = 0;
        }

        if (mLayoutParams.y > mFloatManager.sHeight - mIconImg.getHeight()) {
            mLayoutParams.y = mFloatManager.sHeight - mIconImg.getHeight();
        } else if (mLayoutParams.y <= 0) {
            mLayoutParams.y = 0;
        }
    }

    private void moveScreenEdge() {
        float newX;
        // The left half, centre included, snaps to x 0 and anything else snaps to the right edge;
        // e.g. with width 1080, x 540 goes left and x 541 goes right. The half-hide is queued only
        // when the icon is not already half-hidden.
        if ((mFloatManager.sWidth / 2) >= mLayoutParams.x) {
            position = LEFT;
            newX = 0;
        } else {
            position = RIGHT;
            newX = mFloatManager.sWidth - mIconImg.getWidth();
        }
        float newY = mLayoutParams.y;
        updateLocation(newX, newY);
        if (!isHalfStatus) {
            uiHandler.postDelayed(halfHiddenRunnable, HALF_HIDE_TIME);
        }
    }

    /**
     * 两个矩形是否发生碰撞
     */
    public boolean isCollisionWithRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // For non-negative sizes each axis reduces to strict interval overlap: rect1 starts before
        // rect2 ends and ends after rect2 starts. E.g. x1 400 w1 200 against x2 550 w2 100 gives
        // 400 < 650 and 600 > 550, so x overlaps; edges that only touch do not count.
        return (x1 < x2 || x1 < x2 + w2) && (x1 > x2 || x1 + w1 > x2)
                && (y1 < y2 || y1 < y2 + h2) && (y1 > y2 || y1 + h1 > y2);
    }

    /**
     * 更新悬浮窗位置
     */
    private void updateLocation(float x, float y) {
        // Casting to int drops the fraction before the window is repositioned; no clamping happens
        // on this path.
        mLayoutParams.x = (int) x;
        mLayoutParams.y = (int) y;
        mFloatManager.getWindowManager().updateViewLayout(this, mLayoutParams);
    }

    /**
     * 隐藏icon 透明度半透明
     */
    private void setIconAlpha() {
        // On API 16 and up only the image drawable is dimmed to 127 of 255; older versions fade
        // the whole view to half.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mIconImg.setImageAlpha(127);
        else
            mIconImg.setAlpha(0.5f);
    }

    private void resetAlpha() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mIconImg.setImageAlpha(255);
        else
            mIconImg.setAlpha(1.0f);
    }

    /**
     * Minimum milliseconds between evaluated accelerometer readings; mLastUpdateTime starts at 0,
     * so the first reading always passes the check.
     */
    long UPDATE_INTERVAL = 3000, mLastUpdateTime = 0;

    public void registerSensorEventListener() {
        LogUtil.d("registerSensorEventListener isFloatActivityShowing:"+isFloatActivityShowing);
        // Registration is skipped while the float activity is marked as showing.
        if (mSensorManager != null && !isFloatActivityShowing) {
            LogUtil.d("摇一摇...");
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregisterSensorEventListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    float mLastX, mLastY, mLastZ;

    public int shakeThreshold = 19;

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - mLastUpdateTime;
        if (diffTime >= UPDATE_INTERVAL) {
            mLastUpdateTime = currentTime;
        } else {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;

        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // The change in magnitude is scaled by 10000 over the elapsed milliseconds. With the 3000
        // ms floor, a change of 6 m/s² after exactly 3000 ms gives 20 and triggers; the first
        // reading's epoch-sized diffTime keeps delta near zero, so that reading mostly seeds the
        // last values.
        float delta = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000);
        if (delta > shakeThreshold) {
            mFloatManager.attachMainView();
            LogUtil.d("on shake ---");
        }
    }

    public interface OnClickListener{
        void onClick();
    }
    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
