/*
 * Supplies the editor's change-move-sketch-mode DesignerAction.
 */
package com.melrivel.viewer;

import com.melrivel.viewer.designeractions.DesignerAction;

public interface IActionManager {

    DesignerAction getChangeMoveSketchModeAction();
}
