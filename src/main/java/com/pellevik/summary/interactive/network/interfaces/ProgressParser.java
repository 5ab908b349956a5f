/*
 * Reads a stream in chunks of up to 1024 bytes while the terminal is in HANDLE_RESPONSE, hands
 * each chunk to the subclass and reports throttled progress to the terminal. The buffer and the
 * last Progress object are fields reused across calls, so concurrent reads on one instance share
 * them; mTerminal is replaced on each call.
 */
package com.pellevik.summary.interactive.network.interfaces;

import com.pellevik.summary.interactive.network.consoles.Progress;

import java.io.IOException;
import java.io.InputStream;

/**
 * 进度解析器
 */
public abstract class ProgressParser<T extends AMessage> implements AMessageParser<T> {
    /**每次读取BYTE单元大小*/
    public static final int READ_BYTES = 1024;
    /**读取BYTE单元*/
    private byte[] buffer = new byte[READ_BYTES];
    /**上一次获取进度对象*/
    private Progress mProgress;
    /**当前操作的终端*/
    protected Terminal<?> mTerminal;

    @Override
    public void readMessage(InputStream inputStream, int totalLength, Terminal<T> terminal) throws IOException {
        mTerminal = terminal;
        byte[] buffer = this.buffer;
        /*上一次时间*/
        long lastBeginTime = System.currentTimeMillis();
        /*当前进度*/
        int currentProgress = 0;
        /*是否继续读取*/
        boolean isShowProgess = true;

        // Reads only while the terminal reports HANDLE_RESPONSE; the loop also stops when
        // handlerContent returns false.
        while (mTerminal.checkStatus() == Terminal.TerminalStatus.HANDLE_RESPONSE) {
            /*读取输入流并交给子类处理*/
            int bufferlength = inputStream.read(buffer);
            // read may return -1 at end of stream; that value is passed to handlerContent as is,
            // and isOver tests for it.
            isShowProgess = handlerContent(buffer, bufferlength);

            if(!isShowProgess) {
                break;
            }

			/*当前时间戳*/
            long currentEndTime = System.currentTimeMillis();
			/*累计进度*/
            currentProgress += bufferlength;

			/*计算出进度对象*/
            Progress progress = handlerProgress(bufferlength, (currentEndTime-lastBeginTime), totalLength, currentProgress);

			/*更新最后一次更新时间戳*/
            if(progress != null) {
                lastBeginTime = currentEndTime;
                mTerminal.notifyChange(progress);
            }

        }
    }

    protected abstract boolean handlerContent(byte[] buffer, int length) throws IOException;

    /**
     * True only at end of stream (-1), and only after at least one progress object has been
     * produced.
     */
    protected boolean isOver(int buffer){
        return mProgress != null && buffer == -1;
    }

    private Progress handlerProgress(int betweenProgress, long betweenTime, int totalLength, int currentProgress){
        Progress progress = null;
        // Progress is produced once the total is reached or at least 10 ms passed since the last
        // one; e.g. total 4096 with 1024-byte reads under 10 ms apart emits only after the fourth
        // read, when 4096 >= 4096. A total of 0 emits on every read.
        if(currentProgress >= totalLength || betweenTime >= 10) {
            /*对象创建*/
            if(null == mProgress){
                // Created once and updated in place; the terminal receives clone() results rather
                // than this object.
                mProgress = Progress.createProgress();
            }
            /*设置文件大小*/
            mProgress.setTotalLength(totalLength);
            /*设置每次读取文件大小*/
            mProgress.setBetweenProgress(betweenProgress);
            /*设置累计读取时间*/
            mProgress.setBetweenTime(betweenTime);
            /*设置累计读取大小*/
            mProgress.setCurrentProgress(currentProgress);
            /*克隆对象*/
            progress = mProgress.clone();
        }
        return progress;
    }
}
