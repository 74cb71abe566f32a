/*
 * Base data for a PEM body: a fixed part number plus a changeable id, parent id, display name and
 * thread. Subclasses supply copy. setThread parses a name into a FastenerThread and returns this,
 * so calls can be chained.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.things.partnumber.AbstractPartnumber;

public abstract class PemBodyInfo {

    private final AbstractPartnumber partnumber;
    private String id;
    private String inParentId;
    private String displayName;
    private FastenerThread thread;

    public final AbstractPartnumber partnumber() {
        return partnumber;
    }

    public final String getPartnumber() {
        // Requires the part number object given at construction to be non-null.
        return partnumber.getPartnumber();
    }

    public String getId() {
        return id;
    }

    public String getInParentId() {
        return inParentId;
    }

    public String getDisplayName() {
        return displayName;
    }

    abstract public PemBodyInfo copy();

    public void setId(String id) {
        this.id = id;
    }

    public void setInParentId(String inParentId) {
        this.inParentId = inParentId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final PemBodyInfo setThread(String thread) {
        // Null, blank or "none" in any case, ignoring surrounding spaces, give a threadless value.
        // Other names go untrimmed to FastenerThread.getThread, which picks metric or standard
        // from the first letter.
        if (thread == null || thread.trim().isEmpty() || thread.trim().equalsIgnoreCase("none")) {
            this.thread = FastenerThread.getNonThread();
        } else {
            this.thread = FastenerThread.getThread(thread);
        }
        return this;
    }

    public final FastenerThread getThread() {
        return thread;
    }

    public PemBodyInfo(AbstractPartnumber partnumber, String id, String inParentId, String displayName) {
        // Without an explicit thread, a body starts threadless rather than with a null thread.
        this(partnumber, id, inParentId, displayName, FastenerThread.getNonThread());
    }

    /**
     * A body known by its thread alone: it has no part number, id or names.
     */
    public PemBodyInfo(FastenerThread thread) {
        this(null, null, null, null, thread);
    }

    public PemBodyInfo(AbstractPartnumber partnumber, String id, String inParentId, String displayName, FastenerThread thread) {
        this.partnumber = partnumber;
        this.id = id;
        this.inParentId = inParentId;
        this.displayName = displayName;
        this.thread = thread;
    }

}
