/*
 * Runs AsyncOperation against a local HTTP server and reads the Message it posts to a main-looper
 * Handler. setUp starts the server on a free port before each test. check points the live-stream
 * URL at one path, starts the task and idles until a message arrives. Only /live is registered, so
 * any other path gets the server's 404.
 */
package com.nornetec.commonclasses;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornetec.TestSupport;
import com.nornetec.retrofit.PostApiClient;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncOperationTest {

    private HttpServer server;
    private final List<Message> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, which check reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live", exchange -> {
            // A length of -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Message check(String path) throws Exception {
        // LIVE_STREAM_URL is static, so each call overwrites it with this run's port.
        PostApiClient.LIVE_STREAM_URL = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain takes a copy because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        new AsyncOperation(RuntimeEnvironment.getApplication(), handler).execute();
        TestSupport.idleUntil(() -> !messages.isEmpty());
        return messages.get(0);
    }

    @Test
    public void liveWhenTheStreamAnswers200() throws Exception {
        Message msg = check("/live");
        // arg1 is 1 for live and 0 otherwise, while obj carries the HTTP status as a boxed
        // Integer.
        assertEquals(1, msg.arg1);
        assertEquals(200, msg.obj);
    }

    @Test
    public void notLiveWhenTheStreamAnswers404() throws Exception {
        Message msg = check("/none");
        assertEquals(0, msg.arg1);
        assertEquals(404, msg.obj);
    }
}
