package com.melrivel.logger.model;

import java.util.Date;

/**
 * A log entry as NetworkWriter sends it: its text, an id and when it was made.
 */
public class NetMessage {

    /**
     * All three fields start null until their setter runs; nothing here requires any of them.
     */
    private String id;
    private String contents;
    private Date dateCreated;

    public void setId(String id) {
        this.id = id;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
}
