/*
 * Client-side socket terminal. It either wraps an already accepted socket or opens one itself in
 * socketConnect, using the host and port of a NetworkConfig. readyOutInStream then places the
 * socket's streams into the base-class fields mInput and mOutput. Typed notifications are wrapped
 * as SocketMessage, and closeSocket closes and clears the socket.
 */
package com.pellevik.summary.interactive.network.consoles;

import com.pellevik.summary.interactive.network.interfaces.AInteractiveConfig;
import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.AbstractSocketTerminal;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketTerminal extends AbstractSocketTerminal
{
    /**
     * Stays null until a socket is handed in through setSocket or opened by socketConnect.
     */
    protected Socket mSocket;

    public SocketTerminal(AInteractiveConfig config)
    {
        super(config);
    }
    
    public SocketTerminal(Socket socket,AInteractiveConfig config)
    {
        super(socket, config);
    }

    @Override
    protected final void setSocket(Socket socket)
    {
        mSocket = socket;
    }

    @Override
    public void socketConnect() throws UnknownHostException, IOException
    {
        NetworkConfig networkConfig = null;
        // A config of any other type leaves mSocket as it was, so readyOutInStream returns false
        // when no socket was given.
        if(mConfig instanceof NetworkConfig)
        {
            networkConfig = (NetworkConfig)mConfig;
        }
        if(networkConfig != null)
        {
            // A URL with no explicit port gives -1 here; it connects to the http port (PORT).
            mSocket = new Socket(networkConfig.getHost(), networkConfig.getPort() == -1 ? NetworkConfig.PORT : networkConfig.getPort());
        }
    }

    @Override
    protected void notifyChange(AMessage.AMessageType type, String content)
    {
        notifyChange(new SocketMessage(type, content));
    }

    @Override
    public void closeSocket() throws IOException
    {
        // The null check and reset make a second close do nothing.
        if(mSocket != null)
        {
            mSocket.close();
            mSocket = null;
        }
    }

    @Override
    public boolean readyOutInStream() throws IOException
    {
        // Returning false tells the caller that no streams are available yet.
        if(mSocket == null)
        {
            return false;
        }
        mInput = mSocket.getInputStream();
        mOutput = mSocket.getOutputStream();
        return true;
    }
   
}
