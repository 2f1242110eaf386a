/*
 * Callback contract with a single no-argument hook fired on destroy.
 */
package com.torlevia.gameplatformsdk.floatwindow.interfaces;

/**
 * 关闭浮标activity监听器
 */
public interface FloatActivityDestroyListener {
    void onDestroy();
}
