/*
 * Empty marker interface for views; BaseActivity implements it so presenters can attach.
 */
package com.torlevia.gameplatformsdk.mvp;

public interface IView {
}
