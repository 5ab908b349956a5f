package com.pellevik.summary.interactive.test;

import com.pellevik.summary.interactive.network.interfaces.AInteractive;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Payload for the socket tests. Field counter holds a decimal number as text, such as "0", which each
 * side increments.
 */
public class SocketModel implements AInteractive {

    public String counter = "0";
    private DataOutputStream mDos;

    @Override
    public void writeMessage(OutputStream output) throws IOException {
        // A null stream writes nothing. writeUTF writes a two-byte length followed by modified
        // UTF-8 bytes, and the reader must decode it with readUTF.
        if (output != null) {
            mDos = new DataOutputStream(
                    output);
            mDos.writeUTF(counter);
            mDos.flush();
        }
    }
}
