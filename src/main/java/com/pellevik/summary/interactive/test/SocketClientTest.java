/*
 * The client side of a socket round trip. lunchMessage creates a socket controller and a terminal
 * for the configured address, and the listener reacts to that terminal's status changes and
 * messages. On CONNECTTED, the listener sends one SocketModel whose counter is "0", closes the
 * terminal through the controller and shuts down long executor work. Incoming NORMAL messages
 * carry a SocketModel that SocketParser decoded; the listener prints its counter and increments
 * it. ERROR messages print their contents. The controll and config fields are set in lunchMessage
 * and read by the listener, so lunchMessage must run before any callback fires.
 */
package com.pellevik.summary.interactive.test;

import com.pellevik.summary.interactive.async.utils.ExecutorUtil;
import com.pellevik.summary.interactive.network.consoles.NetworkConfig;
import com.pellevik.summary.interactive.network.consoles.Progress;
import com.pellevik.summary.interactive.network.consoles.SocketMessage;
import com.pellevik.summary.interactive.network.consoles.SocketTerminal;
import com.pellevik.summary.interactive.network.controller.ControllerFactory;
import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.Controller;
import com.pellevik.summary.interactive.network.interfaces.OnReceiveListener;
import com.pellevik.summary.interactive.network.interfaces.Terminal;

public class SocketClientTest {

    private Controller<SocketMessage> controll;
    private NetworkConfig config;

    private OnReceiveListener<SocketMessage> receiveListener = new OnReceiveListener<SocketMessage>() {

        @Override
        public void notifyChange(Terminal.TerminalStatus status) {

            if (status == Terminal.TerminalStatus.CONNECTTED) {
                SocketModel sm = new SocketModel();
                SocketMessage message = new SocketMessage(AMessage.AMessageType.NORMAL, sm);
                controll.lunchConsole(config, message);
                controll.closeTerminal(config);
                ExecutorUtil.getInstance().shutdownLongProcess();
            }
        }

        @Override
        public boolean onReceive(Terminal<SocketMessage> terminal, SocketMessage socketMessage) {
            if (socketMessage.getType() == AMessage.AMessageType.NORMAL) {
                // The cast holds because SocketParser, set on this config, wraps a SocketModel in
                // every NORMAL message it builds.
                SocketModel sm = (SocketModel) socketMessage.getContents();
                System.out.println("client receiver : " + sm.counter);
                // The counter is text, so it is parsed, incremented and turned back into text: "4"
                // becomes "5". Non-numeric text throws NumberFormatException.
                sm.counter = Integer.toString((Integer.parseInt(sm.counter) + 1));
                SocketMessage message = new SocketMessage(AMessage.AMessageType.NORMAL, sm);
                ExecutorUtil.getInstance().shutdownLongProcess();
            } else if (socketMessage.getType() == AMessage.AMessageType.ERROR) {
                System.out.println(socketMessage.getContents());
            }
            return false;
        }

        @Override
        public void changeProgress(Progress progress) {

        }
    };

    public static void main(String[] args) {
        SocketClientTest hct = new SocketClientTest();
        hct.lunchMessage();
    }

    private void lunchMessage() {
        controll = ControllerFactory.createSocketController();
        // Plain "host:port" with no scheme (the socket.address setting overrides the default). The port must match the one the server test listens
        // on.
        config = new NetworkConfig(System.getProperty("socket.address", "192.168.0.216:8535"));
        config.setParser(new SocketParser());

        controll.createTerminal(SocketTerminal.class, config, receiveListener);

    }
}
