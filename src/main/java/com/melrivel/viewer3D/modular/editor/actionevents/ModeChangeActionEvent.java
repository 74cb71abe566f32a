/*
 * Records a switch of editor mode, keeping both the mode being entered and the mode being left.
 */
package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.viewer.IEditor;
import com.melrivel.viewer.IMode;

public class ModeChangeActionEvent extends DesignerActionEvent {

    private final IMode newMode;
    private final IMode oldMode;

    /**
     * The new mode comes before the old one; passing them swapped would invert the transition seen
     * by listeners.
     */
    public ModeChangeActionEvent(IEditor sourcePublisher, IMode newMode, IMode oldMode) {
        super(sourcePublisher);
        this.newMode = newMode;
        this.oldMode = oldMode;
    }

    public IMode getNewMode() {
        return this.newMode;
    }

    public IMode getOldMode() {
        return this.oldMode;
    }

}
