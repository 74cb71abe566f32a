package com.melrivel.viewer.designeractions;

import java.awt.AWTKeyStroke;

/**
 * A key binding of the program: the typed character, its key code and the modifier mask.
 */
public class DesignerKeyStroke extends AWTKeyStroke {

    public DesignerKeyStroke(char keyChar, int keyCode, int modifiers) {
        // false makes the stroke match a key press, not a release.
        super(keyChar, keyCode, modifiers, false);
    }
}
