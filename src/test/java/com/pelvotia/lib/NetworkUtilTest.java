/*
 * Tests NetworkUtil's httpGet, httpPost and getImage against a loopback HttpsServer. setUp makes a
 * self-signed key pair with the JDK's keytool, which serves both the server and the trust store of
 * the default HttpsURLConnection factory. It gives three paths a fixed status and body. Replies
 * arrive as Messages on a HandlerThread and are copied into a blocking queue, so each test waits
 * on next() for the reply to the request it just made.
 */
package com.pelvotia.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * NetworkUtil against an https server on loopback, with a certificate made for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    private static final char[] PASSWORD = "loopback".toCharArray();
    /**
     * Body of /image; getImage must hand back exactly these 2500 bytes.
     */
    private static final byte[] IMAGE = new byte[2500];

    private HttpsServer server;
    private HandlerThread thread;
    private Handler handler;
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        SSLContext context = loopbackContext();
        // Made the default so NetworkUtil's connections trust the test certificate, which names
        // localhost, the host used by url().
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 takes
        // the system default.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/text", exchange -> respond(exchange, 200,
                "first\nsecond".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/image", exchange -> respond(exchange, 200, IMAGE));
        server.createContext("/missing", exchange -> respond(exchange, 404,
                "missing".getBytes(StandardCharsets.UTF_8)));
        server.start();

        thread = new HandlerThread("network-result");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the Message once handleMessage returns.
                received.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() {
        server.stop(0);
        thread.quit();
    }

    private static SSLContext loopbackContext() throws Exception {
        File keystore = File.createTempFile("loopback", ".p12");
        // Deleted so keytool writes a new keystore instead of trying to load an empty file at this
        // path.
        keystore.delete();
        keystore.deleteOnExit();
        // Makes an RSA key pair valid for one day, with CN and a DNS subject alternative name of
        // localhost, so hostname checks pass.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keystore", keystore.getPath(), "-storetype", "PKCS12",
                "-storepass", "loopback", "-keypass", "loopback", "-alias", "loopback",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-validity", "1").inheritIO().start();
        // A non-zero exit code fails setup before the store is loaded.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as trust store, so the self-signed certificate is its own trust
        // anchor.
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        // The length is the real body size, so each response has a fixed Content-Length; every
        // body here is non-empty.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String url(String path) {
        return "https://localhost:" + server.getAddress().getPort() + path;
    }

    private Message next() throws InterruptedException {
        // Returns null after ten seconds with no reply, and the test then fails on the null
        // Message.
        return received.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void httpGetHandsTheBodyWithEachLineEndedToTheHandler() throws Exception {
        // what, eventId and cbId pass through to the Message unchanged, here GET_CONFIG, 7 and 9.
        NetworkUtil.httpGet(handler, url("/text"), NetworkUtil.GET_CONFIG, 7, 9);
        Message message = next();
        assertEquals(NetworkUtil.GET_CONFIG, message.what);
        Bundle data = message.getData();
        // The server sent no final newline, yet the result ends with one because each line read is
        // followed by a newline.
        assertEquals("first\nsecond\n", data.getString("result"));
        assertEquals(7, data.getInt("eventId"));
        assertEquals(9, data.getInt("cbId"));
    }

    @Test
    public void getImageHandsTheBytesAndNullForAStatusOf300OrMore() throws Exception {
        NetworkUtil.getImage(handler, url("/image"), NetworkUtil.GET_IMG, 1, 2);
        Bundle image = next().getData();
        assertArrayEquals(IMAGE, image.getByteArray("imgdata"));
        assertEquals(2, image.getInt("cbId"));

        NetworkUtil.getImage(handler, url("/missing"), NetworkUtil.GET_IMG, 3, 4);
        Bundle missing = next().getData();
        // A 404 still produces a Message, with null image data and the ids kept.
        assertNull(missing.getByteArray("imgdata"));
        assertEquals(3, missing.getInt("eventId"));
    }

    @Test
    public void aFailedRequestStillReachesTheHandlerWithNoResult() throws Exception {
        NetworkUtil.httpGet(handler, url("/missing"), NetworkUtil.GET_CONFIG, 5, 6);
        Message missing = next();
        assertEquals(NetworkUtil.GET_CONFIG, missing.what);
        // For httpGet a 404 likewise gives a null result.
        assertNull(missing.getData().getString("result"));
        assertEquals(6, missing.getData().getInt("cbId"));

        // Not https, so the connection cannot be used.
        NetworkUtil.httpPost(handler, "http" + url("/text").substring(5), NetworkUtil.FYHD_STAT, 7, 8);
        Message notHttps = next();
        assertEquals(NetworkUtil.FYHD_STAT, notHttps.what);
        assertEquals(7, notHttps.getData().getInt("eventId"));

        // With the server stopped the connection is refused, and getImage still answers with null
        // data.
        server.stop(0);
        NetworkUtil.getImage(handler, url("/image"), NetworkUtil.GET_IMG, 1, 2);
        Message refused = next();
        assertEquals(NetworkUtil.GET_IMG, refused.what);
        assertNull(refused.getData().getByteArray("imgdata"));
    }
}
