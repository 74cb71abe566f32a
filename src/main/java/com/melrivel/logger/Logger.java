/*
 * Routes log entries to writer threads by level. A singleton keeps a map from level name to a set
 * of writers, and every addEntry variant ends in filterLogEntry, which hands the entry to each
 * writer registered for its level unless that level is suppressed. Levels are registered with
 * addLogLevel or addLogWriterToLogLevel. shutdown enqueues each writer's stop marker and empties
 * the map, after which no entry is delivered until levels are registered again.
 */
package com.melrivel.logger;

import com.melrivel.logger.writers.AbstractLogWriter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class Logger {
    public static final Object lock = new Object();
    /**
     * Template for new entries. getEntryDefaults returns this live object, so setting fields on it
     * changes what addEntry(String) fills in for level, client ID and process name.
     */
    private final LogEntry defaults;
    private HashMap<String, HashSet<AbstractLogWriter>> logLevels;
    private final Set<String> suppressedLevel;

    private static Logger instance;

    /**
     * The starting level is registered with an empty writer set, so entries at it are accepted but
     * reach no writer until one is added.
     */
    private Logger(final String logLevel, final String clientID, final String processName) {
        this.defaults = new LogEntry();
        this.logLevels = new HashMap<>();
        this.addLogLevel(logLevel);
        this.defaults.setClientID(clientID);
        this.defaults.setLogLevel(logLevel);
        this.defaults.setProcessName(processName);
        this.defaults.setLogDetails("No details.");
        this.suppressedLevel = new HashSet<>();
    }

    static public synchronized Logger getInstance() {
        if (Logger.instance == null) {
            Logger.instance = new Logger("debug", "unnamed client", "unknown process");
        }
        return Logger.instance;
    }

    public LogEntry getEntryDefaults() {
        return this.defaults;
    }

    public HashMap<String, HashSet<AbstractLogWriter>> getLogLevels() {
        return logLevels;
    }

    public void setLogLevels(HashMap<String, HashSet<AbstractLogWriter>> logLevels) {
        this.logLevels = logLevels;
    }

    public void setLogLevelEnabled(final String logLevel, final boolean enabled) {
        // This changes each writer's own enabled flag, so a writer also listed under another level
        // is switched for that level too.
        this.logLevels.get(logLevel).forEach((writer) -> {
            writer.setEnabled(enabled);
        });
    }

    public void addLogLevel(final String logLevel) {
        if (!this.logLevels.containsKey(logLevel)) {
            this.logLevels.put(logLevel, new HashSet<>());
        }
    }

    public void addLogWriterToLogLevel(final AbstractLogWriter logWriter, final String logLevel) {
        // If the level is new, it gets a one-writer set; otherwise a new union set replaces the
        // old one. Membership uses the writers' equals, so, for example, a second FileWriter for
        // the same filename is not added.
        this.logLevels.merge(logLevel, new HashSet<>(Arrays.asList(logWriter)), (a, b) -> {
            HashSet<AbstractLogWriter> merged = new HashSet<>(a);
            merged.addAll(b);
            return merged;
        });
    }

    public void addSuppressedLevel(String level) {
        synchronized (Logger.lock) {
            this.suppressedLevel.add(level);
        }
    }

    public void removeSuppressedLevel(String level) {
        synchronized (Logger.lock) {
            this.suppressedLevel.remove(level);
        }
    }

    public void clearSuppressedLevels() {
        synchronized (Logger.lock) {
            this.suppressedLevel.clear();
        }
    }

    public void addEntry(final String logLevel, final String logDetails){
        final LogEntry logEntry = this.getEntryDefaults().copy();
        logEntry.setLogDetails(logDetails);
        logEntry.setLogLevel(logLevel);
        // getCallerClass gives the class that called this method. The walk then takes the first
        // frame of that class, so its class and method names become the client ID and process
        // name.
        final Class callerClass = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        final StackWalker.StackFrame callingFrame =
                StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                        .walk((stackFrameStream) -> stackFrameStream
                                .filter((stackFrame) -> stackFrame.getDeclaringClass().equals(callerClass))
                                .findFirst()
                                .orElse(null));
        logEntry.setClientID(callingFrame.getClassName());
        logEntry.setProcessName(callingFrame.getMethodName());
        this.filterLogEntry(logEntry);
    }

    public void addEntry(final String logLevel, final String clientID, final String processName, final String logDetails){
        this.addEntry(new LogEntry(logLevel, clientID, processName, logDetails));
    }

    public void addEntry(final String logDetails){
        final LogEntry def = this.getEntryDefaults();
        this.addEntry(new LogEntry(def.getLogLevel(), def.getClientID(), def.getProcessName(), logDetails));
    }

    public void addEntry(LogEntry logEntry){
        this.filterLogEntry(logEntry);
    }

    public void shutdown() {
        this.logLevels
                .values()
                .stream()
                .flatMap((value) -> value.stream())
                .distinct()
                .forEach((writer) -> writer.shutdown());
        this.logLevels.clear();
    }

    public void filterLogEntry(LogEntry logEntry){
        // Entries whose level has no map key, or is suppressed, are dropped. Otherwise the same
        // entry object is queued on every writer of that level, and each writer drops it if
        // disabled.
        if(logLevels.containsKey(logEntry.getLogLevel()) && !this.suppressedLevel.contains(logEntry.getLogLevel())){
            for(AbstractLogWriter logWriter : logLevels.get(logEntry.getLogLevel()))
                logWriter.addToQueue(logEntry);
        }
    }
}
