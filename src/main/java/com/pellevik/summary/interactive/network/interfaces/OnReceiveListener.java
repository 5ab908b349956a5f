/*
 * Callback a terminal uses to pass an observer received messages, status changes and progress
 * updates.
 */
package com.pellevik.summary.interactive.network.interfaces;

import com.pellevik.summary.interactive.network.consoles.Progress;

/**
 *  注册接受消息观察者
 */
public interface OnReceiveListener<T extends AMessage> {

    /**
     *  接受信息<br/>
     *  当前控制台接受信息
     */
    boolean onReceive(Terminal<T> terminal, T message);

    void notifyChange(Terminal.TerminalStatus status);

    void changeProgress(Progress progress);
}
