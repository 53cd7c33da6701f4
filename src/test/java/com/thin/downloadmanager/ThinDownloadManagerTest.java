package com.thin.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThinDownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final AtomicInteger brokenHits = new AtomicInteger();
    private final byte[] body = new byte[20000];
    private final String[] result = new String[1];

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++)
            body[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page.png", exchange -> {
            boolean allowed = "secret".equals(exchange.getRequestHeaders().getFirst("Auth-Token"));
            exchange.sendResponseHeaders(allowed ? 200 : 401, allowed ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (allowed)
                    out.write(body);
            }
        });
        server.createContext("/broken.png", exchange -> {
            brokenHits.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private DownloadRequest request(String path, File destination) {
        return new DownloadRequest(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path))
                .addCustomHeader("Auth-Token", "secret").setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(Uri.parse(destination.getPath())).setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        result[0] = "complete";
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        result[0] = "failed " + errorCode;
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                    }
                });
    }

    private void awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsWithAuthTokenIntoMissingDirectory() throws Exception {
        File destination = new File(tmp.getRoot(), "book/pages/page.png");
        new ThinDownloadManager().add(request("/page.png", destination));
        awaitResult();
        assertEquals("complete", result[0]);
        assertArrayEquals(body, Files.readAllBytes(destination.toPath()));
    }

    @Test
    public void serverErrorIsRetriedOnceThenReportedAndLeavesNoFile() throws Exception {
        File destination = new File(tmp.getRoot(), "broken.png");
        new ThinDownloadManager().add(request("/broken.png", destination));
        awaitResult();
        assertEquals("failed 500", result[0]);
        assertEquals(2, brokenHits.get());
        assertFalse(destination.exists());
    }
}
