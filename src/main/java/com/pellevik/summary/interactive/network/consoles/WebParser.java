/*
 * Collects a response body as text and, once isOver reports the end, sends the whole text to a
 * WebTerminal as a NORMAL notification. It returns true to ask for more data and false to stop.
 */
package com.pellevik.summary.interactive.network.consoles;

import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.ProgressParser;

import java.io.IOException;

public class WebParser extends ProgressParser<WebMessage>
{
    /**
     * Grows across calls and is never reset, so one instance serves a single response.
     */
    private StringBuilder sb = new StringBuilder();

    @Override
    protected boolean handlerContent(byte []buffer, int length) throws IOException
    {
        if(isOver(length))
        {
            if(mTerminal != null && mTerminal instanceof WebTerminal)
            {
                ((WebTerminal)mTerminal).notifyChange(AMessage.AMessageType.NORMAL, sb.toString());
            }
            return false;
        }
        // Bytes are decoded with the platform's default charset, one chunk at a time.
        sb.append(new String(buffer, 0 , length));
        return true;
    }

}
