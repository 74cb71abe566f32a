package com.melrivel.logger.writers;

import com.melrivel.logger.LogEntry;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AbstractLogWriter extends Thread {
    /**
     * Marker compared by identity in run, so an ordinary entry with equal fields never stops the
     * thread.
     */
    final private LogEntry SHUTDOWN_REQUEST = new LogEntry();
    private boolean enabled;
    private final BlockingQueue<LogEntry> logQueue;

    public AbstractLogWriter(){
        super();
        this.enabled = true;
        this.logQueue = new LinkedBlockingQueue<>();
    }

    /**
     * The request goes to the back of the queue, so entries already queued are written before the
     * thread ends.
     */
    final public void shutdown() {
        this.logQueue.add(this.SHUTDOWN_REQUEST);
    }

    final public boolean isEnabled(){
        return this.enabled;
    }

    final public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * While disabled, entries are dropped rather than held for later.
     */
    final public void addToQueue(LogEntry logEntry) {
        if (this.enabled) {
            this.logQueue.add(logEntry);
        }
    }

    public abstract void actuallyWriteLog(LogEntry logEntry) throws IOException;

    @Override
    public void run() {
        try {
            while (true) {
                // Blocks until an entry arrives; the loop ends only on the shutdown marker or an
                // interrupt.
                LogEntry item = this.logQueue.take();
                if (item == this.SHUTDOWN_REQUEST) {
                    break;
                }
                try {
                    this.actuallyWriteLog(item);
                } catch (IOException ex) {
                    // a failed write is reported and the writer moves on to the next entry
                    ex.printStackTrace();
                }
            }
        } catch (InterruptedException ex) {
            // interruption ends the writer thread
        } finally {
            this.cleanUpLogWriter();
        }
    }

    public abstract void cleanUpLogWriter();
}
