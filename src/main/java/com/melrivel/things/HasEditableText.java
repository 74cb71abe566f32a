/*
 * Contract for objects whose text and font size can be read and edited, with a user-edited font
 * size flag.
 */
package com.melrivel.things;

import com.melrivel.space.Value;

public interface HasEditableText {
    Value getFontSize();
    void setFontSize(Double fontSize);
    void setFontSize(Integer fontSize);
    boolean isUserEditedFontSize();
    void setUserEditedFontSize(boolean b);
    void setText(String text);
    String getText();
}
