/*
 * Starts a local HTTPS server that logs each request as method, raw query and body and always
 * returns one fixed JSON reply, then submits a POST and a GET HttpAction through
 * HttpConnectionStack.oldSubmit. Each test checks two lists: seen for what reached the server, and
 * answers for which HttpResponse method ran.
 */
package com.velsabex.protocol.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.velsabex.protocol.http.client.listener.HttpResponse;
import com.velsabex.protocol.http.stack.HttpConnectionStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HttpConnectionStack sends an HttpAction's params as the form body (POST) or the query (GET)
 * and hands the reply to the matching callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpActionTest {
    private HttpsServer server;
    private final List<String> seen = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The path is relative to the working directory, so the tests must run where stubs/host
        // can be found.
        try (FileInputStream in = new FileInputStream("stubs/host/platform.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // getRawQuery gives null when there is no query, hence "POST null ...". An empty body
            // leaves a trailing space, as in "GET cnum=A1 ".
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body);
            byte[] reply = "{\"result\":1,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "https://localhost:" + server.getAddress().getPort() + "/box/test.do";
    }

    /**
     * Each method records its own name, so a test sees which of the six was chosen.
     */
    private final HttpResponse callback = new HttpResponse() {
        public void success(String json) { answers.add("success " + json); }
        public void failed(int code, String msg) { answers.add("failed " + msg); }
        public void getSuccess(String json) { answers.add("getSuccess " + json); }
        public void getFailed(int code, String msg) { answers.add("getFailed " + msg); }
        public void postSuccess(String json) { answers.add("postSuccess " + json); }
        public void postFailed(int code, String msg) { answers.add("postFailed " + msg); }
    };

    @Test
    public void postSendsParamsAsFormBody() {
        HttpAction action = new HttpAction(url(), HttpAction.POST);
        action.putParam("phone", "138 0013");
        // The assertions follow with no wait, so the test relies on oldSubmit having sent the
        // request and called back before it returns.
        new HttpConnectionStack("test").oldSubmit(action, callback);
        // Form encoding turns the space into '+' and ends each pair in '&', so "138 0013" arrives
        // as phone=138+0013& with no query.
        assertEquals(List.of("POST null phone=138+0013&"), seen);
        // A successful POST is expected on success, not postSuccess, with the server's JSON passed
        // on unchanged.
        assertEquals(List.of("success {\"result\":1,\"data\":{}}"), answers);
    }

    @Test
    public void getSendsParamsAsQuery() {
        HttpAction action = new HttpAction(url(), HttpAction.GET);
        action.putParam("cnum", "A1");
        new HttpConnectionStack("test").oldSubmit(action, callback);
        assertEquals(List.of("GET cnum=A1 "), seen);
        assertEquals(List.of("getSuccess {\"result\":1,\"data\":{}}"), answers);
    }
}
