/*
 * Decodes one SocketModel per call from a socket stream. Each call reads a single string written
 * with writeUTF, stores it as the counter, and passes it to the terminal as a NORMAL
 * SocketMessage. The DataInputStream is created on the first call and reused after that, so later
 * calls keep reading the first stream even if a different inputStream is passed.
 */
package com.pellevik.summary.interactive.test;

import com.pellevik.summary.interactive.network.consoles.SocketMessage;
import com.pellevik.summary.interactive.network.consoles.SocketTerminal;
import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.AbstractSocketParser;
import com.pellevik.summary.interactive.network.interfaces.Terminal;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SocketParser extends AbstractSocketParser {

    private DataInputStream mDis;

    @Override
    public void readMessage(InputStream inputStream, int length, Terminal<SocketMessage> ternimal) throws IOException {
        if (inputStream != null) {
            if (mDis == null) {
                mDis = new DataInputStream(inputStream);
            }
            SocketModel sm = new SocketModel();
            // readUTF blocks until the two-byte length prefix and that many bytes have arrived,
            // and throws EOFException if the stream ends first.
            sm.counter = mDis.readUTF();
            // instanceof is already false for null, and any terminal that is not a SocketTerminal
            // gets no message.
            if (ternimal != null && ternimal instanceof SocketTerminal) {
                ((SocketTerminal) ternimal).notifyChange(new SocketMessage(AMessage.AMessageType.NORMAL, sm));
            }
        }
    }
}
