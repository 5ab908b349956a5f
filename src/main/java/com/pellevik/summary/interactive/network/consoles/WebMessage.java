/*
 * A web request or response message. It holds a header map, which every constructor starts empty,
 * and optionally the parser that will handle the message's body. The Range constants are format
 * strings for a byte-range request header.
 */
package com.pellevik.summary.interactive.network.consoles;

import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.AMessageParser;

import java.util.HashMap;

public class WebMessage extends AMessage
{
    public final static String CONTENT_TYPE = "content-type";
    public final static String RANGE = "Range";
    /**
     * For example, String.format(RANG_VALUE, 100, 199) gives "bytes=100-199".
     */
    public final static String RANG_VALUE = "bytes=%1$d-%2$d";
    /**
     * An open-ended range, for example "bytes=4096-" to fetch everything from offset 4096 on.
     */
    public final static String RANG_NOEND_VALUE = "bytes=%1$d-";
    
    private HashMap<String, String> mHeader;
    private AMessageParser<WebMessage> mParser;
    
    public WebMessage(AMessageType type,Object contents) 
    {
        mHeader = new HashMap<String, String>();
        setType(type);
        setContents(contents);
    }
    
    /**
     * Only this constructor sets a parser; with the others getParser returns null until setParser
     * is called.
     */
    public WebMessage(AMessageParser<WebMessage> parser)
    {
        this.mParser = parser;
        mHeader = new HashMap<String, String>();
    }
    
    public WebMessage()
    {
        mHeader = new HashMap<String, String>();
    }
    
    public void setHeader(HashMap<String, String> header)
    {
        // The given map itself is stored, so later changes to it by the caller show here too.
        this.mHeader = header;
    }
    
    public HashMap<String, String> getHeader()
    {
        return mHeader;
    }

    public void putHeader(String key, String value)
    {
        mHeader.put(key, value);
    }
    
    public String getHeader(String key)
    {
        return mHeader.get(key);
    }
    
    public AMessageParser<WebMessage> getParser()
    {
        return this.mParser;
    }
    
    public void setParser(AMessageParser<WebMessage> parser)
    {
        this.mParser = parser;
    }
}
