/*
 * Runs a server socket on the port from a NetworkConfig and hands each accepted connection to a
 * subclass. ready() validates the config, binds, moves the status to ACCEPTING and starts a
 * long-running accept loop through ExecutorUtil. disConnect() stops it by setting the stop flag,
 * closing the server socket and cancelling that task. Status changes go to the single registered
 * listener, errors to the abstract notifyChange; subclasses supply dispatchSocket, closeSocket and
 * error reporting.
 */
package com.pellevik.summary.interactive.network.interfaces;

import com.pellevik.summary.interactive.async.utils.ExecutorUtil;
import com.pellevik.summary.interactive.network.consoles.NetworkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  Socket服务端终端抽象类
 */
public abstract class AbstractSocketServerTerminal<T extends AMessage>
{
    /**
     * Socket读写的输入流输出流
     */
    protected InputStream  mInput;
    protected OutputStream mOutput;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Starts at IDLE and changes only through the private notifyChange, which skips repeats.
     */
    private Terminal.TerminalStatus mCurrentStatus = Terminal.TerminalStatus.IDLE;

    /**
     * Set by destory and read by the accept loop before each accept.
     */
    private boolean isStop;
    protected AInteractiveConfig           mConfig;
    protected OnReceiveListener<T> mReceiveListener;
    private Future<?> connectFuture;
    private ServerSocket mServerSocket;

    public AbstractSocketServerTerminal(AInteractiveConfig config){
        mConfig = config;
    }

    /**
     * 关闭客户端
     * @throws IOException
     */
    public abstract void closeSocket() throws IOException;

    /**
     * 分发socket状况
     * @param socket
     */
    public abstract void dispatchSocket(Socket socket);

    /**
     * 启动服务端
     */
    public void ready()
    {
        if(!checkEnable()) {
            notifyChange(AMessage.AMessageType.ERROR, "Terminal无效");
            return;
        }

        /** 网络配置 */
        NetworkConfig networkConfig = (NetworkConfig) mConfig;

        /* 在配置的端口上创建服务端Socket */
        try {
            // Binding happens here on the calling thread, so a port conflict is reported before
            // any accept task exists; the earlier cast to NetworkConfig throws ClassCastException
            // for any other config type.
            mServerSocket = new ServerSocket(networkConfig.getPort());
        } catch (IOException e) {
            // A failed bind (e.g. the port in use) is reported as the accept thread reports one,
            // and nothing is accepted.
            e.printStackTrace();
            notifyChange(AMessage.AMessageType.ERROR, "I/O异常");
            disConnect();
            return;
        }

        // Only reached after a successful bind; the listener sees ACCEPTING before the accept task
        // starts.
        notifyChange(Terminal.TerminalStatus.ACCEPTING);

        /* 启动接收客户端线程 */
        connectFuture = ExecutorUtil.getInstance().executorLongProcess(new AcceptThread());
    }

    /**
     * Order matters: the stop flag is set first, then closing the server socket makes a blocked
     * accept() throw, so the loop leaves through its IOException handler instead of waiting for
     * another client; closeSocket and cancelling the task follow.
     */
    private void destory() throws IOException{
        isStop = true;
        if(mServerSocket != null) {
            mServerSocket.close();
            mServerSocket = null;
        }
        closeSocket();
        if(connectFuture != null) {
            connectFuture.cancel(true);
            connectFuture = null;
        }
    }

    /**
     * 断开连接
     */
    public void disConnect()
    {
        // Returns without work when the config is invalid or the status is already DISCONNECTTED;
        // a call made while the status is DISCONNECTTING still runs destory.
        if(!checkEnable() || mCurrentStatus == Terminal.TerminalStatus.DISCONNECTTED){
            return;
        }

        notifyChange(Terminal.TerminalStatus.DISCONNECTTING);
        logger.log(Level.INFO,"disconnecting ...  server : " + mConfig.toString());

        try {
            /** 断开连接 */
            destory();
            // Reached only if destory finished; on IOException the status stays DISCONNECTTING and
            // the error is only logged.
            notifyChange(Terminal.TerminalStatus.DISCONNECTTED);
        } catch (IOException e) {
            e.printStackTrace();
            logger.log(Level.INFO,"socket connect exception : " + e.getMessage());
        }finally {
            logger.log(Level.INFO,"disconnected ...  server : " + mConfig);
        }
    }

    /**
     * 状态获取
     */
    public Terminal.TerminalStatus checkStatus()
    {
        return mCurrentStatus;
    }

    /**
     * 检测Terminal是否有效
     */
    public boolean checkEnable()
    {
        return mConfig != null && mConfig.checkEnable();
    }

    /**
     * 注册观察者,用于评判时候断开连接
     */
    public boolean registerObserver(OnReceiveListener<T> listener)
    {
        // Only one listener is kept; registering again replaces the previous one.
        mReceiveListener = listener;
        return true;
    }

    /**
     * 注销观察者,用于评判时候断开连接
     */
    public boolean unRegisterObserver()
    {
        mReceiveListener = null;
        return true;
    }

    /**
     * Repeated statuses are dropped, so the listener hears each change once; the status is stored
     * even when no listener is registered.
     */
    private void notifyChange(Terminal.TerminalStatus status){
        if(status != mCurrentStatus) {
            mCurrentStatus = status;
            if(mReceiveListener != null) {
                mReceiveListener.notifyChange(status);
            }
        }
    }

    /**
     * Subclasses decide how errors are reported; it is called with ERROR and a short text for an
     * invalid config and for I/O or host failures.
     */
    protected abstract void notifyChange(AMessage.AMessageType type, String msg);


    /**
     * 获取连接配置对象
     */
    public AInteractiveConfig getInteractiveConfig()
    {
        return mConfig;
    }

    private class AcceptThread implements Runnable {
        @Override
        public void run() {
            /*接收客户端连接*/
            try {
                while(!isStop) {
                    logger.log(Level.INFO,"accepting ...  client : " + mConfig.toString());
                    // Blocks until a client connects; each socket is handed to dispatchSocket on
                    // this same thread, so the next accept waits until dispatchSocket returns.
                    Socket socket = mServerSocket.accept();
                    logger.log(Level.INFO,"accepted client : " + mConfig.toString());

                    dispatchSocket(socket);
                }
            } catch (UnknownHostException e) {
                // UnknownHostException extends IOException, so it has to be caught first to get
                // its own message.
                e.printStackTrace();
                notifyChange(AMessage.AMessageType.ERROR, "主机找不到");
                disConnect();
            } catch (IOException e) {
                e.printStackTrace();
                notifyChange(AMessage.AMessageType.ERROR, "I/O异常");
                disConnect();
            }
        }
    }
}
