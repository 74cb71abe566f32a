/*
 * Callback given the mouse event and its drawing point when the selectable under the mouse
 * changes.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import java.awt.event.MouseEvent;

public interface SelectableUnderMouseChangedListener {

    void onSelectableUnderMouseChanged(MouseEvent mouseEvent, double[] drawPoint);

}
