package com.melrivel.utils.gui;

/**
 * Told when an action's label changes, so the menu item or button showing it can follow.
 */
public interface LabelChangedListener {

    /**
     * Only the new label text is passed; the old label is not.
     */
    void OnLabelChanged(String newLabel);
}
