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
 * SDK 的网络库（基于 OkHttp）：创建下载、POST 和上传请求，按优先级在后台线程执行，在主线程回调。
 */
public final class NetworkingLib {
    private static final HttpLoggingInterceptor LOGGER = new HttpLoggingInterceptor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());
    private static final List<ANRequest> ACTIVE = new ArrayList<>();

    private static volatile Context appContext;
    private static volatile OkHttpClient client;
    private static volatile BitmapFactory.Options bitmapOptions;
    private static volatile ConnectionQualityChangeListener qualityListener;
    private static volatile ConnectionQuality quality = ConnectionQuality.UNKNOWN;
    private static volatile int bandwidthKbps;

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private NetworkingLib() {
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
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
     * 取消所有标记为 tag 的请求。
     */
    public static void forceCancel(Object tag) {
        for (ANRequest request : snapshot()) {
            Object requestTag = request.getTag();
            if (tag == null ? requestTag == null : tag.equals(requestTag)) {
                request.a(true);
            }
        }
    }

    /**
     * 取消全部请求，停止网络质量通知，改回默认客户端。
     */
    public static void shutDown() {
        for (ANRequest request : snapshot()) {
            request.a(true);
        }
        qualityListener = null;
        client = null;
    }

    private static List<ANRequest> snapshot() {
        synchronized (ACTIVE) {
            return new ArrayList<>(ACTIVE);
        }
    }

    /**
     * 请求使用的客户端：请求自带的，否则为 initialize 设定的，再否则为默认客户端；开启日志时加上日志拦截。
     */
    public static OkHttpClient clientFor(OkHttpClient requestClient) {
        OkHttpClient base = requestClient != null ? requestClient : client;
        if (base == null) {
            synchronized (NetworkingLib.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
                base = client;
            }
        }
        if (LOGGER.getLevel() != HttpLoggingInterceptor.Level.NONE) {
            base = base.newBuilder().addInterceptor(LOGGER).build();
        }
        return base;
    }

    public static void submit(final ANRequest request, Runnable work) {
        synchronized (ACTIVE) {
            ACTIVE.add(request);
        }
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
     * 由一次传输的字节数和用时估算带宽，质量等级改变时通知监听。少于 8 KB 的传输不计。
     */
    public static void onTransferMeasured(long bytes, long millis) {
        if (bytes < 8 * 1024 || millis <= 0) {
            return;
        }
        final int kbps = (int) (bytes * 8 / millis);
        bandwidthKbps = kbps;
        final ConnectionQuality next = ConnectionQuality.of(kbps);
        if (next != quality) {
            quality = next;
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
            int byPriority = other.priority.ordinal() - priority.ordinal();
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
