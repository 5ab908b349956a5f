/*
 * Runs two HTTP terminals through HttpController.quickLunchConsole against a local server that is
 * started once for the class. The first posts a number as a form and expects a JSON answer that
 * carries a state and a fee. The second downloads a picture through WebDownloadParser into a file
 * that already holds more bytes than the picture. Each test waits on a latch that is released when
 * the terminal reports IDLE, then checks the results on the test thread.
 */
package com.pellevik.summary.interactive.network.consoles;

import com.pellevik.summary.interactive.async.utils.ExecutorUtil;
import com.pellevik.summary.interactive.network.controller.ControllerFactory;
import com.pellevik.summary.interactive.network.controller.HttpController;
import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.OnReceiveListener;
import com.pellevik.summary.interactive.network.interfaces.Terminal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The fee query of HttpClientTest, joined as the driver joins it (HttpController, WebTerminal,
 * WebPostParser, WebPostMessage), posted to the stand-in server; and its single download
 * (WebDownloadParser).
 */
public class WebTerminalPostTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves both tests; stopServer ends it after the last one.
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void postsNumberAndReceivesItsFeeRecord() throws Exception {
        // Appended on the terminal's thread and read after idle.await, which orders the append
        // before the read.
        final StringBuilder body = new StringBuilder();
        final CountDownLatch idle = new CountDownLatch(1);
        HttpController controller = (HttpController) ControllerFactory.createHttpController();
        // The host comes from the standin.address system property and defaults to loopback.
        NetworkConfig config = new NetworkConfig("http://" + System.getProperty("standin.address", "127.0.0.1") + "/Service.asmx/Getcrmfee_BY_Number");
        config.setMethod("POST");
        config.setParser(new WebPostParser());
        WebPostMessage message = new WebPostMessage();
        message.putHeader("Content-Type", "multipart/form-data;boundary=hydom");
        message.putProperty("Number", "234234242234");

        controller.quickLunchConsole(WebTerminal.class, config, message, new OnReceiveListener<WebMessage>() {
            @Override
            public boolean onReceive(Terminal<WebMessage> terminal, WebMessage webMessage) {
                // Only NORMAL messages are kept, so an ERROR text cannot satisfy the checks below.
                if (webMessage.getType() == AMessage.AMessageType.NORMAL) {
                    body.append(webMessage.getContents());
                }
                return false;
            }

            @Override
            public void notifyChange(Terminal.TerminalStatus status) {
                if (status == Terminal.TerminalStatus.IDLE) {
                    // Called before the count down, so the long-process executor is shut down
                    // before the test moves on.
                    ExecutorUtil.getInstance().shutdownLongProcess();
                    idle.countDown();
                }
            }

            @Override
            public void changeProgress(Progress progress) {
            }
        });

        // Fails if IDLE is not reported within 20 seconds.
        assertTrue(idle.await(20, TimeUnit.SECONDS));
        // Passing body as the message shows what came back if the state or the fee is missing.
        assertTrue(body.toString(), body.toString().contains("\"state\":\"1\""));
        assertTrue(body.toString(), body.toString().contains("\"fee\":\"128.50\""));
    }

    @Test
    public void aFreshDownloadReplacesALongerEarlierFile() throws Exception {
        String picture = "http://mobile.news.example:8083/lsxw/upload/a.png";
        File file = File.createTempFile("download", ".png");
        // Fills the file with 100000 zero bytes, more than the picture holds. If the download only
        // overwrote the start of the file, the leftover tail would make the byte arrays differ.
        Files.write(file.toPath(), new byte[100000]);
        final CountDownLatch idle = new CountDownLatch(1);
        NetworkConfig config = new NetworkConfig(picture);
        config.setParser(new WebDownloadParser(file));
        ((HttpController) ControllerFactory.createHttpController()).quickLunchConsole(WebTerminal.class, config, new WebMessage(), new OnReceiveListener<WebMessage>() {
            @Override
            public boolean onReceive(Terminal<WebMessage> terminal, WebMessage webMessage) {
                return false;
            }

            @Override
            public void notifyChange(Terminal.TerminalStatus status) {
                if (status == Terminal.TerminalStatus.IDLE) {
                    idle.countDown();
                }
            }

            @Override
            public void changeProgress(Progress progress) {
            }
        });

        assertTrue(idle.await(20, TimeUnit.SECONDS));
        // Fetches the same URL directly after the download and compares it byte for byte with the
        // file.
        try (InputStream served = new URL(picture).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }
}
