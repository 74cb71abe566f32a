package com.melrivel.utils.dialogs.sheetmetalreconstruction;

import javafx.scene.control.ComboBox;

/**
 * A combo box whose section headers (items that are not selectable) cannot be chosen: choosing
 * one puts the previous value back.
 */
public class CustomComboBox<T> extends ComboBox<T> {

    public CustomComboBox() {
        // Putting oldValue back fires this listener again with oldValue as the new value. A null
        // or selectable old value passes the check, so it stops there.
        valueProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue instanceof ComboBoxItem && !((ComboBoxItem<?>) newValue).isSelectable()) {
                setValue(oldValue);
            }
        });
    }
}
