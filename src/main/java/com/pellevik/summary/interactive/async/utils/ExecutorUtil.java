/*
 * Runs Runnables on two thread pools held by one shared instance: a cached pool for short tasks
 * and a fixed pool of three threads for long tasks, whose Future is returned. Each pool is created
 * on first use. Each shutdown method stops its pool, letting already submitted tasks finish, and
 * drops the reference, so the next execute call builds a fresh pool. Every pool method is
 * synchronized on the instance.
 */
package com.pellevik.summary.interactive.async.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ExecutorUtil
{
    private ExecutorService shortService;
    private ExecutorService longService;
    
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * get a single instance.
     */
    private static ExecutorUtil util = null;

    private ExecutorUtil()
    {
    }
    
    public static synchronized ExecutorUtil getInstance()
    {
        if(util == null)
        {
            util = new ExecutorUtil();
        }
        return util;
    }


    public synchronized void executeShortProcess(Runnable runnable)
    {
        if(shortService == null)
        {
            // A cached pool reuses idle threads and starts new ones as needed, so short tasks
            // never wait in a queue.
            shortService = Executors.newCachedThreadPool();
        }
        shortService.execute(runnable);
    }

    public synchronized void shutdownShortProcess()
    {
        if(null != shortService)
        {
            if (!shortService.isShutdown())
            {
                shortService.shutdown();
                // Clearing the field lets the next executeShortProcess create a new pool instead
                // of submitting to a stopped one, which would be rejected.
                shortService = null;
            }
        }
    }


    public synchronized Future<?> executorLongProcess(Runnable runnable)
    {
        if(null == longService)
        {
            // At most three long tasks run at once; any further ones queue until a thread is free.
            longService = Executors.newFixedThreadPool(3);
        }
        return longService.submit(runnable);
    }

    public synchronized void shutdownLongProcess()
    {
        if(null != longService)
        {
            if(!longService.isShutdown())
            {
                longService.shutdown();
                longService = null;
            }
        }
    }

}
