package com.melrivel.things;

import com.melrivel.undo.UndoManager;

/**
 * Returning true tells the caller the event was handled and that nothing else should add
 * annotations.
 */
public interface EditorDesignModifiedListener
{
    /**
     * listeners are listener editors (3D model editor and 2D sketch editor)
     *
     * @param undoManager the UndoManager for the surface
     * @param withMutation if true then this is happening at the same time as geometry changes. It
     * should only be responsible for mutating those things that are immediately implied by
     * geometry changes.
     * @return true if the event was handled and nothing else should include annotations.
     */
    public boolean onAcceptEditorMods(UndoManager undoManager, boolean withMutation);
}
