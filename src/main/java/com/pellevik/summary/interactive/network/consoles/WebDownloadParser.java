/*
 * Writes a downloaded body into a file chunk by chunk. Each call to handlerContent either writes
 * the buffer and asks for more, or, once isOver reports the end, truncates and closes the file,
 * renames it to the target and tells a WebTerminal "Success". setBreakpoint picks the write
 * position: the start of the file for a fresh download, or its current end to resume. If the file
 * cannot be opened, every call does nothing and returns false.
 */
package com.pellevik.summary.interactive.network.consoles;

import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.ProgressParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WebDownloadParser extends ProgressParser<WebMessage>
{
    /**
     * mTempFile is built from the target's parent and name, so both fields name the same path.
     */
    private File mTargetFile;
    private File mTempFile;
    private RandomAccessFile mOut;
    /**
     * Offset where writing begins: 0 for a fresh download, the existing file length when resuming.
     */
    private long mStartPosition;
    private boolean mBreakpoint;
    
    public WebDownloadParser(File file)
    {
        this.mTargetFile = file;
        if(mTargetFile != null)
        {
            mTempFile = new File(mTargetFile.getParent() , mTargetFile.getName());
            try
            {
                if(!mTempFile.exists())
                {
                    mTempFile.createNewFile();
                }
                // Mode "rw" opens the file for reading and writing. On failure mOut stays null,
                // and checkDownload then disables the parser.
                mOut = new RandomAccessFile(mTempFile, "rw");
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Starts as a fresh download, seeking to offset 0 so existing bytes are overwritten.
            setBreakpoint(false);
        }
    }
    
    public long getStartPosition()
    {
        return mStartPosition;
    }
    
    private boolean checkDownload()
    {
        return (mTargetFile != null) && (mOut != null);
    }
    
    public void setBreakpoint(boolean breakpoint)
    {
        this.mBreakpoint = breakpoint;
        if(!checkDownload())
        {
            return;
        }
        try
        {
            // resume from the end of what was already written
            if(mBreakpoint)
            {
               // For example, a file already holding 4096 bytes gives a start position of 4096,
               // which getStartPosition reports to callers.
               mStartPosition = mOut.length();
            }
            mOut.seek(mStartPosition);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean handlerContent(byte[] buffer, int length) throws IOException
    {
        if(!checkDownload())
        {
            return false;
        }
        
        if(isOver(length))
        {
            // Bytes past the end of this download (a longer earlier file) are cut off.
            mOut.setLength(mOut.getFilePointer());
            mOut.close();
            mTempFile.renameTo(mTargetFile);
            if(mTerminal != null && mTerminal instanceof WebTerminal)
            {
                ((WebTerminal)mTerminal).notifyChange(AMessage.AMessageType.NORMAL, "Success");
            }
            // Returning false stops the reading loop; true after a write asks for the next chunk.
            return false;
        }

        mOut.write(buffer, 0, length);
        return true;
    }

}
