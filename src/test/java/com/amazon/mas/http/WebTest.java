/*
 * Runs the Web HTTP client against a local JDK HttpServer whose handler records each request and
 * answers it. Each test builds its own Web and sends requests through it, then checks what the
 * server saw and what came back. The handler sends gzip when /gzip is asked for and a Retry-After
 * header when /busy is asked for. This lets the tests cover parameter encoding, POST bodies,
 * interceptors, gzip decoding and local answers after a Retry-After.
 */
package com.amazon.mas.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private HttpServer server;
    private String url;
    /**
     * The handler runs on the server's threads while the test reads on its own, so these lists are
     * thread-safe.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<String> acceptEncodings = new CopyOnWriteArrayList<>();
    private final List<String> interceptorHeaders = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port; a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        // The URL is built from the port actually bound, with a trailing slash so tests can append
        // a path.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() throws Exception {
        // Stops at once without waiting for exchanges to finish.
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Records method, raw query and body, separated by spaces; a request with no query records
        // the word null.
        seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body);
        acceptEncodings.add(exchange.getRequestHeaders().getFirst("Accept-Encoding"));
        interceptorHeaders.add(exchange.getRequestHeaders().getFirst("X-Intercepted"));
        byte[] reply = "plain".getBytes(StandardCharsets.UTF_8);
        // Only /gzip gets a compressed body and a Content-Encoding header; every other path gets
        // the plain reply.
        if (exchange.getRequestURI().getPath().equals("/gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write("unzipped".getBytes(StandardCharsets.UTF_8));
            }
            reply = zipped.toByteArray();
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
        } else if (exchange.getRequestURI().getPath().equals("/busy")) {
            exchange.getResponseHeaders().add("Retry-After", "120");
        }
        // The reply length is sent as the content length, so the body is not chunked.
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @Test
    public void getSendsEncodedParamsAndPostSendsTheBody() {
        Web web = new Web();

        // Request is an inner class, so each request belongs to the Web that created it.
        Web.Response get = web.execute(web.new Request().setUrl(url).addParam("q", "a b").addParam("x", "&"));
        // Parameters are not sent for a POST, which is why the recorded query is null and the body
        // holds only the JSON.
        Web.Response post = web.execute(web.new Request().setUrl(url).setMethod(Web.HttpMethod.POST)
                .addParam("ignored", "1").setPostBody("{\"k\":\"\u20ac\"}"));

        // The GET is form-encoded, with the space as + and & as %26, and has an empty body; the
        // euro sign survives as UTF-8.
        assertEquals(List.of("GET q=a+b&x=%26 ", "POST null {\"k\":\"\u20ac\"}"), seen);
        assertEquals(200, get.getCode());
        assertEquals("plain", get.getResponse());
        assertEquals(200, post.getCode());
    }

    @Test
    public void interceptorsSeeTheRequestBeforeAndTheResponseAfter() {
        Web web = new Web();
        List<Web.Response> after = new ArrayList<>();
        web.addInterceptor(new Web.Interceptor() {
            @Override
            public void before(Web.Request request) {
                request.addHeader("X-Intercepted", "yes");
            }

            @Override
            public void after(Web.Response response) {
                after.add(response);
            }
        });

        Web.Response response = web.execute(web.new Request().setUrl(url));

        // The header added in before() reached the server, so before() runs ahead of sending.
        assertEquals(List.of("yes"), interceptorHeaders);
        assertEquals(1, after.size());
        // after() received the same Response object that execute() returned.
        assertSame(response, after.get(0));
    }

    @Test
    public void gzipBodyIsDecodedWhenEnabled() {
        Web web = new Web();
        web.setGzipCompression(true);

        Web.Response response = web.execute(web.new Request().setUrl(url + "gzip"));

        // Turning on gzip makes the client send Accept-Encoding: gzip and decompress the reply.
        assertEquals(List.of("gzip"), acceptEncodings);
        assertEquals("unzipped", response.getResponse());
    }

    @Test
    public void retryAfterAnswersLocallyWith503() {
        Web web = new Web();

        // The busy call itself succeeds; its Retry-After of 120 seconds blocks what follows.
        assertEquals(200, web.execute(web.new Request().setUrl(url + "busy")).getCode());
        Web.Response blocked = web.execute(web.new Request().setUrl(url));

        assertEquals(503, blocked.getCode());
        // The second request is answered locally with 503 and never reaches the server.
        assertEquals(1, seen.size());
    }
}
