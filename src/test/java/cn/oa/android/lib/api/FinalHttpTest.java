package cn.oa.android.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.oa.android.api.parsers.json.SmsVerifyParser;
import cn.oa.android.api.types.SmsVerifyInfo;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.ResultInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinalHttpTest {

    private HttpServer server;
    private String base;
    private volatile String lastBody;
    private volatile String lastContentType;

    /** Records what the callback saw and on which thread. */
    private static class Recorder extends HttpCallBack {
        boolean started;
        boolean done;
        boolean onMain;
        Object result;
        Throwable error;
        long loaded;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onLoading(long total, long current) {
            loaded = current;
        }

        @Override
        public void onSuccess(Object t) {
            result = t;
            finish();
        }

        @Override
        public void onFailure(Throwable t) {
            error = t;
            finish();
        }

        private void finish() {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no callback", done);
        }
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sms", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String query = URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8");
                String name = query.substring(query.indexOf("loginname=") + "loginname=".length());
                reply(ex, 200, "{\"code\":100,\"msg\":\"\",\"data\":{\"puserid\":\"" + name + "\"}}");
            }
        });
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                lastContentType = ex.getRequestHeaders().getFirst("Content-Type");
                lastBody = read(ex.getRequestBody());
                reply(ex, 200, "{\"code\":101,\"msg\":\"refused\",\"data\":{}}");
            }
        });
        server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, 500, "oops");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void getSendsParamsAndParsesResultOnMainThread() throws Exception {
        AjaxParams params = new AjaxParams();
        params.put("loginname", "张三");
        Recorder cb = new Recorder();
        new FinalHttp().get(base + "/sms?", params, new SmsVerifyParser(), cb);
        assertTrue(cb.started);
        cb.await();

        assertNull(cb.error);
        assertTrue(cb.onMain);
        SmsVerifyInfo info = (SmsVerifyInfo) cb.result;
        assertEquals("张三", info.getPuserid());
        assertTrue(info.getResultInfo().isSuccess());
    }

    @Test
    public void postSendsFormAndReportsRefusal() throws Exception {
        AjaxParams params = new AjaxParams();
        params.put("userid", 7L);
        params.put("newpwd", "a b&c");
        Recorder cb = new Recorder();
        new FinalHttp().post(base + "/echo", params, new ResultParser(), cb);
        cb.await();

        assertTrue(lastContentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("userid=7&newpwd=a%20b%26c", lastBody);
        ResultInfo result = (ResultInfo) cb.result;
        assertFalse(result.isSuccess());
        assertEquals(101, result.getCode());
        assertEquals("refused", result.getMessage());
    }

    @Test
    public void uploadSendsFileAsMultipart() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("file-content".getBytes(StandardCharsets.UTF_8));
        out.close();
        AjaxParams params = new AjaxParams();
        params.put("token", "t1");

        Recorder cb = new Recorder();
        new FinalHttp().upload(base + "/echo", params, file, "/sdcard/avatar.png", new ResultParser(), cb);
        cb.await();

        assertNull(cb.error);
        assertTrue(lastContentType.startsWith("multipart/form-data"));
        assertTrue(lastBody.contains("name=\"token\"") && lastBody.contains("t1"));
        assertTrue(lastBody.contains("filename=\"avatar.png\"") && lastBody.contains("file-content"));
        assertEquals(file.length(), cb.loaded);
    }

    @Test
    public void serverErrorCallsOnFailureWithStatus() throws Exception {
        Recorder cb = new Recorder();
        new FinalHttp().get(base + "/broken", new AjaxParams(), new ResultParser(), cb);
        cb.await();

        assertNull(cb.result);
        assertTrue(cb.error instanceof ApiError);
        assertEquals(500, ((ApiError) cb.error).getCode());
    }

    @Test
    public void noConnectionCallsOnFailure() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();

        Recorder cb = new Recorder();
        new FinalHttp().get("http://127.0.0.1:" + port + "/sms", null, new ResultParser(), cb);
        cb.await();

        assertNull(cb.result);
        assertTrue(cb.error instanceof IOException);
    }
}
