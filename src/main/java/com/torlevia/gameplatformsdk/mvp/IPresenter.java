/*
 * Presenter lifecycle contract: attach a view before use and detach it when done.
 */
package com.torlevia.gameplatformsdk.mvp;

public interface IPresenter {

    void attachView(IView view);

    void detachView(boolean isOnConfigurationChange);
}
