/*
 * Undo and redo for an editor, plus a held item that can be accepted, cleared or undone. States
 * are recorded with storeUndo and addUndo, each tagged with the action type that changes them.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;

public interface IsUndoable {
    // Undo / Redo
    void undo();
    void redo();
    
    // Held Items
    void acceptHeldItem();
    void clearHeldItem();
    void undoHeldItem();
    void storeUndo(UnCloneable stateToRecord, UndoItem.UNDO_ACTION_TYPE associatedUndoAction);
    void addUndo(UnCloneable stateToRecord, UndoItem.UNDO_ACTION_TYPE associatedUndoAction);
    
    // Selected Objects
    void addUndosForSelectedObjects(UndoItem.UNDO_ACTION_TYPE associatedUndoAction);
    
    void setUndoEnables();
}
