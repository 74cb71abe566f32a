/*
 * Appends each entry's toString line to a text file on its own writer thread. The file is reopened
 * in append mode for every entry, so no handle is held between writes and cleanup has nothing to
 * release.
 */
package com.melrivel.logger.writers;

import com.melrivel.logger.LogEntry;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Objects;

public class FileWriter extends AbstractLogWriter {

    String filename  = "logger_output.txt";

    public FileWriter(boolean enabled) {
        super();
        this.setEnabled(enabled);
        this.start();
    }

    public FileWriter(boolean enabled, String filename){
        super();
        this.setEnabled(enabled);
        this.start();
        this.setFilename(filename);
    }

    public FileWriter(){
        super();
        this.start();
    }

    public String getFilename(){
        return this.filename;
    }

    /**
     * An empty name is ignored, and the current filename ("logger_output.txt" by default) is kept.
     */
    public void setFilename(String name){
        if(name.length() != 0)
            this.filename = name;
    }

    @Override
    public void actuallyWriteLog(LogEntry logEntry) throws IOException {
        // An IOException here propagates to the base run loop, which prints it and continues with
        // the next entry.
        BufferedWriter out = new BufferedWriter(new java.io.FileWriter(filename, true));
        out.write(logEntry.toString()+System.getProperty("line.separator"));
        out.close();
    }

    @Override
    public void cleanUpLogWriter(){ }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileWriter that = (FileWriter) o;
        return Objects.equals(filename, that.filename);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filename);
    }
}
