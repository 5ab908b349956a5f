/*
 * Tracks a transfer's progress from values the caller sets: the current and total byte counts and,
 * for each interval, the time taken and bytes moved. From these it derives a percentage, a rate in
 * bytes per millisecond, the estimated remaining time and the total time used. clone gives an
 * independent snapshot.
 */
package com.pellevik.summary.interactive.network.consoles;

import java.text.DecimalFormat;

public final class Progress implements Cloneable
{
    private int mCurrentProgress;
    private int mTotalLength;
    private long mBetweenTime;
    private int mBetweenProgress;
    
    /**
     * Sum of every interval time passed to setBetweenTime, so each interval must be set once only.
     */
    private long mUsetime;
    
    private Progress()
    {
        
    }
    
    public static Progress createProgress()
    {
        return new Progress();
    }
    
    public void setCurrentProgress(int currentProgress)
    {
        this.mCurrentProgress = currentProgress;
    }
    public void setTotalLength(int totalLength)
    {
        this.mTotalLength = totalLength;
    }
    public void setBetweenTime(long betweenTime)
    {
        this.mBetweenTime = betweenTime;
        mUsetime += mBetweenTime;
    }
    public void setBetweenProgress(int betweenProgress)
    {
        this.mBetweenProgress = betweenProgress;
    }
    
    public long getUseTime()
    {
        return mUsetime;
    }
    
    public double getRate()
    {
        // Uses the latest interval only, truncated to two decimals: 1234 bytes over 100 ms gives
        // 12.34.
        double rate = (mBetweenProgress * 1.0) / mBetweenTime;
        rate = (int)(rate * 100) / 100.0;
        return rate;
    }
    
    public double getProgress()
    {
        // Percentage of the total, for example 50 of 200 gives 25.0.
        return (mCurrentProgress * 1.0) / mTotalLength * 100;
    }
    
    public static String formatProgress(double progress)
    {
        DecimalFormat df = new DecimalFormat( "#0.00");
        return df.format((progress));
    }
    
    public int getSurplusTime()
    {
        // Remaining bytes divided by the current rate: 150 bytes left at 12.34 b/ms gives 12 ms.
        return (int)((mTotalLength - mCurrentProgress) * 1.0f / getRate());
    }
    
    public int getTotalLength()
    {
        return mTotalLength;
    }
    
    public int getCurrentProgress()
    {
        return mCurrentProgress;
    }
    
    @Override
    public String toString()
    {
        return "progress : " + formatProgress(getProgress()) + " rate : " + getRate() + "b/ms total:" + getTotalLength() + " progress:" + getProgress() + "time : " + getSurplusTime() + "ms usetime : " + getUseTime() + "ms";
    }
    
    @Override
    public Progress clone()
    {
        Progress copy = null;
        try
        {
            // All fields are primitives, so the shallow copy from Object.clone shares no state
            // with the original.
            copy = (Progress)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return copy;
    }

}
