/*
 * Runs a countdown on a button: each tick disables it and shows the seconds left, and on finish it
 * is re-enabled with the fixed prompt text. The one-argument form uses the 60-second default.
 */
package com.torlevia.gameplatformsdk.comm;

import android.os.CountDownTimer;
import android.widget.Button;

public class CommonInterval {
    private static final int second = 60;

    public static void interval(Button button, int time) {
        // time is in seconds and ticks come once per second.
        new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setEnabled(false);
                // Integer division truncates, so 59,600 ms left shows as 59s.
                button.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText("获取验证码");
            }
        }.start();
    }

    public static void interval(Button button) {
        new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setEnabled(false);
                button.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText("获取验证码");
            }
        }.start();
    }
}
