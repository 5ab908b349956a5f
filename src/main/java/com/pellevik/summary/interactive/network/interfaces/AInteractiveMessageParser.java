/*
 * Extends a message parser with writing a message to a stream, plus a disconnect hook called on
 * terminal shutdown.
 */
package com.pellevik.summary.interactive.network.interfaces;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 客户端消息解析接口
 */
public interface AInteractiveMessageParser<T extends AMessage> extends AMessageParser<T> {

    void writeMessage(OutputStream output, AMessage message) throws IOException;

    /**
     * 关闭连接
     */
    void disconnect();
}
