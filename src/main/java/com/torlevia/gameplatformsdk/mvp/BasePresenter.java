/*
 * Base presenter that holds its view through a WeakReference, so a destroyed screen can be
 * collected while work is pending. attachView stores the view and builds a fresh model with
 * createModel. After detachView or collection, getView returns null, so callers must check it.
 */
package com.torlevia.gameplatformsdk.mvp;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends IView, M extends IModel> implements IPresenter {
    private WeakReference<V> mvpRef;
    protected M mModel;

    @Override
    public void attachView(IView view) {
        mvpRef = new WeakReference<>((V) view);
        mModel = (M) createModel();
    }

    protected abstract IModel createModel();

    protected V getView() {
        return isViewAttach() ? mvpRef.get() : null;
    }

    protected boolean isViewAttach() {
        return mvpRef != null && mvpRef.get() != null;
    }

    @Override
    public void detachView(boolean isOnConfigurationChange) {
        if (mvpRef != null) {
            mvpRef.clear();
            mvpRef = null;
        }
    }
}
