/*
 * submit adds a request to a shared active list and queues its work on a three-thread pool ordered
 * by Task. finished removes the request from that list, and deliver posts runnables to the main
 * looper. forceCancel and shutDown walk a copy of the list. The shared HTTP client is set by
 * initialize or created lazily in clientFor. onTransferMeasured turns transfer sizes and times
 * into a bandwidth figure and a quality level.
 */
package com.evtania.app.networking;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.evtania.app.networking.common.ANRequest;
import com.evtania.app.networking.common.ConnectionQuality;
import com.evtania.app.networking.common.Priority;
import com.evtania.app.networking.interceptors.HttpLoggingInterceptor;
import com.evtania.app.networking.interfaces.ConnectionQualityChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

/**
 * The SDK's networking library (over OkHttp): builds download, POST and upload requests, runs them on
 * background threads by priority and calls back on the main thread.
 */
public final class NetworkingLib {
    private static final HttpLoggingInterceptor LOGGER = new HttpLoggingInterceptor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong SEQUENCE = new AtomicLong();
    /**
     * Core and maximum are both 3, so the pool never grows past three threads. The unbounded
     * priority queue holds everything else, ordered by Task.compareTo.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());
    /**
     * Guarded by synchronizing on the list itself; readers take copies through snapshot.
     */
    private static final List<ANRequest> ACTIVE = new ArrayList<>();

    private static volatile Context appContext;
    private static volatile OkHttpClient client;
    private static volatile BitmapFactory.Options bitmapOptions;
    private static volatile ConnectionQualityChangeListener qualityListener;
    private static volatile ConnectionQuality quality = ConnectionQuality.UNKNOWN;
    private static volatile int bandwidthKbps;

    static {
        // Lets idle core threads end after 30 seconds, so an idle library keeps no threads.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private NetworkingLib() {
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        // Keeps only the application context, so the static field holds no activity.
        appContext = context == null ? null : context.getApplicationContext();
        client = okHttpClient;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setBitmapDecodeOptions(BitmapFactory.Options options) {
        bitmapOptions = options;
    }

    public static BitmapFactory.Options getBitmapDecodeOptions() {
        return bitmapOptions;
    }

    public static void enableLogging() {
        enableLogging(HttpLoggingInterceptor.Level.BASIC);
    }

    public static void enableLogging(HttpLoggingInterceptor.Level level) {
        LOGGER.setLevel(level);
    }

    public static void setConnectionQualityChangeListener(ConnectionQualityChangeListener listener) {
        qualityListener = listener;
    }

    public static ConnectionQuality getCurrentConnectionQuality() {
        return quality;
    }

    public static int getCurrentBandwidth() {
        return bandwidthKbps;
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /**
     * Cancels every request tagged with tag.
     */
    public static void forceCancel(Object tag) {
        for (ANRequest request : snapshot()) {
            Object requestTag = request.getTag();
            // A null tag matches requests with no tag; otherwise equals decides.
            if (tag == null ? requestTag == null : tag.equals(requestTag)) {
                request.a(true);
            }
        }
    }

    /**
     * Cancels all requests, stops the connection-quality updates and goes back to the default client.
     */
    public static void shutDown() {
        for (ANRequest request : snapshot()) {
            request.a(true);
        }
        qualityListener = null;
        // Clearing the client makes the next clientFor build a fresh default one.
        client = null;
    }

    private static List<ANRequest> snapshot() {
        synchronized (ACTIVE) {
            // The copy lets callers loop without the lock while other threads add or remove
            // requests.
            return new ArrayList<>(ACTIVE);
        }
    }

    /**
     * The client a request uses: its own, else the one given to initialize, else the default client; with
     * logging on, the logging interceptor is added.
     */
    public static OkHttpClient clientFor(OkHttpClient requestClient) {
        // A request's own client wins over the shared one.
        OkHttpClient base = requestClient != null ? requestClient : client;
        if (base == null) {
            // Double-checked under the class lock so concurrent first calls create a single
            // default client; the volatile field makes it visible to other threads.
            synchronized (NetworkingLib.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
                base = client;
            }
        }
        if (LOGGER.getLevel() != HttpLoggingInterceptor.Level.NONE) {
            // A derived client is built on each call, so the shared client never gets the
            // interceptor.
            base = base.newBuilder().addInterceptor(LOGGER).build();
        }
        return base;
    }

    public static void submit(final ANRequest request, Runnable work) {
        synchronized (ACTIVE) {
            ACTIVE.add(request);
        }
        // The sequence number breaks ties, so work of equal priority runs in submission order.
        EXECUTOR.execute(new Task(request.getPriority(), SEQUENCE.incrementAndGet(), work));
    }

    public static void finished(ANRequest request) {
        synchronized (ACTIVE) {
            ACTIVE.remove(request);
        }
    }

    public static void deliver(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Estimates the bandwidth from one transfer's bytes and time and tells the listener when the quality
     * level changes. Transfers under 8 KB are not counted.
     */
    public static void onTransferMeasured(long bytes, long millis) {
        // Transfers under 8 KB and zero or negative times are ignored.
        if (bytes < 8 * 1024 || millis <= 0) {
            return;
        }
        // Bytes times 8 over milliseconds gives kilobits per second: 64 KB in 500 ms is 65536 * 8
        // / 500 = 1048 kbps.
        final int kbps = (int) (bytes * 8 / millis);
        bandwidthKbps = kbps;
        final ConnectionQuality next = ConnectionQuality.of(kbps);
        if (next != quality) {
            quality = next;
            // Read once into a local, so a listener cleared in the meantime does not cause a null
            // call on the main thread.
            final ConnectionQualityChangeListener listener = qualityListener;
            if (listener != null) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(next, kbps);
                    }
                });
            }
        }
    }

    private static final class Task implements Runnable, Comparable<Task> {
        private final Priority priority;
        private final long sequence;
        private final Runnable work;

        Task(Priority priority, long sequence, Runnable work) {
            // A request without a priority is ordered as MEDIUM.
            this.priority = priority == null ? Priority.MEDIUM : priority;
            this.sequence = sequence;
            this.work = work;
        }

        @Override
        public void run() {
            work.run();
        }

        @Override
        public int compareTo(Task other) {
            // A Task whose priority has the larger ordinal compares as smaller and so leaves the
            // queue first; ties go to the earlier, smaller sequence.
            int byPriority = other.priority.ordinal() - priority.ordinal();
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
