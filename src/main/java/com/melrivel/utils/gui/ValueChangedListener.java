/*
 * Callback receiving a changed string value together with the component that produced it.
 */
package com.melrivel.utils.gui;

import javax.swing.JComponent;

public interface ValueChangedListener {
    void valueChanged(String value, JComponent component);
}
