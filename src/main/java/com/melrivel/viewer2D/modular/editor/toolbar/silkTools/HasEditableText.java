package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.space.Value;

/**
 * Adds font size control, a flag for whether the user set the size by hand, and an annotation
 * marker that defaults to false.
 */
public interface HasEditableText extends IsTextEditable {

    Value getFontSize();

    void setFontSize(Double size);

    void setFontSize(Integer size);

    boolean isUserEditedFontSize();

    void setUserEditedFontSize(boolean userEdited);

    default boolean isAnnotation() {
        return false;
    }
}
