package com.melrivel.io.dxf.sectionhandlers;

import com.melrivel.io.dxf.DXFReader;

/**
 * Don't do anything for now.  
 */
public class DXFACDSDATASectionHandler implements DXFSectionHandler{

    @Override
    public void processSection(DXFReader dxfParser) {
        //nothing for now
    }
    
}
