/*
 * Runs each added request on a four-thread pool and posts its outcome to the main looper. execute
 * loops over attempts, sorts results by status code and retries only socket timeouts through the
 * request's retry policy. performRequest does one HttpURLConnection exchange. cancelAll only flags
 * requests, so a cancelled request still finishes its network work but gets nothing delivered.
 */
package com.selnofen.core.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests over HTTP on worker threads and delivers their results on the main thread,
 * retrying timeouts as each request's retry policy allows.
 */
public class RequestQueue {

    private static final int THREAD_POOL_SIZE = 4;

    private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent set, because add, main-thread delivery and cancelAll may touch it from
     * different threads.
     */
    private final Set<Request<?>> currentRequests = ConcurrentHashMap.newKeySet();
    private final AtomicInteger sequenceGenerator = new AtomicInteger();

    public <T> Request<T> add(final Request<T> request) {
        // Sequence numbers start at 1 and rise by one with each add.
        request.setSequence(sequenceGenerator.incrementAndGet());
        currentRequests.add(request);
        // Runs on the thread that calls add, before any network work starts.
        request.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = execute(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        currentRequests.remove(request);
                        // Cancellation is checked only here, after the HTTP exchange. A cancelled
                        // request gets neither a response nor an error.
                        if (request.isCanceled()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            request.deliverResponse(response.result);
                        } else {
                            request.deliverError(response.error);
                        }
                    }
                });
            }
        });
        return request;
    }

    /**
     * Cancels every request in the queue that carries this tag.
     */
    public void cancelAll(Object tag) {
        for (Request<?> request : currentRequests) {
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    private <T> Response<T> execute(Request<T> request) {
        // Taken once before the loop, so the time stamped on an error covers every attempt.
        long start = System.currentTimeMillis();
        while (true) {
            try {
                NetworkResponse networkResponse = performRequest(request, start);
                if (networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                        || networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    // 401 and 403 end the request at once, without retry.
                    return Response.error(new AuthFailureError(networkResponse));
                }
                // Any other status outside 200 to 299, 404 or 500 for example, becomes a plain
                // VolleyError carrying the response.
                if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                    return Response.error(new VolleyError(networkResponse));
                }
                Response<T> response = request.parseNetworkResponse(networkResponse);
                if (response.error != null) {
                    response.error.setNetworkTimeMs(networkResponse.networkTimeMs);
                }
                return response;
            } catch (SocketTimeoutException e) {
                try {
                    // The policy either allows another pass of the loop or throws.
                    // DefaultRetryPolicy throws this TimeoutError, which is returned with the
                    // total elapsed time.
                    request.getRetryPolicy().retry(new TimeoutError());
                } catch (VolleyError error) {
                    error.setNetworkTimeMs(System.currentTimeMillis() - start);
                    return Response.error(error);
                }
            } catch (IOException e) {
                // SocketTimeoutException is a subclass of IOException, so only the earlier catch
                // retries. Every other I/O failure ends the request at once.
                return Response.error(new VolleyError(e));
            } catch (VolleyError e) {
                return Response.error(e);
            } catch (RuntimeException e) {
                // Wrapping runtime failures keeps the worker running, and the main thread always
                // gets a result to deliver.
                return Response.error(new VolleyError(e));
            }
        }
    }

    private NetworkResponse performRequest(Request<?> request, long start) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Both timeouts use the policy's current value: with the default policy, a retry after
            // a 2500 ms timeout waits up to 5000 ms.
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // GET never sends a body, whatever getBody would return.
            byte[] body = request.getMethod() == Request.Method.POST ? request.getBody() : null;
            connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            if (body != null) {
                connection.setDoOutput(true);
                // Set after the request headers, so it replaces any Content-Type from getHeaders.
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int statusCode = connection.getResponseCode();
            // Case-insensitive keys allow lookups in any capitalisation. Only the first value of a
            // repeated header is kept, and the status line, whose key is null, is skipped.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // Bodies of answers of 400 and above come from the error stream, which may be null, in
            // which case the data is empty.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    data.write(buffer, 0, count);
                }
                in.close();
            }
            return new NetworkResponse(statusCode, data.toByteArray(), headers, System.currentTimeMillis() - start);
        } finally {
            // Runs on every path, exceptions included, so each attempt's connection is
            // disconnected.
            connection.disconnect();
        }
    }
}
