/*
 * Socket message parser base that supplies the write side and leaves reading to subclasses.
 * Writing is delegated to the message contents themselves, so the payload object decides the byte
 * format written to the stream.
 */
package com.pellevik.summary.interactive.network.interfaces;

import com.pellevik.summary.interactive.network.consoles.SocketMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public abstract class AbstractSocketParser implements AInteractiveMessageParser<SocketMessage>{

    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     *  写消息到输出流中,需要实现AInteractive接口
     */
    @Override
    public void writeMessage(OutputStream output, AMessage message) throws IOException{
        /** 是否有数据需要传输,需要为输出流赋值 */
        if (output == null || message == null || message.getContents() == null) {
            return;
        }

        /** 需要实现AInteractive接口,才能支持传输 */
        Object content = message.getContents();
        // A null output, message or contents returns early without logging; contents that are not
        // AInteractive are only logged, so the caller gets no exception and no byte reaches the
        // stream.
        if (content instanceof AInteractive) {
            AInteractive ainteractive = (AInteractive) content;
            ainteractive.writeMessage(output);
        }else {
            logger.info("传输对象不支持, 需要实现AInteractive接口");
        }
    }

    @Override
    public void disconnect() {
        System.out.println("解析结束");
    }

    @Override
    public abstract void readMessage(InputStream input, int length, Terminal<SocketMessage> context) throws IOException;
}
