/*
 * A web message that also carries form fields for a POST body. The value under FILE_PROPERTY is
 * taken by WebPostParser as a file path whose contents are uploaded.
 */
package com.pellevik.summary.interactive.network.consoles;

import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.AMessageParser;

import java.util.HashMap;

public class WebPostMessage extends WebMessage
{
    /**
     * Only this key is sent as a file part; every other key becomes a plain text field.
     */
    public static final String FILE_PROPERTY = "file";
    private HashMap<String, String> mValues = new HashMap<String, String>();
    
    public WebPostMessage(AMessage.AMessageType type, Object contents)
    {
        super(type, contents);
    }

    public WebPostMessage(AMessageParser<WebMessage> parser)
    {
        super(parser);
    }

    /**
     * Uses WebMessage's no-argument constructor, so the message has an empty header and no parser.
     */
    public WebPostMessage()
    {
        
    }
    
    public void putProperty(String key,String value)
    {
        mValues.put(key, value);
    }
    
    public String getProperty(String key)
    {
        return mValues.get(key);
    }
    
    public HashMap<String, String> getValues()
    {
        return mValues;
    }
}
