/*
 * Tests HttpClientManager's instance against a MockWebServer that is started fresh for each test
 * and shut down after it. Synchronous calls are checked through their returned code and body and
 * through the requests the server recorded, in the order they were sent. Asynchronous calls report
 * through a callback, which the tests wait for with a latch and an AtomicReference holding the
 * response. A refused connection and a cancelled call are both expected to come back through that
 * callback with HttpClientManager.REQUEST_ERROR as the code.
 */
package com.brilavan.core.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {
    private MockWebServer server;
    private final HttpClientManager manager = HttpClientManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Fails the test if the callback has not counted the latch down within 10 seconds. Otherwise
     * it returns the stored response, which await's happens-before guarantee makes visible on this
     * thread.
     */
    private HttpResponse await(AtomicReference<HttpResponse> ref, CountDownLatch latch) throws InterruptedException {
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return ref.get();
    }

    @Test
    public void syncGetAndPostReturnCodeAndBody() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("got"));
        // A response with no code set is sent as 200, which the POST check below expects.
        server.enqueue(new MockResponse().setBody("posted"));

        HttpResponse get = manager.getDataByUrlsync(server.url("/a").toString());
        assertEquals(201, get.getCode());
        assertEquals("got", get.getBody());
        HttpResponse post = manager.postDataSync(server.url("/b").toString(), "payload");
        assertEquals(200, post.getCode());
        assertEquals("posted", post.getBody());

        // MockWebServer hands back requests in arrival order, so the GET recorded first is read
        // first.
        assertEquals("GET", server.takeRequest().getMethod());
        RecordedRequest posted = server.takeRequest();
        assertEquals("POST", posted.getMethod());
        assertEquals("payload", posted.getBody().readUtf8());
    }

    @Test
    public void formPostLeavesOutEmptyKeysAndValues() throws Exception {
        server.enqueue(new MockResponse());
        Map<String, String> form = new LinkedHashMap<>();
        form.put("a", "1");
        form.put("empty", "");
        // The pair with an empty value and the pair with an empty key must both be left out of the
        // body. The remaining pairs keep insertion order, which is why a LinkedHashMap is used.
        form.put("", "2");
        form.put("b", "3");

        manager.postDataSync(server.url("/form").toString(), form);

        assertEquals("a=1&b=3", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void getParamsKeepTheirSpecialCharacters() throws Exception {
        server.enqueue(new MockResponse());
        Map<String, String> params = new LinkedHashMap<>();
        // Both strings contain &, =, #, + and a space. queryParameter decodes them on the way
        // back, so the equality checks prove each character was encoded rather than splitting or
        // ending the query.
        params.put("q", "a&b=c#d+e f");
        params.put("k&=", "v");

        manager.getDatasync(server.url("/p").toString(), params);

        RecordedRequest request = server.takeRequest();
        assertEquals("a&b=c#d+e f", request.getRequestUrl().queryParameter("q"));
        assertEquals("v", request.getRequestUrl().queryParameter("k&="));
    }

    @Test
    public void asyncGetReportsThroughCallbackAndClosedPortGivesRequestError() throws Exception {
        server.enqueue(new MockResponse().setBody("async"));
        AtomicReference<HttpResponse> ok = new AtomicReference<>();
        CountDownLatch okLatch = new CountDownLatch(1);
        manager.getDataAsync(server.url("/x").toString(), null, r -> { ok.set(r); okLatch.countDown(); }, "t");
        assertEquals("async", await(ok, okLatch).getBody());

        // Binding port 0 takes a free port from the OS. Closing the socket at once leaves nothing
        // listening there, so the connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AtomicReference<HttpResponse> failed = new AtomicReference<>();
        CountDownLatch failLatch = new CountDownLatch(1);
        manager.getByteDataAsync("http://127.0.0.1:" + closedPort + "/", null, r -> { failed.set(r); failLatch.countDown(); }, "t");
        assertEquals(HttpClientManager.REQUEST_ERROR, await(failed, failLatch).getCode());
    }

    @Test
    public void cancelByTagCancelsQueuedCall() throws Exception {
        // Slow answers keep the first five calls running, so the sixth waits in the queue
        // (OkHttp runs at most five calls per host).
        for (int i = 0; i < 6; i++) {
            server.enqueue(new MockResponse().setBody("slow").setHeadersDelay(1, TimeUnit.SECONDS));
        }
        String url = server.url("/slow").toString();
        for (int i = 0; i < 5; i++) {
            // These five calls pass no callback; only the sixth call's result is checked.
            manager.getDataAsync(url, null, null, "busy");
        }
        AtomicReference<HttpResponse> queued = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        manager.getDataAsync(url, null, r -> { queued.set(r); latch.countDown(); }, "queued");

        // Cancelling by the tag given at enqueue time must still deliver a result to the callback,
        // with REQUEST_ERROR as its code.
        manager.cancleRequestByTag("queued");

        assertEquals(HttpClientManager.REQUEST_ERROR, await(queued, latch).getCode());
    }
}
