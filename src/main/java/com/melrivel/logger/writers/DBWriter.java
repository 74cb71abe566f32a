/*
 * Writes each log entry as a row in a MySQL table on its own writer thread. Connection settings
 * come through setters, and the connection and insert statement are opened lazily on the first
 * write and reopened whenever the connection is closed. cleanUpLogWriter releases both when the
 * thread ends. Because the thread starts in the constructor, the settings must be in place before
 * the first entry is queued.
 */
package com.melrivel.logger.writers;

import com.melrivel.logger.LogEntry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Objects;

public class DBWriter extends AbstractLogWriter {
    private String table, db, host, username, password, port;
    private Connection con =null;
    private PreparedStatement pstmt;
    
    /**
     * The enabled flag is applied before the thread starts. A disabled writer's thread still runs
     * but receives no entries through addToQueue.
     */
    public DBWriter(Boolean enabled){
        super();
        this.setEnabled(enabled);
        this.start();
    }
    
    public DBWriter(){
        this(true);
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void actuallyWriteLog(LogEntry logEntry) {
        String hasPort = "";
        String portText = this.getPort() == null ? "" : this.getPort();
        if(portText.length() != 0){
            hasPort = ":";
        }

        try {
            System.out.println("DBWriter: Loaded driver class.");
            if(con ==null ||  con.isClosed()){
                String url = String.format("jdbc:mysql://%s%s%s", this.getHost(), hasPort, portText);
                Class.forName("com.mysql.jdbc.Driver");
                final String connectionString = String.format("%s/%s",url,this.getDb());
                con = DriverManager.getConnection(connectionString, this.getUsername(), this.getPassword());
                // A statement from an earlier, closed connection is closed before a new one is
                // prepared on the current connection.
                if(pstmt !=null)
                    pstmt.close();
                // The table name is formatted into the SQL text. The four entry fields are bound
                // as parameters in the order level, client ID, process name, details.
                pstmt = con.prepareStatement(String.format("INSERT INTO %s (log_level, client_id, process_name, log_details) VALUES (?,?,?,?)", this.getTable())); // Database fields
            }
            try{
                pstmt.setString(1, logEntry.getLogLevel());
                pstmt.setString(2, logEntry.getClientID());
                pstmt.setString(3,logEntry.getProcessName());
                pstmt.setString(4, logEntry.getLogDetails());

                pstmt.executeUpdate();
            }catch(SQLException s){
                System.out.println("DBWriter: SQL Statement not executed.");
                System.out.println(s);
            }
        } catch (Exception e) {
            // Connection and driver failures land here and are only printed, so the method never
            // throws and the writer moves on to the next entry.
            e.printStackTrace();
        }

    }

    @Override
    public void cleanUpLogWriter()
    {
        // Runs from the writer thread's finally block, and the statement is closed before its
        // connection.
        try {
            if(pstmt !=null)
                pstmt.close();
        } catch (SQLException e) {
            // the connection is still closed below
        } finally {
            pstmt = null;
            if(con!=null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    con = null;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DBWriter dbWriter = (DBWriter) o;
        // Equality and hash use only the connection settings, so in Logger's writer sets two
        // DBWriters with the same settings count as one.
        return Objects.equals(table, dbWriter.table) &&
                Objects.equals(db, dbWriter.db) &&
                Objects.equals(host, dbWriter.host) &&
                Objects.equals(username, dbWriter.username) &&
                Objects.equals(password, dbWriter.password) &&
                Objects.equals(port, dbWriter.port);
    }

    @Override
    public int hashCode() {
        return Objects.hash(table, db, host, username, password, port);
    }
}
