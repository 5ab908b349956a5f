/*
 * Sends a POST body as multipart/form-data and reads the reply through the inherited WebParser
 * logic. writeMessage writes one part per property: file parts stream the file's bytes, and text
 * parts carry the value inline. It then writes the closing boundary and flushes. mDos is rebuilt
 * on each call, so the helper methods rely on writeMessage having set it first.
 */
package com.pellevik.summary.interactive.network.consoles;

import com.pellevik.summary.interactive.network.interfaces.AInteractiveMessageParser;
import com.pellevik.summary.interactive.network.interfaces.AMessage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class WebPostParser extends WebParser implements AInteractiveMessageParser<WebMessage>
{
    /**
     * The boundary every part starts with. Any Content-Type header sent elsewhere must name this
     * same value.
     */
    private String BOUNDARY =  "hydom";
    private String PREFIX = "--" , LINEND = "\r\n";
    private DataOutputStream mDos;
    
    /**
     * Writes the message's properties as a multipart/form-data body.
     */
    @Override
    public void writeMessage(OutputStream output, AMessage message) throws IOException
    {
        if(!(message instanceof WebMessage) || output == null)
        {
            return;
        }
        // This cast requires the message to be a WebPostMessage, not just a WebMessage.
        WebPostMessage wm = (WebPostMessage)message;
        mDos = new DataOutputStream(output);
        // HashMap iteration order is unspecified, so the order of parts can vary.
        for(Map.Entry<String, String> entry : wm.getValues().entrySet())
        {
            if(entry.getKey().equals(WebPostMessage.FILE_PROPERTY))
            {
                postFileProperty(entry);
            }
            else
            {
                postProperty(entry);
            }
        }
        
        // Closing delimiter "--" + BOUNDARY + "--" marks the end of the multipart body.
        mDos.write((PREFIX + BOUNDARY + PREFIX + LINEND).getBytes());
        mDos.flush();
    }
    
    private void postFileProperty(Map.Entry<String, String> entry) throws IOException
    {
        String path = entry.getValue();
        File file = new File(path);
        // The part header names the field and gives only the file's name, without its directory.
        String keyvalue = PREFIX + BOUNDARY + LINEND + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINEND + "Content-Type: application/octet-stream; charset=UTF-8" + LINEND + LINEND;
        mDos.write(keyvalue.getBytes());
        InputStream is = new FileInputStream(file);
        byte []buffer = new byte[1024];
        int len = -1;
        // Copies the file in chunks of 1024 bytes until read returns -1 at end of file.
        while((len = is.read(buffer)) != -1)
        {
            mDos.write(buffer, 0 , len);
        }
        is.close();
        mDos.write(LINEND.getBytes());
    }
    
    private void postProperty(Map.Entry<String, String> entry) throws IOException
    {
        // The field's text follows the blank line and is ended by a CRLF.
        String keyvalue = PREFIX + BOUNDARY + LINEND + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND + "Content-Type: text/plain; charset=UTF-8" + LINEND +"Content-Transfer-Encoding: 8bit" + LINEND + LINEND + entry.getValue() + LINEND;
        mDos.write(keyvalue.getBytes());
    }
    
    @Override
    public void disconnect()
    {
        // Prints a fixed message and releases nothing, since the output stream belongs to the
        // caller.
        System.out.println("解析结束");
    }
}
