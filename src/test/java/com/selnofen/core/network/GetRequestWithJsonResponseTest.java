/*
 * Robolectric tests of GetRequestWithJsonResponse against a local JDK HttpServer. /json returns a
 * JSON body, /text returns text that is not JSON, and /slow stalls its first call. send builds the
 * request and sets the callbacks. It adds the request to a RequestQueue and pumps the main looper
 * until a result or error callback has run. The tests then check which callback fired and how the
 * retry policy counted attempts.
 */
package com.selnofen.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnofen.core.async.ICallback;
import com.selnofen.core.volley.DefaultRetryPolicy;
import com.selnofen.core.volley.ParseError;
import com.selnofen.core.volley.RequestQueue;
import com.selnofen.core.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetRequestWithJsonResponseTest {

    private HttpServer server;
    /**
     * Counts hits on /slow across attempts, including the stalled first one.
     */
    private final AtomicInteger slowCalls = new AtomicInteger();
    private final RequestQueue queue = new RequestQueue();
    private final AtomicReference<JSONObject> result = new AtomicReference<JSONObject>();
    private final AtomicReference<Exception> error = new AtomicReference<Exception>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; tests read it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", answer("{\"name\":\"evvenix\"}"));
        server.createContext("/text", answer("not json"));
        server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the first call sleeps for 1.5 s; later calls answer at once with the count,
                // e.g. {"try":2}.
                if (slowCalls.incrementAndGet() == 1) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException ignored) {
                    }
                }
                answer("{\"try\":" + slowCalls.get() + "}").handle(exchange);
            }
        });
        // A thread pool lets the retry be answered while the first exchange is still asleep;
        // without an executor, handlers run on the server's single dispatcher thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static HttpHandler answer(final String body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
                // Giving the exact length sends a fixed-length body rather than a chunked one.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
    }

    private GetRequestWithJsonResponse send(String path, IRetryPolicy policy) {
        GetRequestWithJsonResponse request = new GetRequestWithJsonResponse(
                "http://127.0.0.1:" + server.getAddress().getPort() + path, new ICallback<JSONObject>() {
            @Override
            public void onFinished(JSONObject json) {
                result.set(json);
            }
        });
        request.setErrorCallback(new ICallback<Exception>() {
            @Override
            public void onFinished(Exception e) {
                error.set(e);
            }
        });
        if (policy != null) {
            request.setRequestRetryPolicy(policy);
        }
        queue.add(request.getRequest());
        long end = System.currentTimeMillis() + 10000;
        // Callbacks are delivered on the main thread, so the Robolectric looper must be idled for
        // them to run. After 10 s the loop stops without failing, and the assertions report it.
        while (result.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return request;
    }

    @Test
    public void jsonBodyReachesCallbackOnMainThread() throws Exception {
        send("/json", null);
        assertNull(error.get());
        assertEquals("evvenix", result.get().getString("name"));
    }

    @Test
    public void nonJsonBodyReachesErrorCallbackAsParseError() {
        send("/text", null);
        assertNull(result.get());
        // A 200 answer whose body is not JSON still ends in the error callback, as a ParseError,
        // and the result stays null.
        assertTrue(error.get() instanceof ParseError);
        // the adapter to a Response.ErrorListener hands on the same error
        AtomicReference<VolleyError> passedOn = new AtomicReference<VolleyError>();
        // The ParseError is wrapped in a BaseNetworkError first, so the adapter must unwrap it to
        // pass the same instance on.
        new ErrorListener(passedOn::set).onErrorResponse(new BaseNetworkError((ParseError) error.get()));
        assertSame(error.get(), passedOn.get());
    }

    @Test
    public void timeoutIsRetriedByThePolicy() throws Exception {
        GetRequestWithJsonResponse request = send("/slow",
                new RetryPolicyWrapper<DefaultRetryPolicy>(new DefaultRetryPolicy(500, 1, 1f)));
        assertNull(error.get());
        assertNotNull(result.get());
        // One retry was used; the server counts two calls because the stalled first exchange still
        // finishes on its own thread.
        assertEquals(1, request.getRetryPolicy().getCurrentRetryCount());
        assertEquals(2, slowCalls.get());
    }
}
