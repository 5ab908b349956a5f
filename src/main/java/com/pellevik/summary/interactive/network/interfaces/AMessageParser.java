package com.pellevik.summary.interactive.network.interfaces;

import java.io.IOException;
import java.io.InputStream;

/**
 * 消息解析接口
 */
public interface AMessageParser<T extends AMessage> {

    /**
     * 读取输入流<br/>
     */
    public void readMessage(InputStream input, int length, Terminal<T> terminal) throws IOException;
}
