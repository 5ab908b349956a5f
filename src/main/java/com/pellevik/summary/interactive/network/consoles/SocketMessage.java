/*
 * A message for the socket terminals that carries a type and any contents object.
 */
package com.pellevik.summary.interactive.network.consoles;

import com.pellevik.summary.interactive.network.interfaces.AMessage;

public class SocketMessage extends AMessage
{
    public SocketMessage(AMessageType type,Object contents) 
    {
        setContents(contents);
        setType(type);
    }
}
