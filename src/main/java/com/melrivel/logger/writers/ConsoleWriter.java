package com.melrivel.logger.writers;

import com.melrivel.logger.LogEntry;

/**
 * Writes each log entry to standard output, one line each.
 */
public class ConsoleWriter extends AbstractLogWriter {

    /**
     * The thread starts as soon as the writer is built, even when disabled, so callers never call
     * start.
     */
    public ConsoleWriter(boolean enabled) {
        super();
        this.setEnabled(enabled);
        this.start();
    }

    @Override
    public void actuallyWriteLog(LogEntry logEntry) {
        System.out.println(logEntry.toString());
    }

    @Override
    public void cleanUpLogWriter() {
        System.out.flush();
    }
}
