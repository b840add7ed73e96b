/*
 * Turns one of three builder kinds into an OkHttp call and routes its outcome to a typed listener.
 * Each listener method wraps its own answer handling in a Handling and passes it to execute, which
 * queues a task with NetworkingLib. That task builds the URL, headers and body, runs the call, and
 * hands a 2xx answer to the Handling's onResponse and any other answer or failure to its onError.
 * It then reports the request as finished. The volatile cancelled flag and call field are shared
 * between the thread that cancels and the worker, and sentBytes carries the upload count from the
 * progress sink to the analytics report.
 */
package com.evtania.app.networking.common;

import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interfaces.AnalyticsListener;
import com.evtania.app.networking.interfaces.DownloadListener;
import com.evtania.app.networking.interfaces.DownloadProgressListener;
import com.evtania.app.networking.interfaces.JSONObjectRequestListener;
import com.evtania.app.networking.interfaces.OkHttpResponseAndParsedRequestListener;
import com.evtania.app.networking.interfaces.StringRequestListener;
import com.evtania.app.networking.interfaces.UploadProgressListener;
import com.evtania.app.networking.utils.Utils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/**
 * One network request (a GET download, a form or JSON POST, or a multipart upload), made by its Builder.
 * Requests run by priority in NetworkingLib's thread pool; results and progress reach the main thread.
 * The single-letter methods are the names its callers use: a(listener) sets a listener or starts the
 * request, a(boolean) cancels, C() is the URL, p() the headers, r() the multipart body.
 */
public class ANRequest {
    /**
     * Media type for JSON bodies built in buildBody; its charset makes RequestBody.create encode
     * the text as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private final String url;
    /**
     * Insertion-ordered maps, so headers, query parameters and parts go out in the order the
     * builder received them. Each is filled by copying from the builder, so later changes to the
     * builder do not reach a built request.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, String> bodyParams = new LinkedHashMap<>();
    private final Map<String, String> multipartParams = new LinkedHashMap<>();
    private final Map<String, File> multipartFiles = new LinkedHashMap<>();
    /**
     * A String, a JSONObject or any object Gson can serialize; null means a POST sends the form
     * parameters instead.
     */
    private final Object jsonBody;
    /**
     * Set only for downloads; null for the other two kinds.
     */
    private final String dirPath;
    private final String fileName;
    private final Priority priority;
    private final Object tag;
    /**
     * Passed to NetworkingLib.clientFor when the call is made; null unless setOkHttpClient was
     * called on the builder.
     */
    private final OkHttpClient client;

    private DownloadProgressListener downloadProgressListener;
    private UploadProgressListener uploadProgressListener;
    private AnalyticsListener analyticsListener;

    /**
     * Volatile because a(boolean) may run on a different thread from the worker, which checks the
     * flag before the call, after creating it and between download chunks.
     */
    private volatile boolean cancelled;
    /**
     * Stored by the worker once the call exists, so a cancel that arrives later can abort the
     * network call itself.
     */
    private volatile Call call;

    /**
     * The three builder classes are siblings, so only one instanceof branch below applies to any
     * builder. The else branches give the remaining final fields null so that each is assigned
     * exactly once.
     */
    private ANRequest(RequestBuilder<?> builder, String method) {
        this.method = method;
        this.url = builder.url;
        this.headers.putAll(builder.headers);
        this.priority = builder.priority;
        this.tag = builder.tag;
        this.client = builder.client;
        if (builder instanceof DownloadBuilder) {
            DownloadBuilder download = (DownloadBuilder) builder;
            this.queryParams.putAll(download.queryParams);
            this.dirPath = download.dirPath;
            this.fileName = download.fileName;
        } else {
            this.dirPath = null;
            this.fileName = null;
        }
        if (builder instanceof PostRequestBuilder) {
            PostRequestBuilder post = (PostRequestBuilder) builder;
            this.bodyParams.putAll(post.bodyParams);
            this.jsonBody = post.jsonBody;
        } else {
            this.jsonBody = null;
        }
        if (builder instanceof MultiPartBuilder) {
            MultiPartBuilder multipart = (MultiPartBuilder) builder;
            this.multipartParams.putAll(multipart.params);
            this.multipartFiles.putAll(multipart.files);
        }
    }

    /**
     * multipartKind is set only here; it makes buildBody send r() instead of a form or JSON body,
     * and the other two constructors leave it false.
     */
    protected ANRequest(MultiPartBuilder builder) {
        this(builder, "POST");
        this.multipartKind = true;
    }

    ANRequest(DownloadBuilder builder) {
        this(builder, "GET");
    }

    ANRequest(PostRequestBuilder builder) {
        this(builder, "POST");
    }

    public Priority getPriority() {
        return priority;
    }

    public Object getTag() {
        return tag;
    }

    /** The request URL */
    public String C() {
        return url;
    }

    /** The request headers */
    public Headers p() {
        // Headers.of keeps the map's order; the builders' putAll leaves out null keys and values,
        // which Headers.of would reject.
        return Headers.of(headers);
    }

    /** The multipart body: the parameters, then the files. */
    public RequestBody r() {
        // FORM gives the body the multipart/form-data content type.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : multipartParams.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        for (Map.Entry<String, File> entry : multipartFiles.entrySet()) {
            File file = entry.getValue();
            // Each file part carries the file's name and a content type taken from its extension,
            // for example application/pdf for a name ending in .pdf; the file is read when the
            // body is written.
            builder.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse(Utils.getMimeType(file.getName())), file));
        }
        // With both maps empty, the body still builds and holds one blank field named empty.
        if (multipartParams.isEmpty() && multipartFiles.isEmpty()) {
            // a multipart body needs at least one part
            builder.addFormDataPart("empty", "");
        }
        return builder.build();
    }

    /**
     * Listener setters return this for chaining; the worker reads these fields when each event
     * happens.
     */
    public ANRequest a(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }

    public ANRequest a(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    public ANRequest a(AnalyticsListener listener) {
        this.analyticsListener = listener;
        return this;
    }

    /**
     * Cancels the request; one not yet finished reports the error "requestCancelledError".
     */
    public void a(boolean force) {
        // The flag is set before the call is read. So either the worker sees the flag at its next
        // check, or this thread finds the stored call and cancels it.
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Starts the download into the directory and file name the Builder gave.
     */
    public void a(final DownloadListener listener) {
        execute(new Handling() {
            @Override
            public void onResponse(Response response, long started) throws IOException {
                // A missing directory is created; if it cannot be made, opening the output stream
                // throws and the error reaches onError through execute.
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File target = new File(dir, fileName);
                ResponseBody body = response.body();
                // -1 when the server sends no length; received then never equals total, and
                // progress is reported only by time.
                final long total = body.contentLength();
                long received = 0;
                long lastReport = 0;
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KiB chunks and checks the cancel flag once per chunk, so a
                    // cancel stops the copy within one read.
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled) {
                            throw new IOException("Canceled");
                        }
                        out.write(buffer, 0, n);
                        received += n;
                        long now = System.currentTimeMillis();
                        // One report per 100 ms, plus the chunk that reaches the total. lastReport
                        // starts at 0, so the first chunk always reports. Example: total 20000 and
                        // chunks 8192, 8192, 3616 all within 100 ms give reports at 8192 and
                        // 20000, skipping 16384.
                        if (downloadProgressListener != null && (now - lastReport >= 100 || received == total)) {
                            lastReport = now;
                            // Copies are taken because the runnable runs later, when received and
                            // the listener field may have changed.
                            final long done = received;
                            final DownloadProgressListener progress = downloadProgressListener;
                            NetworkingLib.deliver(new Runnable() {
                                @Override
                                public void run() {
                                    progress.a(done, total);
                                }
                            });
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    // A failed or cancelled copy removes the partial file, then rethrows so
                    // execute reports the error.
                    target.delete();
                    throw e;
                } finally {
                    out.close();
                    in.close();
                }
                // Sent bytes are 0 because a download carries no body.
                report(started, 0, received);
                // Headers are captured here because execute closes the response before the
                // delivered runnable runs.
                final Headers responseHeaders = response.headers();
                NetworkingLib.deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(responseHeaders);
                    }
                });
            }

            @Override
            public void onError(final ANError error) {
                NetworkingLib.deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(error);
                    }
                });
            }
        });
    }

    /**
     * Runs the request and delivers the answer as text.
     */
    public void a(final StringRequestListener listener) {
        execute(new Handling() {
            @Override
            public void onResponse(Response response, long started) throws IOException {
                // string() reads the whole body into memory; it must happen here because execute
                // closes the response once onResponse returns.
                final String text = response.body().string();
                // The received figure is the length of the decoded text in characters, not bytes.
                report(started, bodyLength(), text.length());
                NetworkingLib.deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(text);
                    }
                });
            }

            @Override
            public void onError(final ANError error) {
                NetworkingLib.deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(error);
                    }
                });
            }
        });
    }

    /**
     * Runs the request and delivers the answer parsed as a JSON object; an answer that is not JSON reports
     * the error "parseError".
     */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        execute(new Handling() {
            @Override
            public void onResponse(Response response, long started) throws IOException {
                final String text = response.body().string();
                // Reported before parsing, so analytics count an answer even when it then fails to
                // parse.
                report(started, bodyLength(), text.length());
                final JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    // Calls this Handling's own onError, so a parse failure reaches the listener
                    // with the HTTP status and the raw text as error body.
                    onError(new ANError(response.code(), ANError.PARSE_ERROR, text, e));
                    return;
                }
                NetworkingLib.deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(json);
                    }
                });
            }

            @Override
            public void onError(final ANError error) {
                NetworkingLib.deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Runs the request and delivers the answer's JSON parsed as an object of type, with the raw answer.
     */
    public <T> void a(final Class<T> type, final OkHttpResponseAndParsedRequestListener<T> listener) {
        execute(new Handling() {
            @Override
            public void onResponse(final Response response, long started) throws IOException {
                final String text = response.body().string();
                report(started, bodyLength(), text.length());
                final T parsed;
                try {
                    // Malformed JSON makes Gson throw a runtime exception, which is caught here
                    // and turned into parseError instead of escaping the worker. An empty answer
                    // gives null rather than an error.
                    parsed = new Gson().fromJson(text, type);
                } catch (RuntimeException e) {
                    onError(new ANError(response.code(), ANError.PARSE_ERROR, text, e));
                    return;
                }
                NetworkingLib.deliver(new Runnable() {
                    @Override
                    public void run() {
                        // The Response handed over has had its body read above and is closed by
                        // execute, so the listener can use its status and headers but not its
                        // body.
                        listener.a(response, parsed);
                    }
                });
            }

            @Override
            public void onError(final ANError error) {
                NetworkingLib.deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(error);
                    }
                });
            }
        });
    }

    /**
     * onResponse runs on the worker while the response is still open; onError runs for every
     * failure. Both run on the worker, so each implementation posts to its listener through
     * NetworkingLib.deliver.
     */
    private interface Handling {
        void onResponse(Response response, long started) throws IOException;

        void onError(ANError error);
    }

    /**
     * Last byte count written by the upload sink; it stays 0 for requests without a body and feeds
     * the analytics report through bodyLength.
     */
    private volatile long sentBytes;

    private long bodyLength() {
        return sentBytes;
    }

    private void report(long started, long sent, long received) {
        // Clamped to at least 1 ms, so an answer finishing within the same millisecond still gives
        // a positive duration; the cache flag is passed as false.
        long took = Math.max(System.currentTimeMillis() - started, 1);
        NetworkingLib.onTransferMeasured(received, took);
        final AnalyticsListener listener = analyticsListener;
        if (listener != null) {
            NetworkingLib.deliver(new Runnable() {
                @Override
                public void run() {
                    listener.a(took, sent, received, false);
                }
            });
        }
    }

    private RequestBody buildBody() {
        // Only POST gets a body; OkHttp rejects a body on GET.
        if (!"POST".equals(method)) {
            return null;
        }
        // Multipart is chosen first, then JSON, then form parameters. A POST builder given both a
        // JSON body and form parameters sends only the JSON.
        if (multipartKind) {
            return r();
        }
        if (jsonBody != null) {
            // Strings and JSONObjects are sent as their text, so a String goes out unchanged;
            // other objects go through Gson, for example a map holding a=1 becomes {"a":1}.
            String json = jsonBody instanceof String || jsonBody instanceof JSONObject
                    ? jsonBody.toString() : new Gson().toJson(jsonBody);
            return RequestBody.create(JSON, json);
        }
        // With no parameters this is an empty form body, so a POST always carries a body.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return form.build();
    }

    private boolean multipartKind;

    /**
     * Wraps the body so every byte OkHttp writes passes through a counting sink; content type and
     * length pass through unchanged.
     */
    private RequestBody withProgress(final RequestBody body) {
        if (body == null) {
            return null;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // May be -1 for an unknown length; written then never equals total, and only the
                // 100 ms timer triggers reports.
                final long total = contentLength();
                Sink counting = new ForwardingSink(sink) {
                    // These counters belong to this sink, so each writeTo call counts from zero
                    // again.
                    long written;
                    long lastReport;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // Published for the analytics report that report() sends after the answer
                        // arrives.
                        sentBytes = written;
                        final UploadProgressListener listener = uploadProgressListener;
                        long now = System.currentTimeMillis();
                        // Same throttle as downloads: the first write always reports because
                        // lastReport starts at 0, then at most one report per 100 ms, plus the
                        // write that reaches the total.
                        if (listener != null && (now - lastReport >= 100 || written == total)) {
                            lastReport = now;
                            final long done = written;
                            NetworkingLib.deliver(new Runnable() {
                                @Override
                                public void run() {
                                    listener.a(done, total);
                                }
                            });
                        }
                    }
                };
                // The inner body writes into a buffer over the counting sink. The flush pushes the
                // remaining buffered bytes through it; without it, the last bytes would be neither
                // counted nor sent before writeTo returns.
                BufferedSink buffered = Okio.buffer(counting);
                body.writeTo(buffered);
                buffered.flush();
            }
        };
    }

    private void execute(final Handling handling) {
        NetworkingLib.submit(this, new Runnable() {
            @Override
            public void run() {
                // Taken before any work, so the reported duration includes building the request.
                long started = System.currentTimeMillis();
                try {
                    // A request cancelled while still waiting in the queue stops here and is
                    // reported as requestCancelledError.
                    if (cancelled) {
                        throw new IOException("Canceled");
                    }
                    HttpUrl parsed = HttpUrl.parse(url);
                    // HttpUrl.parse returns null for text that is not an http or https URL; that
                    // case is reported as connectionError.
                    if (parsed == null) {
                        throw new IOException("invalid url: " + url);
                    }
                    HttpUrl.Builder urlBuilder = parsed.newBuilder();
                    for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                        // addQueryParameter encodes keys and values and appends them after any
                        // query the URL already has. For example, ?a=1 plus b set to "x y" gives
                        // ?a=1&b=x%20y.
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                    // withProgress wraps the body even when no upload listener is set, so
                    // sentBytes is always tracked; for GET both steps yield null.
                    Request request = new Request.Builder()
                            .url(urlBuilder.build())
                            .headers(p())
                            .method(method, withProgress(buildBody()))
                            .build();
                    Call newCall = NetworkingLib.clientFor(client).newCall(request);
                    call = newCall;
                    // A cancel landing between the first check and storing the call would miss the
                    // call. This second check covers that gap, and the cancelled call then fails
                    // in execute with an IOException.
                    if (cancelled) {
                        newCall.cancel();
                    }
                    Response response = newCall.execute();
                    try {
                        // isSuccessful means a status from 200 to 299; any other answer becomes
                        // responseFromServerError, carrying the status and the body text.
                        if (!response.isSuccessful()) {
                            String body = response.body() != null ? response.body().string() : null;
                            handling.onError(new ANError(response.code(), ANError.RESPONSE_ERROR, body, null));
                        } else {
                            handling.onResponse(response, started);
                        }
                    } finally {
                        // Closing here is why each onResponse reads everything it needs before
                        // returning.
                        response.close();
                    }
                } catch (IOException e) {
                    // Any IOException ends here, whether from the network, from onResponse or from
                    // a cancel. The cancelled flag decides between requestCancelledError and
                    // connectionError, and the status is 0.
                    handling.onError(new ANError(0, cancelled ? ANError.CANCELLED : ANError.CONNECTION_ERROR, null, e));
                } finally {
                    // Runs on every path, errors included, so NetworkingLib learns that the
                    // request is done.
                    NetworkingLib.finished(ANRequest.this);
                }
            }
        });
    }

    /**
     * What the request builders share.
     */
    public abstract static class RequestBuilder<B extends RequestBuilder<B>> {
        /**
         * Package-private fields that the ANRequest constructor copies; priority defaults to
         * MEDIUM.
         */
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        Priority priority = Priority.MEDIUM;
        Object tag;
        OkHttpClient client;

        RequestBuilder(String url) {
            this.url = url;
        }

        /**
         * Returns the concrete builder type, so shared setters chain with subclass methods; the
         * cast holds because each subclass names itself as B.
         */
        @SuppressWarnings("unchecked")
        B self() {
            return (B) this;
        }

        public B setTag(Object tag) {
            this.tag = tag;
            return self();
        }

        public B setPriority(Priority priority) {
            // A null priority falls back to MEDIUM.
            this.priority = priority == null ? Priority.MEDIUM : priority;
            return self();
        }

        /**
         * Uses no answer cache (the request always goes to the server).
         */
        public B c() {
            // Replaces any Cache-Control header given earlier; one given later through a headers
            // map replaces this one.
            headers.put("Cache-Control", "no-cache");
            return self();
        }

        public B setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return self();
        }

        /**
         * Entries with a null key or value are skipped. A key already present is overwritten and
         * keeps its first position in the order.
         */
        void putAll(Map<String, String> target, Map<String, String> values) {
            if (values != null) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        target.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        public abstract ANRequest build();
    }

    /**
     * A GET download into a local file.
     */
    public static class DownloadBuilder extends RequestBuilder<DownloadBuilder> {
        final String dirPath;
        final String fileName;
        final Map<String, String> queryParams = new LinkedHashMap<>();

        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(url);
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** The request headers */
        public DownloadBuilder b(Map<String, String> headers) {
            putAll(this.headers, headers);
            return this;
        }

        /** The query parameters */
        public DownloadBuilder a(Map<String, String> queryParams) {
            // Only downloads keep query parameters; the POST and multipart builders have no such
            // map.
            putAll(this.queryParams, queryParams);
            return this;
        }

        @Override
        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    /**
     * A POST with a form or JSON body.
     */
    public static class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> {
        final Map<String, String> bodyParams = new LinkedHashMap<>();
        /**
         * When set, the form parameters are not sent; calling d again replaces it, and null
         * returns the request to form parameters.
         */
        Object jsonBody;

        public PostRequestBuilder(String url) {
            super(url);
        }

        /** The form parameters */
        public PostRequestBuilder e(Map<String, String> params) {
            putAll(this.bodyParams, params);
            return this;
        }

        /** The body object, sent as JSON */
        public PostRequestBuilder d(Object body) {
            this.jsonBody = body;
            return this;
        }

        @Override
        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    /**
     * A multipart (multipart/form-data) upload.
     */
    public static class MultiPartBuilder extends RequestBuilder<MultiPartBuilder> {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, File> files = new LinkedHashMap<>();

        public MultiPartBuilder(String url) {
            super(url);
        }

        /** A file part */
        public MultiPartBuilder a(String key, File file) {
            // A null key or file is ignored; a repeated key replaces the earlier file.
            if (key != null && file != null) {
                files.put(key, file);
            }
            return this;
        }

        /** Several file parts */
        public MultiPartBuilder d(Map<String, File> files) {
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    // Each entry goes through a, so the same null checks and replacement apply.
                    a(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /** The parameter parts */
        public MultiPartBuilder b(Map<String, String> params) {
            putAll(this.params, params);
            return this;
        }

        /** The request headers */
        public MultiPartBuilder e(Map<String, String> headers) {
            putAll(this.headers, headers);
            return this;
        }

        @Override
        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
