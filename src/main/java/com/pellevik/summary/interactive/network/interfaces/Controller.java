package com.pellevik.summary.interactive.network.interfaces;

import java.util.Map;

/**
 *  网络控制器<br/>
 *    创建必要连接<br/>
 *    关闭不用的连接
 */
public interface Controller<T extends AMessage>{

    /**
     *  创建终端连接
     */
    Terminal<T> createTerminal(Class<?> terminal, AInteractiveConfig config,
            OnReceiveListener<T> listener);

    /**
     *  关闭终端
     */
    boolean closeTerminal(AInteractiveConfig config);

    /**
     *  获取终端
     */
    Terminal<T> getTerminal(AInteractiveConfig config);

    /**
     *  获取所有终端
     */
    Map<AInteractiveConfig, Terminal<T>> listTerminal();

    /**
     *  清除所有终端
     */
    void clearTerminal();

    /**
     * 启动控制台
     * @param config
     * @param message
     */
    public void lunchConsole(AInteractiveConfig config, T message);
}
