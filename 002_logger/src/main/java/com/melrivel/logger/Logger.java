package com.melrivel.logger;

import com.melrivel.logger.writers.AbstractLogWriter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The {@code Logger} class is responsible for maintaining a collection of associated {@code AbstractLogWriter} objects.
 * Each {@code AbstractLogWriter} is associated with a log level and when a {@code LogEntry}'s log level is set to one of those log levels, the associated {@code AbstractLogWriter} adds that log entry to it's entry queue for eventual writing.
 */
public final class Logger {

    /**
     * Public so callers can guard their own work with the same monitor used for the
     * suppressed-level set.
     */
    public static final Object lock = new Object();
    private final LogEntry defaults = new LogEntry();
    private final Set<String> suppressedLevel;
    private HashMap<String, HashSet<AbstractLogWriter>> logLevels;

    /**
     * Create a new {@link Logger} with default values for clientID, processName, and logLevel.
     *
     * @param logLevel    A string representing the default {@code logLevel}.
     * @param clientID    A string representing the default {@code clientID}.
     * @param processName A string representing the default {@code processName}
     */
    private Logger(String logLevel, String clientID, String processName) {
        this.logLevels = new HashMap<>();
        // Registers the default level with no writers, so entries at that level are dropped until
        // a writer is attached.
        addLogLevel(logLevel);
        defaults.setClientID(clientID);
        defaults.setLogLevel(logLevel);
        defaults.setProcessName(processName);
        defaults.setLogDetails("No details.");
        // Assigned after the other setup steps; filterLogEntry must not run before this line or it
        // would see a null set.
        suppressedLevel = new HashSet<>();

    }

    /**
     * Creates a new singleton instance of {@code Logger} if necessary, or returns the static {@link Logger} that already exists.
     *
     * @return Returns the {@link Logger} singleton instance.
     */
    public synchronized static Logger getInstance() {

        // getInstance is synchronized, so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new Logger("debug", "unnamed client", "unknown process");
        }
        return instance;
    }

    /**
     * The singleton instance of {Logger}.
     */
    private static Logger instance;

    /**
     * Returns this {@link Logger}'s default log entry.
     *
     * @return Returns this {@link Logger}'s default {@link LogEntry}.
     */
    public LogEntry getEntryDefaults() {
        // Returns the live defaults object; changes made through it affect every later entry built
        // from the defaults.
        return defaults;
    }

    /**
     * Returns the {@link Logger}'s collection of log levels and associated log writers.
     *
     * @return Returns a {@link HashMap} of {@link String}s and {@link HashSet}s of {@link AbstractLogWriter}s representing the collection of defined log levels and associated {@link AbstractLogWriter}s.
     */
    public HashMap<String, HashSet<AbstractLogWriter>> getLogLevels() {
        return logLevels;
    }

    /**
     * Sets the log levels and associated {@link AbstractLogWriter}s.
     */
    public void setLogLevels(HashMap<String, HashSet<AbstractLogWriter>> logLevels) {
        // Replaces the map wholesale; writers registered under the old map are no longer reached
        // or shut down by this logger.
        this.logLevels = logLevels;
    }

    /**
     * Enables or disables all log writers associated to a given log level.
     */
    public void setLogLevelEnabled(String logLevel, boolean enabled) {
        // Throws NullPointerException when logLevel was never added, since get returns null.
        logLevels.get(logLevel).forEach(writer -> writer.setEnabled(enabled));
    }

    /**
     * Adds a log level to the collection of defined log levels.
     */
    public void addLogLevel(String logLevel) {
        if (!logLevels.containsKey(logLevel)) {
            logLevels.put(logLevel, new HashSet<>());
        }
    }

    /**
     * Associates a <code>logWriter</code> to <code>logLevel</code> so that any {@link LogEntry} with a log level of <code>logLevel</code> will be added to the queue of that <code>logWriter</code> if it is not in the suppressed log levels.
     */
    public void addLogWriterToLogLevel(AbstractLogWriter logWriter, String logLevel) {
        // A fresh set is built rather than adding to the existing one, so a set handed out by
        // getLogLevels is never mutated here; an unknown level is created on the fly.
        logLevels.merge(logLevel, new HashSet<>(Arrays.asList(logWriter)), (existing, added) -> {
            HashSet<AbstractLogWriter> tmp = new HashSet<>(existing);
            tmp.addAll(added);
            return tmp;
        });

    }

    /**
     * Puts a level in the suppressed levels so that any {@link LogEntry} with a log level of <code>level</code> will not be added to the queue of any {@link AbstractLogWriter} associated with that log level.
     */
    public void addSuppressedLevel(String level) {
        synchronized (lock) {
            suppressedLevel.add(level);
        }
    }

    /**
     * Removes the specified log level in the suppressed levels so that any {@link LogEntry} with a log level of that log level will be added to the queue of any {@link AbstractLogWriter}s that added to that log level.
     */
    public void removeSuppressedLevel(String level) {
        synchronized (lock) {
            suppressedLevel.remove(level);
        }
    }

    /**
     * Removes all suppressed log levels so that every {@link LogEntry} that is created will be added to the queue of any {@link AbstractLogWriter} that is associated with it's log level.
     */
    public void clearSuppressedLevels() {
        synchronized (lock) {
            suppressedLevel.clear();
        }
    }

    /**
     * Creates and adds a {@link LogEntry} to the log entry queues of the associated {@link AbstractLogWriter}s after the log entry has had it's log details, log level, and client and process names set dynamically.
     */
    public void addEntry(String logLevel, String logDetails) {
        // Starting from a copy keeps per-call changes off the shared defaults entry.
        LogEntry logEntry = getEntryDefaults().copy();
        logEntry.setLogDetails(logDetails);
        logEntry.setLogLevel(logLevel);
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Index 2 skips getStackTrace itself (0) and this addEntry (1), so the entry names the
        // method that called addEntry; calling this overload through another wrapper would record
        // the wrapper instead.
        logEntry.setClientID(stackTraceElements[2].getClassName());
        logEntry.setProcessName(stackTraceElements[2].getMethodName());
        filterLogEntry(logEntry);
    }

    /**
     * Adds a new {@link LogEntry}.
     */
    public void addEntry(String logLevel, String clientID, String processName, String logDetails) {
        addEntry(new LogEntry(logLevel, clientID, processName, logDetails));
    }

    /**
     * Creates a new {@link LogEntry} using this {@link Logger}'s entry defaults and adds it to the log entry queues of the associated {@link AbstractLogWriter}s.
     */
    public void addEntry(String logDetails) {
        LogEntry def = getEntryDefaults();
        // Builds a new entry from the current defaults, so the caller's class and method are not
        // recorded as in addEntry(level, details).
        addEntry(new LogEntry(def.getLogLevel(), def.getClientID(), def.getProcessName(), logDetails));
    }

    /**
     * Adds the <code>logEntry</code> to the log entry queues of the associated {@link AbstractLogWriter}s
     */
    public void addEntry(LogEntry logEntry) {
        filterLogEntry(logEntry);
    }

    /**
     * Instructs any associated {@link AbstractLogWriter}s to close and shutdown.
     */
    public void shutdown() {
        // distinct() makes a writer registered under several levels shut down only once; after
        // clear() every level is gone, so later entries are dropped until levels are added again.
        logLevels.values().stream().flatMap(HashSet::stream).distinct().forEach(AbstractLogWriter::shutdown);
        logLevels.clear();
    }

    /**
     * This is the method that iterates over the {@link AbstractLogWriter}s that are registered to receive logs at <code>logEntry</code>'s log level and adds <code>logEntry</code> to it's queue as long as the log level is not suppressed.
     */
    public void filterLogEntry(LogEntry logEntry) {
        // An entry is dropped silently when its level was never defined or is suppressed; the
        // suppressed set is read without taking the lock that guards its writers.
        if (logLevels.containsKey(logEntry.getLogLevel()) && !suppressedLevel.contains(logEntry.getLogLevel())) {
            for (AbstractLogWriter logWriter : logLevels.get(logEntry.getLogLevel())) {
                logWriter.addToQueue(logEntry);
            }
        }
    }


}
