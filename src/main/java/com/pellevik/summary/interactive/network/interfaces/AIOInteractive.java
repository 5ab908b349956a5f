package com.pellevik.summary.interactive.network.interfaces;

import java.io.IOException;
import java.io.InputStream;

/**
 ** 数据接受读取接口
 */
public interface AIOInteractive extends AInteractive{

    /**
     * 读取输入流数据<br/>
     * 注: 需要测试是否是阻塞的, 在输入流中读取
     * @param bis
     */
    void readMessage(InputStream bis) throws IOException;

}
