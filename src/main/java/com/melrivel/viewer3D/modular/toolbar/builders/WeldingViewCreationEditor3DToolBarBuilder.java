/*
 * Restores the two tools that the parent builder returns as null: a projection switch and a
 * save-view button, both built on the given editor.
 */
package com.melrivel.viewer3D.modular.toolbar.builders;

import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.toolbar.tools.Editor3DSaveViewTool;
import com.melrivel.viewer3D.modular.toolbar.tools.SwitchProjectionTypeTool;

public class WeldingViewCreationEditor3DToolBarBuilder extends WIEditor3DToolBarBuilder {

    @Override
    public SwitchProjectionTypeTool buildSwitchProjectionTypeTool(final Editor3D editor3D) {
        return new SwitchProjectionTypeTool(editor3D);
    }

    @Override
    public Editor3DSaveViewTool buildSaveViewButton(final Editor3D editor3D) {
        // The editor is passed twice: its notifier receives the saved viewpoint, and the editor
        // itself serves as the View3DManipulator.
        return new Editor3DSaveViewTool(editor3D.getNotifier(), editor3D);
    }

}
