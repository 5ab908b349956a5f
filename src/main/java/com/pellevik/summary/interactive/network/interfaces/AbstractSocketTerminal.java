/*
 * Client side of a socket connection that reads through the parser taken from its config and
 * reports to one listener. A terminal is built either from a config, where connect() runs the
 * subclass socketConnect on a background task and then starts a read task, or from an already open
 * socket, where the read task starts at once. The read task opens the streams, sets CONNECTTED and
 * calls response() until the status or input stream changes. Every exit ends in disConnect(),
 * which closes streams, socket and tasks.
 */
package com.pellevik.summary.interactive.network.interfaces;

import com.pellevik.summary.interactive.async.utils.ExecutorUtil;
import com.pellevik.summary.interactive.network.consoles.Progress;
import com.pellevik.summary.interactive.network.consoles.SocketMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  Socket客户端终端抽象类
 */
public abstract class AbstractSocketTerminal implements  Terminal<SocketMessage>
{
    /**
     * Socket读写的输入流输出流
     */
    protected InputStream  mInput;
    protected OutputStream mOutput;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Changed only through notifyChange(TerminalStatus), which skips repeats; the read loop runs
     * only while it is CONNECTTED.
     */
    private Terminal.TerminalStatus mCurrentStatus = Terminal.TerminalStatus.IDLE;

    protected AInteractiveConfig           mConfig;
    private OnReceiveListener<SocketMessage> mReceiveListener;
    /**
     * Taken from the config once in the constructor; replacing the config's parser later does not
     * affect this terminal.
     */
    private AInteractiveMessageParser<SocketMessage>            mParser;
    /**
     * Holds the connect task, or the read task when built from a socket; destory and the read task
     * cancel it.
     */
    private Future<?> connectFuture;
    private Future<?> readFuture;

    public AbstractSocketTerminal(AInteractiveConfig config){
        mConfig = config;
        // The unchecked cast does not check the type argument; a parser of a class other than
        // AInteractiveMessageParser fails here with ClassCastException.
        mParser = (AInteractiveMessageParser<SocketMessage>)config.getParser();
    }

    public AbstractSocketTerminal(Socket socket, AInteractiveConfig config){
        this(config);
        setSocket(socket);
        // Skips connect(): the read task starts right away and its future is kept in
        // connectFuture.
        connectFuture = ExecutorUtil.getInstance().executorLongProcess(new ReadThread());
    }

    protected abstract void setSocket(Socket socket);

    public abstract boolean readyOutInStream() throws IOException;

    public abstract void socketConnect() throws UnknownHostException, IOException;

    /**
     * 关闭客户端
     * @throws IOException
     */
    public abstract void closeSocket() throws IOException;

    /**
     * 连接
     */
    public void connect()
    {
        if(!checkEnable()) {
            notifyChange(AMessage.AMessageType.ERROR, "Terminal无效");
            return;
        }

        // CONNECTTING is announced before the task is queued; CONNECTTED comes only later, from
        // the read task, once the streams open.
        notifyChange(Terminal.TerminalStatus.CONNECTTING);
        logger.log(Level.INFO,"connecting ...  server : " + mConfig.toString());
        connectFuture = ExecutorUtil.getInstance().executorLongProcess(new ConnectThread());
    }

    /**
     * Closing and nulling mInput first ends the read loop, whose condition checks mInput; the
     * parser is told to disconnect before the output stream and socket close, and both tasks are
     * cancelled last with interruption.
     */
    private void destory() throws IOException{
        System.out.println("destory");
        if(mInput != null) {
            mInput.close();
            mInput = null;
        }
        if(mParser != null) {
            mParser.disconnect();
        }
        if(mOutput != null) {
            mOutput.close();
            mOutput = null;
        }
        closeSocket();
        if(connectFuture != null) {
            connectFuture.cancel(true);
            connectFuture = null;
        }
        if(readFuture != null) {
            readFuture.cancel(true);
            readFuture = null;
        }
    }

    /**
     * 断开连接
     */
    public void disConnect()
    {
        // The read task's finally block and the error handlers all call this; a call after
        // DISCONNECTTED returns at once.
        if(!checkEnable() || mCurrentStatus == Terminal.TerminalStatus.DISCONNECTTED){
            return;
        }

        notifyChange(Terminal.TerminalStatus.DISCONNECTTING);
        logger.log(Level.INFO,"disconnecting ...  server : " + mConfig.toString());

        try {
            /** 断开连接 */
            destory();
            // If destory throws IOException this is skipped, so the status stays DISCONNECTTING
            // and the error is only logged.
            notifyChange(Terminal.TerminalStatus.DISCONNECTTED);
        } catch (IOException e) {
            e.printStackTrace();
            logger.log(Level.INFO,"socket connect exception : " + e.getMessage());
        }finally {
            logger.log(Level.INFO,"disconnected ...  server : " + mConfig);
        }
    }

    /**
     * 请求数据<br/>
     */
    public String request(SocketMessage message)
    {
        try {
            // With no parser or no message nothing is sent; this and every other path return null.
            if(mParser == null || message == null){
                logger.log(Level.WARNING,"解析器没有设置");
                return null;
            }

            // mOutput is set by the subclass's readyOutInStream; while it is null, the parser's
            // writeMessage returns without writing.
            mParser.writeMessage(mOutput, message);

        } catch (IOException e) {
            e.printStackTrace();
            // A write failure tears the whole connection down, not only this request.
            notifyChange(AMessage.AMessageType.ERROR, "发送数据到服务器数据I/O异常");
            disConnect();
        }

        return null;
    }

    /**
     * 刷新返回数据
     */
    public void response()
    {
        if (!checkEnable() ) {
            return;
        }

        try {
            System.out.println("正在读取");
            if(mParser != null) {
                // The length passed is what available() reports at this moment, the bytes readable
                // without blocking, so the parser may get 0 even when more data follows; the
                // parser calls back into this terminal for status and notifications.
                mParser.readMessage(mInput, mInput.available(), this);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyChange(AMessage.AMessageType.ERROR, "读取服务器数据I/O异常");
            disConnect();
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
    public boolean registerObserver(OnReceiveListener<SocketMessage> listener)
    {
        // One listener at a time; a new registration replaces the old one.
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
     * 通知变化
     */
    public void notifyChange(SocketMessage object)
    {
        // The boolean returned by onReceive is ignored here.
        if(mReceiveListener != null)
            mReceiveListener.onReceive(this, object);
    }

    /**
     * 状态改变
     */
    public void notifyChange(Terminal.TerminalStatus status){
        // Equal statuses are dropped, so the listener does not see repeats.
        if(status != mCurrentStatus) {
            mCurrentStatus = status;
            if(mReceiveListener != null) {
                mReceiveListener.notifyChange(status);
            }
        }
    }

    protected abstract void notifyChange(AMessage.AMessageType type, String msg);

    /**
     * 进度通知
     */
    public void notifyChange(Progress progress){
        // A null progress or a missing listener is ignored.
        if(mReceiveListener != null && progress != null) {
            mReceiveListener.changeProgress(progress);
        }
    }

    /**
     * 是否存在这个主机配置
     */
    public boolean match(AInteractiveConfig config)
    {
        // False when either config is null; otherwise the result depends on the config class's
        // equals.
        return mConfig != null && config != null ? mConfig.equals(config) : false;
    }

    /**
     * 获取连接配置对象
     */
    public AInteractiveConfig getInteractiveConfig()
    {
        return mConfig;
    }

    private class ConnectThread implements Runnable {
        @Override
        public void run() {
            /*连接网络*/
            try {
                socketConnect();

                logger.log(Level.INFO,"connected server : " + mConfig.toString());
                // Reading starts only after socketConnect returns; the read task cancels this
                // connect task as its first step.
                readFuture = ExecutorUtil.getInstance().executorLongProcess(new ReadThread());
            } catch (UnknownHostException e) {
                // The host lookup failure is caught before the general IOException, which it
                // extends, so it gets its own message; both paths report ERROR and then
                // disconnect.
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

    private class ReadThread implements Runnable {

        private boolean readStatus(){
            // The loop ends as soon as disConnect moves the status away from CONNECTTED or destory
            // clears mInput.
            return mCurrentStatus == Terminal.TerminalStatus.CONNECTTED
                   && mInput != null;
        }

        @Override
        public void run() {
            /** 关闭连接线程 */
            if(connectFuture != null) {
                connectFuture.cancel(true);
                connectFuture = null;
            }
            /** 读取流 */
            try {
                // readyOutInStream is the subclass step that opens mInput and mOutput; returning
                // false skips reading but still reaches disConnect in finally.
                if(readyOutInStream()) {
                    notifyChange(Terminal.TerminalStatus.CONNECTTED);
                    while (readStatus()) {
                        response();
                    }
                }else{
                    logger.log(Level.WARNING, "I/O流打开失败");
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.log(Level.WARNING, "read socket exception :" + e.getMessage());
                notifyChange(AMessage.AMessageType.ERROR, "I/O异常");
            } finally {
                // Runs on every exit, normal or failed, so a finished read always closes the
                // connection.
                disConnect();
                logger.log(Level.WARNING, "read socket stop");
            }
        }
    }

}
