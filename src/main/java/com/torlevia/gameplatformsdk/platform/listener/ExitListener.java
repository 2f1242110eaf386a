/*
 * Exit-dialog callback with one method for exiting and one for cancelling.
 */
package com.torlevia.gameplatformsdk.platform.listener;

public interface ExitListener {
    void exit();
    void cancel();
}
