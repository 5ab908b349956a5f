package com.pellevik.summary.interactive.network.interfaces;

import java.io.IOException;
import java.io.OutputStream;

/**
 *  传输对象接口<br/>
 *  否则传输三方包不支持传输对象
 */
public interface AInteractive {

    /**
     * 写数据到输出流
     * @param bos
     * @throws IOException
     */
    void writeMessage(OutputStream bos) throws IOException;
}
