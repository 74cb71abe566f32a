/*
 * Callback that receives the new Hover object when what is hovered changes.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.viewer2D.Hover;

public interface HoverObjectChangedListener {

    void onHoverObjChanged(Hover hoverObj);

}
