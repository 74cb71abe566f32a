/*
 * Runs tasks on a cached thread pool, swapping in a fresh pool when one rejects a task;
 * scheduleTask, attemptRestart and shutDown all work through the shared executor field.
 */
package com.melrivel.things.thing2d.svg;

import com.melrivel.logger.Logger;
import com.melrivel.viewer.EventQueueProxy;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    public ThreadPoolExecutor executor;
    /**
     * True after a rejected task and reset by the next accepted one, so it marks that the previous
     * call was rejected.
     */
    public boolean failedRestart;

    public TaskScheduler() {
        executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    public void scheduleTask(Runnable task) {
        try {
            executor.execute(task);
            failedRestart = false;
        } catch (RejectedExecutionException ex) {
            attemptRestart();
            // Only a second rejection in a row is written to the event file; the first is handled
            // by the restart alone.
            if (failedRestart) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failing to start Task " + task.getClass().getSimpleName());
            }
            failedRestart = true;
        }
    }

    private void attemptRestart() {
        if (null != executor) {
            executor.shutdown();
        }
        executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }
    
    public void shutDown() {
        executor.shutdown();
        int numIter = 0;
        try {
            // awaitTermination is called before the counter test, so there are at most 51 waits of
            // up to 10 seconds each, with 50 log entries.
            while(!executor.awaitTermination(10, TimeUnit.SECONDS) && numIter < 50) {
                Logger.getInstance().addEntry("minor", "Attempting to terminate scheduler!");
                numIter++;
            }
        } catch (InterruptedException ex) {
            Logger.getInstance().addEntry("error", "Scheduler interrupted improperly during shutdown");
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
    }
}
