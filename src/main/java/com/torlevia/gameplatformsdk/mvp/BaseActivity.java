package com.torlevia.gameplatformsdk.mvp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.LoadingProvider;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, IView {
    public Context context;
    public View mLayout;
    public static final int WINDOW_WIDTH = 308;

    public static final int WINDOW_HEIGHT = 310;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        initWindowInfo();
        // Runs after initWindowInfo because mLayout is only inflated there; calling it earlier
        // would pass null.
        initLayout(mLayout, savedInstanceState);
    }

    public void initWindowInfo() {
        // Touches outside the small window don't finish the activity.
        setFinishOnTouchOutside(false);
        View view = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setBackgroundColor(Color.TRANSPARENT);
        // A transparent full-size view fills the content area so the real layout can be added on
        // top with addContentView below.
        setContentView(view, params);

        // Inflated with no parent, so the root's own layout attributes are dropped and the window
        // params passed to addContentView apply instead.
        mLayout = LayoutInflater.from(getApplicationContext()).inflate(layoutID(), null);
        Window mWindow = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR);
        }
        mWindow.getCurrentFocus();

        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;

        // Runs before width and height are set, so any size written here is overwritten; resetSize
        // is the hook for size.
        resetPosition(layoutParams);
        layoutParams.width = DensityUtil.dp2px(this, WINDOW_WIDTH);
        layoutParams.height = DensityUtil.dp2px(this, WINDOW_HEIGHT);

        resetSize(layoutParams);
        mWindow.setAttributes(layoutParams);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // mLayout reuses the window's layout params, so it takes the same centered size as the
        // window.
        mWindow.addContentView(mLayout, layoutParams);
    }

    public void resetPosition(WindowManager.LayoutParams layoutParams) {
    }

    public void resetSize(WindowManager.LayoutParams layoutParams) {
    }

    public abstract void initLayout(View mLayout, Bundle savedInstanceState);

    public abstract int layoutID();

    /**
     * The intent names its target class explicitly and is started from this activity, so the new
     * screen joins the current task.
     */
    public void startActivity(Class c) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), c);
        startActivity(intent);
    }

    public void startActivity(Class c, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), c);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startActivityForResult(Class c, int code) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), c);
        startActivityForResult(intent, code);
    }

    @Override
    public void onClick(View view) {

    }

    public void showLoading() {
        LoadingProvider.get().showLoading(this);
    }

    public void dismiss() {
        LoadingProvider.get().hideLoading();
    }


}
