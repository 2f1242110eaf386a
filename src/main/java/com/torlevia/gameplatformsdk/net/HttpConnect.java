/*
 * Posts a JSON text to the platform's server on a background thread and hands the reply, parsed
 * by BaseResp.create, to the CallBack on the main thread. When the server can't be reached (or
 * the url is null) the CallBack still gets an answer: code -1 and a message.
 */
package com.torlevia.gameplatformsdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torlevia.gameplatformsdk.bean.response.BaseResp;
import com.torlevia.gameplatformsdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Only one instance exists, reached through client(); init stores the context.
 */
public class HttpConnect {
    private Context context;
    /**
     * A cached pool gives each concurrent request a thread, reusing idle ones, with no cap on
     * their number.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Callbacks are posted through the main looper, so a CallBack may update views directly.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpConnect() {
    }

    /**
     * The holder idiom creates the instance on the first client() call; class initialization makes
     * that creation thread-safe.
     */
    private static class SingleTonHolder {
        private static final HttpConnect sInstance = new HttpConnect();
    }

    public static HttpConnect client() {
        return SingleTonHolder.sInstance;
    }

    public void init(Context context) {
        // Keeps the application context, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public void sendPost(final String url, final String json, final CallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BaseResp resp;
                try {
                    // Any exception here, whether a bad URL, a timeout, a status other than 200 or
                    // a failure inside BaseResp.create, becomes the code -1 reply below.
                    resp = BaseResp.create(post(url, json));
                } catch (Exception e) {
                    LogUtil.err("请求失败 " + url + ": " + e);
                    resp = new BaseResp(-1, "网络连接失败，请稍后重试", null);
                }
                // A final copy, so the anonymous Runnable can capture it.
                final BaseResp result = resp;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(result);
                    }
                });
            }
        });
    }

    private String post(String url, String json) throws Exception {
        LogUtil.d("post " + url + " " + json);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A request can wait up to 10 s to connect and 15 s on each read before failing into
            // the -1 reply.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            // Closing the output stream finishes the request body before the status is read.
            out.close();
            // Any status other than 200, such as 204 or 500, throws, and its body is never read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Gathers the raw bytes first and decodes once at the end, so a multi-byte UTF-8
            // character split across two 4 KB reads still decodes correctly.
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            String text = body.toString("UTF-8");
            LogUtil.d("resp " + text);
            return text;
        } finally {
            // Runs on success and after every exception, so the connection is always released.
            conn.disconnect();
        }
    }
}
