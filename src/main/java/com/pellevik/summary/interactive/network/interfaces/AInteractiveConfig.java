package com.pellevik.summary.interactive.network.interfaces;

/**
 * 通讯连接配置类<br/>
 * 每一个连接需要自己独特的配置
 */
public interface AInteractiveConfig {

    /**
     * 检测配置是否有效
     */
    boolean checkEnable();

    /**
     *  获取通讯解析器<br/>
     *  接受和发送消息时调用
     */
    AMessageParser<? extends AMessage> getParser();

    /**
     *  设置通讯解析器
     */
    void setParser(AMessageParser<? extends AMessage> parser);
}
