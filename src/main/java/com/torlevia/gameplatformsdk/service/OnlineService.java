/*
 * Counts minutes of play on a background thread and calls a listener once the count reaches a
 * limit given at bind time. A client binds with an "expireTime" extra, gets the service from
 * OnlineBinder, sets a TimeOverListener and calls start. isRunning is the flag shared by the
 * caller's thread and the timer thread, and stop or onDestroy ends the loop.
 */
package com.torlevia.gameplatformsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.torlevia.gameplatformsdk.utils.LogUtil;

public class OnlineService extends Service {

    /**
     * One tick of the counter is 60,000 ms, so playTime and expireTime are both counts of minutes.
     */
    public final static int INTERVAL = 1000 * 60;//1分钟
    private volatile boolean isRunning = false;
    private Thread timeThread;
    private TimeOverListener listener;
    private int playTime;//游戏时长
    private int expireTime;//失效时间

    public void setOverListener(TimeOverListener listener) {
        this.listener = listener;
    }

    public long getPlayTime() {
        return playTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("OnlineService onCreate..");
        init();
    }

    private void init() {
        playTime = 0;
        isRunning = false;
        timeThread = new Thread(runnable);
    }

    public void start() {
        if (isRunning == false) {
            isRunning = true;
            // A thread runs once, so each start after a stop gets a new one.
            timeThread = new Thread(runnable);
            timeThread.start();
        }
    }

    public void stop() {
        isRunning = false;
        // Wakes the thread from its minute's sleep, so it ends now and lets the service go.
        timeThread.interrupt();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // With no extra the limit is 0, so the first loop pass calls over() at once.
        expireTime = intent.getIntExtra("expireTime", 0);
        LogUtil.d("OnlineService onBind...expireTime:"+expireTime);
        return new OnlineBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }


    public class OnlineBinder extends Binder {

        public OnlineService service() {
            return OnlineService.this;
        }
    }

    public interface TimeOverListener {
        public void over();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                try {
                    // Example: expireTime 3 counts to 1, 2 and 3 with a sleep after each, then
                    // calls over() on the fourth pass, about three minutes after start.
                    if (playTime < expireTime) {
                        LogUtil.d("playTime:"+playTime);
                        playTime++;
                        Thread.sleep(INTERVAL);
                    } else {
                        if (listener != null) {
                            listener.over();
                        }
                        stop();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
