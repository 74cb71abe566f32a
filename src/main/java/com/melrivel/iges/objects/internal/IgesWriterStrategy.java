package com.melrivel.iges.objects.internal;

/**
 * Allows the user to control which sections of the document to write.
 * Generally, if you want all of these to be true then the default construtor can be used.
 * You can, however, include only directory entries and parameter data for instance but exclude start data, global data, and terminator data.
 */
public class IgesWriterStrategy {

    /**
     * All five sections are written by default; each flag turns off one section of the output.
     */
    private boolean writeStartData = true;
    private boolean writeGlobalData = true;
    private boolean writeDirectoryEntries = true;
    private boolean writeParameterData = true;
    private boolean writeTerminatorData = true;

    /**
     * Is write start data boolean.
     *
     * @return the boolean
     */
    public boolean isWriteStartData() {
        return writeStartData;
    }

    /**
     * Sets write start data.
     *
     * @param writeStartData the write start data
     */
    public void setWriteStartData(boolean writeStartData) {
        this.writeStartData = writeStartData;
    }

    /**
     * Is write global data boolean.
     *
     * @return the boolean
     */
    public boolean isWriteGlobalData() {
        return writeGlobalData;
    }

    /**
     * Sets write global data.
     *
     * @param writeGlobalData the write global data
     */
    public void setWriteGlobalData(boolean writeGlobalData) {
        this.writeGlobalData = writeGlobalData;
    }

    /**
     * Is write directory entries boolean.
     *
     * @return the boolean
     */
    public boolean isWriteDirectoryEntries() {
        return writeDirectoryEntries;
    }

    /**
     * Sets write directory entries.
     *
     * @param writeDirectoryEntries the write directory entries
     */
    public void setWriteDirectoryEntries(boolean writeDirectoryEntries) {
        this.writeDirectoryEntries = writeDirectoryEntries;
    }

    /**
     * Is write parameter data boolean.
     *
     * @return the boolean
     */
    public boolean isWriteParameterData() {
        return writeParameterData;
    }

    /**
     * Sets write parameter data.
     *
     * @param writeParameterData the write parameter data
     */
    public void setWriteParameterData(boolean writeParameterData) {
        this.writeParameterData = writeParameterData;
    }

    /**
     * Is write terminator data boolean.
     *
     * @return the boolean
     */
    public boolean isWriteTerminatorData() {
        return writeTerminatorData;
    }

    /**
     * Sets write terminator data.
     *
     * @param writeTerminatorData the write terminator data
     */
    public void setWriteTerminatorData(boolean writeTerminatorData) {
        this.writeTerminatorData = writeTerminatorData;
    }

}
