package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer3D.modular.editor.IEditor3D;

/**
 * Base class for the actions that zoom the 3D editor's camera by a fixed step; each one names
 * itself and its icon.
 */
public abstract class AbstractZoomAction extends Editor3DAction {

    public AbstractZoomAction(IEditor3D editor) {
        super(editor, null);
        // The ID is the concrete subclass's simple name, so a subclass ZoomInAction gets the ID
        // "ZoomInAction".
        setActionID(getClass().getSimpleName());
        // Runs inside the constructor, so a subclass override must not read that subclass's own
        // fields, which are not yet set.
        setName(getActionName());
        setEnabled(true);
    }

    public abstract String getIconPath();

    protected abstract String getActionName();
}
