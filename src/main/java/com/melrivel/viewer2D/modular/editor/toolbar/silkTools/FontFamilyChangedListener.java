/*
 * Callback through which a tool is told the new font family name.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

public interface FontFamilyChangedListener {

    void fontFamilyChanged(String newFamily);

}
