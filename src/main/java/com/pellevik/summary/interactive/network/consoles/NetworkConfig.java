/*
 * Holds the target URL, the HTTP method (GET by default) and the message parser for one network
 * terminal. The URL is given directly or built from a string, and a string with no scheme is read
 * as http. checkEnable reports whether a URL was set, and requestURL hands it out only in that
 * case. Host and port are read straight from the URL, while equality and hash code depend on the
 * URL alone, not on the method or the parser.
 */
package com.pellevik.summary.interactive.network.consoles;

import com.pellevik.summary.interactive.network.interfaces.AInteractiveConfig;
import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.AMessageParser;

import java.net.MalformedURLException;
import java.net.URL;

public class NetworkConfig implements AInteractiveConfig
{
    public static final String HTTP_PROTOCAL = "http";
    public static final String GET_METHOD = "GET";
    public static final String POST_METHOD = "POST";
    public static final int PORT = 80;
    private URL mUri;
    private String mMethod = GET_METHOD;
    private AMessageParser<WebMessage> mParser;

    public NetworkConfig()
    {
        
    }
    
    /**
     * A malformed host is only printed, leaving mUri null so checkEnable returns false.
     * A plain "host:port" (no scheme, as the socket terminals pass it) is read as http://host:port.
     */
    public NetworkConfig(String host)
    {
        try
        {
            mUri = new URL(host.contains("://") ? host : HTTP_PROTOCAL + "://" + host);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }
    
    public NetworkConfig(URL uri)
    {
        this.mUri = uri;
    }
    
    public String getProtocal()
    {
        return mUri.getAuthority();
    }
    
    public String getMethod()
    {
        return mMethod;
    }
    
    public void setMethod(String method)
    {
        this.mMethod = method;
    }
    
    public String getHost()
    {
        return mUri.getHost();
    }
    
    public int getPort()
    {
        return mUri.getPort();
    }

    /**
     * Returns null when no URL was set, after printing the URL's parts when one is.
     */
    public URL requestURL()
    {
        URL uri = null;
        if(checkEnable())
        {
            System.out.println(mUri.getAuthority() + " : " + mUri.getHost() + " : " + mUri.getQuery() +" : " +mUri.getPort() + " : " + mUri.getPath() + ":" + mUri.toString());
            uri =  mUri;
        }
        return uri;
    }

    @Override
    public boolean checkEnable()
    {
        return mUri != null;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only the URL feeds the hash, which matches equals ignoring method and parser.
        result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        // URLs are compared by their string forms rather than with URL.equals, so no host name
        // lookup takes place.
        NetworkConfig other = (NetworkConfig)obj;
        if(mUri == null)
        {
            if(other.mUri != null)
            {
                return false;
            }
        }
        else if( !mUri.toString().equals(other.mUri.toString()))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return mUri.getPath();
    }

    @Override
    public void setParser(AMessageParser<? extends AMessage> parser)
    {
        // The cast is unchecked, so a parser of another message type is stored without complaint
        // here.
        mParser = (AMessageParser<WebMessage>)parser;
    }

    @Override
    public AMessageParser<WebMessage> getParser()
    {
        return mParser;
    }

}
