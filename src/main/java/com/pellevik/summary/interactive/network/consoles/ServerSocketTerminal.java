/*
 * Server side of the socket layer. For each accepted client socket passed to dispatchSocket, it
 * builds a NetworkConfig from the client's address and gives it this server's parser. It then
 * wraps the socket in a SocketTerminal that reports to the same receive listener and records that
 * terminal. closeSocket disconnects every recorded terminal. The parser must be set before clients
 * are dispatched, because each config takes the parser as it stands at that moment.
 */
package com.pellevik.summary.interactive.network.consoles;

import com.pellevik.summary.interactive.network.interfaces.AInteractiveConfig;
import com.pellevik.summary.interactive.network.interfaces.AInteractiveMessageParser;
import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.AbstractSocketServerTerminal;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ServerSocketTerminal extends AbstractSocketServerTerminal<SocketMessage>
{
    private Logger logger = Logger.getLogger(getClass().getName());
    private AInteractiveMessageParser<SocketMessage> mParser;
    /**
     * Every terminal created by dispatchSocket, kept so closeSocket can reach them all.
     */
    private List<SocketTerminal> terminals = new ArrayList<SocketTerminal>();
    
    public ServerSocketTerminal(AInteractiveConfig config)
    {
        super(config);
    }

    public void setParser(AInteractiveMessageParser<SocketMessage> parser)
    {
        this.mParser = parser;
    }
    
    @Override
    public void dispatchSocket(Socket socket)
    {
        logger.info("dispatch socket : " + socket.getInetAddress().getHostAddress());
        // Each accepted client gets its own config keyed by its address, sharing this server's
        // parser. An IPv6 address is put in brackets, as a URL takes it.
        String address = socket.getInetAddress().getHostAddress();
        NetworkConfig config = new NetworkConfig(address.contains(":") ? "[" + address + "]" : address);
        config.setParser(mParser);
        SocketTerminal st = new SocketTerminal(socket,config);
        // mReceiveListener comes from the base class, so messages from all clients reach one
        // listener.
        st.registerObserver(mReceiveListener);
        
        terminals.add(st);
    }

    @Override
    public void closeSocket() throws IOException
    {
        // Null entries are skipped. The list is not cleared, so a second call disconnects the same
        // terminals again.
        for(SocketTerminal terminal : terminals)
        {
            if(terminal != null)
            {
                terminal.disConnect();
            }
        }
    }

    @Override
    protected void notifyChange(AMessage.AMessageType type, String content)
    {
        
    }

}
