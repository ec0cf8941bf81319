/*
 * Serves a seeded file of about 3 MiB from a local HttpServer and drives ApkDownloader on the main
 * looper, recording each message it posts as text. As the tests expect, code 2 carries the total
 * in MB, 3 marks progress, 4 carries an error text in msg.obj, 5 ends a good download and 6 ends a
 * cancelled one. The checks cover the download folder, a second call while one runs, cancel
 * cleanup, failed requests, a name that leaves the folder and the single file left behind.
 */
package com.quicksdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.u8.sdk.AppTestBase;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Downloads from an HTTP server on 127.0.0.1 into the game's download folder.
 */
public class ApkDownloaderTest extends AppTestBase {

    /**
     * 3 MiB plus 100 bytes, 3,145,828 in all, which the downloader reports as a total of 3 MB.
     */
    private static final byte[] APK = new byte[3 * 1024 * 1024 + 100];
    private HttpServer server;
    private String base;
    private AppActivity game;
    private ApkDownloader downloader;
    private final List<String> messages = new ArrayList<String>();

    @Before
    public void serve() throws Exception {
        // Seed 7 gives the same bytes on every run; the array is static, so each test refills it
        // identically.
        new Random(7).nextBytes(APK);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Any query, as in ?slow, makes the handler sleep 50 ms after each 64 KiB chunk;
                // 3,145,828 bytes take 49 chunks, about 2.5 s, long enough to cancel partway
                // through.
                boolean slow = exchange.getRequestURI().getQuery() != null;
                // The length is sent before the body, so the downloader can report a total before
                // any bytes arrive.
                exchange.sendResponseHeaders(200, APK.length);
                OutputStream out = exchange.getResponseBody();
                try {
                    for (int at = 0; at < APK.length; at += 64 * 1024) {
                        out.write(APK, at, Math.min(64 * 1024, APK.length - at));
                        out.flush();
                        if (slow) Thread.sleep(50);
                    }
                    out.close();
                } catch (Exception e) {
                    // A failed write, such as after the client drops the connection on cancel,
                    // ends the exchange instead of throwing out of the handler.
                    exchange.close();
                }
            }
        });
        server.createContext("/broken.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // A length of -1 means no body; the downloader sees the 500 as an error whose text
                // the test checks.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        // Port 0 above lets the system pick a free port, read back here.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        game = startGame();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloader = new ApkDownloader(game, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A message equal to the last recorded one is dropped, so many progress messages
                // collapse into one "3"; for code 2, getTotalMb is read when the message is
                // handled.
                String last = messages.isEmpty() ? "" : messages.get(messages.size() - 1);
                String entry = msg.what == 2 ? "2 total " + downloader.getTotalMb()
                        : msg.what == 4 ? "4 " + msg.obj : String.valueOf(msg.what);
                if (!entry.equals(last)) messages.add(entry);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until a message of that kind has come; answers the messages so far. */
    private String until(String what) throws InterruptedException {
        // Up to 100 rounds of idling the main looper and sleeping 50 ms, about 5 s, before
        // returning whatever has come.
        for (int i = 0; i < 100 && !messages.toString().contains(what); i++) {
            idle();
            Thread.sleep(50);
        }
        Thread.sleep(100); // lets the download thread leave, so that the next download is taken
        return messages.toString();
    }

    /**
     * The folder the downloader should use while external storage is mounted, as serve() sets it.
     */
    private File folder() {
        return new File(Environment.getExternalStorageDirectory(), "gameApk/10000");
    }

    @Test
    public void downloadReportsProgressAndRenamesTheFile() throws Exception {
        assertEquals(folder().getPath(), downloader.getDownloadDir());
        downloader.download(base + "/game.apk", "game.apk");
        downloader.download(base + "/game.apk", "second.apk");
        // The second call, made while the first runs, adds no messages and no file: there is one
        // total, progress and end, and game.apk alone is left, byte-equal to the served data.
        assertEquals("[2 total 3, 3, 5]", until("5"));
        assertEquals(3, downloader.getDownloadedMb());
        assertArrayEquals(APK, Files.readAllBytes(new File(folder(), "game.apk").toPath()));
        assertEquals(1, folder().list().length);
    }

    @Test
    public void cancelStopsAndDeletesThePartialFile() throws Exception {
        downloader.download(base + "/game.apk?slow", "game.apk");
        until("3");
        // Waits for progress first so the cancel hits a running download; the empty folder
        // afterwards shows the partial file was removed.
        downloader.cancel();
        assertEquals("[2 total 3, 3, 6]", until("6"));
        assertEquals(0, folder().list().length);
    }

    @Test
    public void errorsAreReportedAndLeaveOnlyTheFolder() throws Exception {
        downloader.download(base + "/broken.apk", "game.apk");
        // The 500 response yields an error text; port 1 refuses the connection; "../x.apk" is
        // refused only after the total is reported and nothing is written beside the folder;
        // clearing messages keeps each check to its own run.
        assertTrue(until("4"), messages.get(messages.size() - 1).startsWith("4 Server returned HTTP response code: 500"));
        messages.clear();
        downloader.download("http://127.0.0.1:1/game.apk", "game.apk");
        assertTrue(until("4"), messages.get(0).startsWith("4 "));
        messages.clear();
        downloader.download(base + "/game.apk", "../x.apk");
        assertEquals("[2 total 3, 4 Invalid apk file name: ../x.apk]", until("4"));
        assertFalse(new File(folder().getParentFile(), "x.apk").exists());
        messages.clear();
        downloader.download(base + "/game.apk", "game.apk");
        assertEquals("[2 total 3, 3, 5]", until("5"));
        // After the three failures, a good download still works and the folder holds only
        // game.apk.
        assertEquals("[game.apk]", java.util.Arrays.toString(folder().list()));
    }

    @Test
    public void withoutExternalStorageTheCacheIsUsed() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With external storage removed, the same relative path is placed under the cache dir.
        assertEquals(game.getCacheDir() + "/gameApk/10000", downloader.getDownloadDir());
    }
}
