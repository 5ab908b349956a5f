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
     * This is set through the setSocket override, which the superclass calls.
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
        NetworkConfig tConfig = null;
        if(mConfig instanceof NetworkConfig)
        {
            tConfig = (NetworkConfig)mConfig;
        }
        if(tConfig != null)
        {
            // A URL with no explicit port gives -1 here; it connects to the http port (PORT).
            mSocket = new Socket(tConfig.getHost(), tConfig.getPort() == -1 ? NetworkConfig.PORT : tConfig.getPort());
        }
    }

    @Override
    protected void notifyChange(AMessage.AMessageType type, String content)
    {
        SocketMessage sm = new SocketMessage(type, content);
        notifyChange(sm);
    }

    @Override
    public void closeSocket() throws IOException
    {
        if(mSocket != null)
        {
            mSocket.close();
            // Nulling guards against a second close and makes readyOutInStream report false.
            mSocket = null;
        }
    }

    @Override
    public boolean readyOutInStream() throws IOException
    {
        // False tells the caller that no connection exists yet, so no streams can be opened.
        if(mSocket == null)
        {
            return false;
        }
        mInput = mSocket.getInputStream();
        mOutput = mSocket.getOutputStream();
        return true;
    }
   
}
