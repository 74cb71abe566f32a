package com.melrivel.io.dxf.sectionhandlers;

import com.melrivel.io.dxf.DXFReader;

/**
 * Don't do anything for right now.
 */
public class DXFClassesSectionHandler implements DXFSectionHandler{

    @Override
    public void processSection(DXFReader dxfParser) {
        //nothing to do now
    }
}
