/*
 * Carries the new view point after an editor's view changes; the previous view point is not kept.
 */
package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.viewer.IEditor;
import com.melrivel.viewer.rendering.camera.ViewPoint;

public class ViewChangedActionEvent extends DesignerActionEvent {

    private final ViewPoint newViewPoint;

    public ViewChangedActionEvent(IEditor sourcePublisher, ViewPoint viewPoint) {
        super(sourcePublisher);
        this.newViewPoint = viewPoint;
    }

    public ViewPoint getNewViewPoint() {
        return this.newViewPoint;
    }
}
