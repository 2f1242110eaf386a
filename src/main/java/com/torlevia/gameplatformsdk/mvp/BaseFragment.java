/*
 * The fragment twin of BaseActivity: inflates getLayoutRes(), keeps the host activity, finds views
 * in its own root, starts activities by class and shows or hides the shared loading dialog.
 * onVisible(true) comes once, after onViewCreated, when the fragment is first shown; every later
 * show (the containers switch children with hide/show) brings onVisible(false).
 */
package com.torlevia.gameplatformsdk.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlevia.gameplatformsdk.utils.LoadingProvider;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    private View rootView;
    private boolean firstVisible = true;

    protected abstract int getLayoutRes();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutRes(), container, false);
        return rootView;
    }

    /**
     * Runs after the subclass's onViewCreated, so its views are set up before onVisible.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && rootView != null) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        boolean first = firstVisible;
        firstVisible = false;
        onVisible(first);
    }

    protected void onVisible(boolean isFirstVisible) {
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void startActivity(Class c) {
        Intent intent = new Intent();
        intent.setClass(activity, c);
        startActivity(intent);
    }

    /**
     * Centred on the half-screen FloatActivity window that hosts the user-centre fragments.
     */
    public void showLoading() {
        LoadingProvider.get().showLoadingInFragment(activity);
    }

    /**
     * Centred on the screen, for the login fragments in the centred login window.
     */
    public void showLoadingAtScreenCenter() {
        LoadingProvider.get().showLoading(activity);
    }

    public void dismiss() {
        LoadingProvider.get().hideLoading();
    }
}
