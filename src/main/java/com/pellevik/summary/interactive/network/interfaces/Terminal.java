/*
 * Common contract for a socket endpoint: connect, send with request, read with response, report
 * status, messages and progress to one registered listener, and tell whether it belongs to a given
 * config. AbstractSocketTerminal implements it for SocketMessage, and ProgressParser reads status
 * and reports progress through it.
 */
package com.pellevik.summary.interactive.network.interfaces;

import com.pellevik.summary.interactive.network.consoles.Progress;

/**
 * 具体客户端Socket发送行为接口
 */
public interface Terminal<T extends AMessage>
{
    /**
     * 请求数据
     */
    String request(T object);

    /**
     * 刷新返回数据
     */
    void response();

    /**
     * 状态获取
     */
    public enum TerminalStatus{
        /**
         * CONNECTTED gates the client read loop, and HANDLE_RESPONSE gates ProgressParser's read
         * loop.
         */
        IDLE, CONNECTTING, CONNECTTED, SENDING, SENDED, DISCONNECTTING, DISCONNECTTED, HANDLE_RESPONSE, ACCEPTING, ACCEPTED
    }

    /**
     * 连接
     */
    void connect();

    /**
     * 断开连接
     */
    void disConnect();

    /**
     * 状态获取
     */
    TerminalStatus checkStatus();

    /**
     * 检测Terminal是否有效
     */
    boolean checkEnable();

    /**
     * 注册观察者,用于评判时候断开连接
     */
    boolean registerObserver(OnReceiveListener<T> listener);

    /**
     * 注销观察者,用于评判时候断开连接
     */
    boolean unRegisterObserver();

    /**
     * 通知变化
     */
    void notifyChange(T object);

    /**
     * 状态改变
     */
    void notifyChange(TerminalStatus status);

    /**
     * 进度通知
     */
    void notifyChange(Progress progress);

    /**
     * 是否存在这个主机配置
     */
    boolean match(AInteractiveConfig config);

    /**
     * 获取连接配置对象
     */
    AInteractiveConfig getInteractiveConfig();
}
