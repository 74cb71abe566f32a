package com.melrivel.library;

import java.awt.Window;

/**
 * Library panel that shows only the graphics category; CanPlace is passed through unchanged.
 */
public class GraphicsLibraryPanel extends CategoryLibraryPanel{
    
    public GraphicsLibraryPanel(Window parent, boolean CanPlace){
        // The category is fixed to GRAPHICS; only the parent and CanPlace vary.
        super(FileTreeCategory.CATEGORY_DISPLAY_OPTIONS.GRAPHICS, parent, CanPlace);
    }
}
