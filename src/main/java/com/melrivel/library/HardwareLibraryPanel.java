package com.melrivel.library;

import java.awt.Window;

/**
 * Library panel that shows only the hardware category; CanPlace is passed through unchanged.
 */
public class HardwareLibraryPanel extends CategoryLibraryPanel{
    
    public HardwareLibraryPanel(Window parent, boolean CanPlace){
        // The category is fixed to HARDWARE; only the parent and CanPlace vary.
        super(FileTreeCategory.CATEGORY_DISPLAY_OPTIONS.HARDWARE, parent, CanPlace);
    }
}
