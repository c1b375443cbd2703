// Stands in for the maker's interlaken network library: POSTs a request's entity on a shared pool, higher priority (lower number) first, and hands the reply to the request.
package org.interlaken.common.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;

public abstract class AbstractHttpRequest {

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    private final String url;

    public AbstractHttpRequest(String url) {
        this.url = url;
    }

    protected abstract int getPriority();

    protected abstract HttpEntity createEntity();

    protected abstract void configure(RequestConfig config);

    /**
     * Returns the result code of the reply.
     */
    protected abstract int parseResponse(InputStream is);

    /**
     * The future gives the result of parseResponse, or -1 when the request failed.
     */
    public final Future<Integer> submit() {
        PriorityTask task = new PriorityTask(getPriority(), new Callable<Integer>() {
            @Override
            public Integer call() {
                return execute();
            }
        });
        EXECUTOR.execute(task);
        return task;
    }

    final int execute() {
        RequestConfig config = new RequestConfig();
        configure(config);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.connectTimeoutMillis);
            connection.setReadTimeout(config.readTimeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            HttpEntity entity = createEntity();
            if (entity.getContentType() != null) {
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            InputStream in = connection.getInputStream();
            try {
                return parseResponse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static final class RequestConfig {
        public int connectTimeoutMillis = 15000;
        public int readTimeoutMillis = 15000;
    }

    private static final class PriorityTask extends FutureTask<Integer> implements Comparable<PriorityTask> {
        final int priority;

        PriorityTask(int priority, Callable<Integer> callable) {
            super(callable);
            this.priority = priority;
        }

        @Override
        public int compareTo(PriorityTask other) {
            return Integer.compare(priority, other.priority);
        }
    }
}
