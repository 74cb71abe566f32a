/*
 * Abstracts a Swing component whose string value can be read, replaced and reached.
 */
package com.melrivel.utils.gui;

import javax.swing.JComponent;

public interface TextComponent {
    String getText();

    void setText(String text);

    JComponent getComponent();
}
