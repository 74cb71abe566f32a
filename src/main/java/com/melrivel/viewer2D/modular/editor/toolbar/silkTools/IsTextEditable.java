package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import java.awt.Font;

/**
 * Read and replace access to a text's string, plus its AWT font.
 */
public interface IsTextEditable {

    public String getText();

    public void setText(String text);

    public Font getFont();
}
