/*
 * Callback contract with one no-argument hook for main icon clicks.
 */
package com.torlevia.gameplatformsdk.floatwindow.interfaces;

/**
 * 主浮标点击监听器
 */
public interface FloatClickListener {
    void onClick();
}
