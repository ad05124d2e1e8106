/*
 * Tests HttpUrlApiRequest end to end against a local HTTP server on a free port, run for both
 * transports where callOkHttp matters. The server records each request as a Req in seen and
 * replies with the Answer registered for its path; tests then check the request on the wire and
 * the WSResponse the client built. Sync calls are checked at once; async calls go through
 * Recorder, which waits while idling the main looper so the posted callbacks can run.
 */
package com.teldavo.apicall.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.teldavo.apicall.R;
import com.teldavo.apicall.model.CITApiResponse;
import com.teldavo.apicall.model.FileDetail;
import com.teldavo.apicall.utils.AESEncrypter;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.apicall.utils.SharedPrefrenceUtil;
import com.teldavo.apicall.utils.WSResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUrlApiRequestTest {

    /** One request as the test server saw it; an answer may set status. */
    static class Req {
        /**
         * Raw, undecoded query and the body read as UTF-8 text.
         */
        String method, query, contentType, auth, body;
        int status = 200;

        String param(String name) throws Exception {
            // GET parameters are read from the query, otherwise from the form body; the first
            // matching name wins and its value is URL-decoded.
            for (String pair : (query != null ? query : body).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name)) return URLDecoder.decode(kv[1], "UTF-8");
            }
            return null;
        }
    }

    interface Answer {
        String answer(Req req) throws Exception;
    }

    static class Item {
        String name;
    }

    static class Recorder implements IWsCallBack<String> {
        /**
         * Holds the last success and error responses; each is null until its callback has run.
         */
        final AtomicReference<WSResponse<String>> ok = new AtomicReference<>(), error = new AtomicReference<>();
        /**
         * Stays true only if every callback ran on the main thread.
         */
        boolean onMain = true;

        public void onApiSuccessCallback(WSResponse<String> response) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            ok.set(response);
        }

        public void onApiErrorCallback(WSResponse<String> response) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            error.set(response);
        }

        WSResponse<String> await(AtomicReference<WSResponse<String>> ref) throws InterruptedException {
            // Up to 400 rounds of 25 ms, so about 10 s, idling the main looper each time so
            // callbacks posted to it can run; returns null on time-out.
            for (int i = 0; i < 400 && ref.get() == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return ref.get();
        }
    }

    /**
     * Keyed by request path; shared with the server's worker threads, so the collections are
     * thread-safe.
     */
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final List<Req> seen = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 makes the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool of threads keeps a slow answer from holding up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            req.query = exchange.getRequestURI().getRawQuery();
            req.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            req.auth = exchange.getRequestHeaders().getFirst("Authorization");
            req.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            seen.add(req);
            byte[] out;
            try {
                // A path with no registered answer throws here, and like any failing answer it
                // becomes a 500 carrying the exception text.
                out = answers.get(exchange.getRequestURI().getPath()).answer(req).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                out = e.toString().getBytes(StandardCharsets.UTF_8);
                req.status = 500;
            }
            // The status may have been set by the answer, e.g. 404, before the headers go out.
            exchange.sendResponseHeaders(req.status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Alternating key and value arguments; insertion order is kept because tests compare the
     * encoded parameters as exact strings.
     */
    private static LinkedHashMap<String, Object> map(Object... kv) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /**
     * requestMethod 0 is sent as GET and 1 as POST, as the assertions below show.
     */
    private HttpUrlApiRequest.ApiRequestBuilder request(String path, int method, boolean okHttp) {
        return new HttpUrlApiRequest.ApiRequestBuilder(context).url(base + path).requestMethod(method)
                .callOkHttp(okHttp).requestCode("RC");
    }

    @Test
    public void asyncFormPostWithBasicAuthAnswersOnMainThread() throws Exception {
        answers.put("/WS/opf_login2", req -> "{\"settings\":{\"success\":1}}");
        Recorder recorder = new Recorder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with an Activity so the progress HUD can be shown; the URL carries user info.
        new HttpUrlApiRequest.ApiRequestBuilder(activity).progressBarType(IApiConstants.ProgressBarType.PROGRESS_HUD)
                .progressMessage("Loading data...").url("http://usr:pw@127.0.0.1:" + server.getAddress().getPort() + "/WS/opf_login2")
                .requestMethod(1).requestCode("OPF_LOGIN2").params(map("uid", "7", "key", "a b&c", "empty", ""))
                .callback(recorder).build().executeAsyncRequest();
        // The dialog is up as soon as the async call starts, and closed by the time the success
        // callback has run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        WSResponse<String> response = recorder.await(recorder.ok);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals("{\"settings\":{\"success\":1}}", response.getResponse());
        assertEquals("OPF_LOGIN2", response.getRequestCode());
        assertTrue(recorder.onMain);
        Req req = seen.get(0);
        assertEquals("POST", req.method);
        // The empty parameter is left out, and the space and ampersand are form-encoded.
        assertEquals("uid=7&key=a+b%26c", req.body);
        assertTrue(req.contentType.startsWith("application/x-www-form-urlencoded"));
        // The user info from the URL is expected back as this Basic Authorization header.
        assertEquals("Basic dXNyOnB3", req.auth);
    }

    @Test
    public void syncGetSendsQueryOnBothTransports() throws Exception {
        answers.put("/ws", req -> "got " + req.param("q"));
        for (boolean okHttp : new boolean[]{false, true}) {
            // The int 5 is sent as its text, and the non-ASCII letter as UTF-8 percent escapes.
            WSResponse response = request("/ws", 0, okHttp).params(map("q", "señal 1", "n", 5)).build().executeSyncRequest();
            assertEquals(200, response.getResponseCode());
            assertEquals("got señal 1", response.getResponse());
            assertEquals("GET", seen.get(seen.size() - 1).method);
            assertEquals("q=se%C3%B1al+1&n=5", seen.get(seen.size() - 1).query);
        }
    }

    @Test
    public void jsonContentIsUtf8AndEnvelopeParsesIntoModel() throws Exception {
        // The answer echoes the body length: {"name":"Señal"} is 16 characters, so "16" shows the
        // parsed model came from this very request.
        answers.put("/json", req -> "{\"settings\":{\"success\":1,\"message\":\"ok\"},\"data\":[{\"name\":\"" + req.body.length() + "\"}]}");
        for (boolean okHttp : new boolean[]{false, true}) {
            WSResponse response = request("/json", 1, okHttp).contentType(IApiConstants.ContentType.APPLICATION_JSON)
                    .contentParam(map("name", "Señal")).returnCITResponse(true).modelClass(Item.class)
                    .build().executeSyncRequest();
            assertEquals("{\"name\":\"Señal\"}", seen.get(seen.size() - 1).body);
            // returnCITResponse with modelClass makes getResponse a CITApiResponse whose data is a
            // list of Item.
            CITApiResponse<List<Item>> envelope = (CITApiResponse<List<Item>>) response.getResponse();
            assertEquals(1, envelope.getSuccess());
            assertEquals("ok", envelope.getMessage());
            assertEquals("16", envelope.getData().get(0).name);
        }
    }

    @Test
    public void multipartCarriesFileAndFieldsOnBothTransports() throws Exception {
        answers.put("/img_envia", req -> "ok");
        // Written to the cache folder so the upload has a real file to read.
        File file = new File(context.getCacheDir(), "nota.txt");
        Files.write(file.toPath(), "contenido".getBytes(StandardCharsets.UTF_8));
        FileDetail detail = new FileDetail();
        detail.setFile(file);
        for (boolean okHttp : new boolean[]{false, true}) {
            LinkedHashMap<String, FileDetail> files = new LinkedHashMap<>();
            files.put("Foto", detail);
            WSResponse response = request("/img_envia", 1, okHttp).params(map("Cita_ID", "5")).fileParams(files)
                    .build().executeSyncRequest();
            assertEquals("ok", response.getResponse());
            Req req = seen.get(seen.size() - 1);
            assertTrue(req.contentType, req.contentType.startsWith("multipart/form-data; boundary="));
            // The field's value follows its part headers after one blank line.
            assertTrue(req.body, req.body.contains("name=\"Cita_ID\"") && req.body.contains("\r\n\r\n5\r\n"));
            assertTrue(req.body, req.body.contains("name=\"Foto\"; filename=\"nota.txt\"") && req.body.contains("contenido"));
        }
    }

    @Test
    public void failuresGiveTheirCodesOnBothTransports() throws Exception {
        // Answers after 1.5 s, beyond the 300 ms among the limits set below, so the call is
        // expected to time out.
        answers.put("/slow", req -> {
            Thread.sleep(1500);
            return "late";
        });
        answers.put("/missing", req -> {
            req.status = 404;
            return "no such ws";
        });
        int closedPort;
        // The socket is closed again at once, leaving a port that is expected to refuse
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        for (boolean okHttp : new boolean[]{false, true}) {
            WSResponse closed = new HttpUrlApiRequest.ApiRequestBuilder(context).url("http://127.0.0.1:" + closedPort + "/x")
                    .callOkHttp(okHttp).build().executeSyncRequest();
            // A refused connection is reported as 504 with the server error text.
            assertEquals(504, closed.getResponseCode());
            assertEquals(context.getString(R.string.api_server_error), closed.getErrorMessage());

            // a malformed IPv4 literal fails as an unknown host without asking any DNS server
            WSResponse unknown = new HttpUrlApiRequest.ApiRequestBuilder(context).url("http://0x7f.1:" + closedPort + "/x")
                    .callOkHttp(okHttp).build().executeSyncRequest();
            assertEquals(502, unknown.getResponseCode());
            assertEquals(context.getString(R.string.api_bad_gateway_error), unknown.getErrorMessage());

            WSResponse slow = request("/slow", 0, okHttp).setTimeOutMilliSeconds(2000, 300, 2000).build().executeSyncRequest();
            assertEquals(504, slow.getResponseCode());
            assertEquals(context.getString(R.string.api_connection_time_out), slow.getErrorMessage());

            // An HTTP error status arrives through the error callback with no response body.
            Recorder recorder = new Recorder();
            request("/missing", 0, okHttp).callback(recorder).build().executeAsyncRequest();
            WSResponse<String> missing = recorder.await(recorder.error);
            assertEquals(404, missing.getResponseCode());
            assertNull(missing.getResponse());
            // The two transports give different messages: OkHttp the status text, the other the
            // server's body.
            assertEquals(okHttp ? "Not Found" : "no such ws", missing.getErrorMessage());
        }
    }

    @Test
    public void noNetworkGivesMinus1000WithoutSending() throws Exception {
        // No active network, so the client must give up before sending anything.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Recorder recorder = new Recorder();
        request("/ws", 1, false).callback(recorder).build().executeAsyncRequest();
        // Read without waiting: the no-network error is expected to reach the callback before
        // executeAsyncRequest returns.
        WSResponse<String> async = recorder.error.get();
        WSResponse sync = request("/ws", 1, true).build().executeSyncRequest();
        for (WSResponse response : new WSResponse[]{async, sync}) {
            assertEquals(-1000, response.getResponseCode());
            assertEquals(context.getString(R.string.api_no_network_msg_1), response.getErrorMessage());
            assertTrue(!response.isNetworkAvailable());
        }
        // Proves neither call reached the server.
        assertTrue(seen.isEmpty());
    }

    @Test
    public void encryptedParamsWithChecksumAndEncryptedAnswer() throws Exception {
        AESEncrypter aes = new AESEncrypter("k1");
        answers.put("/enc", req -> {
            // The server recomputes the checksum as a lowercase hex HMAC-SHA256 of "uid=" plus the
            // encrypted value as sent, using the checksum key.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("c1".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(("uid=" + req.param("uid")).getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            // Replies, encrypted with the same key, with the decrypted uid and whether the
            // checksum matched.
            return aes.encrypt(aes.decrypt(req.param("uid")) + "|" + hex.toString().equals(req.param("ws_checksum")));
        });
        WSResponse response = request("/enc", 1, false).params(map("uid", "7"))
                .dataEncryptEnable(true, "k1").checksumAuthEnable(true, "c1").build().executeSyncRequest();
        // The client decrypts the answer, so "7|true" shows both the encrypted parameter and the
        // checksum round-tripped.
        assertEquals("7|true", response.getResponse());
    }

    @Test
    public void expiredTokenIsRenewedOnceAndRetried() throws Exception {
        answers.put("/token", req -> "{\"settings\":{\"success\":1},\"data\":{\"ws_token\":\"new\"}}");
        // A success code of 401 is one of the expiry codes passed to tokenAuthEnable below.
        answers.put("/ws", req -> "{\"settings\":{\"success\":" + ("new".equals(req.param("ws_token")) ? 1 : 401) + "}}");
        WSResponse response = request("/ws", 0, false).params(map("a", "1"))
                .tokenAuthEnable(true, "ws_token", base + "/token", "old", 1, Collections.singletonList(401))
                .build().executeSyncRequest();
        assertEquals("{\"settings\":{\"success\":1}}", response.getResponse());
        // The first call uses the old token, the renewal request carries no query, and the retry
        // sends the new token.
        assertEquals(Arrays.asList("a=1&ws_token=old", null, "a=1&ws_token=new"),
                Arrays.asList(seen.get(0).query, seen.get(1).query, seen.get(2).query));
        // The renewed token is also kept in shared preferences.
        assertEquals("new", SharedPrefrenceUtil.getPrefrence(context, "pref_app_ws_token", null));

        // async: the retry budget (1) is spent after one renewal; the second expired answer is delivered
        answers.put("/token", req -> "{\"data\":[{\"ws_token\":\"newer\"}]}");
        // Every answer now reports an expired token, so the client stops after its single allowed
        // renewal.
        answers.put("/ws", req -> "{\"settings\":{\"success\":401}}");
        seen.clear();
        Recorder recorder = new Recorder();
        request("/ws", 1, true).params(map("a", "1")).callback(recorder)
                .tokenAuthEnable(true, "ws_token", base + "/token", "old", 1, Collections.singletonList(401))
                .build().executeAsyncRequest();
        // Even with the expiry code in the body, the last answer is delivered through the success
        // callback.
        assertEquals("{\"settings\":{\"success\":401}}", recorder.await(recorder.ok).getResponse());
        assertEquals(3, seen.size());
        // The renewal answer here holds its data as an array, and its token still reaches the
        // retried POST body.
        assertTrue(seen.get(2).body, seen.get(2).body.contains("newer"));
    }
}
