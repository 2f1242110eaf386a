package com.torlevia.gameplatformsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.net.HttpConnect;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/** ApiFactory → HttpConnect → the fixed URL, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class ApiFactoryTest {
    private HttpServer server;
    private final String[] result = new String[1];
    private final JSONObject[] received = new JSONObject[1];

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void serve(final String reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            try {
                received[0] = new JSONObject(body.toString("UTF-8")).put("path", exchange.getRequestURI().getPath());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        proxyTo(server.getAddress().getPort());
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private void sendSmsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiFactory.get().init(app);
        HttpConnect.client().init(app);
        ApiFactory.get().getSmsCode("13800138000", new SDKInner.SMS() {
            @Override public void success() { result[0] = "success"; }
            @Override public void failed(String msg) { result[0] = "failed:" + msg; }
        });
        long end = System.currentTimeMillis() + 20000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void smsCodeSucceedsOnStatusZero() throws Exception {
        serve("{\"status\":0,\"msg\":\"\",\"data\":\"\"}");
        sendSmsCode();
        assertEquals("success", result[0]);
        assertEquals("/game/sdk/getSmsCode", received[0].getString("path"));
        assertEquals("13800138000", received[0].getString("mobile"));
    }

    @Test
    public void smsCodeReportsServerMessageOnNonZeroStatus() throws Exception {
        serve("{\"status\":1,\"msg\":\"操作太频繁\",\"data\":\"\"}");
        sendSmsCode();
        assertEquals("failed:操作太频繁", result[0]);
    }

    @Test
    public void smsCodeFailsWhenNothingListens() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        proxyTo(port);
        sendSmsCode();
        assertTrue(result[0], result[0].startsWith("failed:"));
    }
}
