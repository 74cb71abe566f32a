/*
 * Holds the four text fields of one log record in a mutable object whose toString gives the line
 * that writers output. Logger copies its defaults entry with copy() and then overwrites fields, so
 * the defaults themselves stay unchanged.
 */
package com.melrivel.logger;

public final class LogEntry {
    private String logLevel;
    private String clientID;
    private String processName;
    private String logDetails;

    public LogEntry(final String logLevel, final String clientID, final String processName, final String logDetails){
        this.setLogLevel(logLevel);
        this.setProcessName(processName);
        this.setClientID(clientID);
        this.setLogDetails(logDetails);
    }

    /**
     * Field-by-field copy used only by copy(). Since the fields are Strings, later setter calls on
     * either object do not affect the other.
     */
    private LogEntry(final LogEntry entry){
        this.logLevel = entry.logLevel;
        this.clientID = entry.clientID;
        this.processName = entry.processName;
        this.logDetails = entry.logDetails;
    }

    public LogEntry copy()
    {
        return new LogEntry(this);
    }
    public LogEntry(){
        this("debug", "logger", "Unnamed Process", "Empty log");
    }

    public LogEntry(final String logDetails){ this("debug", "logger", "Unnamed Process", logDetails); }

    /**
     * Only level and details are set here, so clientID and processName stay null and toString
     * prints "null" in their places.
     */
    public LogEntry(final String logLevel, final String logDetails){
        this.setLogLevel(logLevel);
        this.setLogDetails(logDetails);
    }

    public String getLogLevel(){
        return this.logLevel;
    }

    public String getProcessName() {
        return processName;
    }

    public String getClientID() {
        return clientID;
    }

    public String getLogDetails() { return this.logDetails; }

    public void setLogLevel(final String logLevel)
    {
        this.logLevel = logLevel;
    }

    public void setProcessName(final String processName) {
        this.processName = processName;
    }

    public void setClientID(final String clientID) {
        this.clientID = clientID;
    }

    public void setLogDetails(final String logDetails) {
        this.logDetails = logDetails;
    }

    @Override
    public String toString()
    {
        // The format is <level>@client.process, then two spaces and the details in brackets. For
        // example, "debug", "App", "main", "hi" gives "<debug>@App.main  [hi]".
        String str="<";
        str += this.getLogLevel()+">";
        str += "@" + this.getClientID();
        str += "."+ this.getProcessName();
        str += "  [" + this.getLogDetails() +"]";
        return str;

    }
}
