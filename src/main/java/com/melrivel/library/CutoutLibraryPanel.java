/*
 * Category library panel locked to the cutouts display option.
 */
package com.melrivel.library;

import java.awt.Window;

public class CutoutLibraryPanel extends CategoryLibraryPanel{
    
    public CutoutLibraryPanel(Window parent, boolean CanPlace){
        // The caller's window and placement flag pass through unchanged.
        super(FileTreeCategory.CATEGORY_DISPLAY_OPTIONS.CUTOUTS, parent, CanPlace);
    }
}
