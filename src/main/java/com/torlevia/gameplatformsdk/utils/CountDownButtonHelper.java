/*
 * Disables a TextView and shows a seconds countdown on it, then re-enables it, restores its
 * original text and notifies an optional listener. The four-argument constructor shows "N秒"
 * instead of "[Ns]后重试".
 */
package com.torlevia.gameplatformsdk.utils;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

public class CountDownButtonHelper {
    private CountDownTimer countDownTimer;
    private TextView button;
    private String defaultString;
    private OnFinishListener listener;

    public CountDownButtonHelper(final TextView button, int seconds, int interval) {
        this.button = button;
        // Captured at construction, so text set after this and before start is not restored at the
        // end.
        defaultString = button.getText().toString();
        // The tick interval is 10 ms short of whole seconds: seconds 60, interval 1 gives 60000 ms
        // total and a tick every 990 ms.
        countDownTimer = new CountDownTimer(seconds * 1000, interval * 1000 - 10) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (button != null) {
                    // Adding 15 ms before integer division rounds a slightly early tick up: 59990
                    // gives 60005/1000 = 60, not 59.
                    button.setText("[" + (millisUntilFinished + 15) / 1000 + "s]后重试");

                }
                Log.d("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + (millisUntilFinished + 15) / 1000);
            }

            @Override
            public void onFinish() {
                if (button != null) {
                    button.setEnabled(true);
                    button.setText(defaultString);
                }
                if (listener != null) {
                    listener.finish();
                }
            }

        };

    }

    public CountDownButtonHelper(final TextView button, int seconds, int interval, int style) {
        this.button = button;
        defaultString = button.getText().toString();
        countDownTimer = new CountDownTimer(seconds * 1000, interval * 1000 - 10) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (button != null) {
                    button.setText((millisUntilFinished + 15) / 1000 + "秒");

                }
                Log.d("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + (millisUntilFinished + 15) / 1000);
            }

            @Override
            public void onFinish() {
                if (button != null) {
                    button.setEnabled(true);
                    button.setText(defaultString);
                }
                if (listener != null) {
                    listener.finish();
                }
            }

        };

    }

    /**
     * The button is re-enabled only in onFinish; cancel stops the timer without re-enabling it or
     * restoring its text.
     */
    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }

    public void cancel() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }
}
