/*
 * Tests the SMS-code request from ApiFactory through HttpConnect to the platform's https URL. Each
 * test steers the route with JVM proxy properties. sendSmsCode initialises both singletons with
 * the test application, fires the request, then polls until the callback fills the shared one-slot
 * result or twenty seconds pass. tearDown stops any server and clears the https proxy properties,
 * so no test inherits another's proxy.
 */
package com.torlevia.gameplatformsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.net.HttpConnect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.net.ServerSocket;

import sdkserver.PlatformServer;

/** ApiFactory → HttpConnect → the fixed https URL, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ApiFactoryTest {
    private PlatformServer server;
    /**
     * A one-slot holder that the anonymous SMS callback writes to; null means no answer has
     * arrived yet.
     */
    private final String[] result = new String[1];

    @After
    public void tearDown() {
        // server is null in the test that starts no server.
        if (server != null) server.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private void sendSmsCode(String mobile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both singletons need the application before the request is made.
        ApiFactory.get().init(app);
        HttpConnect.client().init(app);
        ApiFactory.get().getSmsCode(mobile, new SDKInner.SMS() {
            @Override public void success() { result[0] = "success"; }
            @Override public void failed(String msg) { result[0] = "failed:" + msg; }
        });
        // The deadline is twenty seconds, checked every 10 ms; a timeout leaves result[0] null and
        // the caller's assertion fails.
        long end = System.currentTimeMillis() + 20000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Runs tasks queued on the main looper, so a callback posted there can set the result.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void smsCodeSucceedsOnStatusZero() throws Exception {
        server = new PlatformServer().start();
        // Only the TLS side is reached: the request, like every account call, goes over https.
        System.clearProperty("http.proxyHost");
        // The plain-http proxy properties are cleared, so only an https proxy setting can affect
        // the route.
        System.clearProperty("http.proxyPort");
        sendSmsCode("13800138000");
        assertEquals("success", result[0]);
        // Success also requires the server to have recorded a code for this number.
        assertNotNull(server.smsCode("13800138000"));
    }

    @Test
    public void smsCodeReportsServerMessageOnNonZeroStatus() throws Exception {
        server = new PlatformServer().start();
        // This number has ten digits, one fewer than the number that succeeds above, and the
        // failure carries the server's message text.
        sendSmsCode("1380013800");
        assertEquals("failed:手机号格式不正确", result[0]);
    }

    @Test
    public void smsCodeFailsWhenNothingListens() throws Exception {
        int port;
        // Port 0 asks the system for a free port, and the socket closes at the end of the try, so
        // nothing listens there.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        System.setProperty("https.proxyHost", "127.0.0.1");
        // Pointing the https proxy at that dead port makes the connection fail, which must arrive
        // as a "failed:" result rather than a hang.
        System.setProperty("https.proxyPort", String.valueOf(port));
        sendSmsCode("13800138000");
        assertTrue(result[0], result[0].startsWith("failed:"));
    }
}
