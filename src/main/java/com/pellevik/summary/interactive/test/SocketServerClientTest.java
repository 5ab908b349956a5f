/*
 * The server side of the socket round trip: a ServerSocketTerminal built from a config for
 * localhost port 8535. The constructor attaches the inner parser and a listener and calls ready
 * last, so both are in place before any data can arrive. For each received SocketModel, the
 * listener prints the counter, increments it and sends the same message back on the terminal
 * passed to onReceive. The counter therefore rises by one at each hop between client and server.
 * The inner parser decodes frames the same way SocketParser does.
 */
package com.pellevik.summary.interactive.test;

import com.pellevik.summary.interactive.network.consoles.NetworkConfig;
import com.pellevik.summary.interactive.network.consoles.Progress;
import com.pellevik.summary.interactive.network.consoles.ServerSocketTerminal;
import com.pellevik.summary.interactive.network.consoles.SocketMessage;
import com.pellevik.summary.interactive.network.consoles.SocketTerminal;
import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.AbstractSocketParser;
import com.pellevik.summary.interactive.network.interfaces.OnReceiveListener;
import com.pellevik.summary.interactive.network.interfaces.Terminal;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SocketServerClientTest {

    private NetworkConfig mConfig = new NetworkConfig("localhost:8535");
    private ServerSocketTerminal serverTerminal = new ServerSocketTerminal(mConfig);
    private ServerSocketParser parser = new ServerSocketParser();

    public SocketServerClientTest() {
        serverTerminal.setParser(parser);
        serverTerminal.registerObserver(new OnReceiveListener<SocketMessage>() {

            @Override
            public void notifyChange(Terminal.TerminalStatus status) {
                System.out.println("server : " + status);
            }

            @Override
            public boolean onReceive(Terminal<SocketMessage> terminal, SocketMessage sm) {
                SocketModel model  = (SocketModel) sm.getContents();
                System.out.println("server receiver : " + model.counter);
                // For example, a counter of "0" from the client is sent back as "1". Text that is
                // not a number throws NumberFormatException here.
                model.counter = Integer.toString((Integer.parseInt(model.counter) + 1));
                sm.setContents(model);
                // The reply reuses the incoming message object with its contents replaced, and
                // goes out on the terminal that onReceive was given.
                terminal.request(sm);
                return false;
            }

            @Override
            public void changeProgress(Progress progress) {

            }
        });

        serverTerminal.ready();
    }

    public static void main(String[] args) {
        new SocketServerClientTest();
    }

    /**
     * Its DataInputStream is bound to the first stream passed in and reused on every later call.
     */
    private class ServerSocketParser extends AbstractSocketParser {
        private DataInputStream mDis;

        @Override
        public void readMessage(InputStream inputStream, int length, Terminal<SocketMessage> ternimal) throws IOException {
            if (inputStream != null) {
                if (mDis == null) {
                    mDis = new DataInputStream(inputStream);
                }
                SocketModel sm = new SocketModel();
                sm.counter = mDis.readUTF();
                if (ternimal != null && ternimal instanceof SocketTerminal) {
                    ((SocketTerminal) ternimal).notifyChange(new SocketMessage(AMessage.AMessageType.NORMAL, sm));
                }
            }
        }
    }

}
