/*
 * Empty marker interface for the models that BasePresenter builds through createModel.
 */
package com.torlevia.gameplatformsdk.mvp;

public interface IModel {

}
