package com.melrivel.things;

/**
 *Listens for change in Parts, Assemblies or Notes
 */
public interface ThingChangedListener {
    /**
     * Fires for any thing that has notes.
     */
    public void onThingChanged(HasNotes thing);
}
