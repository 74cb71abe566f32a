/*
 * Category library panel locked to the components display option.
 */
package com.melrivel.library;

import java.awt.Window;

public class ComponentLibraryPanel extends CategoryLibraryPanel{
    
    public ComponentLibraryPanel(Window parent, boolean CanPlace){
        // The caller's window and placement flag pass through unchanged.
        super(FileTreeCategory.CATEGORY_DISPLAY_OPTIONS.COMPONENTS, parent, CanPlace);
    }
}
