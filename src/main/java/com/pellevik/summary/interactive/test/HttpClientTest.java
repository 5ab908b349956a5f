/*
 * A hand-run driver for the HTTP controller. Each test method builds a NetworkConfig with a target
 * URL and a parser, and sometimes a method. It wraps the request data in a message and passes both
 * to quickLunchConsole together with the shared listener. Responses, status changes and progress
 * all come back through that one listener field, which prints them. When the terminal reports
 * IDLE, the listener shuts down the long-running executor work. main calls only testPostRequest;
 * the download and plain web tests run only if main is changed to call them.
 */
package com.pellevik.summary.interactive.test;

import com.pellevik.summary.interactive.async.utils.ExecutorUtil;
import com.pellevik.summary.interactive.network.consoles.NetworkConfig;
import com.pellevik.summary.interactive.network.consoles.Progress;
import com.pellevik.summary.interactive.network.consoles.WebDownloadParser;
import com.pellevik.summary.interactive.network.consoles.WebMessage;
import com.pellevik.summary.interactive.network.consoles.WebParser;
import com.pellevik.summary.interactive.network.consoles.WebPostMessage;
import com.pellevik.summary.interactive.network.consoles.WebPostParser;
import com.pellevik.summary.interactive.network.consoles.WebTerminal;
import com.pellevik.summary.interactive.network.controller.ControllerFactory;
import com.pellevik.summary.interactive.network.controller.HttpController;
import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.OnReceiveListener;
import com.pellevik.summary.interactive.network.interfaces.Terminal;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpClientTest {

    private OnReceiveListener<WebMessage> webReceiveListener = new OnReceiveListener<WebMessage>() {

        @Override
        public boolean onReceive(Terminal<WebMessage> terminal, WebMessage webMessage) {
            System.out.println(webMessage.getContents());
            // Headers are printed only for NORMAL messages, so other message types, such as
            // errors, show just their contents.
            if (webMessage.getType() == AMessage.AMessageType.NORMAL) {
                printHeader(webMessage.getHeader());
            }
            return false;
        }

        @Override
        public void notifyChange(Terminal.TerminalStatus status) {
            System.out.println(status);
            // shutdownLongProcess is called only on IDLE, so a run that never reaches IDLE leaves
            // its long executor work running.
            if (status == Terminal.TerminalStatus.IDLE) {
                ExecutorUtil.getInstance().shutdownLongProcess();
            }
        }

        @Override
        public void changeProgress(Progress progress) {
            System.out.println(progress);
        }
    };

    public static void main(String[] args) {
        HttpClientTest hct = new HttpClientTest();
        hct.testPostRequest();
    }

    /**
     * Prints one line per header entry, and a null map prints nothing. The order follows HashMap
     * iteration, not the order in which the headers were added.
     */
    private void printHeader(HashMap<String, String> headermap) {
        if (headermap != null) {
            Iterator<Map.Entry<String, String>> it = headermap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> m = it.next();
                System.out.println("key : " + m.getKey() + " value : " + m.getValue());
            }
        }
    }

    private void testPostRequest() {
        HttpController deviceModel = (HttpController) ControllerFactory.createHttpController();
        // The path is appended directly after the host, so the httpclienttest.host property must
        // hold only a host, with an optional port, and no scheme or trailing slash.
        NetworkConfig config = new NetworkConfig("http://" + System.getProperty("httpclienttest.host", "203.0.113.10") + "/Service.asmx/Getcrmfee_BY_Number");
        config.setMethod("POST");
        config.setParser(new WebPostParser());
        WebPostMessage postmsg = new WebPostMessage();
        postmsg.putHeader("Charsert", "UTF-8");
        postmsg.putHeader("connection", "keep-alive");
        postmsg.putHeader("Content-Type", "multipart/form-data;boundary=hydom");

        // Number is sent as a form property on the message, not as a header.
        postmsg.putProperty("Number", "234234242234");
        deviceModel.quickLunchConsole(WebTerminal.class, config, postmsg, webReceiveListener);
    }

    private void testSingleDownload() {
        HttpController deviceModel = (HttpController) ControllerFactory.createHttpController();
        NetworkConfig config = new NetworkConfig(
                "http://203.0.113.20:8080/coupon_new/upload/busincessLogo/smallLogo/33713799-068d-47d2-89d6-167f9dac204a.png");
        WebDownloadParser parser = new WebDownloadParser(new File("E://android_test.png"));
        config.setParser(parser);
        // The flag is set after setParser and still takes effect, because config holds a reference
        // to this same parser object.
        parser.setBreakpoint(false);
        WebMessage webmsg = new WebMessage();
        webmsg.putHeader("content-type", "application/octet-stream;");
        deviceModel.quickLunchConsole(WebTerminal.class, config, webmsg, webReceiveListener);

    }

    private void testWebRequest() {

        lunchWebRequest("http://www.baidu.com");

    }

    private void lunchWebRequest(String url) {
        HttpController deviceModel = (HttpController) ControllerFactory.createHttpController();
        NetworkConfig config = new NetworkConfig(url);
        // This request uses POST with an empty WebMessage, so no headers or properties are added
        // to it.
        config.setMethod("POST");
        config.setParser(new WebParser());

        WebMessage message = new WebMessage();
        deviceModel.quickLunchConsole(WebTerminal.class, config, message, webReceiveListener);

    }
}
