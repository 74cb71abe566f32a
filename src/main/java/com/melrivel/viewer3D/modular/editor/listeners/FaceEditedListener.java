/*
 * Single-method callback that hands a FaceEditedActionEvent to whatever object implements it.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.actionevents.FaceEditedActionEvent;

public interface FaceEditedListener {
    void onFaceEdited(FaceEditedActionEvent evt);
}
