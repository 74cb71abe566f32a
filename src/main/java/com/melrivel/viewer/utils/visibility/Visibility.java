package com.melrivel.viewer.utils.visibility;

import java.util.Map;

/**
 * A visibility tag: a thing is shown under a restriction when one of its visibilities satisfies
 * it. VisibilityList weighs matches by priority; VisibilityFactory reads the exported maps back.
 */
public abstract class Visibility {

    /** Whether this visibility lets a thing show under the other one. */
    public abstract boolean satisfies(Visibility other);

    /** Whether this visibility hides a thing under the other one; only reverse visibilities do. */
    public boolean rejects(Visibility other) {
        return false;
    }

    /** Whether this visibility cancels the other one in a list; only reverse visibilities do. */
    public boolean opposes(Visibility other) {
        return false;
    }

    /** Weight of a match; a larger priority wins. */
    public abstract int getPriority();

    /**
     * VisibilityList.copy calls this for each entry to build its new list.
     */
    public abstract Visibility copy();

    /**
     * Map form read back by VisibilityFactory; VisibilityList.exportToMap gathers these under its
     * "Visibilities" key.
     */
    public abstract Map<String, Object> exportPD();
}
